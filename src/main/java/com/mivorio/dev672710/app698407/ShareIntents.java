/*
 * Holds two unrelated helpers: a share chooser for the app's name, and a device check for whether
 * the app may change the wallpaper.
 */
package com.mivorio.dev672710.app698407;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;

/**
 * Sharing the app, and whether this device lets the app set the wallpaper.
 */
public final class ShareIntents {

    private ShareIntents() {
    }

    /**
     * A chooser around a text that names the app.
     */
    public static Intent createShareIntent(Activity activity) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        // The shared text is the app_name string; the dashboard test expects "Photo Wallpapers".
        sendIntent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.app_name));
        return Intent.createChooser(sendIntent, activity.getString(R.string.share_using));
    }

    /**
     * True when the device has no wallpaper or the user may not change it.
     */
    public static boolean isWallpaperUnsupported() {
        // Uses the Application instance because the method takes no Context, so it depends on
        // MivorioApplication.onCreate having run.
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(MivorioApplication.getInstance());
        // Either check failing is enough to report the wallpaper as unsupported.
        return !wallpaperManager.isWallpaperSupported() || !wallpaperManager.isSetWallpaperAllowed();
    }
}
