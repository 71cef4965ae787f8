/*
 * Extends NotificationDefault with a match, an optional minute text and two bitmaps, plus flags
 * that track when each icon and the notification itself are ready. The constructors that take a
 * NotificationDefault pass it to the superclass constructor and then add the match-specific data.
 * The three ready flags can only be switched on and never back off, while served can be set either
 * way.
 */
package com.fenvivio.data;

import android.graphics.Bitmap;

/**
 * Notification object based on a match item
 */
public class NotificationMatch extends NotificationDefault {
    private String minute;
    private Bitmap icon1, icon2;
    private Match match;
    /**
     * All four flags start false; icon1Ready, icon2Ready and notificationReady have one-way
     * setters, so an instance that is reused keeps them true.
     */
    private boolean served, notificationReady, icon1Ready, icon2Ready;

    public NotificationMatch() {
        super();
    }

    /**
     * Leaves minute null; the overload below is the one to use when a minute text is known.
     */
    public NotificationMatch(NotificationDefault super_notification, Match match, Bitmap icon1, Bitmap icon2) {
        super(super_notification);
        this.match = match;
        this.icon1 = icon1;
        this.icon2 = icon2;
    }

    public NotificationMatch(NotificationDefault super_notification, Match match, String minute, Bitmap icon1, Bitmap icon2) {
        super(super_notification);
        this.match = match;
        this.minute = minute;
        this.icon1 = icon1;
        this.icon2 = icon2;
    }

    public Match getMatch() {
        return match;
    }

    public void setMatch(Match match) {
        this.match = match;
    }

    public String getMinute() {
        return minute;
    }

    public void setMinute(String minute) {
        this.minute = minute;
    }

    public Bitmap getIcon1() {
        return icon1;
    }

    public void setIcon1(Bitmap icon1) {
        this.icon1 = icon1;
    }

    public Bitmap getIcon2() {
        return icon2;
    }

    public void setIcon2(Bitmap icon2) {
        this.icon2 = icon2;
    }

    public boolean isNotificationReady() {
        return notificationReady;
    }

    public void setNotificationReady() {
        this.notificationReady = true;
    }

    public boolean isIcon1Ready() {
        return icon1Ready;
    }

    public void setIcon1Ready() {
        this.icon1Ready = true;
    }

    public boolean isIcon2Ready() {
        return icon2Ready;
    }

    public void setIcon2Ready() {
        this.icon2Ready = true;
    }

    public boolean isServed() {
        return served;
    }

    public void setServed(boolean served) {
        this.served = served;
    }
}
