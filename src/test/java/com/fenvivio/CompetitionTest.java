/*
 * Starts the app through AppDriver and checks the competition screens against what the backend
 * answers. It covers the start screen's schedule, today, tables and scorers tabs, the group and
 * knockout screens opened from the schedule, the promotion cards and the no-data case. Helpers at
 * the end find a host's child fragment of a type, scroll a list until a position has a view
 * holder, collect an adapter's view types, find a match row by its first team and rebind one row's
 * holder to another row's position. Many checks read shown texts in layout order, so the order of
 * views inside a layout matters to them.
 */
package com.fenvivio;

import android.graphics.Typeface;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fenvivio.asian_cup.R;
import com.fenvivio.modules.competition_schedule.CompetitionScheduleFragment;
import com.fenvivio.modules.competition_schedule.CompetitionScheduleParentAdapter;
import com.fenvivio.modules.competiton.TabDetailsFragment;
import com.fenvivio.modules.competiton.TabFragment;
import com.fenvivio.modules.competiton.groups.GroupFragment;
import com.fenvivio.modules.competiton.matches.MatchesFragment;
import com.fenvivio.modules.competiton.matches.MatchesParentAdapter;
import com.fenvivio.modules.competiton.rounds.RoundsFragment;
import com.fenvivio.modules.competiton.scorers.ScorersFragment;
import com.fenvivio.modules.competiton.scorers.ScorersParentAdapter;
import com.fenvivio.modules.competiton.tables.TablesFragment;
import com.fenvivio.modules.competiton.tables.TablesParentAdapter;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static com.fenvivio.AppDriver.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J5-J10: the start tabs and the group and knockout screens. */
@RunWith(RobolectricTestRunner.class)
public class CompetitionTest {

    /**
     * The list holds seven cards: the six group cards at positions 0 to 5, then the knockout card
     * at 6.
     */
    @Test
    public void scheduleShowsTheSixGroupCardsWithFlagsAndTheKnockoutCard() {
        MainActivity activity = AppDriver.start(null);
        RecyclerView cards = page(activity.tabStartFragment, CompetitionScheduleFragment.class).mRecyclerView;

        assertEquals(7, cards.getAdapter().getItemCount());
        for (int i = 0; i < 6; i++) {
            View card = card(cards, i);
            // charAt(i) gives the group letter, so i = 2 expects the name Group C.
            assertEquals("Group " + "ABCDEF".charAt(i), ((TextView) card.findViewById(R.id.group_name)).getText().toString());
            ImageView flag = card.findViewById(R.id.flag_icon_01);
            // The first flag of group i is expected to come from drawable team_icon_(717 + 4 * i):
            // i = 0 gives team_icon_717 and i = 5 gives team_icon_737.
            int icon = activity.getResources().getIdentifier("team_icon_" + (717 + 4 * i), "drawable", activity.getPackageName());
            // getCreatedFromResId is the resource id the shadowed drawable was loaded from.
            assertEquals(icon, shadowOf(flag.getDrawable()).getCreatedFromResId());
        }
        // The header and the first round are checked in order, and the later rounds only for
        // presence.
        assertEquals(Arrays.asList("Knockout stage", "Round of 16"), texts(card(cards, 6)).subList(0, 2));
        assertTrue(texts(card(cards, 6)).containsAll(Arrays.asList("Quarter-finals", "Semi-finals", "Final")));
    }

