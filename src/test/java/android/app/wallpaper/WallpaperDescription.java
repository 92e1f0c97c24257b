package android.app.wallpaper;

/**
 * Test-only stand-in for an Android 16 class that SDK 35 lacks. Robolectric 4.18.1's
 * WallpaperManager shadow names it in its signatures, so without it WallpaperManager can't load
 * under Robolectric on SDK 35. Nothing creates one.
 */
public final class WallpaperDescription {
}
