/*
 * Shows a match's detail cards in the recycler view that BaseDataFragment provides, loading them
 * through DataManager and pushing the results into a DetailsAdapter. Competition and match ids,
 * along with the match status and goals at opening time, come from the fragment arguments.
 * updateMatchData records the newest status and goals, and onStop compares them with the opening
 * values to tell MainActivity whether the match changed. An odds provider is cached with a
 * timestamp and handed out only while it is younger than a remote-config limit. Clicking a news
 * card opens that article in NewsArticleActivity.
 */
package com.fenvivio.modules.competiton.details;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvivio.BaseApplication;
import com.fenvivio.BaseDataFragment;
import com.fenvivio.Config;
import com.fenvivio.Interfaces.FirebaseAnalyticsHandler;
import com.fenvivio.Interfaces.OddProviderHandler;
import com.fenvivio.Interfaces.UpdateMatchDataHandler;
import com.fenvivio.MainActivity;
import com.fenvivio.asian_cup.R;
import com.fenvivio.data.Article;
import com.fenvivio.data.OddProvider;
import com.fenvivio.modules.competiton.TabDetailsFragment;
import com.fenvivio.modules.competiton.news.NewsArticleActivity;
import com.fenvivio.utils.Utils;
import com.fenvivio.utils.manager.DataManager;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import de.infonline.lib.IOLViewEvent;

import java.util.List;

