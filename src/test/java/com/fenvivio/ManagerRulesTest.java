/*
 * Tests the rules the settings screens depend on by calling the SettingsManager, DataManager,
 * AdsManager and IABManager singletons directly: push-group bit lists, the order of favourites,
 * the stored notification sound, and when banner and native ads are on. Ad timing is checked
 * against Utils.getUtcTimestamp plus or minus whole days. Remote Config values are injected
 * through the remoteConfig helper, and the @After method sets the defaults again so that later
 * tests start from them.
 */
package com.fenvivio;

import com.fenvivio.asian_cup.R;
import com.fenvivio.data.Competition;
import com.fenvivio.utils.Utils;
import com.fenvivio.utils.manager.AdsManager;
import com.fenvivio.utils.manager.DataManager;
import com.fenvivio.utils.manager.IABManager;
import com.fenvivio.utils.manager.SettingsManager;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules the settings jobs rest on, through the managers as the app calls them. */
@RunWith(RobolectricTestRunner.class)
public class ManagerRulesTest {

    /**
     * Seconds in a day, 24 × 60 × 60 = 86,400, added to the second-based timestamps below.
     */
    private static final long DAY = 24L * 60L * 60L;

    @After
    public void restoreRemoteConfig() {
        // Runs after every test, so a value injected by remoteConfig is followed by the defaults
        // being set again.
        FirebaseRemoteConfig.getInstance().setDefaults(R.xml.remote_config_defaults);
    }

    @Test
    public void pushGroupBitsAre64PerGroupAndKeptPerGroup() {
        SettingsManager settings = SettingsManager.getInstance();
        // Sets the first-but-one bit (index 1) and the last bit (index 63) so that both ends of
        // the 64-entry list are checked for being stored.
        List<Integer> bits = new ArrayList<>(Collections.nCopies(64, 0));
        bits.set(1, 1);
        bits.set(63, 1);
        settings.setSettingsForPushgroup(1, bits);

        List<Integer> stored = settings.getSettingsForPushgroup(1);
        assertEquals(64, stored.size());
        assertEquals(bits, stored);
        // A group that was never written reads back as 64 zeros.
        assertEquals(Collections.nCopies(64, 0), settings.getSettingsForPushgroup(2));

        // A shorter stored list (as from the old app) is filled up to 64 bits.
        settings.setSettingsForPushgroup(2, Arrays.asList(1, 0, 1));
        // A three-entry list is padded with zeros to 64 entries, and the given values stay at the
        // front: [1, 0, 1] reads back starting 1, 0, 1, 0.
        assertEquals(64, settings.getSettingsForPushgroup(2).size());
        assertEquals(Arrays.asList(1, 0, 1, 0), settings.getSettingsForPushgroup(2).subList(0, 4));
        // Writing group 2 leaves group 1's bits unchanged.
        assertEquals(bits, settings.getSettingsForPushgroup(1));
    }

    @Test
    public void favouritesKeepTheOrderTheyWereGiven() {
        AppDriver.start(null);
        // getFavoriteCompetitions resolves ids against the loaded competitions, so this waits
        // until that data is valid.
        AppDriver.await(() -> DataManager.getInstance().hasValidCompetitionData());
        SettingsManager settings = SettingsManager.getInstance();
        // Starting from an empty list makes the expected order depend only on the calls below.
        settings.setPrefFavoriteCompetitions(new ArrayList<>());

        settings.setFavoriteCompetition(248, true);
        settings.setFavoriteCompetition(246, true);
        settings.setFavoriteCompetition(247, true);
        // Adding 248 again neither duplicates it nor moves it, so the first-add order 248, 246,
        // 247 stands.
        settings.setFavoriteCompetition(248, true);
        assertEquals(Arrays.asList(248, 246, 247), settings.getPrefFavoriteCompetitions());
        settings.setFavoriteCompetition(246, false);
        // Removing 246 keeps the others in their order.
        assertEquals(Arrays.asList(248, 247), settings.getPrefFavoriteCompetitions());

        // A drag on the home grid stores the new order; unknown ids are left out of the grid.
        settings.setPrefFavoriteCompetitions(Arrays.asList(247, 999, 246, 248));
        List<Integer> shown = new ArrayList<>();
        for (Competition competition : DataManager.getInstance().getFavoriteCompetitions()) {
            shown.add(competition.getId());
        }
        // The grid follows the given order and leaves out 999, which matches no loaded
        // competition: [247, 999, 246, 248] shows as [247, 246, 248].
        assertEquals(Arrays.asList(247, 246, 248), shown);
    }

