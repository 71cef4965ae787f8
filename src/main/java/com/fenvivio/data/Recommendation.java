package com.fenvivio.data;

/**
 * One recommended app or site, shown as a card with title, info text, image and icon. The target
 * url is opened on a tap; action is the button text.
 */
public class Recommendation {
    private String title;
    private String info;
    private String targetUrl;
    private String imageUrl;
    private String iconUrl;
    private String action;
    private boolean sponsored;

    public Recommendation(String title, String info, String targetUrl, String imageUrl, String iconUrl, String action, boolean sponsored) {
        this.title = title;
        this.info = info;
        this.targetUrl = targetUrl;
        this.imageUrl = imageUrl;
        this.iconUrl = iconUrl;
        this.action = action;
        this.sponsored = sponsored;
    }

    public String getTitle() {
        return title;
    }

    public String getInfo() {
        return info;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getAction() {
        return action;
    }

    public boolean isSponsored() {
        return sponsored;
    }
}
