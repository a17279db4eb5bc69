/*
 * Stand-in for a host class, on the test class path only: Robolectric 4.18.1's
 * ShadowWallpaperManager names this API-36 class, which the SDK 35 android-all jar lacks.
 * Without it WallpaperManager.getInstance throws NoClassDefFoundError under Robolectric.
 */
package android.app.wallpaper;

public final class WallpaperDescription {
}