public class DetailsFragment extends BaseDataFragment implements OddProviderHandler, FirebaseAnalyticsHandler,
    UpdateMatchDataHandler, DetailsAdapter.OnCardClickListener {

    /**
     * Name returned by TAG().
     */
    private static String TAG = "DetailsFrg";
    // odds stuff
    private long lastOddRefresh;
    private OddProvider oddProvider;
    /**
     * The -1 values mean "no update received". If updateMatchData never runs, onStop reports a
     * change unless the arguments also held -1.
     */
    private int lastMatchStatus = -1;
    private int lastTeam1Goals = -1;
    private int lastTeam2Goals = -1;
    private int oddViewPagerSelectedIndex = 0;

    int competitionId;
    int matchId;
    private DetailsAdapter mAdapter;
    private int matchFrgGoalsTeam1;
    private int matchFrgGoalsTeam2;
    private int matchFrgStatus;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(
            inflater,
            container,
            savedInstanceState);

        if (view != null) {
            // set background colour
            view.setBackgroundColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.background));
        }

        // On tablets, the swipe layout is narrowed to half the larger display metric, so 1920
        // gives 960.
        if (getResources().getBoolean(R.bool.isTablet)) {
            ViewGroup.LayoutParams params = mSwipeRefreshLayout.getLayoutParams();
            params.width = (int) Utils.getDisplaysLargerMetric(getActivity()) / 2;
            mSwipeRefreshLayout.setLayoutParams(params);
        }

        // The fragment requires an arguments bundle; any missing key reads as 0.
        competitionId = getArguments().getInt("competitionId");
        matchId = getArguments().getInt("matchId");
        matchFrgStatus = getArguments().getInt("matchStatus");
        matchFrgGoalsTeam1 = getArguments().getInt("goalsTeam1");
        matchFrgGoalsTeam2 = getArguments().getInt("goalsTeam2");

        // The fragment serves as the adapter's handlers, card click listener and native ad
        // handler.
        mAdapter = new DetailsAdapter(this, this, this, getActivity());
        mAdapter.setOnCardClickListener(this);
        mAdapter.setNativeAdHandler(this);
        mRecyclerView.setAdapter(mAdapter);

        return view;
    }

    /**
     * Loads the details of the match
     *
     * @param refreshIndicator
     * @param showCacheHint
     * @param withDelay
     */
    @Override
    public void loadData(final boolean refreshIndicator,
                         final boolean showCacheHint,
                         final boolean withDelay) {
        // Nothing happens, not even the base call, until the base class has a completion handler;
        // the base setup runs before the request is sent.
        if (loadingCompletionHandler != null) {
            super.loadData(
                refreshIndicator,
                showCacheHint,
                withDelay);
            DataManager.getInstance().getDetailsForMatch(
                competitionId,
                matchId,
                loadingCompletionHandler);
        }
    }

    /**
     * When new data is available those values are sent to adapter and refreshed view
     *
     * @param items
     * @param isCache
     * @param extras
     */
    @Override
    public void updateData(List<Object> items, boolean isCache, Bundle extras) {
        super.updateData(items, isCache, extras);

        // The cache flag passes through to the adapter, and notifyDataSetChanged redraws every
        // row.
        mAdapter.setData(items, isCache);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (getActivity() != null) {
            ((MainActivity) getActivity()).setTitle(getResources().getString(R.string.details_header));

        }
    }


    @Override
    public void onStop() {
        super.onStop();

        // Any exception here, such as a failed MainActivity cast or a missing listener, is printed
        // and swallowed so stopping always completes.
        try {
            if (getActivity() != null) {
                // Changed means any of status, team 1 goals or team 2 goals differs from the
                // values passed in the arguments.
                if (lastMatchStatus == matchFrgStatus && lastTeam1Goals == matchFrgGoalsTeam1 && lastTeam2Goals == matchFrgGoalsTeam2) {
                    // match data wasn't changed
                    ((MainActivity) getActivity()).getDetailsClosedListener().detailsClosed(false);
                } else {
                    // match data was changed
                    ((MainActivity) getActivity()).getDetailsClosedListener().detailsClosed(true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String TAG() {
        return TAG;
    }

    @Override
    public void timerTick() {
        super.timerTick();

        // Each timer tick asks the adapter to update the live minute after the base tick work.
        mAdapter.refreshMinute();
    }

    @Override
    public void onSwipeRefresh() {
        // forcing odds refresh
        oddProvider = null;
        // With a timestamp of 0, the elapsed time equals the current timestamp, so getOddProvider
        // returns null. Both fields are cleared before the base refresh reloads the data.
        lastOddRefresh = 0;
        super.onSwipeRefresh();
    }

    @Override
    public void logEvent(Bundle event) {
        MainActivity activity = (MainActivity) getActivity();
        activity.logFirebaseEvent(event);
    }

    @Override
    public String getScreenName() {
        // A competitionId of 5 gives "competition-5-details".
        return "competition-" + competitionId + "-details";
    }

    @Override
    public void initToolbar() {
        // The toolbar is set up unless the parent is exactly TabDetailsFragment; because class
        // names are compared, a subclass of that fragment would still get the toolbar.
        if (getParentFragment() == null || !getParentFragment().getClass().getName().equals(TabDetailsFragment.class.getName())) {
            super.initToolbar();
            final MainActivity activity = (MainActivity) getActivity();
            if (null != activity) {
                // menu in toolbar
                activity.inflateToolbarMenu(R.menu.toolbar_menu_refresh, onToolbarItemClickListener);
            }
        }
    }


    @Override
    public void rightToolbarItemAction(int itemId) {
        // Every right toolbar item triggers a refresh, whatever its id.
        onToolbarRefresh();
    }

    @Override
    public void updateMatchData(int matchStatus, int goalsTeam1, int goalsTeam2) {
        // Stores the newest match state for the comparison in onStop.
        lastMatchStatus = matchStatus;
        lastTeam1Goals = goalsTeam1;
        lastTeam2Goals = goalsTeam2;
    }

    @Override
    public void setOddProvider(OddProvider provider) {
        this.oddProvider = provider;
        // Stamps the time of setting, which starts the expiry window that getOddProvider checks.
        lastOddRefresh = Utils.getUtcTimestamp(getActivity());
    }

    @Override
    public OddProvider getOddProvider() {
        // Fresh means younger than the "odds_refresh_after_seconds" limit. With a refresh at 1000
        // and a limit of 60, a check at 1059 returns the cached provider and a check at 1060
        // returns null.
        if (Utils.getUtcTimestamp(getActivity()) - lastOddRefresh < FirebaseRemoteConfig.getInstance().getLong("odds_refresh_after_seconds")) {
            return oddProvider;
        } else {
            return null;
        }
    }

    @Override
    public int getOddSliderSelectedIndex() {
        // Keeps the selected odds slider page on the fragment so the adapter can read it back when
        // it rebinds.
        return oddViewPagerSelectedIndex;
    }

    @Override
    public void setOddSliderSelectedIndex(int index) {
        oddViewPagerSelectedIndex = index;
    }

    @Override
    public void onCardClick(int cardType, int position) {
        // Only news cards are handled; clicks on other card types are ignored.
        if (cardType == Config.CARD_NEWS) {
            BaseApplication.trackPageView(IOLViewEvent.IOLViewEventType.Appeared, Config.AGOF_CATEGORY_OFFER_INFORMATION, "News article view appeared.");
            // news click
            Article article = ((Article) mAdapter.getItem(position));
            // the article is passed on without its text
            article.setText("");
            // When the fragment is detached there is no context, so the click is dropped.
            Context ctx = getActivity();
            if (ctx != null) {
                final Intent intent = new Intent(ctx, NewsArticleActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                // The article travels as an intent extra, so Article must be Serializable or
                // Parcelable for putExtra to accept it.
                intent.putExtra("articleItem", article);
                ctx.startActivity(intent);
            }
        }
    }

    @Override
    public boolean isLowLevelFragment() {
        return true;
    }
}
