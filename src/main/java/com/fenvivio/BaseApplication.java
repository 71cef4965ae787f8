package com.fenvivio;

import android.app.Application;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.arch.lifecycle.ProcessLifecycleOwner;
import android.content.Context;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.fenvivio.utils.Utils;
import com.fenvivio.utils.manager.CacheManager;
import com.google.android.gms.analytics.Tracker;

import de.infonline.lib.IOLSession;
import de.infonline.lib.IOLSessionType;
import de.infonline.lib.IOLViewEvent;

/**
 * Application class: holds the static context, page-view tracking (INFOnline) and the analytics
 * tracker.
 */
public class BaseApplication extends Application {

    private static Context context;

    private Tracker mTracker;

    @Override
    public void onCreate() {
        super.onCreate();
        // First thing: Config reads strings through getContext() when it loads.
        context = getApplicationContext();

        Fresco.initialize(this);
        CacheManager.INSTANCE.init(this);

        startAgofSession();
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new AppLifecycleListener());
    }

    public static Context getContext() {
        return context;
    }

    public static void trackPageView(IOLViewEvent.IOLViewEventType type, String category, String comment) {
        IOLSession.getSessionForType(IOLSessionType.SZM).logEvent(new IOLViewEvent(type, category, comment));
    }

    // A page refresh (pull to refresh or the toolbar button).
    public static void trackPageView() {
        trackPageView(IOLViewEvent.IOLViewEventType.Refreshed, Config.AGOF_CATEGORY_SPORT, "Page refreshed.");
    }

    public synchronized Tracker getDefaultTracker() {
        if (mTracker == null) {
            mTracker = new Tracker();
        }
        return mTracker;
    }

    // The stored flag is the opt-out flag (see AgofSwitchFragment).
    private static void startAgofSession() {
        if (!Utils.getUserIsOptOutAgof()) {
            IOLSession.getSessionForType(IOLSessionType.SZM).startSession();
        }
    }

    /**
     * Called through the checked-in BaseApplication_AppLifecycleListener_LifecycleAdapter when the
     * whole app moves to the foreground or background.
     */
    public static class AppLifecycleListener implements LifecycleObserver {

        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        public void onMoveToForeground() {
            startAgofSession();
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        public void onMoveToBackground() {
            IOLSession.getSessionForType(IOLSessionType.SZM).terminateSession();
        }
    }
}
