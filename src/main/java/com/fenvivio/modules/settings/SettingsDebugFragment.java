/*
 * Shows the debug settings menu from SettingsManager in a RecyclerView, as one column on phones
 * and as a two-column grid on tablets. On tablets the list is narrowed to a share of the screen
 * width, both when the view is created and after a configuration change. The fragment is the
 * adapter's listener: switch changes are stored at once, action keys either mark competitions for
 * reload or offer to send the notification token, and fragment selections are only logged. Any
 * switch change sets a flag, and onPause syncs the debug settings once and clears that flag.
 */
package com.fenvivio.modules.settings;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.fenvivio.BaseApplication;
import com.fenvivio.BaseFragment;
import com.fenvivio.Config;
import com.fenvivio.Interfaces.SettingsChangedHandler;
import com.fenvivio.Interfaces.SimpleLoadingCompletionHandler;
import com.fenvivio.MainActivity;
import com.fenvivio.asian_cup.R;
import com.fenvivio.utils.Utils;
import com.fenvivio.utils.manager.SettingsManager;

public class SettingsDebugFragment extends BaseFragment implements SettingsDebugAdapter.OnClickListener {

    private RecyclerView mRecyclerView;
    private SettingsDebugAdapter mAdapter;
    /**
     * Only one of the two layout managers is created, depending on whether the device is a tablet.
     */
    private LinearLayoutManager layoutManager;
    private GridLayoutManager mLayoutManager;
    /**
     * Set by the adapter's handler and consumed in onPause.
     */
    private boolean settingsChanged = false;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.settings_menu_layout, null);
        mRecyclerView = (RecyclerView) v.findViewById(R.id.settings_menu_recycler_view);
        // On a tablet with a 1280 by 800 display, landscape gives 0.75 × 1280 = 960 and portrait
        // gives 0.8 × 800 = 640.
        if (getResources().getBoolean(R.bool.isTablet)) {
            ViewGroup.LayoutParams mParams = mRecyclerView.getLayoutParams();
            if (Utils.isLandscape(getActivity()))
                mParams.width = (int) (0.75 * Utils.getDisplaysLargerMetric(getActivity()));
            else
                mParams.width = (int) (0.8 * Utils.getDisplaysSmallerMetric(getActivity()));
            mRecyclerView.setLayoutParams(mParams);
        }
        mRecyclerView.setHasFixedSize(true);
        if (getResources().getBoolean(R.bool.isTablet)) {
            mLayoutManager = new GridLayoutManager(v.getContext(), 2);
            mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Fixed positions are checked first and take both columns whatever their type.
                    if (isFullRow(position))
                        return 2;
                    // Headers and switch rows span both columns and TYPE_ITEM rows one; any other
                    // type returns -1.
                    switch (mAdapter.getItemViewType(position)) {
                        case Config.TYPE_HEADER:
                            return 2;
                        case Config.TYPE_ITEM:
                            return 1;
                        case Config.TYPE_ITEM_SWITCH:
                            return 2;
                        default:
                            return -1;
                    }
                }
            });
            mRecyclerView.setLayoutManager(mLayoutManager);

        } else {
            layoutManager = new LinearLayoutManager(v.getContext());
            mRecyclerView.setLayoutManager(layoutManager);
        }
        // Only raises the flag; the sync itself waits for onPause.
        SettingsChangedHandler settingsChangedHandler = new SettingsChangedHandler() {
            @Override
            public void settingsChanged() {
                settingsChanged = true;
            }
        };
        // The menu is read once, when the view is created; onResume only rebinds it.
        mAdapter = new SettingsDebugAdapter(SettingsManager.getInstance().getSettingsDebugMenu(), settingsChangedHandler, getActivity());
        // Set before the adapter is attached, so the first bind already wires up the tap
        // listeners.
        mAdapter.setOnClickListener(this);
        mRecyclerView.setAdapter(mAdapter);
        return v;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ViewGroup.LayoutParams mParams = mRecyclerView.getLayoutParams();
        // Only tablets are narrowed, as in onCreateView. Phones, and any orientation other than
        // landscape or portrait, leave the width as it was.
        boolean isTablet = getResources().getBoolean(R.bool.isTablet);
        if (isTablet && newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mParams.width = (int) (0.75 * Utils.getDisplaysLargerMetric(getActivity()));
        } else if (isTablet && newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mParams.width = (int) (0.8 * Utils.getDisplaysSmallerMetric(getActivity()));
        }
        mRecyclerView.setLayoutParams(mParams);
    }
    @Override
    public boolean isLowLevelFragment() {
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity)getActivity()).setTitle(getResources().getString(R.string.debug_menu_header));
        // Rebinding makes each switch read its stored value again.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(String fragment, String argument) {
        // Fragment rows are logged and open nothing here.
        Log.d("SettingsMenuFragment", "SettingsMenuFragment: select item " + fragment + " argument: " + argument);

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onClick(String key, boolean switchValue) {
        Log.d("SettingsDebugFragment", "SettingsDebugFragment: check switch " + key + "[" + switchValue + "]");
        // Each toggle is stored at once, while the sync with the application happens in onPause.
        SettingsManager.getInstance().setPrefBoolean(key, switchValue);
    }

    @Override
    public void onClick(String actionKey) {
        Log.d("SettingsDebugFragment", "SettingsDebugFragment: action: " + actionKey);
        switch (actionKey){
            case "DEBUG_KEY_RELOAD_COMPETITIONS":
                // Stores the string "forceReload" as the last sync language rather than reloading
                // here.
                Utils.setLastSyncLanguage("forceReload");
                break;
                case "DEBUG_KEY_SEND_TOKEN":
                    // Sending happens only through the positive button; cancelling or dismissing
                    // the dialog does nothing.
                    MaterialDialog dialogSendToken = new MaterialDialog.Builder(getActivity())
                            .title("Send token?")
                            .content("Token will be sent to support.")
                            .positiveText("SEND")
                            .cancelable(true)
                            .negativeText("CANCEL")
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    sendDebugToken();
                                }
                            }).show();
                    break;
                default:
                    break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The sync runs at most once per pause and only if a switch changed since the last one.
        if (settingsChanged) {
            SettingsManager.getInstance().syncDebugSettings(getActivity().getApplication());
            settingsChanged = false;
        }
    }

    @Override
    public String getScreenName() {
        return "settings-debug";
    }

    public void sendDebugToken(){
        SimpleLoadingCompletionHandler handler = new SimpleLoadingCompletionHandler() {
            @Override
            public void onError() {
                // After the user left the screen the fragment is detached and shows nothing.
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), "Cannot send token to support. Try again later.", Toast.LENGTH_LONG).show();
            }
            @Override
            public void onCompletion(String object, boolean loadedFromInternet) {
                if (getActivity() == null) return;
                // runOnUiThread posts the toast, or runs it at once if the callback is already on
                // the main thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getActivity(), "Token sent to support", Toast.LENGTH_LONG).show();
                    }
                });

            }
        };
        // The body carries the device's notification token, read from the application context so
        // that it does not depend on the fragment.
        SettingsManager.getInstance().sendBugReport("debug@football-app.example",
                "INTERNAL DEBUG MESSAGE - TOKEN: " + Utils.getNotificationDeviceToken(BaseApplication.getContext()),handler);
    }

    /**
     * Positions are fixed, so adding or removing menu entries changes which rows take the full
     * width on tablets.
     */
    boolean isFullRow(int position){
        return position==17 || position == 18 || position == 19 || position==22 || position==23;
    }
}