    /**
     * The promotion is switched on by writing Remote Config values directly. Each size gets a new
     * adapter, built after its values are written, so the adapter is created with the current
     * values in place.
     */
    @Test
    public void schedulePromotionOfEitherSizeShowsItsContentAndOpensItsLink() {
        MainActivity activity = AppDriver.start(null);
        CompetitionScheduleFragment schedule = page(activity.tabStartFragment, CompetitionScheduleFragment.class);
        Map<String, String> remote = ReflectionHelpers.getField(FirebaseRemoteConfig.getInstance(), "values");
        remote.put("wc_2018_show_promotion_schedule", "true");
        for (String size : new String[]{"small", "large"}) {
            remote.put("wc_2018_promotion_data_schedule", "{\"size\":\"" + size + "\",\"title\":\"Bracket app\",\"cta_title\":\"Get it\","
                    + "\"cta_url_android\":\"https://example.org/bracket\",\"package_name_android\":\"org.example.bracket\",\"style\":\"standard\"}");
            schedule.mRecyclerView.setAdapter(new CompetitionScheduleParentAdapter(activity, schedule));
            View banner = card(schedule.mRecyclerView, 0);
            assertTrue(size, texts(banner).containsAll(Arrays.asList("Bracket app", "Get it")));
            // Clicking the call to action must start an activity whose data is the promotion's
            // Android URL. getNextStartedActivity also takes that intent off the queue, so the
            // next size sees only its own.
            AppDriver.click(banner, "Get it");
            assertEquals("https://example.org/bracket", shadowOf(activity.getApplication()).getNextStartedActivity().getDataString());
        }
        // Reloads the defaults once the directly written promotion values are no longer needed.
        FirebaseRemoteConfig.getInstance().setDefaults(R.xml.remote_config_defaults);
    }

    @Test
    public void groupCardButtonsOpenTheGroupScreenOnMatchesOrTable() {
        MainActivity activity = AppDriver.start(null);
        RecyclerView cards = page(activity.tabStartFragment, CompetitionScheduleFragment.class).mRecyclerView;

        // Card 1 is Group B, and its matches button opens the group screen on page 0. Card 2's
        // table button later opens Group C on page 1.
        card(cards, 1).findViewById(R.id.schedule_open_matches).performClick();
        // settle lets the fragment change and the posted tab switch run before the top fragment
        // and pager are read.
        AppDriver.settle();
        assertTrue(activity.getTopFragment() instanceof TabFragment);
        assertEquals("Group B", AppDriver.title(activity));
        assertEquals(0, pager(activity.getTopFragment()).getCurrentItem());

        // Back returns to the start screen so that card 2 can be clicked on the same list.
        activity.onBackPressed();
        AppDriver.settle();
        card(cards, 2).findViewById(R.id.schedule_open_table).performClick();
        AppDriver.settle();
        assertEquals("Group C", AppDriver.title(activity));
        assertEquals(1, pager(activity.getTopFragment()).getCurrentItem());
    }

    /**
     * Position 0 must be a day header. More than one header means the list spans several days, and
     * there must be at least as many competition cards as day headers.
     */
    @Test
    public void todayTabShowsDayHeadersCompetitionCardsAndTheLiveMatchInLiveColour() {
        MainActivity activity = AppDriver.start(null);
        MatchesFragment today = openStartTab(activity, 1, MatchesFragment.class);

        List<Integer> types = viewTypes(today.mRecyclerView);
        assertEquals(Config.CARD_MATCHES_HEADER, (int) types.get(0));
        assertTrue(Collections.frequency(types, Config.CARD_MATCHES_HEADER) > 1);
        assertTrue(Collections.frequency(types, Config.CARD_MATCHES_CMP) >= Collections.frequency(types, Config.CARD_MATCHES_HEADER));
        assertTrue(texts(today.getView()).contains("Round of 16"));
        // The row whose first team is United Arab Emirates shows 1 : 1 in the live colour, while
        // the Australia row keeps the plain score colour.
        TextView live = matchRow(today.getView(), "United Arab Emirates").findViewById(R.id.match_item_score);
        assertEquals("1 : 1", live.getText().toString());
        assertEquals(ContextCompat.getColor(activity, R.color.score_live), live.getCurrentTextColor());
        TextView played = matchRow(today.getView(), "Australia").findViewById(R.id.match_item_score);
        assertEquals(ContextCompat.getColor(activity, R.color.score), played.getCurrentTextColor());
    }

