/*
 * Fragment that builds its text in onCreateView, choosing between HTML rendering and plain text
 * with a tag check. In onResume it sets the activity title to the FAQ label. It reports itself as
 * a low-level screen and gives its own analytics screen name.
 */
package com.fenvivio.modules.settings.faq;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvivio.BaseFragment;
import com.fenvivio.MainActivity;
import com.fenvivio.asian_cup.R;

/**
 * Shows one FAQ answer, passed as the "answer" argument. Answers with markup are rendered as HTML
 * with clickable links; plain answers are shown as they are.
 */
public class FAQAnswerFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.faq_answer_layout, null);
        TextView answerText = (TextView) v.findViewById(R.id.faq_answer_text);

        // Missing arguments and a missing key both give an empty string. An empty string fails the
        // tag test below and is shown as empty plain text.
        String answer = getArguments() != null ? getArguments().getString("answer", "") : "";
        // Text counts as markup when a '<' is followed by a letter, '/' or '!' and a '>' comes
        // later. For example, "see <b>here</b>" matches but "a < b" does not. The (?s) flag lets
        // the match run across line breaks.
        if (answer.matches("(?s).*<[a-zA-Z/!][^>]*>.*")) {
            // The overload that takes flags exists only from API 24. Older versions use the
            // one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                answerText.setText(Html.fromHtml(answer, Html.FROM_HTML_MODE_COMPACT));
            } else {
                answerText.setText(Html.fromHtml(answer));
            }
            // Without this movement method, links in the rendered text do not react to taps.
            answerText.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            answerText.setText(answer);
        }
        return v;
    }

    @Override
    public void onResume() {
        // Assumes the host activity is MainActivity. Any other host makes this cast throw
        // ClassCastException.
        super.onResume();
        ((MainActivity) getActivity()).setTitle(getResources().getString(R.string.settings_item_faq));
    }

    @Override
    public boolean isLowLevelFragment() {
        return true;
    }

    @Override
    public String getScreenName() {
        return "settings-faq-answer";
    }
}
