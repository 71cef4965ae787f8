/*
 * Shows the legal notice web page in a WebView, with a fallback "no data" text that appears when
 * the page fails to load. A separate button opens the privacy page in an outside app. Long presses
 * on the page are swallowed. Finger lifts on the page are counted in a field that persists across
 * touches, and every tenth one asks the hosting MainActivity to show the debug settings screen.
 */
package com.fenvivio.modules.settings;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvivio.BaseFragment;
import com.fenvivio.MainActivity;
import com.fenvivio.asian_cup.R;

public class LegalNoticeFragment extends BaseFragment {

    /**
     * Made visible by the WebView client on a load error; nothing in this class hides it again.
     */
    TextView textViewNoData;

    RelativeLayout privacyBtn;

    @SuppressLint("ClickableViewAccessibility")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.legal_notice_layout, null);
        textViewNoData = (TextView) v.findViewById(R.id.textview_no_data);

        privacyBtn = (RelativeLayout) v.findViewById(R.id.privacy_statement_btn);
        WebView wv = (WebView) v.findViewById(R.id.legal_notice_wv);
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Only reveals the fallback text; the WebView keeps whatever it had already drawn.
                textViewNoData.setVisibility(View.VISIBLE);
            }
        });
        wv.loadUrl("https://football-app.example/app/legal");

        //disable long press; ten taps on the page open the hidden developer menu

        wv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Returning true consumes the long press, so no selection or context menu follows.
                return true;
            }
        });
        wv.setLongClickable(false);
        wv.setHapticFeedbackEnabled(false);


        wv.setOnTouchListener(new View.OnTouchListener(){

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Move events are not counted and return false, so the page can still scroll.
                if (motionEvent.getAction() == MotionEvent.ACTION_MOVE)
                    return false;
                else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    // Every lift counts, including the end of a scroll, since only ACTION_MOVE is
                    // skipped above.
                    click++;

                    // The tenth lift resets the count to 0 and opens the debug screen, so taps 11
                    // to 20 open it again.
                    if (click == 10){
                        click = 0;

                       ((MainActivity) getActivity()).showSettingsDebugFragment();
                    }
                }
                // Returning false leaves every event to the WebView, so links on the page keep
                // working.
                return false;
            }
        });
        privacyBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // ACTION_VIEW hands the privacy address to whatever app handles web links.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://football-app.example/privacy"));
                startActivity(browserIntent);
            }
        });
        return v;
    }
    /**
     * Lives on the fragment rather than the view, so a recreated view keeps counting from where it
     * was.
     */
    private int click=0;

    @Override
    public boolean isLowLevelFragment(){
        return true;
    }

    @Override
    public void onResume() {
        // Set on every resume so the title is restored when coming back to this screen.
        super.onResume();
        ((MainActivity)getActivity()).setTitle(getResources().getString(R.string.legal_notice_header));
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public String getScreenName() {
        return "settings-legal";
    }

}