    @Test
    public void todayTabPullToRefreshReloads() throws Exception {
        MainActivity activity = AppDriver.start(null);
        MatchesFragment today = openStartTab(activity, 1, MatchesFragment.class);

        // The refresh listener runs at once, so status must already read IS_LOADING before the
        // looper runs. await then runs the looper until loading has finished.
        AppDriver.swipeToRefresh(today.mSwipeRefreshLayout);

        assertEquals(BaseDataFragment.IS_LOADING, today.status);
        AppDriver.await(() -> today.status == BaseDataFragment.FINISHED_LOADING);
        AppDriver.settle();
        // After the answer the refresh indicator is off and the reloaded list shows Kyrgyzstan.
        assertFalse(today.mSwipeRefreshLayout.isRefreshing());
        assertTrue(texts(today.getView()).contains("Kyrgyzstan"));
    }

    /**
     * The row view itself, found through its first team, is clicked, and the details screen opens
     * on top.
     */
    @Test
    public void todayMatchRowOpensMatchDetails() {
        MainActivity activity = AppDriver.start(null);
        MatchesFragment today = openStartTab(activity, 1, MatchesFragment.class);

        matchRow(today.getView(), "United Arab Emirates").performClick();
        AppDriver.settle();

        assertTrue(activity.getTopFragment() instanceof TabDetailsFragment);
        assertEquals("Match details", AppDriver.title(activity));
        // The details load after the screen opens, so the score text is awaited rather than read
        // at once.
        assertTrue(AppDriver.await(() -> texts(activity.getTopFragment().getView()).contains("1:1 (42')")));
    }

    /**
     * The tab shows six group tables plus one legend card. The first card's first six texts are
     * the group name, the column headings P, GD and Pts, then position 1 and its team.
     */
    @Test
    public void tablesTabShowsSixTablesWithLegend() {
        MainActivity activity = AppDriver.start(null);
        TablesFragment tables = openStartTab(activity, 2, TablesFragment.class);

        List<Integer> types = viewTypes(tables.mRecyclerView);
        assertEquals(6, Collections.frequency(types, Config.CARD_TABLE));
        assertEquals(1, Collections.frequency(types, Config.CARD_TABLE_COLORS));
        assertEquals(Arrays.asList("Group A", "P", "GD", "Pts", "1", "United Arab Emirates"), texts(card(tables.mRecyclerView, 0)).subList(0, 6));
        // The legend card is found at the position where its view type first occurs.
        assertTrue(texts(card(tables.mRecyclerView, types.indexOf(Config.CARD_TABLE_COLORS))).contains("Round of 16 as one of the four best third-placed teams"));
    }

    /**
     * indexOfSubList needs rank, name and goal count to sit next to each other in layout order, so
     * one scorer's row must show all three together.
     */
    @Test
    public void scorersTabShowsTheScorers() {
        MainActivity activity = AppDriver.start(null);
        ScorersFragment scorers = openStartTab(activity, 3, ScorersFragment.class);

        assertTrue(Collections.indexOfSubList(texts(scorers.getView()), Arrays.asList("1", "Bilal Al-Hajri", "4")) >= 0);
    }

