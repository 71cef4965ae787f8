/*
 * A provider entry with styling, a country code, a share weight, two tracking URLs and its list of
 * OddNew markets. OddProviders reads getCountryCode and getShare to pick one provider at random in
 * proportion to its share. Both tracking URL getters fill #LNG# and #TIMESTAMP# on each call
 * through replaceKeysInUrl. All other getters return their fields unchanged, and there are no
 * setters, so values are fixed after construction.
 */
package com.fenvivio.data;

import com.fenvivio.BaseApplication;
import com.fenvivio.utils.Utils;

import java.util.List;

public class OddProvider {
    private String providerName;
    private String iconUrl;
    private String buttonColor;
    private String fontColor;
    private String buttonLogoColor;
    private String countryCode;
    /**
     * A relative weight, compared only with providers that have the same country code; only its
     * ratio to their sum matters.
     */
    private int share;
    private String trackingUrlInternal;
    private String trackingUrlExternal;
    private List<OddNew> odds;

    public OddProvider(String providerName, String iconUrl, String buttonColor, String fontColor, String buttonLogoColor, String countryCode, int share, String trackingUrlInternal, String trackingUrlExternal, List<OddNew> odds) {
        this.providerName = providerName;
        this.iconUrl = iconUrl;
        this.buttonColor = buttonColor;
        this.fontColor = fontColor;
        this.buttonLogoColor = buttonLogoColor;
        this.countryCode = countryCode;
        this.share = share;
        this.trackingUrlInternal = trackingUrlInternal;
        this.trackingUrlExternal = trackingUrlExternal;
        this.odds = odds;
    }

    public String getTrackingUrlExternal() {
        return replaceKeysInUrl(trackingUrlExternal);
    }

    public String getTrackingUrlInternal() {
        return replaceKeysInUrl(trackingUrlInternal);
    }

    public int getShare() {
        return share;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getButtonLogoColor() {
        return buttonLogoColor;
    }

    public String getButtonColor() {
        return buttonColor;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getProviderName() {
        return providerName;
    }

    public String getFontColor() {
        return fontColor;
    }

    /**
     * Reads the language and UTC timestamp anew on each call, so repeated reads of a tracking URL
     * can differ in the timestamp; url must be non-null.
     */
    public String replaceKeysInUrl(String url){
        return url.replace("#LNG#", Utils.getLanguage()).replace("#TIMESTAMP#", String.valueOf(Utils.getUtcTimestamp(BaseApplication.getContext())));
    }

    public List<OddNew> getOdds() {
        return odds;
    }
}
