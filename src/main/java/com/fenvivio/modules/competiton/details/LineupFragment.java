/*
 * Shows a match lineup inside the shared data-fragment frame. onCreateView wires a LineupAdapter
 * into the base class's RecyclerView, loadData asks DataManager for the lineup of the competition
 * and match named in the arguments, and updateData pushes the results into the adapter. The
 * fragment itself serves as the adapter's analytics and native ad handler.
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

public class LineupFragment extends BaseDataFragment implements FirebaseAnalyticsHandler {

    private static String TAG = "LineupFrg";

    private LineupAdapter mAdapter;
    int competitionId, matchId;

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view != null)
            view.setBackgroundColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.background));

        if (getResources().getBoolean(R.bool.isTablet)) {
            ViewGroup.LayoutParams params = mSwipeRefreshLayout.getLayoutParams();
            // On tablets the swipe layout is narrowed to half of the display's larger metric.
            params.width = (int) Utils.getDisplaysLargerMetric(getActivity()) / 2;
            mSwipeRefreshLayout.setLayoutParams(params);
        }

        // Both ids come from the arguments Bundle, which must be set; a missing key reads as 0.
        competitionId = getArguments().getInt("competitionId");
        matchId = getArguments().getInt("matchId");

        mAdapter = new LineupAdapter(this, this);
        // Registers the fragment as ad handler before the adapter is attached to the list.
        mAdapter.setNativeAdHandler(this);
        mRecyclerView.setAdapter(mAdapter);

        return view;
    }

    @Override
    public void loadData(boolean refreshIndicator, boolean showCacheHint, boolean withDelay) {
        // Nothing loads until the base class has a completion handler; the base loading runs
        // first, then the lineup request reports to that handler.
        if (loadingCompletionHandler != null) {
            super.loadData(refreshIndicator, showCacheHint, withDelay);

            DataManager.getInstance().getLineupForMatch(competitionId, matchId, loadingCompletionHandler);
        }
    }

    @Override
    public void updateData(List<Object> data, boolean isFromCache, Bundle metaData) {
        super.updateData(data, isFromCache, metaData);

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
    public void initToolbar() {
    }

    @Override
    public String TAG() {
        return TAG;
    }

    /**
     * Forwards promo click bundles to the hosting activity, which must be a MainActivity for the
     * cast to succeed.
     */
    @Override
    public void logEvent(Bundle item) {
        ((MainActivity) getActivity()).logFirebaseEvent(item);
    }

    /**
     * Competition 12 gives "competition-12-lineup".
     */
    @Override
    public String getScreenName() {
        return "competition-" + competitionId + "-lineup";
    }

    @Override
    public boolean isLowLevelFragment() {
        return true;
    }

    /**
     * The position is ignored; any right toolbar action triggers a refresh.
     */
    @Override
    public void rightToolbarItemAction(int position) {
        onToolbarRefresh();
    }

}
