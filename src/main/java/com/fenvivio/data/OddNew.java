/*
 * One odds market for a provider: a default link with its button title, a list of OddButton
 * entries and a market name. getDefaultUrl fills the #LNG# and #TIMESTAMP# placeholders on each
 * read, while the buttons list is returned as stored.
 */
package com.fenvivio.data;

import com.fenvivio.BaseApplication;
import com.fenvivio.utils.Utils;

import java.util.List;

public class OddNew {
    private String defaultUrl;
    private String defaultButtonTitle;
    private List<OddButton> buttons;
    private String market;

    public OddNew(String defaultUrl, String defaultButtonTitle, List<OddButton> buttons, String market) {
        this.defaultUrl = defaultUrl;
        this.defaultButtonTitle = defaultButtonTitle;
        this.buttons = buttons;
        this.market = market;
    }

    public String getDefaultUrl() {
        return replaceKeysInUrl(defaultUrl);
    }

    public String getDefaultButtonTitle() {
        return defaultButtonTitle;
    }

    /**
     * Performs the same substitution as OddProvider.replaceKeysInUrl, but it is private, so
     * outside code reaches it only through getDefaultUrl.
     */
    private String replaceKeysInUrl(String url){
        return url.replace("#LNG#", Utils.getLanguage()).replace("#TIMESTAMP#", String.valueOf(Utils.getUtcTimestamp(BaseApplication.getContext())));
    }

    public List<OddButton> getButtons() {
        return buttons;
    }

    public String getMarket() {
        return market;
    }
}
