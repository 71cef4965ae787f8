/*
 * Lets the user send a support message with a contact email. onCreateView builds the two input
 * fields and shows an info dialog, and the toolbar's send item, installed in onResume and removed
 * in onPause, calls check. check validates the input and, unless Utils.getLanguage() is "tr", asks
 * the user to confirm the email before calling send. send blocks a second request with isSending
 * and passes both texts to SettingsManager.sendBugReport, whose callbacks show the result dialog
 * on the UI thread.
 */
package com.fenvivio.modules.settings;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.fenvivio.BaseFragment;
import com.fenvivio.Interfaces.SimpleLoadingCompletionHandler;
import com.fenvivio.MainActivity;
import com.fenvivio.asian_cup.R;
import com.fenvivio.utils.Utils;
import com.fenvivio.utils.manager.SettingsManager;

public class SupportFragment extends BaseFragment {

    private TextInputLayout textInputLayout_txt;
    private TextInputLayout textInputLayout_mail;
    private Toolbar.OnMenuItemClickListener toolbarClickListener;
    /**
     * True from the start of a request until a callback resets it; while true, send does nothing,
     * so repeated taps send one report.
     */
    private boolean isSending = false;
    private int click = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        setHasOptionsMenu(true);

        View view = inflater.inflate(R.layout.support_layout, null);
        textInputLayout_txt = (TextInputLayout) view.findViewById(R.id.support_input_text);
        textInputLayout_mail = (TextInputLayout) view.findViewById(R.id.support_input_email);

        // Taps on the empty area of the screen hide the keyboard.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
            }
        });

        // Shown each time the view is created.
        new MaterialDialog.Builder(getActivity())
                .title(R.string.support_info_title)
                .content(R.string.support_info_text)
                .positiveText(R.string.support_info_continue)
                .show();

        toolbarClickListener = new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                if (item.getItemId() == R.id.action_send) {
                    check();
                }

                return false;
            }
        };

        // On tablets both fields get the smaller display metric times 0.8 in any orientation; for
        // example 800 gives 640.
        if (getResources().getBoolean(R.bool.isTablet)) {
            ViewGroup.LayoutParams layoutParams = textInputLayout_txt.getLayoutParams();
            layoutParams.width = (int) (Utils.getDisplaysSmallerMetric(getActivity()) * 0.8);
            textInputLayout_txt.setLayoutParams(layoutParams);

            ViewGroup.LayoutParams layoutParams_mail = textInputLayout_mail.getLayoutParams();
            layoutParams_mail.width = (int) (Utils.getDisplaysSmallerMetric(getActivity()) * 0.8);
            textInputLayout_mail.setLayoutParams(layoutParams_mail);
        }

        return view;
    }

    @Override
    public void onResume() {
        // The send menu and its listener are installed on each resume and cleared on each pause,
        // so the send action exists only while this screen is active.
        super.onResume();
        ((MainActivity) getActivity()).setTitle(getResources().getString(R.string.support_header));
        ((MainActivity) getActivity()).inflateToolbarMenu(R.menu.toolbar_menu_support, toolbarClickListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        ((MainActivity) getActivity()).clearToolbarMenu();
        // The keyboard is hidden on leaving the screen; hideKeyboard tolerates a missing activity
        // or view.
        hideKeyboard();
    }

    public void check(){

        // If either field has no EditText, nothing happens, not even an error dialog.
        if(textInputLayout_txt.getEditText() != null && textInputLayout_mail.getEditText() != null) {
            String mail_text = textInputLayout_mail.getEditText().getText().toString();
            String txt_text = textInputLayout_txt.getEditText().getText().toString();
            // A message passes unless it is exactly empty, so one made only of spaces is accepted;
            // the email must pass Utils.isValidEmail.
            if (txt_text.equals("") || !Utils.isValidEmail(mail_text)) {

                new MaterialDialog.Builder(getActivity())
                        .title(R.string.support_title_error_input)
                        .content(R.string.support_error_input)
                        .positiveText(R.string.support_info_okay)
                        .show();
            } else {

                // For "tr" the report is sent at once; other languages first see a dialog
                // repeating the entered email, and only its positive button sends.
                if(Utils.getLanguage().equals("tr")){
                    send();
                } else {
                    new MaterialDialog.Builder(getActivity())
                            .title(R.string.support_title_hint)
                            .content(Utils.getStringFromResourceName("support_text_hint_first") + "\n\n"
                                    + mail_text + " \n\n" +
                                    Utils.getStringFromResourceName("support_text_hint_second"))
                            .positiveText(R.string.support_send)
                            .negativeText(R.string.support_negative_hint)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                                    send();
                                }
                            })
                            .show();
                }
            }
        }
    }

    public void send() {

        // Checked and set before the request, so a second tap or confirm while one is pending is
        // dropped.
        if(!isSending) {
            isSending = true;
            hideKeyboard();

            // Empty texts are sent if either EditText is missing.
            String mail_text = "";
            String txt_text = "";


            if(textInputLayout_txt.getEditText() != null && textInputLayout_mail.getEditText() != null) {
                txt_text = textInputLayout_txt.getEditText().getText().toString();
                mail_text = textInputLayout_mail.getEditText().getText().toString();
            }

            SimpleLoadingCompletionHandler loadingCompletionHandler = new SimpleLoadingCompletionHandler() {
                @Override
                public void onCompletion(String data, boolean status) {
                    // After the user left the screen the fragment is detached and shows nothing.
                    if (getActivity() == null) return;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new MaterialDialog.Builder(getActivity())
                                    .title(R.string.support_info_title_sent)
                                    .content(R.string.support_info_text_sent)
                                    .positiveText(R.string.support_info_okay)
                                    .show();

                            // The fields are cleared only after a completion, so after an error
                            // the user keeps the text to retry.
                            textInputLayout_mail.getEditText().setText("");
                            textInputLayout_txt.getEditText().setText("");

                            isSending = false;
                        }
                    });
                }

                @Override
                public void onError() {
                    // Reset before the activity check, so the flag clears even when the fragment
                    // is detached and no dialog can be shown.
                    isSending = false;
                    if (getActivity() == null) return;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new MaterialDialog.Builder(getActivity())
                                    .title(R.string.support_title_error_while_sending)
                                    .content(R.string.support_error_while_sending)
                                    .positiveText(R.string.support_info_okay)
                                    .show();
                            isSending = false;
                        }
                    });
                }
            };
            // Results arrive only through the handler above, and both of its branches move their
            // UI work onto the UI thread.
            SettingsManager.getInstance().sendBugReport(mail_text, txt_text, loadingCompletionHandler);
        }
    }


    public void hideKeyboard(){
        try {
            // Any exception, such as from a null activity or view after detaching, is printed and
            // ignored.
            InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public boolean isLowLevelFragment() {
        return true;
    }

    @Override
    public String getScreenName() {
        return "settings-support";
    }
}
