/*
 * Robolectric tests that each open one screen, by deep link or by an intent with match extras,
 * then rebind, refresh or reload a list and check that what the screen shows stays right.
 * Rebinding is forced with notifyDataSetChanged or by binding one view holder twice. The helpers
 * turn views into plain values to compare: a count of Refreshed view events in the SZM session,
 * round names with the checked one in brackets, and the texts of a view tree joined with bars.
 */
package com.fenvivio;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fenvivio.asian_cup.R;
import com.fenvivio.modules.competiton.details.DetailsChildAdapter;
import com.fenvivio.modules.competiton.news.NewsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.infonline.lib.IOLSession;
import de.infonline.lib.IOLSessionType;
import de.infonline.lib.IOLViewEvent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The slips mended in the first-commit code, one test each. */
@RunWith(RobolectricTestRunner.class)
public class SlipsTest {

    /** TabAdapter.getFragment finds the pager's pages, so the toolbar refresh reaches the page. */
    @Test
    public void toolbarRefreshOfACompetitionScreenReloadsItsPage() {
        MainActivity activity = AppDriver.start("asiancup://open?show_group&group_number=2");
        // Refreshes are counted from the SZM session's logged events, so the toolbar's right-hand
        // action must log exactly one more.
        int before = refreshes();

        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_right, 0);
        AppDriver.settle();

