/*
 * Forwards lifecycle events to a BaseApplication.AppLifecycleListener: ON_START calls
 * onMoveToForeground and ON_STOP calls onMoveToBackground, while other events and every onAny pass
 * do nothing.
 */
package com.fenvivio;

import android.arch.lifecycle.GeneratedAdapter;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MethodCallsLogger;

public class BaseApplication_AppLifecycleListener_LifecycleAdapter implements GeneratedAdapter {

    final BaseApplication.AppLifecycleListener mReceiver;

    BaseApplication_AppLifecycleListener_LifecycleAdapter(
        BaseApplication.AppLifecycleListener receiver) {
        this.mReceiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event,
        boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // The receiver has no handler for every event, so the onAny pass returns at once.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            // With a logger, the method runs only if the logger approves it, so it is not run
            // twice for one event; with no logger it always runs.
            if (!hasLogger || logger.approveCall("onMoveToForeground", 1)) {
                mReceiver.onMoveToForeground();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_STOP) {
            if (!hasLogger || logger.approveCall("onMoveToBackground", 1)) {
                mReceiver.onMoveToBackground();
            }
            return;
        }
    }
}
