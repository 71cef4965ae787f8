/*
 * Singleton that sets up the AATKit ad SDK and runs a banner, a fullscreen and a native placement.
 * init configures the SDK and creates the placements once, and only when adsEnabled allows it.
 * activityOnResume and activityOnPause start and stop automatic reloading for each activity, and
 * call init first if ads became enabled after startup. The SDK reports back through the delegate
 * methods, which set bannerLoaded, show or hide the container given to setBannerFrameLayout, and
 * count pooled native ads. Each placement stays quiet for a number of days after first start, read
 * from Firebase Remote Config, unless debug forcing is on.
 */
package com.fenvivio.utils.manager;

import android.app.Activity;
import android.app.Application;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fenvivio.BaseApplication;
import com.fenvivio.Config;
import com.fenvivio.asian_cup.R;
import com.fenvivio.utils.Utils;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.intentsoftware.addapptr.AATKit;
import com.intentsoftware.addapptr.AATKitConfiguration;
import com.intentsoftware.addapptr.AdNetwork;
import com.intentsoftware.addapptr.BannerPlacementLayout;
import com.intentsoftware.addapptr.PlacementSize;
import com.intentsoftware.addapptr.ad.NativeAdData;
import com.intentsoftware.addapptr.ad.VASTAdData;

/**
 * Registered as the SDK delegate in init, so every placement callback below arrives on this
 * object.
 */
public class AdsManager implements AATKit.Delegate {
    private static String TAG = "AdsManager";

    private static AdsManager manager = null;

    /**
     * Built on first call; all callers then share one instance and its placement ids and counters.
     */
    public static AdsManager getInstance() {
        if (manager == null) {
            manager = new AdsManager();
        }
        return manager;
    }

    private boolean isInitialized = false;

    /**
     * Each id stays -1 until init creates the placement.
     */
    private int bannerPlacementId = -1;
    private int fullscreenPlacementId = -1;
    private int nativePlacementId = -1;
    /**
     * Cap on native ads loaded plus still loading.
     */
    private static int MAX_NATIVE_ADS = 3;
    /**
     * Raised by aatkitHaveAd, lowered by getNextNativeAd and reset to 0 on each resume.
     */
    private int numberOfLoadedNativeAds = 0;

    private Application application;

    /**
     * Container that holds the banner view; null until setBannerFrameLayout receives a layout.
     */
    public FrameLayout bannerFrameLayout;
    /**
     * Decides whether setBannerFrameLayout shows or hides the container.
     */
    private boolean bannerLoaded = false;

    /**
     * The application is stored before the guards, so loadNativeAds and the resume checks have a
     * context for timestamps even when init returns early.
     */
    public void init(Application application) {
        this.application = application;

        if (isInitialized) {
            Log.e(TAG, TAG + ": already initialized");
            return;
        }

        if (adsEnabled()) {
            AATKitConfiguration configuration = new AATKitConfiguration(application);
            configuration.setDelegate(this);

            // Consent is marked required and then given as obtained.
            configuration.setConsentRequired(true);

            configuration.setSimpleConsent(AATKit.Consent.OBTAINED);

            if (Utils.getDebugEnableDebugShake()) {
                Log.d(TAG, "AATKit Debug Screen enabled");
                configuration.setUseDebugShake(true);
            } else {
                Log.d(TAG, "AATKit Debug Screen disabled");
                configuration.setUseDebugShake(false);
            }
            AATKit.init(configuration);
            // Called after AATKit.init, so the SDK is configured when the MOPUB network is
            // switched off.
            AATKit.setNetworkEnabled(AdNetwork.MOPUB, false);

            AATKit.setRuleCachingEnabled(true);

            // The isTablet resource picks the size: phones get 320x53, tablets 768x90.
            if (!application.getResources().getBoolean(R.bool.isTablet)) {
                bannerPlacementId = AATKit.createPlacement("asian-cup-android-banner", PlacementSize.Banner320x53);
            } else {
                bannerPlacementId = AATKit.createPlacement("asian-cup-android-banner", PlacementSize.Banner768x90);
            }

            fullscreenPlacementId = AATKit.createPlacement("asian-cup-android-fullscreen", PlacementSize.Fullscreen);

            nativePlacementId = AATKit.createPlacement("asian-cup-android-native", PlacementSize.Native);
            // Starts filling the native pool as soon as its placement exists.
            loadNativeAds();
            // Set only once the SDK is configured, so a call after ads become enabled configures it.
            isInitialized = true;
        }
    }

