// Stand-in for AATKit's AdNetwork (ad service SDK, not served by Maven Central): the networks the
// code names.
package com.intentsoftware.addapptr;

public enum AdNetwork {
    MOPUB,
    ADMOB,
    DFP
}
