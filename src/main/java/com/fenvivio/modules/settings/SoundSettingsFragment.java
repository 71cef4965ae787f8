/*
 * Shows the notification sound picker and applies the user's choice. The fragment owns the list
 * adapter and acts as its click listener: each tap previews the sound through an AudioPlayer and
 * stores the key and file name with SettingsManager. A separate change handler from the adapter
 * sets a flag, and onPause syncs user data once when it is set.
 */
package com.fenvivio.modules.settings;

import android.content.res.Configuration;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvivio.BaseFragment;
import com.fenvivio.Interfaces.SettingsChangedHandler;
import com.fenvivio.MainActivity;
import com.fenvivio.asian_cup.R;
import com.fenvivio.utils.AudioPlayer;
import com.fenvivio.utils.Utils;
import com.fenvivio.utils.manager.SettingsManager;

public class SoundSettingsFragment extends BaseFragment implements SoundSettingsAdapter.OnClickListener {

    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private SoundSettingsAdapter mAdapter;

    private boolean settingsChanged;
    /**
     * Created in onCreateView and reused for every preview tap.
     */
    private AudioPlayer audioPlayer;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.settings_menu_layout, null);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.settings_menu_recycler_view);

        // On tablets the list width is the larger display metric times 0.75 in landscape, else the
        // smaller metric times 0.8; for example 1281 gives 960.
        if (getResources().getBoolean(R.bool.isTablet)) {
            ViewGroup.LayoutParams layoutParams = mRecyclerView.getLayoutParams();

            if (Utils.isLandscape(getActivity())) {
                layoutParams.width = (int) (Utils.getDisplaysLargerMetric(getActivity()) * 0.75);
            } else {
                layoutParams.width = (int) (Utils.getDisplaysSmallerMetric(getActivity()) * 0.8);
            }

            mRecyclerView.setLayoutParams(layoutParams);
        }

        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(view.getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);

        SettingsChangedHandler settingsChangedHandler = new SettingsChangedHandler() {
            @Override
            public void settingsChanged() {
                settingsChanged = true;
            }
        };

        mAdapter = new SoundSettingsAdapter(settingsChangedHandler);
        mAdapter.setOnClickListener(this);
        mRecyclerView.setAdapter(mAdapter);

        audioPlayer = new AudioPlayer();
        return view;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ViewGroup.LayoutParams layoutParams = mRecyclerView.getLayoutParams();

        // Unlike onCreateView this has no tablet check, so phones are resized too; orientations
        // other than landscape or portrait keep the old width.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutParams.width = (int) (Utils.getDisplaysLargerMetric(getActivity()) * 0.75);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            layoutParams.width = (int) (Utils.getDisplaysSmallerMetric(getActivity()) * 0.8);
        }

        mRecyclerView.setLayoutParams(layoutParams);
    }

    @Override
    public void onResume() {
        super.onResume();

        ((MainActivity) getActivity()).setTitle(getResources().getString(R.string.settings_sounds_header));
    }

    @Override
    public void onClick(String id, String fileName) {
        Log.d("SoundSettings", "SoundSettings: select sound with key : " + id + " file: " + fileName);
        try {
            // A missing file name, or the literal text "null", falls back to the system's default
            // notification sound; otherwise the name is looked up as a raw resource.
            if (fileName != null && !fileName.equals("null")) {
                audioPlayer.play(getActivity(), Utils.getResourceId(fileName, "raw"));
            } else {
                Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                audioPlayer.play(getActivity(), notification);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Saved on every tap, even when the same sound is tapped again; syncing waits for onPause.
        SettingsManager.getInstance().setNotificationSound(id, fileName);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Syncs once per pause after any number of taps, then clears the flag.
        if (settingsChanged) {
            SettingsManager.getInstance().syncUserData();
            settingsChanged = false;
        }
    }

    @Override
    public boolean isLowLevelFragment() {
        return true;
    }

    @Override
    public String getScreenName() {
        return "settings-sound";
    }

    @Override
    public void onStart() {
        super.onStart();
    }

}