    /**
     * The Group B matches and table page views are taken once and read again after another group
     * is chosen, so the same pages must switch to the new group rather than be replaced.
     */
    @Test
    public void groupScreenShowsItsMatchesAndTableAndTheGroupsPageSwitchesGroup() {
        MainActivity activity = AppDriver.start(null);
        RecyclerView cards = page(activity.tabStartFragment, CompetitionScheduleFragment.class).mRecyclerView;
        card(cards, 1).findViewById(R.id.schedule_open_matches).performClick();
        AppDriver.settle();
        Fragment group = activity.getTopFragment();
        View matches = page(group, MatchesFragment.class).getView();
        View table = page(group, TablesFragment.class).getView();

        assertTrue(texts(matches).containsAll(Arrays.asList("Matchday 1", "Jordan", "Palestine")));
        assertTrue(texts(table).containsAll(Arrays.asList("Jordan", "Australia", "Palestine", "Syria")));
        // Page 2 of the group screen is titled Groups and lists the groups to choose from.
        assertEquals("Groups", ((TabLayout) group.getView().findViewById(R.id.tabs)).getTabAt(2).getText().toString());

        RecyclerView groups = page(group, GroupFragment.class).getView().findViewById(R.id.rounds_recycler_view);
        // Position 3 of the groups list switches both pages to the group with Iran, Iraq, Vietnam
        // and Yemen, and Group B's Jordan disappears.
        card(groups, 3).performClick();
        AppDriver.settle();

        assertTrue(texts(matches).containsAll(Arrays.asList("Iran", "Vietnam")));
        assertFalse(texts(matches).contains("Jordan"));
        assertTrue(texts(table).containsAll(Arrays.asList("Iran", "Iraq", "Vietnam", "Yemen")));
        assertFalse(texts(table).contains("Jordan"));
    }

    /**
     * Position 1 of the knockout card's child list is the quarter-finals. Clicking it opens the
     * knockout screen on page 1, its matches page, with that round's pairings.
     */
    @Test
    public void knockoutRoundOnTheScheduleOpensTheKnockoutScreenWhereRoundsAreMarkedAndChosen() {
        MainActivity activity = AppDriver.start(null);
        RecyclerView cards = page(activity.tabStartFragment, CompetitionScheduleFragment.class).mRecyclerView;
        card(card(cards, 6).findViewById(R.id.match_schedule_child_recycler_view), 1).performClick();
        AppDriver.settle();
        Fragment knockout = activity.getTopFragment();
        View matches = page(knockout, MatchesFragment.class).getView();

        assertTrue(knockout instanceof TabFragment);
        assertEquals("Quarter-finals", AppDriver.title(activity));
        assertEquals(1, pager(knockout).getCurrentItem());
        assertTrue(texts(matches).contains("UAE / Kyrgyzstan"));

        // Turning to page 0 lays out the rounds list before its rows are read.
        pager(knockout).setCurrentItem(0);
        AppDriver.settle();
        RecyclerView rounds = page(knockout, RoundsFragment.class).getView().findViewById(R.id.rounds_recycler_view);
        // There are four rounds and each row is enabled. The current-round indicator shows only on
        // row 0, and the radio button is checked only on row 1, the quarter-finals chosen from the
        // schedule.
        assertEquals(4, rounds.getAdapter().getItemCount());
        for (int i = 0; i < 4; i++) {
            View row = card(rounds, i);
            assertTrue(row.isEnabled());
            assertEquals(i == 0, row.findViewById(R.id.rounds_item_current_indicator).getVisibility() == View.VISIBLE);
            assertEquals(i == 1, ((RadioButton) row.findViewById(R.id.rounds_item_selector)).isChecked());
        }

        // Choosing row 2 changes the title to Semi-finals and leaves the pager on the matches
        // page, which now shows the semi-final placeholders in place of the quarter-final pairing.
        card(rounds, 2).performClick();
        AppDriver.settle();

        assertEquals("Semi-finals", AppDriver.title(activity));
        assertEquals(1, pager(knockout).getCurrentItem());
        assertTrue(((RadioButton) card(rounds, 2).findViewById(R.id.rounds_item_selector)).isChecked());
        assertTrue(texts(matches).containsAll(Arrays.asList("Winner QF 1", "Winner QF 4")));
        assertFalse(texts(matches).contains("UAE / Kyrgyzstan"));
    }

    /**
     * Page 2 is the groups page, and choosing a group there must turn the pager back to page 0
     * with that group's matches.
     */
    @Test
    public void choosingAGroupOnTheGroupsPageTurnsToItsMatches() {
        MainActivity activity = AppDriver.start(null);
        card(page(activity.tabStartFragment, CompetitionScheduleFragment.class).mRecyclerView, 1).findViewById(R.id.schedule_open_matches).performClick();
        AppDriver.settle();
        Fragment group = activity.getTopFragment();
        pager(group).setCurrentItem(2);
        AppDriver.settle();

        card(page(group, GroupFragment.class).getView().findViewById(R.id.rounds_recycler_view), 3).performClick();
        AppDriver.settle();

        assertEquals(0, pager(group).getCurrentItem());
        assertTrue(texts(page(group, MatchesFragment.class).getView()).containsAll(Arrays.asList("Iran", "Vietnam")));
    }

