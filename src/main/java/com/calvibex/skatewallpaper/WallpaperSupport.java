/*
 * Holds two constant false flags behind getters and a helper that opens a chooser over
 * ACTION_SET_WALLPAPER.
 */
package com.calvibex.skatewallpaper;

import android.content.Context;
import android.content.Intent;

/**
 * The app's wallpaper settings. Both are off, so the gallery offers its "Set as" chooser from
 * API 9 on and, when no app takes it, sets the wallpaper itself.
 */
public final class WallpaperSupport {

    private static final boolean USE_CHOOSER = false;
    private static final boolean HAS_FALLBACK = false;

    private WallpaperSupport() {
    }

    public static boolean useChooser() {
        return USE_CHOOSER;
    }

    public static boolean hasFallback() {
        return HAS_FALLBACK;
    }

    /** Opens the system's wallpaper picker. */
    public static void applyFallback(Context context) {
        // The chooser asks every time rather than going straight to a default picker.
        context.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SET_WALLPAPER), null));
    }
}
