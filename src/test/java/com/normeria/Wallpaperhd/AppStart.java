/*
 * Runs under Robolectric's test runner: resolves the launcher class by name from the launch
 * intent, drives it through setup and visible, then alternates real sleeps with main-looper idles
 * so pool-made thumbnails can post back before the decor view is drawn and its pictures counted.
 */
package com.normeria.Wallpaperhd;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of starting the app, as Android would: takes the launcher activity from the
 * manifest, starts it, gives its pictures time to load, saves what the screen shows to
 * target/screen.png and prints the title and how many pictures show.
 * Run by the README's start command; not a test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // A launcher that is not an Activity fails asSubclass with ClassCastException; a package
        // with no launcher gives a null intent.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().visible().get();
        // 50 rounds of 20 ms give background loads about a second; each idle runs what they have
        // posted by then.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View screen = activity.getWindow().getDecorView();
        // createBitmap throws on zero width or height, so the window must be laid out by
        // visible().
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("title: " + activity.getTitle() + "; pictures shown: " + countPictures(screen));
    }

    private static int countPictures(View view) {
        // Counts an ImageView only when it holds a BitmapDrawable, so empty views and other
        // drawables are not pictures.
        int count = view instanceof ImageView && ((ImageView)view).getDrawable() instanceof BitmapDrawable ? 1 : 0;
        // The instanceof test in the condition ends the loop at once for leaf views.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup)view).getChildCount(); i++) {
            count += countPictures(((ViewGroup)view).getChildAt(i));
        }
        return count;
    }
}
