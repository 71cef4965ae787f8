/*
 * Shows one team's data as a list of cards and sets the activity title to the team name.
 * onCreateView reads teamId from the arguments, attaches a TeamParentAdapter, and on tablets
 * starts loading at once and enables swipe-to-refresh. loadData asks DataManager for the team
 * through the base class's loadingCompletionHandler. updateData then takes the team name from the
 * first item and hands the whole list to the adapter. The toolbar refresh item, reloadAdapter and
 * onResume all refresh the same adapter.
 */
package com.fenvivio.modules.teams.team;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.fenvivio.BaseApplication;
import com.fenvivio.BaseDataFragment;
import com.fenvivio.Config;
import com.fenvivio.Interfaces.FirebaseAnalyticsHandler;
import com.fenvivio.MainActivity;
import com.fenvivio.asian_cup.R;
import com.fenvivio.data.TeamsGroup;
import com.fenvivio.utils.manager.DataManager;

import java.util.List;

public class TeamOverviewFragment extends BaseDataFragment implements FirebaseAnalyticsHandler {
    /**
     * Returned by TAG() to identify this fragment to the base class.
     */
    private static String TAG = "TablesFrg";
    private TeamParentAdapter mAdapter;
    /**
     * Replaced on each updateData with the name of the first TeamsGroup received.
     */
    private String teamName = "";
    /**
     * Set from the arguments or through setTeamId. It stays 0 if neither supplies a value.
     */
    private int teamId;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class creates the view first; it is colored only if one was returned.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view != null) {
            view.setBackgroundColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.background));
        }

        // teamId is overwritten only when arguments exist. Bundle.getInt yields 0 for a missing
        // "teamId" key.
        Bundle extras = getArguments();
        if(extras != null) {
            teamId = extras.getInt("teamId");
        }

        mAdapter = new TeamParentAdapter(getContext(), this);
        // The same fragment serves as both the analytics handler and the native ad handler of the
        // adapter.
        mAdapter.setNativeAdHandler(this);
        mRecyclerView.setAdapter(mAdapter);

        // Only tablets load here and get swipe-to-refresh; on other devices onCreateView starts no
        // load itself.
        if (getResources().getBoolean(R.bool.isTablet)) {
            mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    loadData(true, true, true);
                }
            });
            loadData(true, true, true);
        }

        return view;
    }

    @Override
    public void loadData(boolean refreshIndicator, boolean showCacheHint, boolean withDelay) {
        // With no completion handler, nothing happens: neither the base loadData nor the
        // DataManager request runs.
        if(loadingCompletionHandler != null) {
            super.loadData(refreshIndicator, showCacheHint, withDelay);
            // Fetches the team for the current teamId; the result goes to
            // loadingCompletionHandler.
            DataManager.getInstance().getTeam(teamId, loadingCompletionHandler);
        }
    }

    public void setTeamId(int teamId) {
        this.teamId = teamId;
    }

    @Override
    public void updateData(List<Object> data, boolean isFromCache, Bundle extraData) {
        super.updateData(data, isFromCache, extraData);
        // Requires a non-empty list whose first element is a TeamsGroup, otherwise the cast or
        // get(0) throws.
        teamName = ((TeamsGroup)data.get(0)).getTeamName();
        if (getActivity() != null) {
            ((MainActivity) getActivity()).setTitle(teamName);
        }
        // The adapter replaces its list and its cache flag, which its child adapters use to dim
        // cached rows.
        mAdapter.setData(data, isFromCache);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean isLowLevelFragment() {
        // True on phones and false on tablets.
        return getResources().getBoolean(R.bool.isTablet) ? false : true;
    }

    @Override
    public String TAG() {
        return TAG;
    }

    @Override
    public void initToolbar() {
        super.initToolbar();
        // Exceptions, such as those from a host that is not a MainActivity, are printed and
        // swallowed, leaving the toolbar without the refresh menu.
        try {
            ((MainActivity) getActivity()).inflateToolbarMenu(R.menu.toolbar_menu_refresh, onToolbarItemClickListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void rightToolbarItemAction(int itemId) {
        // Every right toolbar item triggers a refresh, whatever its id.
        onToolbarRefresh();
    }

    @Override
    public void reloadAdapter() {
        super.reloadAdapter();
        // An empty adapter clears initialDataLoaded so that loadInitialData fetches again instead
        // of only redrawing.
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
        // Redraws the rows on every resume, so their state is evaluated again.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The title goes back to the teams menu label before the base class handles the item.
        if (getActivity() != null) {
            ((MainActivity) getActivity()).setTitle(getString(R.string.menu_item_teams));
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void logEvent(Bundle params) {
        ((MainActivity)getActivity()).logFirebaseEvent(params);
    }

    @Override
    public String getScreenName() {
        // With COMPETITION_ID 5, for example, the screen name is "competition-5-team".
        return "competition-" + Config.COMPETITION_ID + "-team";
    }
}
