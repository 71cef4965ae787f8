/*
 * Robolectric tests of the match details screen, a TabDetailsFragment whose child fragments are
 * DetailsFragment (events, match info, odds, related news), LineupFragment and StatsFragment. A
 * match is opened either by tapping it on the start screen's today tab through openBahrainsMatch
 * or by a deep link. The tests read the visible texts, switch tabs, and check the intents that
 * buttons start. child finds a child fragment by type, and scrollToEnd scrolls a list to its last
 * item so later cards get bound before their texts are read.
 */
package com.fenvivio;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fenvivio.asian_cup.R;
import com.fenvivio.data.Article;
import com.fenvivio.modules.competiton.TabDetailsFragment;
import com.fenvivio.modules.competiton.details.DetailsAdapter;
import com.fenvivio.modules.competiton.details.DetailsFragment;
import com.fenvivio.modules.competiton.details.LineupAdapter;
import com.fenvivio.modules.competiton.details.LineupFragment;
import com.fenvivio.modules.competiton.details.StatsAdapter;
import com.fenvivio.modules.competiton.details.StatsFragment;
import com.fenvivio.modules.competiton.news.NewsArticleActivity;
import com.fenvivio.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import static com.fenvivio.AppDriver.click;
import static com.fenvivio.AppDriver.find;
import static com.fenvivio.AppDriver.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J11: match details with events, match info, odds, related news, line-ups and statistics. */
@RunWith(RobolectricTestRunner.class)
public class MatchDetailsTest {

