/*
 * Single-method sink that takes a Bundle of event data to log to Firebase analytics.
 */
package com.fenvivio.Interfaces;

import android.os.Bundle;

public interface FirebaseAnalyticsHandler {
    void logEvent(Bundle bundle);
}
