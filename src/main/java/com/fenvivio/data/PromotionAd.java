/*
 * Immutable promotion content: size, title, text, a call-to-action URL and title, image, icon,
 * package name, style and two tracking values, set once in the constructor and exposed only
 * through getters.
 */
package com.fenvivio.data;

public class PromotionAd {
    private String text, size, title, ctaUrl, ctaTitle, icon, image, packageName, style, trackID, trackContentType;

    /**
     * The constructor order (size, title, text, ctaUrl, ctaTitle, image, icon, and so on) differs
     * from the field list, where text comes first and icon comes before image, so arguments must
     * follow this signature.
     */
    public PromotionAd(String size, String title, String text, String ctaUrl, String ctaTitle, String image, String icon, String packageName, String style, String trackID, String trackContentType) {
        this.size = size;
        this.title = title;
        this.text = text;
        this.ctaUrl = ctaUrl;
        this.ctaTitle = ctaTitle;
        this.image = image;
        this.icon = icon;
        this.packageName = packageName;
        this.style = style;
        this.trackID = trackID;
        this.trackContentType = trackContentType;
    }

    public String getText() {
        return text;
    }

    public String getSize() {
        return size;
    }

    public String getTitle() {
        return title;
    }

    public String getCtaUrl() {
        return ctaUrl;
    }

    public String getCtaTitle() {
        return ctaTitle;
    }

    public String getIcon() {
        return icon;
    }

    public String getImage() {
        return image;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getStyle() {
        return style;
    }

    public String getTrackID() {
        return trackID;
    }

    public String getTrackContentType() {
        return trackContentType;
    }
}