    @Test
    public void todayRowOpensDetailsWithEventsInfoOddsLineupAndStats() {
        MainActivity activity = AppDriver.start(null);
        // Opening the match goes through the today tab, so the tab's row click is covered too.
        TabDetailsFragment tabs = openBahrainsMatch(activity);
        DetailsFragment details = child(tabs, DetailsFragment.class);
        // Details load asynchronously, so this waits for an event player name before reading the
        // card.
        AppDriver.await(() -> texts(details.getView()).contains("Park Min-jae"));
        assertEquals("Match details", AppDriver.title(activity));
        List<String> card = texts(details.getView());
        // "2 : 1\na.e.t." is one text view holding the score and the extra-time marker on two
        // lines.
        assertTrue(card.toString(), card.containsAll(Arrays.asList("South Korea", "2 : 1\na.e.t.", "Bahrain",
                "0:1 (51')", "Sami Abbas", "1:1 (68')", "Choi Young-gwon", "2:1 (105')")));

        // Match info, odds and related news come after the events, so they are bound only once the
        // list has been scrolled to its end.
        scrollToEnd(details.mRecyclerView);
        List<String> info = texts(details.getView());
        assertTrue(info.toString(), info.containsAll(Arrays.asList("Hiroki Sato", "Japan", "Mohammed bin Zayed Stadium", "Abu Dhabi", "1.55", "X", "3.20")));
        // The first odds button opens a browser view intent for that match's odds link.
        details.getView().findViewById(R.id.odd_button_layout_0).performClick();
        Intent odd = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, odd.getAction());
        assertEquals("https://example.org/odds/us/5041/1", odd.getDataString());
        // A related news row starts NewsArticleActivity and passes the article as a parcelable
        // extra, checked by its news_id.
        click(details.getView(), "South Korea need extra time against Bahrain");
        Intent related = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NewsArticleActivity.class.getName(), related.getComponent().getClassName());
        assertEquals(9104, ((Article) related.getParcelableExtra("articleItem")).news_id);

        ((TabLayout) tabs.getView().findViewById(R.id.tabs)).getTabAt(1).select();
        // Selecting a tab switches pages asynchronously, so the run is settled before the lineup
        // fragment's view is read.
        AppDriver.settle();
        List<String> lineup = texts(child(tabs, LineupFragment.class).getView());
        assertTrue(lineup.toString(), lineup.containsAll(Arrays.asList("Line-ups", "Referee: Hiroki Sato", "KOR", "4-2-3-1", "Hwang Seung-woo", "BHR", "4-4-2")));

        ((TabLayout) tabs.getView().findViewById(R.id.tabs)).getTabAt(2).select();
        AppDriver.settle();
        List<String> stats = texts(child(tabs, StatsFragment.class).getView());
        assertTrue(stats.toString(), stats.containsAll(Arrays.asList("Statistics", "Possession", "63%", "37%", "Yellow cards")));
    }

    @Test
    public void linkToLiveMatchShowsMinuteAndNoOddsWhileAdFree() {
        // Ads are hidden until one day from now, in seconds (milliseconds / 1000 + 86,400), so the
        // odds must not be shown.
        Utils.setHideAdsUntil(System.currentTimeMillis() / 1000 + 86400);
        MainActivity activity = AppDriver.start("asiancup://open?competition_id=246&match_id=5044");

        // Returns the fragment once the top fragment is a DetailsFragment, and null to keep
        // polling until then.
        DetailsFragment details = AppDriver.await(() -> activity.getTopFragment() instanceof DetailsFragment
                ? (DetailsFragment) activity.getTopFragment() : null);
        AppDriver.await(() -> texts(details.getView()).contains("Kyrgyzstan"));
        String minute = ((TextView) details.getView().findViewById(R.id.match_card_time)).getText().toString();
        // A live match shows its minute as digits followed by an apostrophe, and it must be past
        // 50: "67'" passes, while "45'" or a text without the apostrophe fails.
        assertTrue(minute, minute.matches("\\d+'") && Integer.parseInt(minute.replace("'", "")) > 50);
        scrollToEnd(details.mRecyclerView);
        assertTrue(texts(details.getView()).contains("Khalifa bin Zayed Stadium"));
        // While ads are hidden, no odds button exists in the view.
        assertNull(details.getView().findViewById(R.id.odd_button_layout_0));
    }

    @Test
    public void promotionCardsInDetailsLineupAndStatsShowTheirTextsAndOpenTheirLink() {
        MainActivity activity = AppDriver.start(null);
        TabDetailsFragment tabs = openBahrainsMatch(activity);
        AppDriver.settle();
        // The same promotion rows replace the data of all three adapters, so each tab shows the
        // same promotion cards.
        List<Object> promotions = AppDriver.promotions();
        ((DetailsAdapter) child(tabs, DetailsFragment.class).mRecyclerView.getAdapter()).setData(promotions, false);
        ((LineupAdapter) child(tabs, LineupFragment.class).mRecyclerView.getAdapter()).setData(promotions);
        ((StatsAdapter) child(tabs, StatsFragment.class).mRecyclerView.getAdapter()).setData(promotions);
        AppDriver.settle();

        // For each tab, the large promotion must be shown and open its link, and the small one is
        // checked after scrolling to the end of the list.
        for (Class<? extends BaseDataFragment> type : Arrays.asList(DetailsFragment.class, LineupFragment.class, StatsFragment.class)) {
            RecyclerView list = child(tabs, type).mRecyclerView;
            assertTrue(texts(list).toString(), texts(list).containsAll(Arrays.asList("Big promo", "Large text", "Get the app")));
            click(list, "Get the app");
            // The click must have started an intent for the promotion's link.
            assertEquals("https://example.org/promo", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
            scrollToEnd(list);
            assertTrue(texts(list).toString(), texts(list).containsAll(Arrays.asList("Small promo", "Small text", "Install")));
        }
    }

    /** Taps Bahrain's match on the today tab and returns the match details screen. */
    private static TabDetailsFragment openBahrainsMatch(MainActivity activity) {
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(1).select();
        // Waits until the today tab's fragment has a view.
        View today = AppDriver.await(() -> activity.tabStartFragment.getMatchesFragment().getView());
        // Waits until Bahrain's row is shown, because the match list loads asynchronously.
        AppDriver.await(() -> find(today, "Bahrain"));
        click(today, "Bahrain");
        // Returns the details screen once it is on top, polling with null until then.
        return AppDriver.await(() -> activity.getTopFragment() instanceof TabDetailsFragment
                ? (TabDetailsFragment) activity.getTopFragment() : null);
    }

    /**
     * Returns the first child fragment of the given type, or fails with the type's name when none
     * is attached.
     */
    private static <T extends Fragment> T child(Fragment parent, Class<T> type) {
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static void scrollToEnd(RecyclerView list) {
        // Scrolls to the last adapter position and then settles, so the views near the end are
        // bound before texts are read.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        AppDriver.settle();
    }
}
