/*
 * Callbacks for an ad request's life: a loaded ad View, start, cancel or error.
 */
package com.fenvivio.Interfaces;

import android.view.View;

public interface MNGAdRequestHandler {
    void onAdLoaded(View ad);
    void onRequestStarted();
    void onRequestCanceled();
    void onError();
}
