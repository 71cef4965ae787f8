/*
 * Shows the settings of one push group, chosen by the "pushgroupId" argument, as a pull-to-refresh
 * list. onCreateView builds the list, wires a completion handler and starts the first load.
 * loadData asks DataManager for the group's settings, and the handler stops the spinner, records
 * the status and passes the result to the base class, while updateData hands the rows to the
 * adapter. The adapter reports edits through a handler that only sets a flag, and onPause syncs
 * user data once if that flag is set.
 */
package com.fenvivio.modules.settings;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvivio.BaseDataFragment;
import com.fenvivio.Interfaces.LoadingCompletionHandler;
import com.fenvivio.Interfaces.SettingsChangedHandler;
import com.fenvivio.MainActivity;
import com.fenvivio.asian_cup.R;
import com.fenvivio.utils.Utils;
import com.fenvivio.utils.manager.DataManager;
import com.fenvivio.utils.manager.SettingsManager;

import java.util.List;

public class SettingsPushgroupFragment extends BaseDataFragment {

    private static String TAG = "pushGrpFrgmt";
    private SettingsPushgroupAdapter mAdapter;
    LinearLayoutManager mLayoutManager;

    /**
     * Set by the adapter's change handler and cleared in onPause after a sync, so several edits
     * between pauses lead to a single sync.
     */
    private boolean settingsChanged;
    /**
     * A missing argument key gives 0, which is then used as the group id for loading and for the
     * screen name.
     */
    private int pushgroupId;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Bundle bundle = this.getArguments();
        this.pushgroupId = bundle.getInt("pushgroupId", 0);

        View view = inflater.inflate(R.layout.settings_pushgroup_data_fragment_layout, null);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.parent_recycler_view);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(view.getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);

        mTextView = (TextView) view.findViewById(R.id.textview_no_data);
        mTextView.setVisibility(View.GONE);

        // Must be assigned before the loadData call below, since loadData does nothing while this
        // handler is null.
        loadingCompletionHandler = new LoadingCompletionHandler() {
            @Override
            public void onCompletion(final List<Object> dataset, boolean fromCache, Bundle bundle) {
                // Posted so the spinner is stopped on the view's UI thread, whichever thread
                // delivers the callback.
                mSwipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                });

                status = FINISHED_LOADING;
                finishedLoading(dataset, fromCache, bundle);

            }

            @Override
            public void onError() {
                mSwipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                });
                status = ERROR_LOADING;
                errorLoading();
            }
        };

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull refresh asks for no extra indicator and no delay, since the swipe layout
                // is already showing its own spinner.
                loadData(false, false, false);
            }
        });

        // Tablets narrow the list to the larger display metric times 0.75 in landscape, else the
        // smaller metric times 0.8, truncated by the int cast; for example 1281 gives 960 and 800
        // gives 640.
        if (getResources().getBoolean(R.bool.isTablet)) {
            ViewGroup.LayoutParams layoutParams = mSwipeRefreshLayout.getLayoutParams();

            if (Utils.isLandscape(getActivity())) {
                layoutParams.width = (int) (Utils.getDisplaysLargerMetric(getActivity()) * 0.75);
            } else {
                layoutParams.width = (int) (Utils.getDisplaysSmallerMetric(getActivity()) * 0.8);
            }

            mSwipeRefreshLayout.setLayoutParams(layoutParams);
        }

        SettingsChangedHandler settingsChangedHandler = new SettingsChangedHandler() {
            @Override
            public void settingsChanged() {
                settingsChanged = true;
            }
        };

        // Rows are bound with the group id and report edits only through the flag handler, so
        // nothing is synced per edit.
        mAdapter = new SettingsPushgroupAdapter(pushgroupId, settingsChangedHandler);
        mRecyclerView.setAdapter(mAdapter);

        // The first load shows the indicator and runs with a delay; it goes through the same
        // handler as later refreshes.
        loadData(true, false, true);

        return view;
    }

    /**
     * Narrows only tablets, as onCreateView does. Phones, and orientations other than landscape or
     * portrait, keep the previous width. The adapter is notified so its rows rebind at the new
     * width.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ViewGroup.LayoutParams layoutParams = mSwipeRefreshLayout.getLayoutParams();

        boolean isTablet = getResources().getBoolean(R.bool.isTablet);
        if (isTablet && newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutParams.width = (int) (Utils.getDisplaysLargerMetric(getActivity()) * 0.75);
        } else if (isTablet && newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            layoutParams.width = (int) (Utils.getDisplaysSmallerMetric(getActivity()) * 0.8);
        }

        mSwipeRefreshLayout.setLayoutParams(layoutParams);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getActivity()).setTitle(getResources().getString(R.string.settings_group_push));
    }

    @Override
    public void loadData(boolean refreshIndicator, boolean showCacheHint, boolean withDelay) {
        // No cache hint here: showCacheHint is always passed on as false.
        if (loadingCompletionHandler != null) {
            super.loadData(refreshIndicator, false, withDelay);
            // The result comes back through loadingCompletionHandler, not as a return value.
            DataManager.getInstance().getSettingsForPushgroup(pushgroupId, loadingCompletionHandler);
        }
    }

    @Override
    public void updateData(List<Object> dataset, boolean isFromCache, Bundle bundle) {
        super.updateData(dataset, isFromCache, bundle);
        // The base class handles the dataset first; the adapter then gets the same list together
        // with its cache flag.
        mAdapter.setData(dataset, isFromCache);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Syncs once per pause; clearing the flag afterwards stops a later pause without edits
        // from syncing again.
        if (settingsChanged) {
            SettingsManager.getInstance().syncUserData();
            settingsChanged = false;
        }
    }

    @Override
    public String TAG() {
        return TAG;
    }

    @Override
    public boolean isLowLevelFragment() {
        return true;
    }

    @Override
    public String getScreenName() {
        // For example, group 5 gives "settings-pushgroup-5", and a missing argument gives
        // "settings-pushgroup-0".
        return "settings-pushgroup-" + this.pushgroupId;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

}