    @Test
    public void aGroupChangeOutsideTheGroupScreenLoadsThatGroupsTable() {
        // notifyGroupChanged(4) on the start tab's tables page narrows it from six tables to that
        // one group's table. The table loads asynchronously, so the count of one is awaited.
        TablesFragment tables = openStartTab(AppDriver.start(null), 2, TablesFragment.class);

        tables.notifyGroupChanged(4);

        AppDriver.await(() -> Collections.frequency(viewTypes(tables.mRecyclerView), Config.CARD_TABLE) == 1);
        assertTrue(texts(card(tables.mRecyclerView, 0)).containsAll(Arrays.asList("Iran", "Iraq", "Vietnam", "Yemen")));
    }

    /** A holder bound again for another row, as recycling does, keeps nothing of its last row. */
    @Test
    public void reboundRowsDropTheWinnerBoldTheActiveScorerBoldAndTheTableColour() {
        // Australia's row shows its first team in bold. Binding that same holder to the United
        // Arab Emirates row must set the style back to normal.
        MainActivity activity = AppDriver.start(null);
        View won = matchRow(openStartTab(activity, 1, MatchesFragment.class).getView(), "Australia");
        TextView team1 = won.findViewById(R.id.match_item_team_1);
        assertEquals(Typeface.BOLD, team1.getTypeface().getStyle());
        rebind(won, matchRow(won.getRootView(), "United Arab Emirates"));
        assertEquals(Typeface.NORMAL, team1.getTypeface().getStyle());

        // In the first scorers card, child 1 has a bold name. Rebound to child 0's position, it
        // takes that row's name and a normal style.
        RecyclerView scorers = card(openStartTab(activity, 3, ScorersFragment.class).mRecyclerView, 0).findViewById(R.id.table_child_recycler_view);
        TextView name = scorers.getChildAt(1).findViewById(R.id.table_item_name);
        assertEquals(Typeface.BOLD, name.getTypeface().getStyle());
        rebind(scorers.getChildAt(1), scorers.getChildAt(0));
        assertEquals("Bilal Al-Hajri", name.getText().toString());
        assertEquals(Typeface.NORMAL, name.getTypeface().getStyle());

        // The first table row's position marker carries a background tint. Bound to row 3's
        // position, it shows 4 and has no tint.
        RecyclerView table = card(openStartTab(activity, 2, TablesFragment.class).mRecyclerView, 0).findViewById(R.id.table_child_recycler_view);
        TextView marker = table.getChildAt(0).findViewById(R.id.table_item_position);
        assertNotNull(marker.getBackgroundTintList());
        rebind(table.getChildAt(0), table.getChildAt(3));
        assertEquals("4", marker.getText().toString());
        assertNull(marker.getBackgroundTintList());
    }

