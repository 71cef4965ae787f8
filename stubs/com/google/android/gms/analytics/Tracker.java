// Stand-in for play-services-analytics' Tracker (not served by Maven Central): sends nothing; it
// logs each hit and keeps the hits and screen views it gets in memory.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
    private static final String TAG = "Tracker";

    private boolean advertisingIdCollection = false;
    private String screenName;
    private final List<Map<String, String>> sentHits = new ArrayList<>();
    private final List<String> screenViews = new ArrayList<>();

    public synchronized void enableAdvertisingIdCollection(boolean enabled) {
        advertisingIdCollection = enabled;
    }

    public synchronized boolean isAdvertisingIdCollectionEnabled() {
        return advertisingIdCollection;
    }

    /** Sets the screen name sent with the following hits. */
    public synchronized void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public synchronized void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(params);
        if (screenName != null && !hit.containsKey("&cd")) {
            hit.put("&cd", screenName);
        }
        sentHits.add(hit);
        if ("screenview".equals(hit.get("&t"))) {
            screenViews.add(hit.get("&cd"));
        }
        Log.d(TAG, "send " + hit);
    }

    /** The hits sent so far, oldest first (the screen name is under "&cd"). */
    public synchronized List<Map<String, String>> getSentHits() {
        return new ArrayList<>(sentHits);
    }

    /** The screen names of the screen views sent so far, oldest first. */
    public synchronized List<String> getScreenViews() {
        return new ArrayList<>(screenViews);
    }
}
