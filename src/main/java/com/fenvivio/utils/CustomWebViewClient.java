package com.fenvivio.utils;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Client for the hidden tracking-pixel WebViews: redirects are loaded in the view itself instead
 * of opening a browser.
 */
public class CustomWebViewClient extends WebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }
}
