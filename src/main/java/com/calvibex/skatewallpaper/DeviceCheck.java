/*
 * Decides from the running SDK level alone, compared against Eclair, whether wallpaper features
 * must be withheld.
 */
package com.calvibex.skatewallpaper;

import android.os.Build;

public final class DeviceCheck {

    private DeviceCheck() {
    }

    /** True where the platform has no WallpaperManager (below API 5). */
    public static boolean isWallpaperDisabled() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR;
    }
}
