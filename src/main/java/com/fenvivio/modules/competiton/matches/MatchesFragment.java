/*
 * Shows one list of matches in one of three modes: today's matches when competitionId is -1, one
 * group's matches when group is 0 or more, and otherwise a round of a competition. Loading goes
 * through a MatchesRoundViewModel shared with the parent fragment. loadData picks the mode's
 * arguments, the state LiveData drives the swipe-refresh spinner, and each non-null data response
 * goes to the base class's loadingCompletionHandler; updateData fills a MatchesParentAdapter.
 * Tapping a match opens the details screen and pauses the parent, and the details-closed listener
 * set in onCreate resumes it and can reload. In today mode a persisted favorites-only flag filters
 * the list, and an empty result shows a message instead of the list.
 */
package com.fenvivio.modules.competiton.matches;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.fenvivio.BaseApplication;
import com.fenvivio.BaseDataFragment;
import com.fenvivio.Config;
import com.fenvivio.Interfaces.DetailsClosedListener;
import com.fenvivio.Interfaces.FirebaseAnalyticsHandler;
import com.fenvivio.MainActivity;
import com.fenvivio.asian_cup.R;
import com.fenvivio.modules.competiton.MatchesRoundViewModel;
import com.fenvivio.modules.competiton.TabFragment;
import com.fenvivio.utils.Utils;
import com.fenvivio.utils.manager.SettingsManager;

import de.infonline.lib.IOLViewEvent;

import java.util.ArrayList;
import java.util.List;

public class MatchesFragment extends BaseDataFragment implements MatchesChildAdapter.OnItemClickListener, MatchesParentAdapter.OnCompetitionHeaderClickListener, FirebaseAnalyticsHandler {
    private static String TAG = "MatchesFrg";
    TabFragment tabFragment;
    int competitionId;
    /**
     * round and group use -1 for "not set"; a group of 0 or more switches the fragment to group
     * mode.
     */
    private int round = -1;
    private int group = -1;
    private MatchesParentAdapter mAdapter;
    private MatchesRoundViewModel model;
    private boolean displayOnlyFavorites = false;
    /**
     * initialScrolledToItem and isPush decide when updateData scrolls the today list: once on the
     * first data, then once more after each executeScroll call.
     */
    private boolean initialScrolledToItem = false;
    private boolean isPush = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the id under the key competitonId. onCreateView reads it again under
        // competitionId, and that value replaces this one. Bundle.getInt returns 0 for a missing
        // key.
        competitionId = this.getArguments().getInt("competitonId");
        group = this.getArguments().getInt("groupId");
        round = this.getArguments().getInt("roundId");

        // Scoped to the parent fragment, so fragments under the same parent get the same ViewModel
        // instance and observe the same state and data.
        model = ViewModelProviders.of(getParentFragment()).get(MatchesRoundViewModel.class);
        model.getState().observe(this, new Observer<MatchesRoundViewModel.Companion.State>() {
            @Override
            public void onChanged(@Nullable MatchesRoundViewModel.Companion.State state) {
                if (state == null) return;

                // LOADING and DATA only toggle the spinner; ERROR is handed to
                // loadingCompletionHandler.
                switch (state) {
                    case LOADING:
                        mSwipeRefreshLayout.setRefreshing(true);
                        break;
                    case DATA:
                        mSwipeRefreshLayout.setRefreshing(false);
                        break;
                    case ERROR:
                        loadingCompletionHandler.onError();
                        break;
                }
            }
        });
        model.getData().observe(this, new Observer<MatchesRoundViewModel.MatchesResponse>() {
            @Override
            public void onChanged(@Nullable MatchesRoundViewModel.MatchesResponse response) {
                if (response == null) return;

                // Responses that arrive while no completion handler is set are dropped. The
                // handler receives the data, the cache flag and the metadata.
                if (loadingCompletionHandler != null) {
                    loadingCompletionHandler.onCompletion(response.getData(), response.isFromCache(), response.getMeta());
                }
            }
        });