    /**
     * Debug forcing wins over everything; otherwise ads need Config.ADS_ENABLED and no hide-until
     * time still in the future.
     */
    public boolean adsEnabled() {
        if (Utils.getDebugForceAds())
            return true;
        // pro build variants show no ads
        if ("google_play_".equals("google_play_pro_")) {
            return false;
        }
        if ("google_play_".equals("amazon_android_pro_")) {
            return false;
        }

        boolean hideAdsUntil = false;
        // Example: a hide-until value one hour past the current UTC timestamp makes this true, so
        // adsEnabled returns false until that time passes.
        if (Utils.getHideAdsUntil() > Utils.getUtcTimestamp(BaseApplication.getContext())) {
            hideAdsUntil = true;
        }

        return (Config.ADS_ENABLED && !hideAdsUntil);
    }

    public int getBannerPlacementId() {
        return bannerPlacementId;
    }

    public int getFullscreenPlacementId() {
        return fullscreenPlacementId;
    }

    /**
     * Moves the banner placement view into the given layout and remembers the layout for later SDK
     * callbacks; a null layout changes nothing.
     */
    public void setBannerFrameLayout(FrameLayout frameLayoutPassed) {
        if (!adsEnabled())
            return;

        if (frameLayoutPassed != null) {
            bannerFrameLayout = frameLayoutPassed;

            View adView = AATKit.getPlacementView(bannerPlacementId);

            final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;

            // Sets the container height to WRAP_CONTENT so it sizes to the banner.
            bannerFrameLayout.getLayoutParams().height = params.height;
            // A view can have only one parent, and addView throws if it is still attached
            // elsewhere.
            if (adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            bannerFrameLayout.addView(adView, params);
            // Before the first banner load, the container stays GONE so no empty space shows.
            if (bannerLoaded) {
                bannerFrameLayout.setVisibility(View.VISIBLE);
            } else {
                bannerFrameLayout.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Must run on each activity resume; the SDK needs onActivityResume before placements reload.
     */
    public void activityOnResume(Activity activity) {
        if (adsEnabled()) {
            if (!isInitialized)
                init(activity.getApplication());
            AATKit.onActivityResume(activity);
            // The day count is turned into seconds: with days_wo_ads_banner = 3, reloading starts
            // 259200 seconds after the first start time.
            if (SettingsManager.getInstance().getPrefFirstStartTime() + FirebaseRemoteConfig.getInstance().getLong("days_wo_ads_banner") * 24L * 60L * 60L < Utils.getUtcTimestamp(application) || Utils.getDebugForceAds()) {
                AATKit.startPlacementAutoReload(bannerPlacementId);
            }
            if (SettingsManager.getInstance().getPrefFirstStartTime() + FirebaseRemoteConfig.getInstance().getLong("days_wo_ads_fullscreen") * 24L * 60L * 60L < Utils.getUtcTimestamp(application) || Utils.getDebugForceAds()) {
                AATKit.startPlacementAutoReload(fullscreenPlacementId);
            }
            // Any exception from the native placement is ignored, so banner and fullscreen
            // handling goes on.
            try {
                AATKit.startPlacementAutoReload(nativePlacementId);
            } catch (Exception e) {
            }
            // Resetting the count lets loadNativeAds request up to three ads again, minus those
            // already loading.
            numberOfLoadedNativeAds = 0;
            loadNativeAds();
        }
    }

    public void activityOnPause(Activity activity) {
        if (adsEnabled()) {
            if (!isInitialized)
                init(activity.getApplication());
            AATKit.stopPlacementAutoReload(bannerPlacementId);
            AATKit.stopPlacementAutoReload(fullscreenPlacementId);
            try {
                AATKit.stopPlacementAutoReload(nativePlacementId);
            } catch (Exception e) {
            }

            // The banner view is detached so the next activity can attach it in its own layout.
            removeBannerFromParent();
            AATKit.onActivityPause(activity);
        }
    }

    /**
     * Does nothing when the banner view has no parent.
     */
    public void removeBannerFromParent() {
        View adView = AATKit.getPlacementView(bannerPlacementId);
        if (adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
    }

    public void showInterstitial() {
        if (adsEnabled()) {
            Log.d(TAG, TAG + ": try to show interstitial");
            AATKit.showPlacement(fullscreenPlacementId);
        }
    }

    /**
     * Tops the native pool up to MAX_NATIVE_ADS. Example: one loading and one loaded gives 3 - 1 -
     * 1 = 1 reload request.
     */
    private void loadNativeAds() {
        // Within the native waiting period nothing is requested.
        if (SettingsManager.getInstance().getPrefFirstStartTime() + FirebaseRemoteConfig.getInstance().getLong("days_wo_ads_native") * 24L * 60L * 60L > Utils.getUtcTimestamp(application) && !Utils.getDebugForceAds())
            return;
        int currentlyLoading = AATKit.currentlyLoadingNativeAdsOnPlacement(nativePlacementId);
        if (currentlyLoading + numberOfLoadedNativeAds < MAX_NATIVE_ADS) {
            for (int i = 0; i < MAX_NATIVE_ADS - currentlyLoading - numberOfLoadedNativeAds; i++) {
                AATKit.reloadPlacement(nativePlacementId);
            }
        }
    }

    /**
     * Returns null when ads are off, during the native waiting period, or when the SDK throws.
     */
    public NativeAdData getNextNativeAd() {
        if (!adsEnabled())
            return null;
        if (SettingsManager.getInstance().getPrefFirstStartTime() + FirebaseRemoteConfig.getInstance().getLong("days_wo_ads_native") * 24L * 60L * 60L > Utils.getUtcTimestamp(application) && !Utils.getDebugForceAds()) {
            return null;
        }
        NativeAdData nativeAdData = null;
        try {
            nativeAdData = AATKit.getNativeAd(nativePlacementId);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // Ad space is reported on every call that reaches here, even when no ad came back.
        AATKit.reportAdSpaceForNativePlacement(nativePlacementId);
        // When an ad was taken from the pool, the count drops and the refill asks for one more.
        if (nativeAdData != null)
            numberOfLoadedNativeAds--;
        // Refills after each take, so the pool moves back toward MAX_NATIVE_ADS.
        loadNativeAds();
        return nativeAdData;
    }

    public boolean nativeAdIsReady(NativeAdData nativeAdData) {
        if (nativeAdData == null)
            return false;

        return AATKit.isNativeAdReady(nativeAdData);
    }

    /**
     * Not gated by adsEnabled; callers pass ads obtained from getNextNativeAd.
     */
    public void attachNativeAdToLayout(NativeAdData nativeAdData, ViewGroup layout) {
        AATKit.attachNativeAdToLayout(nativeAdData, layout);
    }

    /* AATKit delegate methods */

    @Override
    public void aatkitHaveAd(int placementId) {
        // For the banner, the view is detached, marked loaded, then reattached to the stored
        // container, which becomes visible; with no container yet, only the flag changes.
        try {
            if (placementId == bannerPlacementId) {
                removeBannerFromParent();
                this.bannerLoaded = true;
                setBannerFrameLayout(bannerFrameLayout);
            } else if (placementId == nativePlacementId) {
                numberOfLoadedNativeAds++;
            }
        } catch (Exception e) {
            // nothing
        }
    }

    @Override
    public void aatkitNoAd(int placementId) {
        try {
            // With no container yet, bannerLoaded is left unchanged on a failed load.
            if (bannerFrameLayout != null) {
                if (placementId == bannerPlacementId) {
                    this.bannerFrameLayout.setVisibility(View.GONE);
                    this.bannerLoaded = false;
                }
            }
        } catch (Exception e) {
            // nothing
        }
    }

    /**
     * Log-only callbacks follow; pausing and resuming for a fullscreen ad need no state change
     * here.
     */
    @Override
    public void aatkitPauseForAd(int i) {
        Log.d(TAG, TAG + ": aatkitPauseForAd");
    }

    @Override
    public void aatkitResumeAfterAd(int i) {
        Log.d(TAG, TAG + ": aatkitResumeAfterAd");
    }

    @Override
    public void aatkitShowingEmpty(int placementId) {
        // An empty banner hides the container the same way as a failed load.
        try {
            if (bannerFrameLayout != null) {
                Log.d(TAG, TAG + ": aatkitShowingEmpty");
                if (placementId == bannerPlacementId) {
                    this.bannerFrameLayout.setVisibility(View.GONE);
                    this.bannerLoaded = false;
                }
            }
        } catch (Exception e) {
            // nothing
        }
    }

    @Override
    public void aatkitUserEarnedIncentive(int i) {
        Log.d(TAG, TAG + ": aatkitUserEarnedIncentive");
    }

    @Override
    public void aatkitObtainedAdRules(boolean b) {
        Log.d(TAG, TAG + ": aatkitObtainedAdRules");
    }

    @Override
    public void aatkitUnknownBundleId() {
        Log.d(TAG, TAG + ": aatkitUnknownBundleId");
    }

    @Override
    public void aatkitHaveAdForPlacementWithBannerView(int placementId, BannerPlacementLayout bannerPlacementLayout) {
        // Handled exactly like the banner branch of aatkitHaveAd.
        try {
            if (placementId == bannerPlacementId) {
                removeBannerFromParent();
                this.bannerLoaded = true;
                setBannerFrameLayout(bannerFrameLayout);
            }
        } catch (Exception e) {
            // nothing
        }
    }

    /**
     * VAST ads are not used, so this callback does nothing.
     */
    @Override
    public void aatkitHaveVASTAd(int i, VASTAdData vastAdData) {
    }
}
