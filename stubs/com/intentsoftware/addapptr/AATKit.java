// Stand-in for AATKit (ad mediation SDK, not served by Maven Central): it keeps the placements it
// is asked to create but never has an ad. Banner placements get an empty BannerPlacementLayout;
// every (re)load ends in aatkitNoAd on the main thread.
package com.intentsoftware.addapptr;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.intentsoftware.addapptr.ad.NativeAdData;
import com.intentsoftware.addapptr.ad.VASTAdData;

import java.util.ArrayList;
import java.util.List;

public class AATKit {
    private static final String TAG = "AATKit";

    public interface Delegate {
        void aatkitHaveAd(int placementId);

        void aatkitNoAd(int placementId);

        void aatkitPauseForAd(int placementId);

        void aatkitResumeAfterAd(int placementId);

        void aatkitShowingEmpty(int placementId);

        void aatkitUserEarnedIncentive(int placementId);

        void aatkitObtainedAdRules(boolean fromTheServer);

        void aatkitUnknownBundleId();

        void aatkitHaveAdForPlacementWithBannerView(int placementId, BannerPlacementLayout bannerView);

        void aatkitHaveVASTAd(int placementId, VASTAdData data);
    }

    public enum Consent {
        OBTAINED,
        WITHHELD,
        UNKNOWN
    }

    private static final class Placement {
        final String name;
        final PlacementSize size;
        BannerPlacementLayout view;

        Placement(String name, PlacementSize size) {
            this.name = name;
            this.size = size;
        }
    }

    private static AATKitConfiguration configuration;
    private static final List<Placement> placements = new ArrayList<>();

    private AATKit() {
    }

    public static synchronized void init(AATKitConfiguration config) {
        configuration = config;
        Log.d(TAG, "init");
    }

    /** No ad network ever serves here, so the choice has nothing to change. */
    public static void setNetworkEnabled(AdNetwork network, boolean enabled) {
    }

    public static void setRuleCachingEnabled(boolean enabled) {
    }

    /** Returns the placement's id; a name already created gives the same id again. */
    public static synchronized int createPlacement(String name, PlacementSize size) {
        for (int i = 0; i < placements.size(); i++) {
            if (placements.get(i).name.equals(name)) {
                return i;
            }
        }
        placements.add(new Placement(name, size));
        return placements.size() - 1;
    }

    /** The (always empty) view of a banner placement; null for other or unknown placements. */
    public static synchronized View getPlacementView(int placementId) {
        Placement placement = placement(placementId);
        if (placement == null || !isBanner(placement.size)) {
            return null;
        }
        if (placement.view == null) {
            placement.view = new BannerPlacementLayout(configuration.getApplication());
        }
        return placement.view;
    }

    public static void startPlacementAutoReload(int placementId) {
        reloadPlacement(placementId);
    }

    public static void stopPlacementAutoReload(int placementId) {
        Log.d(TAG, "stopPlacementAutoReload " + placementId);
    }

    public static void onActivityResume(Activity activity) {
        Log.d(TAG, "onActivityResume " + activity.getClass().getSimpleName());
    }

    public static void onActivityPause(Activity activity) {
        Log.d(TAG, "onActivityPause " + activity.getClass().getSimpleName());
    }

    /** Returns false: there is never an ad to show. */
    public static boolean showPlacement(int placementId) {
        Log.d(TAG, "showPlacement " + placementId + ": no ad");
        return false;
    }

    public static int currentlyLoadingNativeAdsOnPlacement(int placementId) {
        return 0;
    }

    /** Starts a load that finds no ad: the delegate gets aatkitNoAd. */
    public static synchronized boolean reloadPlacement(final int placementId) {
        if (placement(placementId) == null) {
            return false;
        }
        final Delegate delegate = configuration.getDelegate();
        if (delegate != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    delegate.aatkitNoAd(placementId);
                }
            });
        }
        return true;
    }

    /** Returns null: there is never a native ad. */
    public static NativeAdData getNativeAd(int placementId) {
        return null;
    }

    public static void reportAdSpaceForNativePlacement(int placementId) {
        Log.d(TAG, "reportAdSpaceForNativePlacement " + placementId);
    }

    public static boolean isNativeAdReady(NativeAdData nativeAd) {
        return false;
    }

    public static void attachNativeAdToLayout(NativeAdData nativeAd, ViewGroup layout) {
        Log.d(TAG, "attachNativeAdToLayout: no ad to attach");
    }

    // A NativeAdData never comes from this stand-in, so there are no assets to give.

    public static String getNativeAdTitle(NativeAdData nativeAd) {
        return null;
    }

    public static String getNativeAdDescription(NativeAdData nativeAd) {
        return null;
    }

    public static String getNativeAdCallToAction(NativeAdData nativeAd) {
        return null;
    }

    public static String getNativeAdImageUrl(NativeAdData nativeAd) {
        return null;
    }

    public static AdNetwork getNativeAdNetwork(NativeAdData nativeAd) {
        return null;
    }

    private static Placement placement(int placementId) {
        if (configuration == null || placementId < 0 || placementId >= placements.size()) {
            return null;
        }
        return placements.get(placementId);
    }

    private static boolean isBanner(PlacementSize size) {
        return size == PlacementSize.Banner320x53 || size == PlacementSize.Banner768x90;
    }
}
