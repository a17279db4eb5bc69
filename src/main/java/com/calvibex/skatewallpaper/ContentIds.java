/*
 * Masks the sign bit off the class name's hash, so every id is zero or positive.
 */
package com.calvibex.skatewallpaper;

import android.content.Context;

/** Stable ids for the app's screens: one per screen class, never -1. */
public final class ContentIds {

    private ContentIds() {
    }

    public static int getId(Context context) {
        return context.getClass().getName().hashCode() & Integer.MAX_VALUE;
    }
}