    @Test
    public void promotionCardsInTheTodayTablesAndScorersListsShowTheirTextsAndOpenTheirLink() {
        // Each of the three lists gets the large promotion at position 0 and the small one at
        // position 1.
        MainActivity activity = AppDriver.start(null);
        List<Object> promotions = AppDriver.promotions();
        ((MatchesParentAdapter) openStartTab(activity, 1, MatchesFragment.class).mRecyclerView.getAdapter()).setData(promotions, false);
        ((TablesParentAdapter) openStartTab(activity, 2, TablesFragment.class).mRecyclerView.getAdapter()).setData(promotions, false);
        ((ScorersParentAdapter) openStartTab(activity, 3, ScorersFragment.class).mRecyclerView.getAdapter()).setData(promotions, false);

        // Clicking the large card's call to action must start the promotion link. The intent is
        // taken off the started-activity queue on each pass, so each list is checked on its own
        // click.
        for (Class<? extends BaseDataFragment> type : Arrays.asList(MatchesFragment.class, TablesFragment.class, ScorersFragment.class)) {
            RecyclerView list = page(activity.tabStartFragment, type).mRecyclerView;
            assertTrue(texts(card(list, 0)).containsAll(Arrays.asList("Big promo", "Large text", "Get the app")));
            assertTrue(texts(card(list, 1)).containsAll(Arrays.asList("Small promo", "Small text", "Install")));
            AppDriver.click(card(list, 0), "Get the app");
            assertEquals("https://example.org/promo", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        }
    }

    /** Backend error with nothing cached: the group screen of a group the backend does not know. */
    @Test
    public void groupScreenWithoutDataShowsTheNoDataText() {
        // Group number 7 in the deep link opens the group screen straight away. On both pages the
        // error text must be the only text shown.
        MainActivity activity = AppDriver.start("asiancup://open?show_group&group_number=7");
        Fragment group = activity.getTopFragment();

        assertEquals(Collections.singletonList("An error occurred."), texts(page(group, MatchesFragment.class).getView()));
        assertEquals(Collections.singletonList("An error occurred."), texts(page(group, TablesFragment.class).getView()));
    }

    /**
     * Selecting the tab and settling creates its page as a child fragment of the start screen
     * before page looks it up.
     */
    private static <T extends Fragment> T openStartTab(MainActivity activity, int tab, Class<T> type) {
        ((TabLayout) activity.tabStartFragment.getView().findViewById(R.id.tabs)).getTabAt(tab).select();
        AppDriver.settle();
        return page(activity.tabStartFragment, type);
    }

    /**
     * Returns the first child fragment of the type, so a host with two pages of one type yields
     * the one listed first.
     */
    private static <T extends Fragment> T page(Fragment host, Class<T> type) {
        for (Fragment f : host.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    private static ViewPager pager(Fragment host) {
        return host.getView().findViewById(R.id.viewpager);
    }

    /** The item view at this adapter position, scrolled into view. */
    private static View card(RecyclerView list, int position) {
        // Scrolling and settling lay out the position first. findViewHolderForAdapterPosition
        // gives null for a position without a view, which would end in a NullPointerException
        // here.
        list.scrollToPosition(position);
        AppDriver.settle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Binds the holder of one row to the position of another row of the same kind. */
    @SuppressWarnings("unchecked")
    private static void rebind(View row, View other) {
        // The position comes from other's list and the holder from row's list. The adapter is used
        // raw so bindViewHolder accepts the holder whatever its type parameter.
        RecyclerView list = (RecyclerView) other.getParent();
        ((RecyclerView.Adapter) list.getAdapter()).bindViewHolder(((RecyclerView) row.getParent()).getChildViewHolder(row), list.getChildAdapterPosition(other));
    }

    private static List<Integer> viewTypes(RecyclerView list) {
        List<Integer> types = new ArrayList<>();
        // getItemViewType is asked for every adapter position, not just laid-out ones, so cards
        // off screen count too.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) types.add(list.getAdapter().getItemViewType(i));
        return types;
    }

    /** The match row whose first team is this team. */
    private static View matchRow(View root, String team1) {
        // The search is depth-first. A hit is a team-1 text view with exactly this text, and the
        // first hit in layout order wins.
        if (root instanceof TextView && root.getId() == R.id.match_item_team_1 && ((TextView) root).getText().toString().equals(team1)) {
            // From the team text the loop climbs to the view directly under the RecyclerView, the
            // row's item view.
            View row = root;
            while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
            return row;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View row = matchRow(((ViewGroup) root).getChildAt(i), team1);
                if (row != null) return row;
            }
        }
        // Gives null when no shown row has this first team, so callers fail on their next call.
        return null;
    }
}