        //  update shadow under toolbar when details was closed
        ((MainActivity) getActivity()).setDetailsClosedListener(new DetailsClosedListener() {
            // Undoes what onClick does: onClick pauses the parent fragment before opening details,
            // and this resumes it. A reload requested here runs without spinner, cache hint or
            // delay.
            @Override
            public void detailsClosed(boolean reloadData) {
                ((MainActivity)getActivity()).removeToolbarShadow();
                // page view is only tracked for competition matches
                if (!isForTodayMatches()) {
                    BaseApplication.trackPageView(IOLViewEvent.IOLViewEventType.Appeared, Config.AGOF_CATEGORY_SPORT, "Competition matches view appeared.");
                }
                if (reloadData) {
                    loadData(false, false, false);
                }
                if (getParentFragment() != null) {
                    getParentFragment().onResume();
                }
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        if (v != null) {
            v.setBackgroundColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.background));
        }

        // The mode checks below use this value, so a missing competitionId argument yields 0 and
        // round mode rather than today mode.
        competitionId = this.getArguments().getInt("competitionId");

        // On tablets the today list is narrowed to half of Utils.getDisplaysLargerMetric; for
        // example, 2560 gives a width of 1280.
        if (isForTodayMatches() && getResources().getBoolean(R.bool.isTablet)) {
            ViewGroup.LayoutParams params = mSwipeRefreshLayout.getLayoutParams();
            params.width = (int) Utils.getDisplaysLargerMetric(getActivity()) / 2;
            mSwipeRefreshLayout.setLayoutParams(params);
        }

        // Group lists pass false and all other lists pass true as the adapter's first argument.
        // This fragment is also registered as match-click, header-click and native-ad handler.
        if (isForGroupMatches()) {
            mAdapter = new MatchesParentAdapter(false, this);
        } else {
            mAdapter = new MatchesParentAdapter(true, this);
        }
        mAdapter.setOnClickListener(this);
        mAdapter.setOnCompetitionHeaderClickListener(this);
        mAdapter.setNativeAdHandler(this);
        mRecyclerView.setAdapter(mAdapter);
        // Outside today mode the parent is cast to TabFragment. On tablets, pull-to-refresh then
        // calls its loadDataForMatchesAndTable instead of loading here.
        if (!isForTodayMatches()) {
            tabFragment = (TabFragment) getParentFragment();
            if (getResources().getBoolean(R.bool.isTablet)) {
                mSwipeRefreshLayout.setOnRefreshListener(
                        new SwipeRefreshLayout.OnRefreshListener() {
                            @Override
                            public void onRefresh() {
                                tabFragment.loadDataForMatchesAndTable();
                            }
                        });
            }
        } else {
            // Restores the favorites-only choice that onlyFavoritesButtonClicked saves under the
            // same key.
            displayOnlyFavorites = SettingsManager.getInstance().getPrefBoolean("PREF_ITEM_TODAY_ONLY_FAVORITE_CMP", false);
        }
        return v;
    }

    @Override
    public void initToolbar() { }

    public void clearData() {
        // Replaces the list with an empty one, marked as not cached.
        mAdapter.setData(new ArrayList<>(), false);
    }

    @Override
    public void loadData(final boolean refreshIndicator, final boolean showCacheHint, final boolean withDelay) {
        // Nothing is requested while no completion handler is set, because the data observer would
        // drop the response anyway.
        if (loadingCompletionHandler != null) {
            super.loadData(refreshIndicator, showCacheHint, withDelay);

            // Arguments are competitionId, round, today flag and group. Today mode passes the
            // round and -1 for group. Group mode passes -1 for round. Round mode passes -1 for
            // group.
            if (isForTodayMatches()) {
                model.loadData(competitionId, round, true, -1);
            } else if (isForGroupMatches()) {
                model.loadData(competitionId, -1, false, group);
            } else {
                model.loadData(competitionId, round, false, -1);
            }
        }
    }

    @Override
    public void updateData(List<Object> data, boolean isCache, Bundle metaData) {
        super.updateData(data, isCache, metaData);
        // Competition lists bind all data. The today list applies the favorites filter: a true
        // result from the adapter hides the info text, and false shows the no-favorite-matches or
        // no-matches message depending on the filter.
        if (!isForTodayMatches()) {
            mAdapter.setData(data, isCache);
        } else {
            if (mAdapter.setData(data, isCache, displayOnlyFavorites)) {
                hideInfo();
            } else {
                if (displayOnlyFavorites) {
                    showInfo(true);
                } else {
                    showInfo(false);
                }
            }
            // scroll once on first data, and again after executeScroll()
            if (!initialScrolledToItem || isPush) {
                // For example, the first data finds initialScrolledToItem false and scrolls, and
                // the next update skips. After executeScroll sets isPush, the following update
                // scrolls again and clears isPush.
                mRecyclerView.scrollToPosition(mAdapter.getScrollToIndex());
                initialScrolledToItem = true;
                if (isPush) {
                    isPush = false;
                }
            }
        }
    }

