// Stand-in for AATKit's VASTAdData (ad service SDK, not served by Maven Central): a video ad. The
// stand-in AATKit never has one.
package com.intentsoftware.addapptr.ad;

public interface VASTAdData {
}
