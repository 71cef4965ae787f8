package com.fenvivio.data;

/**
 * Result of redeeming a coupon code. A valid coupon hides ads until adFreeUntil (UTC seconds);
 * title and text are shown to the user either way.
 */
public class Coupon {
    private boolean valid;
    private long adFreeUntil;
    private String title;
    private String text;

    public Coupon(boolean valid, long adFreeUntil, String title, String text) {
        this.valid = valid;
        this.adFreeUntil = adFreeUntil;
        this.title = title;
        this.text = text;
    }

    public boolean isValid() {
        return valid;
    }

    public long getAdFreeUntil() {
        return adFreeUntil;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }
}
