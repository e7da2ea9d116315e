/*
 * Matches the device by manufacturer, ignoring case, and by exact, case-sensitive model name; both
 * must hold.
 */
package com.normeria.Wallpaperhd;

import android.os.Build;

/**
 * Features that some devices lack.
 */
public class DeviceLimits {
    /**
     * The first Kindle Fire lets no app change its wallpaper.
     */
    public static boolean isWallpaperDisabled() {
        return "Amazon".equalsIgnoreCase(Build.MANUFACTURER) && "Kindle Fire".equals(Build.MODEL);
    }
}
