// Stand-in for AATKit's BannerPlacementLayout (ad service SDK, not served by Maven Central): the
// view of a banner placement; it stays empty because no ad ever arrives.
package com.intentsoftware.addapptr;

import android.content.Context;
import android.widget.FrameLayout;

public class BannerPlacementLayout extends FrameLayout {
    public BannerPlacementLayout(Context context) {
        super(context);
    }
}
