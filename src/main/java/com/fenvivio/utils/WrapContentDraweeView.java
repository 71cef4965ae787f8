/*
 * SimpleDraweeView that sends every image load through setImageURI(Uri, Object). That method
 * builds a Fresco controller carrying one shared listener. When the final image arrives, the
 * listener sets the view's aspect ratio from the image's pixel size.
 */
package com.fenvivio.utils;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

/**
 * Drawee view whose height follows the loaded image: once the image is set, the aspect ratio is
 * set to the image's width / height.
 */
public class WrapContentDraweeView extends SimpleDraweeView {

    /**
     * One listener instance lives as long as the view and is attached to every controller built
     * below.
     */
    private final BaseControllerListener<ImageInfo> listener = new BaseControllerListener<ImageInfo>() {
        @Override
        public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
            // Skips a null info and a zero height, which would give an infinite ratio. For
            // example, an 800 x 400 image gives 800 / 400 = 2.0.
            if (imageInfo != null && imageInfo.getHeight() > 0) {
                setAspectRatio((float) imageInfo.getWidth() / imageInfo.getHeight());
            }
        }
    };

    public WrapContentDraweeView(Context context) {
        super(context);
    }

    public WrapContentDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * setImageURI(String), setImageURI(Uri) and setImageURI(String, Object) all end here.
     */
    @Override
    public void setImageURI(Uri uri, @Nullable Object callerContext) {
        // The current controller is passed as the old one so Fresco can reuse it. The shared
        // listener is attached each time, so every new load resizes the view again.
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setCallerContext(callerContext)
                .setUri(uri)
                .setOldController(getController())
                .setControllerListener(listener)
                .build();
        setController(controller);
    }
}
