/*
 * Dialog fragment that inflates privacy_dialog_layout and fills the text view once, when the view
 * is created. A tap on the button opens the configured URL with an ACTION_VIEW intent, so an
 * external app handles the link.
 */
package com.fenvivio.utils;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.fenvivio.Config;
import com.fenvivio.asian_cup.R;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

/**
 * Privacy hint with a button to the full privacy statement. Text and link come from Remote Config.
 */
public class PrivacyDialog extends DialogFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.privacy_dialog_layout, container, false);
        TextView text = (TextView) v.findViewById(R.id.privacy_text);
        Button link = (Button) v.findViewById(R.id.privacy_link);

        // The same Remote Config instance is kept by the click handler, so the link is read from
        // it later.
        final FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        text.setText(remoteConfig.getString(Config.REMOTE_CONFIG_PRIVACY_TEXT));
        link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The link is read when the button is tapped, not when the dialog is created, so a
                // value activated in between is used. A null or empty value makes the tap do
                // nothing.
                String url = remoteConfig.getString(Config.REMOTE_CONFIG_PRIVACY_LINK);
                if (url != null && url.length() > 0) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
            }
        });
        return v;
    }
}
