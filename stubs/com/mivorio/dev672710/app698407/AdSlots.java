package com.mivorio.dev672710.app698407;

import android.content.Context;

/**
 * Stand-in for the ad network's slot lookup, which is not part of this project: every screen gets
 * slot 0.
 */
public final class AdSlots {

    private AdSlots() {
    }

    public static int getSlot(Context context) {
        return 0;
    }
}
