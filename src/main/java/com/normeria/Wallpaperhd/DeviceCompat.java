/*
 * Both device checks rest on one case-insensitive match of Build.MANUFACTURER against "Amazon", so
 * they always agree; showWallpaperFallback does not check the device itself.
 */
package com.normeria.Wallpaperhd;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

/**
 * How the wallpaper is set on devices that differ from the usual path.
 */
public class DeviceCompat {
    private static boolean isAmazonDevice() {
        return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * Amazon's devices take a wallpaper only through the "Set as" chooser.
     */
    public static boolean useSetAsChooser() {
        return isAmazonDevice();
    }

    /**
     * Where no app takes the chooser, Amazon's devices set the wallpaper from their display settings.
     */
    public static boolean hasWallpaperFallback() {
        return isAmazonDevice();
    }

    public static void showWallpaperFallback(Activity activity) {
        // If no activity handles the action, startActivity throws ActivityNotFoundException.
        activity.startActivity(new Intent(Settings.ACTION_DISPLAY_SETTINGS));
    }
}
