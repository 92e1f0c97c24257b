/*
 * Compares the display's width with its shorter side to decide whether grid columns should adapt
 * to the display.
 */
package com.mivorio.dev672710.app698407;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Display measures for choosing column counts.
 */
public final class DisplayUtils {

    private DisplayUtils() {
    }

    /**
     * Columns adapt only on a display wider than the reference width.
     */
    public static boolean useAdaptiveColumns(Context context) {
        // True only when width exceeds height: on 640×360 the reference is 360 and 640 > 360,
        // while on 360×640 or on a square display the result is false.
        return context.getResources().getDisplayMetrics().widthPixels > getReferenceWidth(context);
    }

    /**
     * The display's shorter side, in pixels.
     */
    public static int getReferenceWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return Math.min(metrics.widthPixels, metrics.heightPixels);
    }
}
