/*
 * Lists the teams of a competition, grouped, in the recycler view supplied by the base data
 * fragment. On creation it wires a TeamsOverviewAdapter with itself as click listener and
 * analytics handler and starts a load through the shared data manager; updateData passes received
 * data and its cache flag to the adapter. A team click either reloads a team detail fragment
 * already present in the activity, on tablets, or asks the main activity to show the team, on
 * phones.
 */
package com.fenvivio.modules.teams;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvivio.BaseApplication;
import com.fenvivio.BaseDataFragment;
import com.fenvivio.Config;
import com.fenvivio.Interfaces.FirebaseAnalyticsHandler;
import com.fenvivio.MainActivity;
import com.fenvivio.asian_cup.R;
import com.fenvivio.modules.teams.team.TeamOverviewFragment;
import com.fenvivio.utils.manager.DataManager;

import de.infonline.lib.IOLViewEvent;

import java.util.List;

public class TeamsOverviewFragment extends BaseDataFragment implements TeamsChildAdapter.OnItemClickListener, FirebaseAnalyticsHandler {

    private static String TAG = "TablesFrg";
    private TeamsOverviewAdapter mAdapter;
    int competitionId;
    TeamOverviewFragment teamFragment;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);

        if (v != null) {
            v.setBackgroundColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.background));

        }

        // Scans the activity's fragments for a team detail fragment and keeps the last match;
        // tablet clicks are routed to it, so it must be present there.
        FragmentManager fm = this.getActivity().getSupportFragmentManager();

        for (Fragment fragment : fm.getFragments()) {
            if (fragment.getClass().getName().equals(TeamOverviewFragment.class.getName())) {
                teamFragment = (TeamOverviewFragment) fragment;
            }
        }


        // Without arguments competitionId keeps its default of 0, which then appears in the screen
        // name.
        if (getArguments() != null)
            competitionId = getArguments().getInt("competitionId");

        mAdapter = new TeamsOverviewAdapter(getContext(), this);
        mAdapter.setOnClickListener(this);
        mAdapter.setNativeAdHandler(this);
        mRecyclerView.setAdapter(mAdapter);

        // Pull-to-refresh is wired only when the tablet resource flag is true; the initial load
        // below runs in both cases.
        boolean isDual = getResources().getBoolean(R.bool.isTablet);
        if (isDual) {
            mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    loadData(true, true, true);
                }
            });
        }
        loadData(true, true, true);
        return v;
    }

    @Override
    public void loadData(boolean refreshIndicator, boolean showCacheHint, boolean withDelay) {
        // Loading is skipped entirely while no completion handler is set; otherwise the base class
        // runs its own loading steps before the teams request starts with that handler.
        if (loadingCompletionHandler != null) {
            super.loadData(refreshIndicator, showCacheHint, withDelay);
            DataManager.getInstance().getTeams(loadingCompletionHandler);
        }
    }

    @Override
    public void updateData(List<Object> data, boolean isFromCache, Bundle args) {
        super.updateData(data, isFromCache, args);
        // isFromCache is passed as the adapter's cache flag, so cached data shows dimmed team
        // names.
        mAdapter.setData(data, isFromCache);
        mAdapter.notifyDataSetChanged();
    }


    @Override
    public String TAG() {
        return TAG;
    }

    @Override
    public void initToolbar() {
        super.initToolbar();
        // The cast assumes the host is a MainActivity; any exception is only printed, leaving the
        // toolbar without the refresh menu rather than crashing.
        try {
            ((MainActivity) getActivity()).inflateToolbarMenu(R.menu.toolbar_menu_refresh, onToolbarItemClickListener);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void rightToolbarItemAction(int id) {
        // Every right toolbar item triggers a refresh, whatever its id.
        onToolbarRefresh();
    }

    @Override
    public String getScreenName() {
        // For example competition id 12 yields competition-12-teams.
        return "competition-" + competitionId + "-teams";
    }

    @Override
    public void reloadAdapter() {
        super.reloadAdapter();
        // Rows already present are just redrawn; an empty adapter instead clears the loaded flag
        // so the initial load runs again.
        if (mAdapter.getItemCount() > 0) {
            mAdapter.notifyDataSetChanged();
        } else {
            initialDataLoaded = false;
            loadInitialData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        BaseApplication.trackPageView(
                IOLViewEvent.IOLViewEventType.Appeared,
                Config.AGOF_CATEGORY_SPORT,
                "Others appeared.");

        if (getActivity() != null) {
            ((MainActivity) getActivity()).setTitle(getResources().getString(R.string.header_teams));
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(String teamName, int teamId) {
        BaseApplication.trackPageView(
                IOLViewEvent.IOLViewEventType.Appeared,
                Config.AGOF_CATEGORY_SPORT,
                "Others appeared.");

        if (getActivity() != null) {
            boolean isDual = getResources().getBoolean(R.bool.isTablet);

            // On tablets the detail fragment found in onCreateView is reloaded in place with the
            // new id and without the cache hint; on phones the activity opens the team screen.
            if (isDual) {
                teamFragment.setTeamId(teamId);
                teamFragment.loadData(true, false, true);
            } else {
                ((MainActivity) getActivity()).showTeamFragment(teamId);
            }
        }
    }

    @Override
    public void logEvent(Bundle bundle) {
        ((MainActivity) getActivity()).logFirebaseEvent(bundle);
    }
}
