/*
 * Reads and stores an AddApptr NativeAdData keyed by an integer list position.
 */
package com.fenvivio.Interfaces;

import com.intentsoftware.addapptr.ad.NativeAdData;

public interface NativeAdHandler {
    NativeAdData getNativeAd(int position);
    void setNativeAd(NativeAdData nativeAd, int position);
}
