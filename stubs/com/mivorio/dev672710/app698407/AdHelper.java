package com.mivorio.dev672710.app698407;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad network, which is not part of this project: it serves no ad, so the ad
 * layouts stay empty.
 */
public final class AdHelper {

    private AdHelper() {
    }

    public static void attachAd(Activity activity, LinearLayout adLayout) {
    }

    public static void refresh() {
    }
}
