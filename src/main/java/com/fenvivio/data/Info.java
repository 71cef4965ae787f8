/*
 * Holds an info text and a boxed flag for whether an icon is shown.
 */
package com.fenvivio.data;

public class Info {
    private String info;
    /**
     * Boxed, so it may be null; unboxing a null into a boolean throws a NullPointerException.
     */
    private Boolean showIcon;

    public Info(String info, Boolean showIcon) {
        this.info = info;
        this.showIcon = showIcon;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public Boolean getShowIcon() {
        return showIcon;
    }

    public void setShowIcon(Boolean showIcon) {
        this.showIcon = showIcon;
    }
}
