/*
 * Handles the one dashboard options item that needs no view state, the up button.
 */
package com.mivorio.dev672710.app698407;

import android.app.Activity;
import android.view.MenuItem;

/**
 * Handles the dashboard menu's own items.
 */
public final class MenuActions {

    private MenuActions() {
    }

    /**
     * Returns false for an item that is not handled here.
     */
    public static boolean handleOptionsItem(Activity activity, MenuItem item) {
        // The up button closes this screen and returns to whatever started it; any other id is
        // left for the caller to pass on.
        if (item.getItemId() == android.R.id.home) {
            activity.finish();
            return true;
        }
        return false;
    }
}
