/*
 * A FrameLayout that adds no behaviour of its own. The two constructors cover creation in code and
 * inflation from XML with attributes.
 */
package com.fenvivio.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Container an ad view is placed in.
 */
public class AdViewContainer extends FrameLayout {

    public AdViewContainer(Context context) {
        super(context);
    }

    public AdViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
