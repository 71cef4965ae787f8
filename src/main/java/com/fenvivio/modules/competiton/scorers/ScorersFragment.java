/*
 * Shows the goal scorers for the competition set in Config, either current or historic depending
 * on an argument. onCreateView builds a ScorersParentAdapter on the RecyclerView set up by the
 * base class and starts a load. loadData asks DataManager for current or historic scorers and
 * passes the base class's loadingCompletionHandler, and updateData then hands the list and its
 * cache flag to the adapter. reloadAdapter refreshes the rows or, if there are none, starts the
 * initial load again.
 */
package com.fenvivio.modules.competiton.scorers;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvivio.BaseDataFragment;
import com.fenvivio.Config;
import com.fenvivio.Interfaces.FirebaseAnalyticsHandler;
import com.fenvivio.MainActivity;
import com.fenvivio.asian_cup.R;
import com.fenvivio.utils.Utils;
import com.fenvivio.utils.manager.DataManager;

import java.util.List;

/**
 * The scorers fragment shows a list of players and their number of goals.
 * The list is composed of a wrapper list (parent) and a detailed list (child).
 *
 */

public class ScorersFragment extends BaseDataFragment implements
        ScorersParentAdapter.OnCardClickListener, FirebaseAnalyticsHandler {

    private static String TAG = "ScorersFrg";

    private ScorersParentAdapter mAdapter;
    /**
     * Read from the arguments; a missing value gives false, which means current scorers.
     */
    private boolean isForHistoricScorers;
    int competitionId;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootContainer = super.onCreateView(inflater, container, savedInstanceState);
        if (getArguments() != null) {
            isForHistoricScorers = getArguments().getBoolean("isForHistoricScorers");
        }

        if(getResources().getBoolean(R.bool.isTablet)){
            ViewGroup.LayoutParams params = mSwipeRefreshLayout.getLayoutParams();
            // On tablets the list width is set to half of Utils.getDisplaysLargerMetric. The cast
            // binds before the division, so 2047.9 gives 2047/2 = 1023.
            params.width = (int)Utils.getDisplaysLargerMetric(getActivity())/2;
            mSwipeRefreshLayout.setLayoutParams(params);
        }

        this.competitionId = Config.COMPETITION_ID;
        mAdapter = new ScorersParentAdapter(this, getContext(), this);
        mAdapter.setOnCardClickListener(this);
        mAdapter.setNativeAdHandler(this);
        mRecyclerView.setAdapter(mAdapter);

        // Starts loading with a refresh indicator, no cache hint and a delay.
        loadData(true, false, true);

        return rootContainer;
    }


    @Override
    public void loadData(boolean refreshIndicator, boolean showCacheHint,
                         boolean withDelay) {
        // Without a completion handler nothing is requested and the base class is not called.
        if (loadingCompletionHandler != null) {
            super.loadData(refreshIndicator, showCacheHint, withDelay);
            if (isForHistoricScorers) {
                DataManager.getInstance().getHistoricScorersForCompetition(competitionId, loadingCompletionHandler);
            } else {
                DataManager.getInstance().getScorersForCompetition(competitionId, loadingCompletionHandler);
            }
        }
    }

    /**
     * This method is invoked when the data have been imported.
     */
    @Override
    public void updateData(List<Object> parentList, boolean isFromCache, Bundle metaData) {
        super.updateData(parentList, isFromCache, metaData);
        // The adapter gets the new list and cache flag before it is told to redraw.
        mAdapter.setData(parentList, isFromCache);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Logs a click on a scorer card.
     */
    @Override
    public void onCardClick(int teamId, int playerId) {
        // The team and player ids are not used; the click is only logged.
        Log.d(TAG, TAG + ":  on click ");
    }

    @Override
    public String TAG() {
        return TAG;
    }

    @Override
    public void initToolbar() {
    }

    @Override
    public String getScreenName() {
        // The id always comes from Config, so the name reads "competition-<id>-scorers".
        return "competition-"+competitionId+"-scorers";
    }

    @Override
    public void rightToolbarItemAction(int index) {
        onToolbarRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Reload according adapter.
     */
    @Override
    public void reloadAdapter() {
        super.reloadAdapter();

        if (mAdapter.getItemCount() > 0) {
            mAdapter.notifyDataSetChanged();
        } else {
            // The flag is cleared first so that loadInitialData treats this as a fresh load.
            initialDataLoaded = false;
            loadInitialData();
        }
    }

    /**
     * The hosting activity must be a MainActivity, or the cast throws.
     */
    @Override
    public void logEvent(final Bundle params) {
        ((MainActivity)getActivity()).logFirebaseEvent(params);
    }
}
