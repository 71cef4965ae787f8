package com.fenvivio;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start command (README): starts the stand-in backend and the app under Robolectric, from
 * LaunchActivity (with the link given as -Dlink=...), then prints the title and the visible texts
 * and writes screen.png. Not part of `mvn -B test` (its name matches no test pattern).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        MainActivity activity = AppDriver.start(System.getProperty("link"));
        AppDriver.settle();
        System.out.println("== Title: " + AppDriver.title(activity));
        for (String text : AppDriver.texts(activity)) {
            System.out.println("   " + text.replace('\n', ' '));
        }
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== Screen written to screen.png");
    }
}
