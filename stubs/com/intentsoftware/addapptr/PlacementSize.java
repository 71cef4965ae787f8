// Stand-in for AATKit's PlacementSize (ad service SDK, not served by Maven Central).
package com.intentsoftware.addapptr;

public enum PlacementSize {
    Banner320x53,
    Banner768x90,
    Fullscreen,
    Native
}
