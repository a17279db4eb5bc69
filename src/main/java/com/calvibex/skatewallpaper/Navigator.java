/*
 * Routes screen starts through one static method that passes the intent straight to startActivity.
 */
package com.calvibex.skatewallpaper;

import android.app.Activity;
import android.content.Intent;

/** Starts the app's screens. */
public final class Navigator {

    private Navigator() {
    }

    public static void open(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
