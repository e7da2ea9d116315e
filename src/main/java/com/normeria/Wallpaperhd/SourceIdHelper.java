/*
 * Maps the installer package name the package manager reports to a store code; a null installer,
 * as for sideloaded installs, falls through to 0.
 */
package com.normeria.Wallpaperhd;

import android.content.Context;

/**
 * Tells where the app was installed from: 1 Google Play, 2 Amazon Appstore, 0 anywhere else.
 */
public class SourceIdHelper {
    public static int getSourceId(Context context) {
        String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        if ("com.android.vending".equals(installer)) {
            return 1;
        }
        if ("com.amazon.venezia".equals(installer)) {
            return 2;
        }
        return 0;
    }
}
