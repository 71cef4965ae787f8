/*
 * Plain holder for the values of one notification, filled through the setters and read back
 * through the getters. Unset fields stay at Java defaults (null, 0, false), except the vibrate
 * pattern, which starts as Config.VIBRATE_PATTERN. The copy constructor lets one instance act as a
 * template that another instance then changes field by field.
 */
package com.fenvivio.data;

import android.app.PendingIntent;
import android.net.Uri;

import com.fenvivio.Config;

/**
 * Everything a notification is built from. Icons are resource ids (0 = none); a null sound is
 * silent and a null vibrate pattern turns vibration off.
 */
public class NotificationDefault {
    private String title, content, tickerText;
    private int smallIcon, largeIcon;
    private Uri sound;
    private PendingIntent intent;
    /**
     * This is the shared Config array reference, not a copy. Every instance that keeps the default
     * holds the same array, so writing into the array returned by getVibratePattern changes the
     * pattern for all of them.
     */
    private long[] vibratePattern = Config.VIBRATE_PATTERN;
    private boolean priorityMax;

    /**
     * Leaves every field at its default. The caller sets what it needs afterwards.
     */
    public NotificationDefault() {
    }

    /**
     * Copies every field of other, so a match notification starts from the default one.
     */
    public NotificationDefault(NotificationDefault other) {
        this.title = other.title;
        this.content = other.content;
        this.tickerText = other.tickerText;
        this.smallIcon = other.smallIcon;
        this.largeIcon = other.largeIcon;
        this.sound = other.sound;
        this.intent = other.intent;
        // Copies references only. The copy and other share the same pattern array, Uri and
        // PendingIntent objects, and only the fields themselves are independent.
        this.vibratePattern = other.vibratePattern;
        this.priorityMax = other.priorityMax;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTickerText() {
        return tickerText;
    }

    public void setTickerText(String tickerText) {
        this.tickerText = tickerText;
    }

    public int getSmallIcon() {
        return smallIcon;
    }

    public void setSmallIcon(int smallIcon) {
        this.smallIcon = smallIcon;
    }

    public int getLargeIcon() {
        return largeIcon;
    }

    public void setLargeIcon(int largeIcon) {
        this.largeIcon = largeIcon;
    }

    public Uri getSound() {
        return sound;
    }

    public void setSound(Uri sound) {
        this.sound = sound;
    }

    public PendingIntent getIntent() {
        return intent;
    }

    public void setIntent(PendingIntent intent) {
        this.intent = intent;
    }

    public long[] getVibratePattern() {
        return vibratePattern;
    }

    public void setVibratePattern(long[] vibratePattern) {
        this.vibratePattern = vibratePattern;
    }

    public boolean isPriorityMax() {
        return priorityMax;
    }

    public void setPriorityMax(boolean priorityMax) {
        this.priorityMax = priorityMax;
    }
}
