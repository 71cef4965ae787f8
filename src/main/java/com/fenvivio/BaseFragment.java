/*
 * Base fragment that sends a Google Analytics screen view when it is the resumed, active page,
 * clears the shared toolbar menu on resume, and tells MainActivity when a low-level fragment
 * starts and stops. setMenuVisibility records whether this page is active, and both it and
 * onResume call trackScreenView, which limits sends by timestamp. getScreenName,
 * isLowLevelFragment and rightToolbarItemAction are hooks; their base versions turn off tracking,
 * the low-level calls and the right toolbar action.
 */
package com.fenvivio;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;

import com.fenvivio.asian_cup.R;
import com.fenvivio.utils.Utils;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class BaseFragment extends Fragment {

    private static String TAG = "BaseFrg";
    Tracker mTracker;
    long tsLastTrack = 0;
    boolean isActiveScreen = true;
    public Toolbar.OnMenuItemClickListener onToolbarItemClickListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the action_right item goes to rightToolbarItemAction; returning false reports the
        // click as unhandled.
        onToolbarItemClickListener = new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.action_right) {
                    rightToolbarItemAction(R.id.action_right);
                }
                return false;
            }
        };
    }

    @Override
    public void onStart() {
        super.onStart();
        // The cast requires the host activity to be MainActivity; onStop makes the matching close
        // call.
        if (isLowLevelFragment()) {
            ((MainActivity) getActivity()).openLowLevelFragment();
        }
    }

    @Override
    public void setMenuVisibility(boolean visible) {
        super.setMenuVisibility(visible);
        isActiveScreen = visible;
        if (isResumed() && visible) {
            trackScreenView();
        }
    }

    @Override
    public void onStop() {
        if (isLowLevelFragment()) {
            ((MainActivity) getActivity()).closeLowLevelFragment();
        }
        super.onStop();
    }

    public String getScreenName() {
        return null;
    }

    public boolean isLowLevelFragment() {
        return false;
    }

    public void trackScreenView() {
        String screenName = getScreenName();

        // Skips when there is no screen name, when the page is inactive, or within 2 of the last
        // send. With tsLastTrack at 100, a timestamp of 102 is dropped and 103 is sent, so
        // onResume and setMenuVisibility firing together send one hit.
        if (screenName == null || isActiveScreen == false || Utils.getUtcTimestamp(getContext()) <= tsLastTrack + 2) {
            return;
        }

        try {

            // The tracker is fetched from BaseApplication on the first send and then reused.
            if (mTracker == null) {
                mTracker = ((BaseApplication) getActivity().getApplication()).getDefaultTracker();
            }

            Log.i(TAG, "Screen-Name: " + screenName);

            mTracker.enableAdvertisingIdCollection(true);

            mTracker.setScreenName(screenName);
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());

            // Set only after a send succeeds; if a step above throws, no timestamp is stored and
            // the next call tries again.
            tsLastTrack = Utils.getUtcTimestamp(getContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Both the fragment's visibility and the active flag from setMenuVisibility must be true.
        if (isVisible() && isActiveScreen) {
            initToolbar();
            trackScreenView();
        }
    }

    public void initToolbar() {
        Log.d("INIT TOOLBAR  ", "INIT TOOLBAR  " + getScreenName());
        // A failed MainActivity cast or a missing activity is caught and only logged.
        try {
            ((MainActivity) getActivity()).clearToolbarMenu();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void rightToolbarItemAction(int rightItemId) {

    }
}
