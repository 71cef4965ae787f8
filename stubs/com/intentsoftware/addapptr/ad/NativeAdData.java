// Stand-in for AATKit's NativeAdData (ad service SDK, not served by Maven Central): a native ad.
// The stand-in AATKit never has one.
package com.intentsoftware.addapptr.ad;

public interface NativeAdData {
}
