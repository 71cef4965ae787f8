/*
 * Drives MainActivity under Robolectric through its navigation drawer, toolbar icon, Back key and
 * activity recreation, and through the rate popup that can appear at start. Most tests start the
 * app with AppDriver.start and select drawer items through the NavigationView's menu. They settle
 * the main looper and then check the top fragment, the toolbar title and the checked drawer item.
 * The rate tests first write a use count and an install time into the app's shared preferences,
 * because the popup is judged on the next start. Helpers at the end find the toolbar's navigation
 * button, run the drawer's slide step by step and read the store intent that was started.
 */
package com.fenvivio;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.fenvivio.asian_cup.R;
import com.fenvivio.modules.competiton.TabStartFragment;
import com.fenvivio.modules.competiton.details.DetailsFragment;
import com.fenvivio.modules.competition_menu.CompetitionMenuFragment;
import com.fenvivio.modules.favorites.FavoritesFragment;
import com.fenvivio.modules.settings.SettingsMenuFragment;
import com.fenvivio.modules.stadiums.StadiumListFragment;
import com.fenvivio.modules.teams.TeamsOverviewFragment;
import com.fenvivio.modules.teams.team.TeamOverviewFragment;
import com.fenvivio.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J3 drawer, toolbar and Back; J4 rate and crossover popups. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    @Test
    public void drawerTabItemsSwitchTheStartTab() {
        MainActivity activity = AppDriver.start(null);
        select(activity, R.id.nav_item_teams);

        // from an inner screen first: each returns to the start tab
        int[] items = {R.id.nav_item_scorers, R.id.nav_item_today, R.id.nav_item_tables, R.id.nav_item_match_schedule};
        // Expected ViewPager page for each entry of items, in the same order: scorers 3, today 1,
        // tables 2, match schedule 0.
        int[] pages = {3, 1, 2, 0};
        for (int i = 0; i < items.length; i++) {
            select(activity, items[i]);
            assertTrue(activity.getTopFragment() instanceof TabStartFragment);
            assertEquals(pages[i], activity.tabStartFragment.getViewPager().getCurrentItem());
            // Every tab item brings back the start tab's title, whichever screen was showing
            // before.
            assertEquals("Asian Cup", AppDriver.title(activity));
            // The checked drawer entry has to follow the item just selected, not stay on the one
            // before it.
            assertTrue(activity.mNavigationView.getMenu().findItem(items[i]).isChecked());
        }
    }

    @Test
    public void drawerScreenItemsOpenTheirScreens() {
        MainActivity activity = AppDriver.start(null);

        // Each assertOpens call selects one item and checks the exact fragment class, the title
        // and the checked entry, so the calls run as one chain of screen changes.
        assertOpens(activity, R.id.nav_item_teams, TeamsOverviewFragment.class, "Teams");
        assertOpens(activity, R.id.nav_item_stadiums, StadiumListFragment.class, "Stadiums");
        assertOpens(activity, R.id.nav_item_all_competitions, CompetitionMenuFragment.class, "All competitions");
        // Favorites shows the start tab's title rather than a title of its own.
        assertOpens(activity, R.id.nav_item_favorites, FavoritesFragment.class, "Asian Cup");
        assertOpens(activity, R.id.nav_item_settings, SettingsMenuFragment.class, "Settings");
        // After five inner screens are opened in a row, the back stack holds two entries, not
        // five.
        assertEquals(2, activity.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void rateAppItemOpensTheStorePage() {
        MainActivity activity = AppDriver.start(null);

        // The rate entry leaves the app, so its only visible effect is the started activity that
        // assertStorePage reads.
        select(activity, R.id.nav_item_rate_app);

        assertStorePage(activity);
    }

    @Test
    public void toolbarIconGoesBackOnAnInnerScreenAndTogglesTheDrawerOnATopScreen() {
        // This deep link to competition 246 and match 5044 opens the match details screen on top,
        // which is an inner screen.
        MainActivity activity = AppDriver.start("asiancup://open?competition_id=246&match_id=5044");
        DrawerLayout drawer = activity.findViewById(R.id.drawerLayout);
        assertTrue(activity.getTopFragment() instanceof DetailsFragment);

        // On an inner screen the icon acts as Back. slide lets any drawer animation finish, so the
        // closed-drawer check does not read a half-run state.
        navigationIcon(activity).performClick();
        slide(drawer);
        assertTrue(activity.getTopFragment() instanceof TabStartFragment);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));

        // Now on a top screen, the same icon toggles the drawer: the first click opens it and the
        // second closes it.
        navigationIcon(activity).performClick();
        slide(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        navigationIcon(activity).performClick();
        slide(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void backFromAnInnerScreenReturnsToTheStartTabAndResyncsTitleAndSelection() {
        MainActivity activity = AppDriver.start(null);
        select(activity, R.id.nav_item_teams);
        assertEquals("Teams", AppDriver.title(activity));

        // Back is called directly on the activity, as the system key would do. settle then runs
        // the pop of the fragment transaction.
        activity.onBackPressed();
        AppDriver.settle();

        assertTrue(activity.getTopFragment() instanceof TabStartFragment);
        assertEquals("Asian Cup", AppDriver.title(activity));
        // The selection goes back to match schedule, which is page 0 of the start tab, and Teams
        // is no longer checked.
        assertTrue(activity.mNavigationView.getMenu().findItem(R.id.nav_item_match_schedule).isChecked());
        assertFalse(activity.mNavigationView.getMenu().findItem(R.id.nav_item_teams).isChecked());
    }

    @Test
    public void recreatingTheActivityKeepsItsScreensAndBackGoesToTheStartTab() {
        AppDriver.start(null);
        // The teamId extra makes the activity open the team screen; the TeamOverviewFragment
        // assertion after recreate confirms it.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("teamId", 721)).setup();
        AppDriver.settle();
        // The entry count is taken before recreate so the restored activity can be compared with
        // it.
        int entries = controller.get().getSupportFragmentManager().getBackStackEntryCount();

        // recreate() runs the save-and-restore path and returns the new activity instance. The old
        // instance must not be used after this.
        MainActivity activity = controller.recreate().get();
        AppDriver.settle();
        assertEquals(entries, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertTrue(activity.getTopFragment() instanceof TeamOverviewFragment);
        // Back from the restored team screen must still reach the start tab and set its title
        // again.
        activity.onBackPressed();
        AppDriver.settle();
        assertTrue(activity.getTopFragment() instanceof TabStartFragment);
        assertEquals("Asian Cup", AppDriver.title(activity));
    }

    @Test
    public void ratePopupShowsOnceTheUseRulesAreMetAndLaterHoldsItBack() {
        // Four uses and an install four days old meet the popup's rules. The last test below uses
        // nine uses but only one day and sees no popup.
        seedUse(4, 4);
        MainActivity activity = AppDriver.start(null);

        MaterialDialog dialog = ratePopup();
        assertEquals("Do you like the app?", dialog.getTitleView().getText().toString());
        // Neutral is the later choice: the rated flag stays false, the time of the showing is
        // stored, and no activity starts.
        dialog.getActionButton(DialogAction.NEUTRAL).performClick();

        assertFalse(Utils.getUserHasRatedApp(activity));
        assertTrue(Utils.getLastRatePopupShowed(activity) > 0);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // A second start straight after must leave the latest dialog not showing, so the stored
        // showing time holds the popup back.
        AppDriver.start(null);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void ratePopupRateNowOpensTheStoreAndIsStored() {
        seedUse(4, 4);
        MainActivity activity = AppDriver.start(null);

        // Positive is rate now: it stores the rated flag and opens the store page.
        ratePopup().getActionButton(DialogAction.POSITIVE).performClick();

        assertTrue(Utils.getUserHasRatedApp(activity));
        assertStorePage(activity);
    }

    @Test
    public void ratePopupNeverIsStored() {
        seedUse(4, 4);
        MainActivity activity = AppDriver.start(null);

        // Negative stores the same rated flag as rate now, but starts no activity.
        ratePopup().getActionButton(DialogAction.NEGATIVE).performClick();

        assertTrue(Utils.getUserHasRatedApp(activity));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** The defaults: rate popup after 3 days, crossover promo inactive (the Remote Config stand-in has no setter). */
    @Test
    public void noPopupBeforeTheDaysRuleAndWhileThePromoIsInactive() {
        // Nine uses pass the count rule, but one day is under the days rule, so nothing may show.
        seedUse(9, 1);

        AppDriver.start(null);

        // Neither a dialog nor a popup window may appear; the popup window check covers the
        // crossover promo.
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }

    /**
     * Writes the use count and an install time in epoch seconds. The long multiplier keeps the
     * product from overflowing: 4 days gives now minus 345600 seconds. commit() writes
     * synchronously, so the following start reads these values.
     */
    private static void seedUse(int useCount, int daysAgo) {
        RuntimeEnvironment.getApplication().getSharedPreferences(Config.PREF_FILE, Context.MODE_PRIVATE).edit()
                .putInt(Config.PREFS_KEY_USE_COUNT, useCount)
                .putLong("userHasAppSince", System.currentTimeMillis() / 1000 - daysAgo * 86400L)
                .commit();
    }

    /**
     * Fails the test unless the latest dialog is a MaterialDialog that is showing; only then is
     * the cast made.
     */
    private static MaterialDialog ratePopup() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof MaterialDialog && dialog.isShowing());
        return (MaterialDialog) dialog;
    }

    private static void select(MainActivity activity, int itemId) {
        // performIdentifierAction runs the menu's item handler the way a tap would. settle then
        // lets the fragment transactions it queued run.
        activity.mNavigationView.getMenu().performIdentifierAction(itemId, 0);
        AppDriver.settle();
    }

    private static void assertOpens(MainActivity activity, int itemId, Class<?> screen, String title) {
        select(activity, itemId);
        // The classes are compared for equality, so a subclass of the expected screen fails here.
        assertEquals(screen, activity.getTopFragment().getClass());
        assertEquals(title, AppDriver.title(activity));
        assertTrue(activity.mNavigationView.getMenu().findItem(itemId).isChecked());
    }

    private static void assertStorePage(MainActivity activity) {
        // This reads and removes the next started activity; a second read would see the start
        // after it.
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());
    }

    /** Robolectric draws no frames, so the drawer's slide is run here the way each frame runs it. */
    private static void slide(DrawerLayout drawer) {
        // Twenty steps of 50 ms give one second of looper time. Each step is followed by
        // computeScroll, which moves the drawer's scroller on by that time.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            drawer.computeScroll();
        }
    }

    /**
     * The navigation button is taken as the first ImageButton child of the toolbar. If there is
     * none, an AssertionError fails the test.
     */
    private static View navigationIcon(MainActivity activity) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) return toolbar.getChildAt(i);
        }
        throw new AssertionError("no navigation icon");
    }
}
