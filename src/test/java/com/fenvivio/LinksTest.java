package com.fenvivio;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvivio.asian_cup.R;
import com.fenvivio.modules.competiton.TabFragment;
import com.fenvivio.modules.competiton.TabScorersFragment;
import com.fenvivio.modules.competiton.details.DetailsFragment;
import com.fenvivio.modules.competiton.news.NewsFragment;
import com.fenvivio.modules.recommendations.RecommendationsFragment;
import com.fenvivio.modules.settings.FavoritesSettingsFragment;
import com.fenvivio.modules.settings.SettingsPushgroupFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J2: each deep link kind opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class LinksTest {
    private static final String LINK = "asiancup://open?";

    @Test
    public void matchLinkOpensMatchDetailsOverTheTodayTab() {
        MainActivity activity = AppDriver.start(LINK + "competition_id=246&match_id=5044");

        assertTrue(activity.getTopFragment() instanceof DetailsFragment);
        assertEquals("Match details", AppDriver.title(activity));
        // await polls until the condition holds, so the score line of the loaded match must appear
        // within its wait.
        assertTrue(AppDriver.await(() -> AppDriver.shows(activity, "1:1 (42')")));
        // The details screen is stacked over the start screen, whose pager must be left on page 1.
        assertEquals(1, activity.tabStartFragment.getViewPager().getCurrentItem());
    }

    @Test
    public void startTabLinksOpenTheirPage() {
        // Each start-tab link selects a fixed page: schedule is page 0, all tables page 2 and
        // scorers page 3, each shown by a sample text.
        assertStartPage(AppDriver.start(LINK + "show_schedule"), 0, "Group F");
        assertStartPage(AppDriver.start(LINK + "show_all_tables"), 2, "GD");
        assertStartPage(AppDriver.start(LINK + "show_scorers"), 3, "Bilal Al-Hajri");
    }

    @Test
    public void groupLinksOpenTheGroupOnMatchesOrTable() {
        MainActivity matches = AppDriver.start(LINK + "show_group&group_number=2");
        // group_number=2 opens the group titled "Group B".
        assertEquals("Group B", AppDriver.title(matches));
        assertEquals(0, pager(matches.getTopFragment()).getCurrentItem());

        MainActivity table = AppDriver.start(LINK + "show_group&group_number=2&show_table");
        assertEquals("Group B", AppDriver.title(table));
        // Adding the show_table flag keeps the same group but selects page 1 (table) instead of
        // page 0 (matches).
        assertEquals(1, pager(table.getTopFragment()).getCurrentItem());
    }

    @Test
    public void finalRoundLinkOpensTheKnockoutScreenOnThatRound() {
        MainActivity activity = AppDriver.start(LINK + "show_final_round&round_number=5");

        assertTrue(activity.getTopFragment() instanceof TabFragment);
        // The test expects the title "Quarter-finals" with page 1 selected for round_number=5.
        assertEquals("Quarter-finals", AppDriver.title(activity));
        assertEquals(1, pager(activity.getTopFragment()).getCurrentItem());
        // Uses the local helper, which searches only this fragment's view and only visible views.
        assertTrue(shows(activity.getTopFragment(), "UAE / Kyrgyzstan"));
    }

    @Test
    public void recommendationsLinkOpensTheRecommendations() {
        MainActivity activity = AppDriver.start(LINK + "recommendations");

        assertTrue(activity.getTopFragment() instanceof RecommendationsFragment);
        assertEquals("Recommendations", AppDriver.title(activity));
        assertTrue(AppDriver.shows(activity, "Knockout stage planner"));
    }

    @Test
    public void pushSettingsLinkOpensThatPushGroupOverTheSettings() {
        MainActivity activity = AppDriver.start(LINK + "push_settings=1");

        assertTrue(activity.getTopFragment() instanceof SettingsPushgroupFragment);
        assertEquals("Notifications", AppDriver.title(activity));
        assertTrue(AppDriver.shows(activity, "United Arab Emirates"));
        // Going back must reveal Settings, so the push-group screen has to be opened on top of the
        // settings screen, not in place of it.
        activity.onBackPressed();
        AppDriver.settle();
        assertEquals("Settings", AppDriver.title(activity));
    }

    @Test
    public void newsLinkOpensTheNewsList() {
        MainActivity activity = AppDriver.start(LINK + "show_news");

        assertTrue(activity.getTopFragment() instanceof NewsFragment);
        assertTrue(AppDriver.shows(activity, "Australia edge Uzbekistan on penalties"));
    }

    @Test
    public void homescreenSettingsLinkOpensTheFavouritesSettings() {
        MainActivity activity = AppDriver.start(LINK + "homescreen_settings");

        assertTrue(activity.getTopFragment() instanceof FavoritesSettingsFragment);
        assertEquals("Favourite competitions", AppDriver.title(activity));
        assertTrue(AppDriver.shows(activity, "AFC Champions League 2019"));
    }

    @Test
    public void specialScorersLinkOpensTheHistoricScorers() {
        MainActivity activity = AppDriver.start(LINK + "show_special_scorers");

        assertTrue(activity.getTopFragment() instanceof TabScorersFragment);
        assertEquals("Top scorers", AppDriver.title(activity));
        assertEquals(1, pager(activity.getTopFragment()).getCurrentItem());
        assertTrue(AppDriver.shows(activity, "Ali Daei"));
    }

    @Test
    public void valuesThatAreNoNumbersAreSkippedAndThePathIdFollowsCompetitions() {
        // A group_number that does not parse as a number is skipped, and the link falls back to
        // the start screen on page 0.
        MainActivity group = AppDriver.start(LINK + "show_group&group_number=b");
        assertStartPage(group, 0, "Group F");

        // With the path form, the id comes from the segment after "competitions" (246 here), and
        // match_id in the query still opens match details.
        MainActivity match = AppDriver.start("asiancup://open/news/competitions/246?match_id=5044");
        assertTrue(match.getTopFragment() instanceof DetailsFragment);
        assertEquals(1, match.tabStartFragment.getViewPager().getCurrentItem());
    }

    /**
     * Every start-tab link must show the "Asian Cup" title, the given pager page and the given
     * text.
     */
    private static void assertStartPage(MainActivity activity, int page, String text) {
        assertEquals("Asian Cup", AppDriver.title(activity));
        assertEquals(page, activity.tabStartFragment.getViewPager().getCurrentItem());
        assertTrue(AppDriver.shows(activity, text));
    }

    /** Whether a shown text view of this screen has this text. */
    private static boolean shows(Fragment screen, String text) {
        // Searches from the fragment's root view.
        return shows(screen.getView(), text);
    }

    /**
     * A view that is not VISIBLE ends the search for its whole subtree, so a match inside a GONE
     * or INVISIBLE parent counts as not shown. Text must equal the argument exactly.
     */
    private static boolean shows(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return false;
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return true;
        // The instanceof check in the loop condition makes non-group views skip the loop, and the
        // search stops at the first matching child.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    /**
     * findViewById returns null when the fragment has no R.id.viewpager view, and the caller would
     * then fail on getCurrentItem.
     */
    private static ViewPager pager(Fragment fragment) {
        return fragment.getView().findViewById(R.id.viewpager);
    }
}
