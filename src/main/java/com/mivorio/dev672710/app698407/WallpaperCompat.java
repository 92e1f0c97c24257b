/*
 * Answers how a wallpaper can be set on this device, preferring a "set as" chooser when the
 * platform has one, and shows the toast for a wallpaper that was not set.
 */
package com.mivorio.dev672710.app698407;

import android.app.Activity;
import android.os.Build;
import android.widget.Toast;

/**
 * What the "set as wallpaper" path can use on this device.
 */
public final class WallpaperCompat {

    private WallpaperCompat() {
    }

    /**
     * The "set as" chooser exists from API 9.
     */
    public static boolean isChooserSupported() {
        // GINGERBREAD is API 9, so any device at or above that level reports the chooser as
        // available.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }

    /**
     * The app has no fallback screen for a missing chooser, so callers set the wallpaper directly.
     */
    public static boolean hasFallback() {
        // Always false, so callers never take a fallback-screen branch.
        return false;
    }

    /**
     * Without a fallback screen, the user is told that the wallpaper was not set.
     */
    public static void showFallback(Activity activity) {
        // Shows the failed_to_set_wallpaper string as a long toast.
        Toast.makeText(activity, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
    }
}
