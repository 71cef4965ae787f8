package com.fenvivio.data;

/**
 * Placeholder row where a native ad is shown. Adapters show only the "large" layout.
 */
public class NativeAd {
    private String layout;

    public NativeAd(String layout) {
        this.layout = layout;
    }

    public String getLayout() {
        return layout;
    }
}
