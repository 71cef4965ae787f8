/*
 * Shows the standings of a competition, either for one group or for every group. onCreateView
 * reads competitionId and groupId from the arguments and wires a TablesParentAdapter, with this
 * fragment as its click listener, analytics logger and native ad handler. loadData asks
 * DataManager for the tables, and updateData passes the resulting items and their cache flag to
 * the adapter. A parent TabFragment, when present, can supply the group number, and on tablets
 * pull-to-refresh reloads through that parent.
 */
package com.fenvivio.modules.competiton.tables;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvivio.BaseApplication;
import com.fenvivio.BaseDataFragment;
import com.fenvivio.Interfaces.FirebaseAnalyticsHandler;
import com.fenvivio.MainActivity;
import com.fenvivio.asian_cup.R;
import com.fenvivio.modules.competiton.TabFragment;
import com.fenvivio.utils.manager.DataManager;

import java.util.List;

public class TablesFragment extends BaseDataFragment implements TablesParentAdapter.OnCardClickListener, FirebaseAnalyticsHandler {

    private static String TAG = "TablesFrg";
    private TablesParentAdapter mAdapter;
    int competitionId;
    /**
     * -1 means the whole competition until the arguments or the parent tab supply a positive
     * group.
     */
    int groupId = -1;
    TabFragment tabFragment;

    public TablesFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = super.onCreateView(inflater, container, savedInstanceState);

        if (view != null) {
            view.setBackgroundColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.background));
        }

        // The parent is matched by simple class name and kept so isForGroup can read its group
        // number.
        if (getParentFragment().getClass().getSimpleName().equals(TabFragment.class.getSimpleName())) {
            tabFragment = (TabFragment) getParentFragment();
        }

        if(getArguments() != null) {
            competitionId = getArguments().getInt("competitionId");
            // Bundle.getInt returns 0 for a missing key, and isForGroup treats 0 as the whole
            // competition.
            groupId = getArguments().getInt("groupId");
        }


        mAdapter = new TablesParentAdapter(getContext(), this);
        mAdapter.setOnCardClickListener(this);
        mAdapter.setNativeAdHandler(this);
        mRecyclerView.setAdapter(mAdapter);

        // The refresh listener is set only on tablets, and it asks the parent TabFragment to
        // reload both matches and table.
        if (getResources().getBoolean(R.bool.isTablet)) {
            mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    if (TablesFragment.this.getParentFragment().getClass().getName().equals(TabFragment.class.getName())) {
                        ((TabFragment) TablesFragment.this.getParentFragment()).loadDataForMatchesAndTable();
                    }
                }
            });
        }

        return view;
    }


    @Override
    public void initToolbar() {

    }


    @Override
    public void loadData(boolean refreshIndicator, boolean showCacheHint, boolean withDelay) {
        // Nothing is requested, not even the base class loading state, while
        // loadingCompletionHandler is null.
        if (loadingCompletionHandler != null) {
            super.loadData(refreshIndicator, showCacheHint, withDelay);
            // isForGroup may overwrite groupId with the tab's group number before the id is passed
            // to DataManager.
            if (isForGroup())
                DataManager.getInstance().getTableForCompetitionGroup(competitionId, groupId, loadingCompletionHandler);
            else
                DataManager.getInstance().getTablesForCompetition(competitionId, loadingCompletionHandler);
        }
    }

    @Override
    public void updateData(List<Object> data, boolean isFromCache, Bundle params) {
        super.updateData(data, isFromCache, params);

        mAdapter.setData(data, isFromCache);
        mAdapter.notifyDataSetChanged();

    }


    @Override
    public void onCardClick(int position, int clickType) {
        Log.d(TAG, TAG + ":  on click ");
    }

    @Override
    public String TAG() {
        return TAG;
    }


    @Override
    public String getScreenName() {
        // For example, competitionId 12 gives "competition-12-tables".
        return "competition-" + competitionId + "-tables";
    }

    /**
     * This has a side effect: when the tab's group number is positive, it is copied into groupId.
     * Otherwise this fragment's own groupId decides, and a value of 0 or less loads the whole
     * competition.
     */
    public Boolean isForGroup() {
        if (tabFragment != null) {
            if (tabFragment.getGroupNr() > 0) {
                groupId = tabFragment.getGroupNr();
                return true;
            }
        }
        return groupId > 0;
    }

    public void notifyGroupChanged(int groupNr) {
        groupId = groupNr;
        // loadData calls isForGroup again, so a positive group number from tabFragment replaces
        // the groupNr passed here; without one, the groupNr passed here is loaded.
        loadData(true, true, true);
    }

    @Override
    public void reloadAdapter() {
        super.reloadAdapter();
        // An empty adapter resets initialDataLoaded and starts a fresh initial load instead of
        // only redrawing.
        if (mAdapter.getItemCount() > 0)
            mAdapter.notifyDataSetChanged();
        else {
            initialDataLoaded = false;
            loadInitialData();
        }
    }

    /**
     * The hosting activity must be a MainActivity, or this cast throws.
     */
    @Override
    public void logEvent(Bundle params) {
        ((MainActivity) getActivity()).logFirebaseEvent(params);
    }

}