        assertEquals(before + 1, refreshes());
        assertTrue(AppDriver.shows(activity, "Group B"));
    }

    /** RoundsAdapter keeps the chosen round (rounds are numbered from 4) when rebound. */
    @Test
    public void chosenRoundStaysCheckedWhenTheRoundsAreRebound() {
        // Round 5 is the second round, so Quarter-finals is the one in brackets; the same list
        // must come back after notifyDataSetChanged rebinds every row.
        MainActivity activity = AppDriver.start("asiancup://open?show_final_round&round_number=5");
        RecyclerView rounds = activity.findViewById(R.id.rounds_recycler_view);
        List<String> expected = Arrays.asList("Round of 16", "[Quarter-finals]", "Semi-finals", "Final");
        assertEquals(expected, rounds(rounds));

        rounds.getAdapter().notifyDataSetChanged();
        AppDriver.settle();

        assertEquals(expected, rounds(rounds));
    }

    /** LineupAdapter shows the away team's field players in the same order on every bind. */
    @Test
    public void awayLineupKeepsItsOrderWhenRebound() {
        // AppDriver starts the app first; the match screen is then opened by building a second
        // MainActivity from an intent with competition, match and lineup extras.
        AppDriver.start(null);
        Intent push = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("competitionId", 246)
                .putExtra("matchId", 5001).putExtra("hasLineup", true).putExtra("hasStats", true).putExtra("show_lineup", true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, push).setup().get();
        AppDriver.settle();
        String first = texts(activity.findViewById(R.id.lineup_field_team2_recycler_view));
        // Before the rebind the away field list must contain a known player.
        assertTrue(first.contains("Abdullah Youssef"));

        // The field list is nested in a row of an outer RecyclerView; walking up to the view whose
        // parent is that outer list and notifying its adapter rebinds the row holding the field.
        View field = activity.findViewById(R.id.lineup_field_team2_recycler_view);
        while (!(field.getParent() instanceof RecyclerView)) field = (View) field.getParent();
        ((RecyclerView) field.getParent()).getAdapter().notifyDataSetChanged();
        AppDriver.settle();

        // texts joins every text in layout order, so any change in player order changes the
        // string.
        assertEquals(first, texts(activity.findViewById(R.id.lineup_field_team2_recycler_view)));
    }

    /** DetailsChildAdapter shows an away event's texts in a row that last showed a home event. */
    @Test
    public void recycledEventRowShowsTheAwaySideAgain() {
        AppDriver.start(null);
        Intent push = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("competitionId", 246).putExtra("matchId", 5001);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, push).setup().get();
        AppDriver.settle();
        RecyclerView events = activity.findViewById(R.id.details_recycler_view);
        // home and away end as the adapter positions of the first shown row with the home player
        // visible and the first with it not visible.
        int home = -1;
        int away = -1;
        for (int i = 0; i < events.getChildCount(); i++) {
            boolean homeRow = events.getChildAt(i).findViewById(R.id.home_team_player).getVisibility() == View.VISIBLE;
            if (homeRow && home < 0) home = events.getChildAdapterPosition(events.getChildAt(i));
            if (!homeRow && away < 0) away = events.getChildAdapterPosition(events.getChildAt(i));
        }
        String awayPlayer = ((TextView) events.findViewHolderForAdapterPosition(away).itemView.findViewById(R.id.away_team_player)).getText().toString();

        DetailsChildAdapter adapter = (DetailsChildAdapter) events.getAdapter();
        // A fresh holder of view type 0 is bound first to the home event and then to the away
        // event, as a recycled row would be; the away views must then be visible with the away
        // player's text, and the home player INVISIBLE.
        DetailsChildAdapter.ViewHolder row = adapter.createViewHolder(events, 0);
        adapter.bindViewHolder(row, home);
        adapter.bindViewHolder(row, away);

        assertEquals(View.VISIBLE, row.awayTeamPlayer.getVisibility());
        assertEquals(View.VISIBLE, row.awayTeamMin.getVisibility());
        assertEquals(awayPlayer, row.awayTeamPlayer.getText().toString());
        assertEquals(View.INVISIBLE, row.homeTeamPlayer.getVisibility());
    }

    /** NewsFragment enables the refresh item (index 1, after the filter) once a reload is done. */
    @Test
    public void newsRefreshItemIsEnabledAgainAfterAReload() {
        MainActivity activity = AppDriver.start("asiancup://open?show_news");
        NewsFragment news = (NewsFragment) activity.getTopFragment();
        // The news screen's toolbar items: the filter, then the refresh.
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        // The menu is rebuilt by hand with the filter at order 0 and the refresh at order 1, so
        // the refresh sits at index 1.
        menu.clear();
        menu.add(Menu.NONE, R.id.action_filter, 0, "filter");
        MenuItem refresh = menu.add(Menu.NONE, R.id.action_right, 1, "refresh");

        // A swipe refresh disables the item at once; it is enabled again only after settle lets
        // the reload finish and the headline appear.
        news.onSwipeRefresh();
        assertFalse(refresh.isEnabled());
        AppDriver.settle();

        assertTrue(refresh.isEnabled());
        assertTrue(AppDriver.shows(activity, "Australia edge Uzbekistan on penalties"));
    }

    /** MainActivity.setTitle(CharSequence) puts the titles of Kotlin screens into the toolbar. */
    @Test
    public void groupScreenTitleReachesTheToolbar() {
        // Group number 2 is expected to reach the toolbar as the title Group B.
        MainActivity activity = AppDriver.start("asiancup://open?show_group&group_number=2");

        assertEquals("Group B", AppDriver.title(activity));
    }

    private static int refreshes() {
        int count = 0;
        // Only events of type Refreshed in the SZM session's log are counted.
        for (IOLViewEvent event : IOLSession.getSessionForType(IOLSessionType.SZM).getLoggedEvents()) {
            if (event.getType() == IOLViewEvent.IOLViewEventType.Refreshed) count++;
        }
        return count;
    }

    /** The round names in list order, the checked one in brackets. */
    private static List<String> rounds(RecyclerView list) {
        List<String> names = new ArrayList<>();
        // Only rows attached as children are read, in layout order.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            String name = ((TextView) row.findViewById(R.id.rounds_item_name)).getText().toString();
            names.add(((RadioButton) row.findViewById(R.id.rounds_item_selector)).isChecked() ? "[" + name + "]" : name);
        }
        return names;
    }

    private static String texts(View view) {
        // A text view adds its text and a bar, a group adds its children's results in order, and
        // any other view adds nothing.
        if (view instanceof TextView) return ((TextView) view).getText() + "|";
        StringBuilder texts = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }
}
