/*
 * Starts the whole app under Robolectric, from the launch screen into MainActivity, and checks two
 * background jobs: setting up and loading ad placements, and sending favourite competitions to the
 * watch. The ad tests set the first-start time, and can add three grace days in Remote Config,
 * before MainActivity is created. Where placements exist, they then wrap the ad SDK's delegate so
 * that no-ad answers record their placement ids in loads. Placement ids are read from the
 * AdsManager singleton, so they are only checked after start has run.
 */
package com.fenvivio;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.fenvivio.asian_cup.R;
import com.fenvivio.utils.Utils;
import com.fenvivio.utils.manager.AdsManager;
import com.fenvivio.utils.manager.DataManager;
import com.fenvivio.utils.manager.SettingsManager;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.intentsoftware.addapptr.AATKit;
import com.intentsoftware.addapptr.AATKitConfiguration;
import com.intentsoftware.addapptr.BannerPlacementLayout;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.fenvivio.AppDriver.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J32 ads on the running app, J33 favourites to the watch. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /** Placements the ad SDK was asked to load (the stand-in answers each with "no ad"). */
    private final Set<Integer> loads = Collections.synchronizedSet(new HashSet<Integer>());
    /**
     * Kept by start so a test can take the same activity through more lifecycle steps.
     */
    private ActivityController<MainActivity> controller;

    /**
     * start writes grace values straight into the shared Remote Config instance, and reloading the
     * defaults after each test is meant to keep them out of the next one.
     */
    @After
    public void restoreRemoteConfig() {
        FirebaseRemoteConfig.getInstance().setDefaults(R.xml.remote_config_defaults);
    }

    @Test
    public void placementsAreCreatedAndLoadedWithTheBannerInTheActivity() {
        MainActivity activity = start(10, false);

        AdsManager ads = AdsManager.getInstance();
        FrameLayout banner = activity.findViewById(R.id.bannerView);
        assertTrue(banner.getChildAt(0) instanceof BannerPlacementLayout);
        // The stand-in never has an ad, so the banner's frame stays hidden.
        assertEquals(View.GONE, banner.getVisibility());
        // An id only lands in loads through the wrapped no-ad callback, so both ids there mean
        // both placements were asked for an ad.
        assertTrue(loads.containsAll(Arrays.asList(ads.getBannerPlacementId(), ads.getFullscreenPlacementId())));
    }

    @Test
    public void adFreeUsersGetNoPlacements() {
        // 24 * 60 * 60 is one day in seconds, so ads stay hidden until a day from now.
        Utils.setHideAdsUntil(Utils.getUtcTimestamp(app) + 24 * 60 * 60);
        MainActivity activity = start(10, false);

        // -1 for both ids means no placement was made, and the banner frame stays empty.
        assertEquals(-1, AdsManager.getInstance().getBannerPlacementId());
        assertEquals(-1, AdsManager.getInstance().getFullscreenPlacementId());
        assertEquals(0, ((FrameLayout) activity.findViewById(R.id.bannerView)).getChildCount());

        // The ad-free time runs out while the app is open: leaving it and coming back sets up ads.
        Utils.setHideAdsUntil(0);
        // controller is the one start kept, so this is the same activity whose frame was empty
        // above.
        controller.pause().resume();
        assertTrue(((FrameLayout) activity.findViewById(R.id.bannerView)).getChildAt(0) instanceof BannerPlacementLayout);
    }

    @Test
    public void noAdsAreLoadedDuringTheFirstStartGraceDays() {
        // The first start was one day ago against three grace days: 1 < 3, so no ad may be
        // requested yet, though the banner layout is still built.
        MainActivity activity = start(1, true);

        AdsManager ads = AdsManager.getInstance();
        assertTrue(((FrameLayout) activity.findViewById(R.id.bannerView)).getChildAt(0) instanceof BannerPlacementLayout);
        assertFalse(loads.contains(ads.getBannerPlacementId()));
        assertFalse(loads.contains(ads.getFullscreenPlacementId()));
    }

    @Test
    public void theDebugSwitchForcesBannerAndFullscreenAdsWhileAdFreeAndInGrace() {
        // Both blockers hold here, a day of ad-free time and day 1 of 3 grace days, and the debug
        // flag is written before launch.
        Utils.setHideAdsUntil(Utils.getUtcTimestamp(app) + 24 * 60 * 60);
        app.getSharedPreferences(Config.PREF_FILE, Context.MODE_PRIVATE).edit().putBoolean(Config.DEBUG_KEY_FORCE_ADS, true).commit();
        MainActivity activity = start(1, true);

        AdsManager ads = AdsManager.getInstance();
        assertTrue(((FrameLayout) activity.findViewById(R.id.bannerView)).getChildAt(0) instanceof BannerPlacementLayout);
        assertTrue(loads.containsAll(Arrays.asList(ads.getBannerPlacementId(), ads.getFullscreenPlacementId())));
    }

    @Test
    public void favouritesGoToTheWatchOnConnectAndAfterChanges() throws Exception {
        List<Throwable> errors = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // Exceptions on background threads, such as the data-layer sender, do not fail a test by
        // themselves, so they are collected here and checked at the end.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> errors.add(e));
        try {
            MainActivity activity = AppDriver.start("asiancup://open?homescreen_settings");
            assertTrue(activity.googleApiClient.isConnected());

            clickRow(activity, "AFC Champions League 2019");
            AppDriver.settle();
            // Each sender thread still alive is joined for up to five seconds, so its send has
            // finished, or failed into errors, before the checks.
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (thread instanceof MainActivity.SendToDataLayerThread) thread.join(5000);
            }

            assertTrue(SettingsManager.getInstance().isFavoriteCompetition(247));
            // A fresh sender that is never started builds the message for the same path and the
            // current favourites, and it must be a JSON array that names the competition.
            JSONArray sent = new JSONArray(activity.new SendToDataLayerThread("/favorite_competitions",
                    DataManager.getInstance().getFavoriteCompetitions()).getMessage());
            assertTrue(sent.toString().contains("\"id\":247"));
            assertEquals(Collections.emptyList(), errors);
        } finally {
            // Restored in finally so that a failed assertion leaves no collecting handler behind.
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
    }

    /**
     * Starts the app like its host, the given days after its first start, and records the ad
     * SDK's loads from MainActivity's creation on; with graceDays, Remote Config gives every
     * placement three ad-free days from the first start.
     */
    private MainActivity start(int daysSinceFirstStart, boolean graceDays) {
        app.getSharedPreferences(Config.PREF_FILE, Context.MODE_PRIVATE).edit().putInt(Config.PREFS_KEY_USE_COUNT, 3).commit();
        // With 10 days the first start lies 10 * 86400 = 864000 seconds before now.
        SettingsManager.getInstance().setPrefFirstStartTime(Utils.getUtcTimestamp(app) - daysSinceFirstStart * 24 * 60 * 60);
        Intent launch = new Intent(Intent.ACTION_MAIN).setClassName(app, LaunchActivity.class.getName());
        Robolectric.buildActivity(LaunchActivity.class, launch).setup();
        Intent main = AppDriver.await(() -> shadowOf(app).getNextStartedActivity());
        // Written after the launch screen is done but before MainActivity exists, so the ad setup
        // during create sees the three days.
        if (graceDays) {
            Map<String, String> remote = ReflectionHelpers.getField(FirebaseRemoteConfig.getInstance(), "values");
            for (String key : new String[]{"days_wo_ads_banner", "days_wo_ads_fullscreen", "days_wo_ads_native"}) {
                remote.put(key, "3");
            }
        }
        // Only create runs first because it builds the placements, and the delegate has to be
        // swapped before the remaining lifecycle steps and settle run.
        controller = Robolectric.buildActivity(MainActivity.class, main).create();
        if (AdsManager.getInstance().getBannerPlacementId() >= 0) {
            AATKitConfiguration config = ReflectionHelpers.getStaticField(AATKit.class, "configuration");
            final AATKit.Delegate delegate = config.getDelegate();
            // The proxy records the first argument of aatkitNoAd, the placement id, and passes
            // every call on to the app's own delegate, so the app's handling is unchanged.
            config.setDelegate((AATKit.Delegate) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{AATKit.Delegate.class},
                    (proxy, method, args) -> {
                        if (method.getName().equals("aatkitNoAd")) loads.add((Integer) args[0]);
                        return method.invoke(delegate, args);
                    }));
        }
        controller.start().postCreate(null).resume().visible();
        AppDriver.settle();
        return controller.get();
    }

    private static void clickRow(MainActivity activity, String label) {
        View view = find(activity.getWindow().getDecorView(), label);
        while (!(view.getParent() instanceof RecyclerView)) view = (View) view.getParent();
        view.performClick();
    }
}
