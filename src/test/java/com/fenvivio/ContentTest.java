/*
 * Robolectric tests that drive MainActivity through AppDriver: start the app, select a navigation
 * drawer item with the drawer helper, let queued work settle, then read the visible texts of the
 * top fragment's view and click entries by their text. They cover the all-competitions list, the
 * teams overview, stadium info, recommendation cards and the favourites grid, including its empty
 * state and drag reordering. Favourites are read from the SettingsManager singleton, so the
 * favourites tests set it before calling AppDriver.start. The card and utcPlusFour helpers build
 * the values the assertions compare against.
 */
package com.fenvivio;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fenvivio.asian_cup.R;
import com.fenvivio.data.Competition;
import com.fenvivio.modules.competiton.TabFragment;
import com.fenvivio.modules.favorites.FavoritesAdapter;
import com.fenvivio.modules.favorites.ItemTouchHelperAdapter;
import com.fenvivio.modules.settings.FavoritesSettingsFragment;
import com.fenvivio.modules.stadiums.StadiumInfoFragment;
import com.fenvivio.modules.teams.team.TeamOverviewFragment;
import com.fenvivio.utils.manager.SettingsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import static com.fenvivio.AppDriver.click;
import static com.fenvivio.AppDriver.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J14 all competitions, J15 teams, J16 stadiums, J17 recommendations, J18 favourites grid. */
@RunWith(RobolectricTestRunner.class)
public class ContentTest {
    /**
     * Application whose shadow records the intents started by card buttons, read with
     * getNextStartedActivity.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void allCompetitionsListsPushGroupsAndOpensACompetition() {
        MainActivity activity = AppDriver.start(null);
        View menu = drawer(activity, R.id.nav_item_all_competitions);

        assertEquals("All competitions", AppDriver.title(activity));
        List<String> shown = new ArrayList<>();
        // The list is compared by equals with a fixed list, so all eight entries must match
        // exactly and in order; trimming lets surrounding whitespace in a text view still match.
        for (String text : texts(menu)) shown.add(text.trim());
        assertEquals(Arrays.asList("Asian Cup", "AFC Asian Cup 2019", "Round of 16", "More AFC competitions",
                "AFC Champions League 2019", "Qualifying play-offs", "AFC U-23 Championship 2020", "Qualification"), shown);
        click(menu, "AFC Asian Cup 2019");
        // The competition's content arrives asynchronously, so this polls until the top fragment
        // is a TabFragment and its loaded rows include "Vietnam" before any texts are read.
        AppDriver.await(() -> activity.getTopFragment() instanceof TabFragment && texts(activity.getTopFragment().getView()).contains("Vietnam"));
        // "1 : 1\npen." is one text view holding two lines, the score and the penalty marker.
        assertTrue(texts(activity.getTopFragment().getView()).containsAll(Arrays.asList("Matches", "Table", "Jordan", "1 : 1\npen.")));
    }

    @Test
    public void teamsOverviewShowsGroupsAndATeamsSquad() {
        MainActivity activity = AppDriver.start(null);
        View teams = drawer(activity, R.id.nav_item_teams);

        assertEquals("Teams", AppDriver.title(activity));
        assertTrue(texts(teams).containsAll(Arrays.asList("Group A", "United Arab Emirates", "Round of 16", "India", "Eliminated (group stage)")));
        click(teams, "Thailand");
        AppDriver.await(() -> activity.getTopFragment() instanceof TeamOverviewFragment
                && texts(activity.getTopFragment().getView()).contains("Adisak Intharat"));
        assertEquals("Thailand", AppDriver.title(activity));
        assertTrue(texts(activity.getTopFragment().getView()).contains("Goalkeepers"));
    }

    @Test
    public void stadiumInfoShowsLocalTimePopulationAndCapacity() {
        MainActivity activity = AppDriver.start(null);
        View stadiums = drawer(activity, R.id.nav_item_stadiums);

        assertEquals("Stadiums", AppDriver.title(activity));
        // The clock is read before and after the click so that a minute rollover during it still
        // matches. For example, if before is "13:59" and after is "14:00", the screen may show
        // either value.
        String before = utcPlusFour();
        click(stadiums, "Hazza bin Zayed Stadium");
        AppDriver.settle();
        String after = utcPlusFour();

        assertTrue(activity.getTopFragment() instanceof StadiumInfoFragment);
        assertEquals("Hazza bin Zayed Stadium", AppDriver.title(activity));
        List<String> info = texts(activity.getTopFragment().getView());
        assertTrue(info.toString(), info.containsAll(Arrays.asList("22,700", "Al Ain", "2014", "+4 hours from UTC", "766,900", "Population of Al Ain")));
        // The info list is passed as the assertion message, so a failure prints every text the
        // screen showed.
        assertTrue(info.toString(), info.contains(before) || info.contains(after));
    }

    @Test
    public void recommendationsShowEachCardAndOpenItsLink() {
        MainActivity activity = AppDriver.start("asiancup://open?recommendations");
        // Returning null keeps await polling until a top fragment exists, and then the recycler
        // view is returned from its view.
        RecyclerView list = AppDriver.await(() -> activity.getTopFragment() == null ? null
                : activity.getTopFragment().getView().findViewById(R.id.parent_recycler_view));
        // The adapter may bind later than the list appears, so this waits until at least one card
        // is laid out.
        AppDriver.await(() -> list.getChildCount() > 0);

        assertEquals("Recommendations", AppDriver.title(activity));
        assertEquals(Arrays.asList("Knockout stage planner", "All quarter-final kick-off times in your calendar.", "Open"), card(list, 0));
        // findViewHolderForAdapterPosition only returns holders that are laid out, so this relies
        // on position 1 being visible on the first screen.
        click(list.findViewHolderForAdapterPosition(1).itemView, "Play");
        // getNextStartedActivity takes the most recent recorded start, so the intent checked here
        // is the one fired by "Play".
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://example.org/quiz", open.getDataString());
        // Position 2 may not be bound yet, so the list is scrolled and settled before its holder
        // is read.
        list.scrollToPosition(2);
        AppDriver.settle();
        assertTrue(card(list, 2).toString(), card(list, 2).containsAll(Arrays.asList("Fan shop", "Jerseys of all 24 teams.", "Shop now", "Sponsored")));
    }

    @Test
    public void favouritesGridReordersAndOpensACompetition() {
        // Favourites are stored before the app starts, so the grid is built from competitions 246
        // and 247 in that order.
        SettingsManager.getInstance().setPrefFavoriteCompetitions(Arrays.asList(246, 247));
        MainActivity activity = AppDriver.start(null);
        View grid = drawer(activity, R.id.nav_item_favorites);

        assertEquals("Asian Cup", AppDriver.title(activity));
        List<String> shown = texts(grid);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("AFC Asian Cup 2019", "Round of 16", "AFC Champions League 2019")));
        // A competition that is not in the favourites list must not appear in the grid.
        assertFalse(shown.toString(), shown.contains("AFC U-23 Championship 2020"));

        // Errors thrown on any thread during the move are collected instead of crashing the run,
        // so the test can assert that none happened.
        List<Throwable> errors = new ArrayList<>();
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> errors.add(error));
        try {
            RecyclerView list = grid.findViewById(R.id.parent_recycler_view);
            ((ItemTouchHelperAdapter) list.getAdapter()).onItemMove(0, 1);
            AppDriver.settle();
        } finally {
            // The earlier handler is restored in finally so later tests do not keep this
            // collecting handler.
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
        // onItemMove(0, 1) swaps the first two cards, and the new order is written back: [246,
        // 247] becomes [247, 246].
        assertEquals(Arrays.asList(247, 246), SettingsManager.getInstance().getPrefFavoriteCompetitions());
        assertEquals(Arrays.asList(), errors);
        // The grid on screen follows the stored order, so the moved competition now comes first.
        assertEquals("AFC Champions League 2019", texts(grid).get(0));

        click(grid, "AFC Asian Cup 2019");
        AppDriver.await(() -> activity.getTopFragment() instanceof TabFragment && texts(activity.getTopFragment().getView()).contains("Vietnam"));
    }

    @Test
    public void noFavouritesShowsTheCardThatOpensTheFavouritesSettings() {
        MainActivity activity = AppDriver.start(null);
        View grid = drawer(activity, R.id.nav_item_favorites);

        assertTrue(texts(grid).contains("You have not chosen any favourite competitions yet."));
        grid.findViewById(R.id.favorites_empty_button).performClick();
        AppDriver.settle();
        assertTrue(activity.getTopFragment() instanceof FavoritesSettingsFragment);
    }

    @Test
    public void noFavouritesListsTheEmptyStateInOneColumn() {
        MainActivity activity = AppDriver.start(null);
        RecyclerView list = drawer(activity, R.id.nav_item_favorites).findViewById(R.id.parent_recycler_view);

        // With no favourites, the list holding the empty-state card must not use a
        // GridLayoutManager.
        assertFalse(list.getLayoutManager() instanceof GridLayoutManager);
    }

    @Test
    public void favouritesSetAgainWithTheSameListKeepTheirCompetitions() {
        // The list is mutable and the same instance is passed twice, so the test catches setData
        // emptying its own input. Both the adapter count and the caller's list must still be 2
        // afterwards.
        List<Competition> favourites = new ArrayList<>(Arrays.asList(new Competition(), new Competition()));
        FavoritesAdapter adapter = new FavoritesAdapter(null, false);
        adapter.setData(favourites);

        adapter.setData(favourites);

        assertEquals(2, adapter.getItemCount());
        assertEquals(2, favourites.size());
    }

    /** No layout here holds the tablet's detail pane, so a tablet opens the stadium screen like a phone. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "sw720dp")
    public void stadiumsOnATabletListTheStadiumsAndOpenOne() {
        MainActivity activity = AppDriver.start(null);
        View stadiums = drawer(activity, R.id.nav_item_stadiums);

        click(stadiums, "Zayed Sports City Stadium");
        AppDriver.settle();
        assertTrue(activity.getTopFragment() instanceof StadiumInfoFragment);
        assertEquals("Zayed Sports City Stadium", AppDriver.title(activity));
    }

    /** Taps the drawer item and returns the screen's view once it is shown. */
    private static View drawer(MainActivity activity, int item) {
        // performIdentifierAction runs the menu item's action as if it were tapped, with no flags.
        activity.mNavigationView.getMenu().performIdentifierAction(item, 0);
        // The helper settles twice before reading the top fragment.
        AppDriver.settle();
        AppDriver.settle();
        // Asserting non-null gives a clear failure when no screen was shown, rather than a null
        // dereference on the next line.
        assertNotNull(activity.getTopFragment());
        return activity.getTopFragment().getView();
    }

    /**
     * Returns the texts of the bound card at this adapter position. The position must already be
     * laid out, because findViewHolderForAdapterPosition returns null otherwise.
     */
    private static List<String> card(RecyclerView list, int position) {
        return texts(list.findViewHolderForAdapterPosition(position).itemView);
    }

    /**
     * Formats the current time shifted by 4 hours as HH:mm in UTC, which is the local time of a
     * place at UTC+4. For example, 10:30 UTC gives "14:30" and 22:15 UTC gives "02:15". The offset
     * is 4 × 3600 × 1000 = 14,400,000 ms.
     */
    private static String utcPlusFour() {
        // Locale.US keeps the digits and the separator fixed whatever the JVM's default locale is.
        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(new Date().getTime() + 4 * 3600 * 1000L));
    }
}
