/*
 * Shows the statistics screen for one match of a competition, building on BaseDataFragment for the
 * list, pull-to-refresh and loading flow. onCreateView reads the competition and match ids from
 * the arguments and wires up a StatsAdapter, with the fragment itself as both the analytics
 * handler and the native ad handler. loadData then asks DataManager for the match's stats, and
 * updateData pushes the resulting items into the adapter.
 */
package com.fenvivio.modules.competiton.details;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvivio.BaseApplication;
import com.fenvivio.BaseDataFragment;
import com.fenvivio.Interfaces.FirebaseAnalyticsHandler;
import com.fenvivio.MainActivity;
import com.fenvivio.asian_cup.R;
import com.fenvivio.utils.Utils;
import com.fenvivio.utils.manager.DataManager;

import java.util.List;

public class StatsFragment extends BaseDataFragment implements FirebaseAnalyticsHandler{
    private StatsAdapter mAdapter;
    private static String TAG = "StatsFrg";

    int competitionId;
    int matchId;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        if(view != null) {
            view.setBackgroundColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.background));
        }

        // On tablets the list container is narrowed to half the value of
        // Utils.getDisplaysLargerMetric, e.g. 2048 becomes 1024.
        if(getResources().getBoolean(R.bool.isTablet)) {
            ViewGroup.LayoutParams recyclerViewLayoutParams = mSwipeRefreshLayout.getLayoutParams();
            recyclerViewLayoutParams.width = (int) Utils.getDisplaysLargerMetric(getActivity()) / 2;
            mSwipeRefreshLayout.setLayoutParams(recyclerViewLayoutParams);
        }

        // Arguments must be set before the view is created; a missing key reads as 0.
        competitionId = getArguments().getInt("competitionId");
        matchId = getArguments().getInt("matchId");

        mAdapter = new StatsAdapter(getContext(), this);
        mAdapter.setNativeAdHandler(this);
        mRecyclerView.setAdapter(mAdapter);

        return view;
    }

    @Override
    public void loadData(boolean refreshIndicator, boolean showCacheHint, boolean withDelay) {
        // Loading is skipped entirely while no completion handler exists.
        if(loadingCompletionHandler != null) {
            super.loadData(refreshIndicator, showCacheHint, withDelay);
            DataManager.getInstance().getStatsForMatch(competitionId, matchId, loadingCompletionHandler);
        }
    }

    @Override
    public void updateData(List<Object> data, boolean isFromCache, Bundle metaData) {
        super.updateData(data, isFromCache, metaData);

        // Replaces the adapter's content with the loaded items, whether they came from the cache
        // or fresh.
        mAdapter.setData(data);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public boolean isLowLevelFragment() {
        return true;
    }

    @Override
    public void initToolbar() {
    }

    @Override
    public String TAG() {
        return TAG;
    }

    /**
     * Forwards to the host activity, so this fragment must be attached to a MainActivity whenever
     * a promotion is clicked.
     */
    public void logEvent(Bundle params) {
        MainActivity activity = (MainActivity) getActivity();
        activity.logFirebaseEvent(params);
    }

    @Override
    public String getScreenName() {
        // For a competitionId of 12 this yields "competition-12-stats".
        return "competition-" + competitionId + "-stats";
    }

    @Override
    public void rightToolbarItemAction(int resId) {
        // Every toolbar item triggers a refresh, whatever its resId.
        onToolbarRefresh();
    }
}