    @Test
    public void theSystemSoundIsStoredWithoutAFile() {
        SettingsManager settings = SettingsManager.getInstance();
        settings.setNotificationSound("settings_sound_2", "sound_2");
        assertEquals("sound_2", settings.getNotificationSoundFile());

        // With a null file the default sound stores no file, and the default name is still
        // reported as the chosen sound.
        settings.setNotificationSound("settings_sound_default", null);
        assertNull(settings.getNotificationSoundFile());
        assertTrue(settings.isNotificationSound("settings_sound_default"));

        settings.setNotificationSound("settings_sound_2", "sound_2");
        settings.setNotificationSound("settings_sound_default", "null");
        // The string "null" as a file is also read back as no file, even after a real file had
        // been stored.
        assertNull(settings.getNotificationSoundFile());
    }

    @Test
    public void adsAreOffUntilTheAdFreeEndUnlessForced() {
        AdsManager ads = AdsManager.getInstance();
        long now = Utils.getUtcTimestamp(RuntimeEnvironment.getApplication());
        assertTrue(ads.adsEnabled());

        // An ad-free purchase that ends one day from now turns ads off.
        IABManager.getInstance().setIapItemBought(now + DAY);
        assertFalse(ads.adsEnabled());
        SettingsManager.getInstance().setPrefBoolean(Config.DEBUG_KEY_FORCE_ADS, true);
        // The debug force-ads flag turns ads on even during the ad-free time, and it is switched
        // back off so the next check sees only the purchase.
        assertTrue(ads.adsEnabled());
        SettingsManager.getInstance().setPrefBoolean(Config.DEBUG_KEY_FORCE_ADS, false);

        // A purchase that ended one second ago no longer hides ads.
        IABManager.getInstance().setIapItemBought(now - 1);
        assertTrue(ads.adsEnabled());
    }

    @Test
    public void nativeAdsWaitForTheFirstStartGraceDays() throws Exception {
        AdsManager ads = AdsManager.getInstance();
        ads.init(RuntimeEnvironment.getApplication());
        long now = Utils.getUtcTimestamp(RuntimeEnvironment.getApplication());
        // Native ads wait 3 days after the first start.
        remoteConfig("days_wo_ads_native", "3");

        // Two days after the first start is inside the 3-day wait, so no native ad is requested.
        SettingsManager.getInstance().setPrefFirstStartTime(now - 2 * DAY);
        // The log is cleared before each request so that adSpaceReported sees only what this call
        // logged.
        ShadowLog.clear();
        ads.getNextNativeAd();
        assertFalse(adSpaceReported());

        // Four days is past the wait, so a request is logged.
        SettingsManager.getInstance().setPrefFirstStartTime(now - 4 * DAY);
        ads.getNextNativeAd();
        assertTrue(adSpaceReported());

        // Force ads (debug) asks for native ads inside the grace days too.
        SettingsManager.getInstance().setPrefFirstStartTime(now - 2 * DAY);
        // Inside the wait again, but forced.
        SettingsManager.getInstance().setPrefBoolean(Config.DEBUG_KEY_FORCE_ADS, true);
        ShadowLog.clear();
        ads.getNextNativeAd();
        assertTrue(adSpaceReported());
    }

    /** Whether AdsManager asked the ad SDK for a native ad (the stand-in logs each report). */
    private static boolean adSpaceReported() {
        // Looks for a log line under the tag the ad SDK writes to, whose message starts with the
        // native placement report.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AATKit")) {
            if (item.msg.startsWith("reportAdSpaceForNativePlacement")) return true;
        }
        return false;
    }

    /** Sets a Remote Config value as a fetch from the console would. */
    @SuppressWarnings("unchecked")
    private static void remoteConfig(String key, String value) throws Exception {
        // The private "values" field of the Remote Config instance is made accessible and the key
        // is put into it directly.
        Field values = FirebaseRemoteConfig.class.getDeclaredField("values");
        values.setAccessible(true);
        ((Map<String, String>) values.get(FirebaseRemoteConfig.getInstance())).put(key, value);
    }
}