    @Override
    public void onClick(int matchId, int status, int team1Goals, int team2Goals, boolean hasStats, boolean hasLineup) {
        Log.d(TAG, TAG + ":  open details for match " + matchId);
        // Without an activity the tap is ignored. The details screen gets this fragment's
        // competitionId, not an id taken from the match.
        if (getActivity() != null) {
            ((MainActivity) MatchesFragment.this.getActivity()).showDetailsFragment(competitionId, matchId, status, team1Goals, team2Goals, hasStats, hasLineup, 0);
            if (getParentFragment() != null) {
                getParentFragment().onPause();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onGroupClick(int groupId, String title) {
        Log.d(TAG, TAG + ":  open group with id " + groupId);
        if (getActivity() != null) {
            ((MainActivity) getActivity()).showCompetitonFragment(Config.COMPETITION_ID, groupId, -1, 0, false, title);
        }
    }

    @Override
    public void onRoundClick(int roundId, String title) {
        Log.d(TAG, TAG + ":  open round with id: " + roundId);
        if (getActivity() != null) {
            ((MainActivity) getActivity()).showCompetitonFragment(Config.COMPETITION_ID, -1, roundId, 1, true, title);
        }
    }

    @Override
    public void updateGroupTitle(String title) {
        if (tabFragment != null) {
            tabFragment.updateTitle(title);
        }
    }

    /**
     * setRound and setGroup only store the value; the next loadData call uses it.
     */
    public void setRound(int round) {
        this.round = round;
    }

    public void setGroup(int group) {
        this.group = group;
    }

    @Override
    public String TAG() {
        return TAG;
    }

    @Override
    public String getScreenName() {
        if (isForTodayMatches()) {
            return "today-matches";
        } else {
            if (isForGroupMatches()) {
                return "group-" + group + "-matches";
            } else {
                return "competition-" + competitionId + "-matches";
            }
        }
    }

    private boolean isForTodayMatches() {
        return competitionId == -1;
    }

    /**
     * Group mode depends on group alone, so in loadData a group of 0 or more takes precedence over
     * round.
     */
    private boolean isForGroupMatches() {
        return group >= 0;
    }

    @Override
    public void rightToolbarItemAction(int itemId) {
        // Both ids are checked independently; any other id does nothing.
        if (itemId == R.id.action_right) {
            onToolbarRefresh();
        }
        if (itemId == R.id.action_only_favorites) {
            onlyFavoritesButtonClicked();
        }
    }

    /**
     * Toggles the filter, swaps the star icon, reloads through onToolbarRefresh, shows a toast and
     * persists the new value so the next onCreateView restores it.
     */
    public void onlyFavoritesButtonClicked() {
        if (displayOnlyFavorites) {
            if (getActivity() != null) {
                ((MainActivity) getActivity()).enableToolbarMenuItem(0, R.id.action_only_favorites, R.drawable.ic_star_border_white_24dp);
            }
            displayOnlyFavorites = false;
            onToolbarRefresh();
            Toast.makeText(getActivity(), getString(R.string.today_all_competitions), Toast.LENGTH_LONG).show();
        } else {
            if (getActivity() != null) {
                ((MainActivity) getActivity()).enableToolbarMenuItem(0, R.id.action_only_favorites, R.drawable.ic_star_white_24dp);
            }
            displayOnlyFavorites = true;
            onToolbarRefresh();
            Toast.makeText(getActivity(), getString(R.string.today_favorite_competitions), Toast.LENGTH_LONG).show();
        }
        SettingsManager.getInstance().setPrefBoolean("PREF_ITEM_TODAY_ONLY_FAVORITE_CMP", displayOnlyFavorites);
    }

    @Override
    public void reloadAdapter() {
        super.reloadAdapter();
        // With items already present, a rebind is enough. Resetting initialDataLoaded lets
        // loadInitialData run again.
        if (mAdapter.getItemCount() > 0) {
            mAdapter.notifyDataSetChanged();
        } else {
            // nothing loaded yet, so start the initial load again
            initialDataLoaded = false;
            loadInitialData();
        }
    }

    /**
     * The message and the list are never visible together: showInfo hides the list and hideInfo
     * hides the message.
     */
    public void showInfo(boolean withFavorites) {
        if (withFavorites) {
            mTextView.setText(getResources().getString(R.string.today_no_favorite_matches));
        } else {
            mTextView.setText(getResources().getString(R.string.today_no_matches));
        }
        mTextView.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);
    }

    public void hideInfo() {
        mTextView.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Only sets a flag. The scroll happens in the next updateData, and only in today mode.
     */
    public void executeScroll() {
        isPush = true;
    }

    @Override
    public void logEvent(Bundle params) {
        ((MainActivity) getActivity()).logFirebaseEvent(params);
    }
}
