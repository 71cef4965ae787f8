/*
 * Marked deprecated, this class holds one provider's odds for a match: provider styling, country
 * code, a share weight, two tracking URLs, and home, draw and away values, each with its own link.
 * Every URL getter passes the stored template through replaceKeysInUrl, so the #LNG# and
 * #TIMESTAMP# placeholders are filled when the URL is read, not when it is stored. OddsGroup uses
 * the country code and share to pick one Odd by weighted random choice.
 */
package com.fenvivio.data;

import com.fenvivio.BaseApplication;
import com.fenvivio.utils.Utils;

@Deprecated
public class Odd {
    private String providerName;
    private String iconUrl;
    private String buttonColor;
    private String fontColor;
    private String buttonLogoColor;
    private String countryCode;
    /**
     * Weight used by OddsGroup.getOdd: the chance of an odd being chosen is its share divided by
     * the sum of shares of all odds whose country code matches Utils.getCountry().
     */
    private int share;
    private String trackingUrlInternal;
    private String trackingUrlExternal;
    /**
     * The home, draw and away values are stored as plain doubles and returned unchanged, unlike
     * their paired URLs, which are rewritten by replaceKeysInUrl.
     */
    private double home;
    private String homeUrl;
    private double draw;
    private String drawUrl;
    private double away;
    private String awayUrl;
    private String defaultUrl;

    public Odd(String providerName, String iconUrl, String buttonColor, String fontColor, String buttonLogoColor, String countryCode, int share, String trackingUrlInternal, String trackingUrlExternal, double home, String homeUrl, double draw, String drawUrl, double away, String awayUrl, String defaultUrl) {
        this.providerName = providerName;
        this.iconUrl = iconUrl;
        this.buttonColor = buttonColor;
        this.fontColor = fontColor;
        this.buttonLogoColor = buttonLogoColor;
        this.countryCode = countryCode;
        this.share = share;
        this.trackingUrlInternal = trackingUrlInternal;
        this.trackingUrlExternal = trackingUrlExternal;
        this.home = home;
        this.homeUrl = homeUrl;
        this.draw = draw;
        this.drawUrl = drawUrl;
        this.away = away;
        this.awayUrl = awayUrl;
        this.defaultUrl = defaultUrl;
    }

    /**
     * Builds a new string on each call with the placeholders replaced; setDefaultUrl stores the
     * raw template, which stays unchanged in the field.
     */
    public String getDefaultUrl() {
        return replaceKeysInUrl(defaultUrl);
    }

    public void setDefaultUrl(String defaultUrl) {
        this.defaultUrl = defaultUrl;
    }

    public String getAwayUrl() {
        return replaceKeysInUrl(awayUrl);
    }

    public void setAwayUrl(String awayUrl) {
        this.awayUrl = awayUrl;
    }

    public double getAway() {
        return away;
    }

    public void setAway(double away) {
        this.away = away;
    }

    public String getDrawUrl() {
        return replaceKeysInUrl(drawUrl);
    }

    public void setDrawUrl(String drawUrl) {
        this.drawUrl = drawUrl;
    }

    public double getDraw() {
        return draw;
    }

    public void setDraw(double draw) {
        this.draw = draw;
    }

    public String getHomeUrl() {
        return replaceKeysInUrl(homeUrl);
    }

    public void setHomeUrl(String homeUrl) {
        this.homeUrl = homeUrl;
    }

    public double getHome() {
        return home;
    }

    public void setHome(double home) {
        this.home = home;
    }

    /**
     * Both tracking URL getters apply the same substitution, so each read can carry a different
     * timestamp.
     */
    public String getTrackingUrlExternal() {
        return replaceKeysInUrl(trackingUrlExternal);
    }

    public void setButtonLogoColor(String buttonLogoColor) {

    }

    public void setTrackingUrlExternal(String trackingUrlExternal) {
        this.trackingUrlExternal = trackingUrlExternal;
    }

    public String getTrackingUrlInternal() {
        return replaceKeysInUrl(trackingUrlInternal);
    }

    public void setTrackingUrlInternal(String trackingUrlInternal) {
        this.trackingUrlInternal = trackingUrlInternal;
    }

    public int getShare() {
        return share;
    }

    public void setShare(int share) {
        this.share = share;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getButtonLogoColor() {
        return buttonLogoColor;
    }

    public String getButtonColor() {
        return buttonColor;
    }

    public void setButtonColor(String buttonColor) {
        this.buttonColor = buttonColor;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getProviderName() {
        return providerName;
    }

    public void setProviderName(String providerName) {
        this.providerName = providerName;
    }

    public String getFontColor() {
        return fontColor;
    }

    public void setFontColor(String fontColor) {
        this.fontColor = fontColor;
    }

    /**
     * Replaces every literal occurrence of #LNG# with Utils.getLanguage(), then every #TIMESTAMP#
     * with Utils.getUtcTimestamp for the application context, read fresh on each call. The url
     * must not be null, because replace is called on it directly. A template with no placeholders
     * comes back with the same content.
     */
    public String replaceKeysInUrl(String url){
        return url.replace("#LNG#", Utils.getLanguage()).replace("#TIMESTAMP#", String.valueOf(Utils.getUtcTimestamp(BaseApplication.getContext())));
    }
}
