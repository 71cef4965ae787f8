/*
 * Shows a switch for AGOF tracking consent and keeps it in step with the stored opt-out flag and
 * the SZM measurement session. onCreateView reads the flag once to set the switch. Each click then
 * stores the new choice and starts or terminates the session, and onResume sets the screen title.
 */
package com.fenvivio.modules.settings;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.fenvivio.BaseFragment;
import com.fenvivio.MainActivity;
import com.fenvivio.asian_cup.R;
import com.fenvivio.utils.Utils;

import de.infonline.lib.IOLSession;
import de.infonline.lib.IOLSessionType;

public class AgofSwitchFragment extends BaseFragment {

    Switch optButton;
    TextView textViewNoData;
    LinearLayout optOutView;
    RelativeLayout privacyBtn;
    private int click;

    /**
     * Opt-out state read in onCreateView. Click handling reads the switch instead, so this field
     * keeps its first value after a toggle.
     */
    Boolean isOptOut;

    @SuppressLint("ClickableViewAccessibility")
    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.agof_switch_layout, null);
        textViewNoData = (TextView) view.findViewById(R.id.textview_no_data);
        optOutView = (LinearLayout) view.findViewById(R.id.opt_out_view);
        privacyBtn = (RelativeLayout) view.findViewById(R.id.privacy_statement_btn);
        optButton = (Switch) view.findViewById(R.id.menu_item_switch_agof);

        isOptOut = Utils.getUserIsOptOutAgof();
        // The switch shows consent and the flag shows refusal, so they are inverted: opt-out true
        // leaves the switch off.
        if (!isOptOut) {
            optButton.setChecked(true);
        } else {
            optButton.setChecked(false);
        }
        optButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A Switch has already toggled itself before its click listener runs, so isChecked
                // is the state the user just chose. Checked means opt-in, so the flag is cleared
                // and the session started.
                if (optButton.isChecked()) {
                    Log.d("LegalNoticeFragment","User is opt-in to AGOF tracking.");
                    Utils.userSetIsOptOutAgof(false);
                    // Start the session
                    IOLSession.getSessionForType(IOLSessionType.SZM).startSession();
                } else {
                    Log.d("LegalNoticeFragment","User is opt-out of AGOF tracking.");
                    Utils.userSetIsOptOutAgof(true);
                    // Terminate the session
                    IOLSession.getSessionForType(IOLSessionType.SZM).terminateSession();
                }
            }
        });
        return view;
    }

    /**
     * Sets the title on every resume rather than once, so it is restored whenever the fragment
     * comes back into view; the cast needs the host to be MainActivity.
     */
    @Override
    public void onResume() {
        super.onResume();

        ((MainActivity) getActivity()).setTitle(getString(R.string.settings_item_privacy_settings));
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    /**
     * Returns the screen name for the current fragment instance.
     */
    @Override
    public String getScreenName() {
        return "settings-legal";
    }

    @Override
    public boolean isLowLevelFragment() {
        return true;
    }
}
