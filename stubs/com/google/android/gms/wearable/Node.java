// Stand-in for play-services-wearable's Node (not served by Maven Central): a connected device.
package com.google.android.gms.wearable;

public interface Node {
    String getId();

    String getDisplayName();
}
