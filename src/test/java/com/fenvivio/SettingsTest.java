/*
 * Robolectric tests that open the settings screens, drive them by tapping visible texts, and check
 * what lands in shared preferences, SettingsManager, Utils, the ads state, dialogs, toasts and
 * BackendServer. Most tests start from openSettings, which triggers the drawer's Settings item;
 * the push-group test starts from a deep link instead. tap finds the clickable ancestor of a text
 * view by walking the view tree, scrolling the first RecyclerView until the text shows, and
 * settles after each click. Backend effects are checked through AppDriver.await with lambdas that
 * return null or false while nothing matches yet.
 */
package com.fenvivio;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.fenvivio.asian_cup.R;
import com.fenvivio.backend.BackendServer;
import com.fenvivio.billing.BillingStandIn;
import com.fenvivio.modules.settings.FavoritesSettingsFragment;
import com.fenvivio.modules.settings.IABFragment;
import com.fenvivio.modules.settings.LegalNoticeFragment;
import com.fenvivio.modules.settings.SettingsDebugFragment;
import com.fenvivio.modules.settings.SettingsPushgroupFragment;
import com.fenvivio.modules.settings.SupportFragment;
import com.fenvivio.modules.settings.faq.FAQAnswerFragment;
import com.fenvivio.utils.Utils;
import com.fenvivio.utils.manager.AdsManager;
import com.fenvivio.utils.manager.SettingsManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import de.infonline.lib.IOLSession;
import de.infonline.lib.IOLSessionType;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J19-J28: the settings screens, reached from the drawer's Settings item or a deep link. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Seconds in one day, 86400; ad-free end times are in seconds, as the coupon test multiplies
     * them by 1000 to build a Date.
     */
    private static final long DAY = 24L * 60L * 60L;

    @Test
    public void settingsMenuShowsItsRowsStoresASwitchAndSyncsOnLeaving() throws Exception {
        MainActivity activity = openSettings();

        assertEquals("Settings", AppDriver.title(activity));
        // rowTexts visits every adapter position, so rows below the first screenful count too,
        // while the labels of switches and check boxes are left out.
        List<String> rows = rowTexts(activity);
        assertTrue(rows.toString(), rows.containsAll(Arrays.asList("Notifications", "Vibration", "Select sound",
                "Teams", "Favourite competitions", "General", "Classic layout", "Ad-free",
                "Information", "FAQ", "Support", "Legal notice", "Privacy settings")));
        // Push groups 1 and 200: only group 1 gets a row.
        assertEquals(1, Collections.frequency(rows, "Team notifications"));

        // The preference is read with true as its default, so one tap is expected to turn
        // vibration off in both the preference file and SettingsManager.
        tap(activity, "Vibration");
        assertFalse(prefs().getBoolean("PREF_ITEM_VIBRATION_ENABLED", true));
        assertFalse(SettingsManager.getInstance().isVibrationEnabled());

        // Leaving the menu is what starts the upload; the stored settings are read back from
        // BackendServer under this device's unique user id until the vibration flag there is
        // false.
        activity.onBackPressed();
        String userId = Utils.getUniqueUserId();
        AppDriver.await(() -> {
            JSONObject stored = BackendServer.getUserSettings(userId);
            return stored != null && !stored.optJSONObject("settings").optBoolean("PREF_ITEM_VIBRATION_ENABLED", true);
        });
    }

    @Test
    public void favouriteSettingsStoreTheTickedCompetitions() {
        MainActivity activity = openSettings();
        tap(activity, "Favourite competitions");
        assertTrue(shown(activity) instanceof FavoritesSettingsFragment);
        // Id 248 starts as no favourite; tapping its row is expected to append it as the last
        // entry of the favourites list and tick the row's check box, and a second tap removes it.
        assertFalse(SettingsManager.getInstance().isFavoriteCompetition(248));

        tap(activity, "AFC U-23 Championship 2020");

        List<Integer> favourites = SettingsManager.getInstance().getPrefFavoriteCompetitions();
        assertEquals(248, (int) favourites.get(favourites.size() - 1));
        assertTrue(checkBox(activity, "AFC U-23 Championship 2020").isChecked());
        tap(activity, "AFC U-23 Championship 2020");
        assertFalse(SettingsManager.getInstance().isFavoriteCompetition(248));
    }

    @Test
    public void choosingASoundStoresItAndPlaysIt() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every media source is reported as 60000 ms long starting at position 0, so the shadow
        // player can prepare and start; the create listener records each player the app creates.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        MainActivity activity = openSettings();
        tap(activity, "Select sound");
        assertEquals("Notification sound", AppDriver.title(activity));

        tap(activity, "Beep 3");

        // The stored value is the file name, while isNotificationSound is asked with the settings
        // key of the same sound; exactly one player is created and it ends in STARTED.
        assertEquals("sound_3", SettingsManager.getInstance().getNotificationSoundFile());
        assertTrue(SettingsManager.getInstance().isNotificationSound("settings_sound_3"));
        assertEquals(1, players.size());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
    }

    @Test
    public void pushGroupSettingsShowTheTeamsStoreABitAndReload() throws Exception {
        // Opened by deep link rather than the drawer; the wait ends once the team rows have
        // loaded.
        MainActivity activity = AppDriver.start("asiancup://open?push_settings=1");
        AppDriver.await(() -> AppDriver.shows(activity, "Thailand"));
        assertTrue(shown(activity) instanceof SettingsPushgroupFragment);

        tap(activity, "Thailand");
        // Tapping the Thailand row sets index 1 of push group 1's list to 1 and ticks the row's
        // box.
        assertEquals(1, (int) SettingsManager.getInstance().getSettingsForPushgroup(1).get(1));
        assertTrue(checkBox(activity, "Thailand").isChecked());

        // Bit 2 (Bahrain) set elsewhere shows after a pull-to-refresh.
        List<Integer> bits = SettingsManager.getInstance().getSettingsForPushgroup(1);
        // The list is changed and written back through SettingsManager, not through the screen, so
        // the ticked Bahrain box shows that the swipe-to-refresh rereads the stored bits.
        bits.set(2, 1);
        SettingsManager.getInstance().setSettingsForPushgroup(1, bits);
        AppDriver.swipeToRefresh((SwipeRefreshLayout) activity.findViewById(R.id.swipe_refresh_layout));
        AppDriver.await(() -> checkBox(activity, "Bahrain").isChecked());
    }

    @Test
    public void adFreeOffersAreBoughtOnlyWhenPaid() {
        MainActivity activity = openSettings();
        tap(activity, "Ad-free");
        assertTrue(shown(activity) instanceof IABFragment);
        assertTrue(AppDriver.shows(activity, "30 days ad-free"));
        assertTrue(AppDriver.shows(activity, "One year ad-free"));

        // While BillingStandIn.paid is false the purchase is expected to fail with an error toast,
        // leaving the end time at 0 and ads enabled.
        tap(activity, "Buy for 0,99 € now");
        assertEquals("An error occurred.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, Utils.getHideAdsUntil());
        assertTrue(AdsManager.getInstance().adsEnabled());

        // The flag is static, so the finally block resets it and it cannot carry over into later
        // tests.
        BillingStandIn.paid = true;
        try {
            long now = Utils.getUtcTimestamp(activity);
            tap(activity, "Buy for 0,99 € now");
            long until = Utils.getHideAdsUntil();
            // The end must be now plus 30 days, 2,592,000 seconds, with up to 60 seconds allowed
            // for the time between reading now and the purchase.
            assertTrue(until >= now + 30 * DAY && until < now + 30 * DAY + 60);
            assertFalse(AdsManager.getInstance().adsEnabled());
            // A second purchase extends the running period.
            tap(activity, "Buy for 4,99 € now");
            // Worked example: if the first purchase ends at T, the yearly one ends at exactly T +
            // 31,536,000 seconds, counted from T and not from the current time.
            assertEquals(until + 365 * DAY, Utils.getHideAdsUntil());
        } finally {
            BillingStandIn.paid = false;
        }
    }

    @Test
    public void couponCodesAreCheckedByTheBackend() {
        MainActivity activity = openSettings();
        tap(activity, "Ad-free");

        // A rejected code leaves the end time at 0 and ads enabled.
        enterCode(activity, "NOT-A-CODE");
        assertDialog("Invalid code", "This code is not valid.");
        assertEquals(0, Utils.getHideAdsUntil());
        assertTrue(AdsManager.getInstance().adsEnabled());

        // now is read before redeeming, so the same 60-second window as for purchases applies.
        long now = Utils.getUtcTimestamp(activity);
        enterCode(activity, "ASIA2019");
        assertDialog("Code redeemed", "Enjoy the Asian Cup without ads for 30 days.");
        long until = Utils.getHideAdsUntil();
        assertTrue(until >= now + 30 * DAY && until < now + 30 * DAY + 60);
        assertFalse(AdsManager.getInstance().adsEnabled());

        // The answer dialog is closed and the screen left and reopened, so the offer list is built
        // again from the stored end time; it must show that date, formatted dd.MM.yyyy in the
        // default locale, and no purchase buttons.
        ShadowDialog.getLatestDialog().dismiss();
        activity.onBackPressed();
        AppDriver.settle();
        tap(activity, "Ad-free");
        String date = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault()).format(new Date(until * 1000));
        assertTrue(AppDriver.shows(activity, "Ad-free until " + date));
        assertFalse(AppDriver.shows(activity, "Buy for"));
    }

    @Test
    public void cancellingTheCodeDialogSendsNoCode() {
        MainActivity activity = openSettings();
        tap(activity, "Ad-free");
        tap(activity, "Enter code");
        MaterialDialog input = (MaterialDialog) ShadowDialog.getLatestDialog();

        // cancel takes the dialog's cancel path instead of the positive button; the assertion
        // holds only if no further dialog, such as one for checking a code, opened afterwards.
        input.cancel();
        AppDriver.settle();

        assertSame(input, ShadowDialog.getLatestDialog());
    }

    @Test
    public void leavingSupportWhileTheMessageIsSentShowsNothingAndDoesNotCrash() {
        MainActivity activity = openSettings();
        tap(activity, "Support");
        // Entering Support first shows an intro dialog; dismissing it makes the send confirmation
        // the next latest dialog.
        ShadowDialog.getLatestDialog().dismiss();
        // System.nanoTime makes the text unique, so sent counts only this test's message among all
        // that BackendServer holds.
        String text = "Sent while leaving " + System.nanoTime();
        sendSupport(activity, "fan@example.org", text);
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();

        confirm.getActionButton(DialogAction.POSITIVE).performClick();
        // The screen is popped right after confirming, so the backend's reply arrives with no
        // support screen present; once the message is stored, the confirmation must still be the
        // latest dialog, meaning no result dialog was opened.
        leave(activity);
        AppDriver.await(() -> sent(text) == 1);
        AppDriver.settle();

        assertSame(confirm, ShadowDialog.getLatestDialog());
    }

    @Test
    public void supportMessagesNeedTextAndAValidAddress() {
        MainActivity activity = openSettings();
        tap(activity, "Support");
        assertTrue(shown(activity) instanceof SupportFragment);
        assertDialog("Contact support", "Please check the FAQ first. If your question is not answered there, write to us.");
        ShadowDialog.getLatestDialog().dismiss();

        // An empty message and an address the test expects to be rejected both give the same
        // missing-input dialog.
        sendSupport(activity, "fan@example.org", "");
        assertDialog("Missing input", "Please enter your email address and a message.");
        sendSupport(activity, "fan@example", "The table is wrong.");
        assertDialog("Missing input", "Please enter your email address and a message.");

        String text = "The table of group B is wrong " + System.nanoTime();
        sendSupport(activity, "fan@example.org", text);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // The title check waits for the success dialog; the stored message is then found by its
        // unique text and must carry the entered address and this device's user id.
        AppDriver.await(() -> "Message sent".equals(dialogTitle()));
        JSONObject message = AppDriver.await(() -> {
            for (JSONObject m : BackendServer.getSupportMessages()) {
                if (m.optString("text").equals(text)) return m;
            }
            return null;
        });
        assertEquals("fan@example.org", message.optString("email"));
        assertEquals(Utils.getUniqueUserId(), message.optString("user_id"));
    }

    @Test
    public void faqShowsTheBackendsQuestionsAndAnswersAndLeadsToSupport() {
        MainActivity activity = openSettings();
        tap(activity, "FAQ");
        // The wait lasts until the first question has loaded; its section headers must be shown
        // alongside.
        AppDriver.await(() -> AppDriver.shows(activity, "Why do I get no goal alerts?"));
        assertTrue(AppDriver.shows(activity, "Notifications"));
        assertTrue(AppDriver.shows(activity, "Ad-free"));

        tap(activity, "How do I redeem a code?");
        assertTrue(shown(activity) instanceof FAQAnswerFragment);
        assertTrue(AppDriver.shows(activity, "Open Settings, Ad-free, and enter your code."));

        // Back returns to the question list, whose last row opens SupportFragment.
        activity.onBackPressed();
        AppDriver.settle();
        tap(activity, "Keine Antwort gefunden?");
        assertTrue(shown(activity) instanceof SupportFragment);
    }

    @Test
    public void legalNoticeLinksToPrivacyAndEveryTenthTapOpensDebug() {
        MainActivity activity = openSettings();
        tap(activity, "Legal notice");
        WebView page = activity.findViewById(R.id.legal_notice_wv);
        // The legal page is loaded into the WebView, while the privacy row starts an ACTION_VIEW
        // intent instead of loading in place.
        assertEquals("https://football-app.example/app/legal", shadowOf(page).getLastLoadedUrl());

        tap(activity, "Privacy statement");
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://football-app.example/privacy", browser.getDataString());

        // The tap count carries across calls: nine taps keep the legal notice shown, and the
        // tenth, made in a second call, opens SettingsDebugFragment.
        tapPage(activity, 9);
        assertTrue(shown(activity) instanceof LegalNoticeFragment);
        tapPage(activity, 1);
        assertTrue(shown(activity) instanceof SettingsDebugFragment);
    }

    @Test
    public void agofSwitchStoresTheChoiceAndStopsOrStartsTheSession() {
        MainActivity activity = openSettings();
        tap(activity, "Privacy settings");
        Switch optIn = activity.findViewById(R.id.menu_item_switch_agof);
        IOLSession session = IOLSession.getSessionForType(IOLSessionType.SZM);
        // The switch shows opted in, the reverse of the stored flag; each click flips the flag and
        // stops or restarts the SZM session.
        assertTrue(optIn.isChecked());

        optIn.performClick();
        assertTrue(Utils.getUserIsOptOutAgof()); // the stored flag means "opted out"
        assertFalse(session.isSessionRunning());

        optIn.performClick();
        assertFalse(Utils.getUserIsOptOutAgof());
        assertTrue(session.isSessionRunning());
    }

    @Test
    public void debugSettingsStoreSwitchesReloadAndSendTheToken() {
        MainActivity activity = openSettings();
        tap(activity, "Legal notice");
        // Ten taps on the legal page open the debug screen, as in the legal notice test.
        tapPage(activity, 10);
        assertEquals("Debug", AppDriver.title(activity));

        // Both switches start off here, so one tap each turns the stored flags on.
        tap(activity, "Force ads");
        tap(activity, "Debug on shake");
        assertTrue(Utils.getDebugForceAds());
        assertTrue(Utils.getDebugEnableDebugShake());

        // Reloading competitions is expected to store forceReload as the last sync language.
        tap(activity, "Reload competitions");
        assertEquals("forceReload", Utils.getLastSyncLanguage());

        // Sending the token asks for confirmation first; the message text joins a fixed prefix
        // with this device's push token and is matched together with the user id.
        tap(activity, "Send push token");
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        String text = "INTERNAL DEBUG MESSAGE - TOKEN: " + Utils.getNotificationDeviceToken(activity);
        AppDriver.await(() -> {
            for (JSONObject m : BackendServer.getSupportMessages()) {
                if (m.optString("text").equals(text) && m.optString("user_id").equals(Utils.getUniqueUserId())) return true;
            }
            return false;
        });
    }

    @Test
    public void leavingDebugWhileTheTokenIsSentDoesNotCrash() {
        MainActivity activity = openSettings();
        tap(activity, "Legal notice");
        tapPage(activity, 10);
        String text = "INTERNAL DEBUG MESSAGE - TOKEN: " + Utils.getNotificationDeviceToken(activity);
        // The same token text may already be stored from an earlier send, so the count before is
        // kept and the wait is for one more.
        long before = sent(text);

        tap(activity, "Send push token");
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        leave(activity);
        AppDriver.await(() -> sent(text) > before);
        AppDriver.settle();

        // After the pop the legal notice is shown again, and the finished send has not crashed or
        // changed the screen.
        assertTrue(shown(activity) instanceof LegalNoticeFragment);
    }

    // ---- helpers ----

    /** Back, with the pop done at once, so the screen is gone before any answer arrives. */
    private static void leave(MainActivity activity) {
        activity.onBackPressed();
        // onBackPressed only queues the back-stack pop; running pending transactions removes the
        // fragment before control returns, ahead of any backend reply.
        activity.getSupportFragmentManager().executePendingTransactions();
    }

    /** How many support messages with this text the backend has received. */
    private static long sent(String text) {
        // Every stored message is scanned and a count returned, so callers can compare it with a
        // count taken earlier.
        return BackendServer.getSupportMessages().stream().filter(m -> m.optString("text").equals(text)).count();
    }

    private static MainActivity openSettings() {
        // The activity starts without a deep link, and the Settings item is triggered through the
        // navigation menu rather than by opening the drawer; settle lets the fragment change
        // finish.
        MainActivity activity = AppDriver.start(null);
        activity.mNavigationView.getMenu().performIdentifierAction(R.id.nav_item_settings, 0);
        AppDriver.settle();
        return activity;
    }

    private static SharedPreferences prefs() {
        // The private preference file the app writes, read through the Robolectric application.
        return RuntimeEnvironment.getApplication().getSharedPreferences(Config.PREF_FILE, Context.MODE_PRIVATE);
    }

    private static Fragment shown(MainActivity activity) {
        // The settings screens replace one another in containerView, so this is the screen
        // currently shown.
        return activity.getSupportFragmentManager().findFragmentById(R.id.containerView);
    }

    /** Taps the row (or button) showing this text, scrolling the list to it as a user would. */
    private static void tap(MainActivity activity, String text) {
        // Each pass searches the whole window; when the text is missing, the first RecyclerView
        // scrolls down 200 pixels, and once it can scroll no further it jumps back to position 0,
        // so repeated passes cycle through the whole list.
        View target = AppDriver.await(() -> {
            View found = clickable(activity.getWindow().getDecorView(), text);
            if (found == null) {
                RecyclerView list = list(activity.getWindow().getDecorView());
                if (list != null && list.canScrollVertically(1)) list.scrollBy(0, 200);
                else if (list != null) list.scrollToPosition(0);
            }
            return found;
        });
        // Settling after the click lets the screen change or dialog it starts take effect before
        // the caller checks it.
        target.performClick();
        AppDriver.settle();
    }

    /** The nearest view with a click listener around a shown text view with exactly this text. */
    private static View clickable(View view, String text) {
        // A hidden view and everything below it are skipped, so only shown texts match.
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            // The walk goes up from the matching text view and stops before a RecyclerView, so a
            // row's own click target is returned and never the list; a text with no listener up to
            // the list yields nothing here.
            for (View v = view; v != null && !(v instanceof RecyclerView); v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (v.hasOnClickListeners()) return v;
            }
        }
        // Children are searched depth first in order, and the first match wins when several views
        // show the same text.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = clickable(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static RecyclerView list(View view) {
        // Depth first, the first RecyclerView met is returned, so an outer or earlier list wins
        // over later ones.
        if (view instanceof RecyclerView) return (RecyclerView) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = list(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The texts of every row of the shown list, top to bottom, one entry per row text. */
    private static List<String> rowTexts(MainActivity activity) {
        RecyclerView list = list(activity.getWindow().getDecorView());
        List<String> texts = new ArrayList<>();
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            // Scrolling to each position and idling the main looper for 50 ms lets the list lay
            // out that row, so its view holder can be read.
            list.scrollToPosition(position);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            collect(list.findViewHolderForAdapterPosition(position).itemView, texts);
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        // Texts of switches and check boxes and empty texts are skipped, so only labels and
        // headers are collected; hidden subtrees add nothing.
        if (view instanceof TextView && !(view instanceof CompoundButton) && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    /** The check box of the shown row labelled with this text. */
    private static CheckBox checkBox(MainActivity activity, String label) {
        View row = clickable(activity.getWindow().getDecorView(), label);
        // The row is the clickable ancestor found by clickable, so the result is null when the
        // label is not on screen.
        return row == null ? null : (CheckBox) row.findViewById(R.id.settings_item_checkbox_checkbox);
    }

    /** Finger taps on the legal notice page (each ends with ACTION_UP). */
    private static void tapPage(MainActivity activity, int taps) {
        WebView page = activity.findViewById(R.id.legal_notice_wv);
        for (int i = 0; i < taps; i++) {
            // Both events share the down time and position 10,10, and the up comes 50 ms after the
            // down, so each pair reads as one short tap.
            long t = SystemClock.uptimeMillis();
            page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
            page.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        }
        AppDriver.settle();
    }

    /** Enter code on the first offer, type the code, confirm, and wait for the backend's answer. */
    private static void enterCode(MainActivity activity, String code) {
        tap(activity, "Enter code");
        MaterialDialog input = (MaterialDialog) ShadowDialog.getLatestDialog();
        input.getInputEditText().setText(code);
        input.getActionButton(DialogAction.POSITIVE).performClick();
        // The wait ends only when the latest showing dialog has a title other than the input
        // dialog's and the checking-code text, which is the answer dialog.
        String checking = activity.getString(R.string.checking_code);
        AppDriver.await(() -> {
            String title = dialogTitle();
            return title != null && !title.equals(input.getTitleView().getText().toString()) && !title.equals(checking);
        });
    }

    /**
     * Fills both input fields and sends through the toolbar's send action, as a user pressing the
     * send icon would; the confirmation or the missing-input dialog is then the latest dialog.
     */
    private static void sendSupport(MainActivity activity, String email, String text) {
        ((TextInputLayout) activity.findViewById(R.id.support_input_email)).getEditText().setText(email);
        ((TextInputLayout) activity.findViewById(R.id.support_input_text)).getEditText().setText(text);
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_send, 0);
        AppDriver.settle();
    }

    private static String dialogTitle() {
        // null when no dialog has been shown yet or the latest one is closed, so waits on the
        // title keep going until a dialog is open.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? null : dialog.getTitleView().getText().toString();
    }

    private static void assertDialog(String title, String content) {
        // The latest dialog must be open and carry exactly this title and content.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(title, dialog.getTitleView().getText().toString());
        assertEquals(content, dialog.getContentView().getText().toString());
    }
}
