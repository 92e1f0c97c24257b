/*
 * Fills in the dashboard's per-screen settings for the launcher: the action bar stays visible,
 * every ad switch is off, and the screen reports its name as "Dashboard".
 */
package com.mivorio.dev672710.app698407;

/**
 * The launcher: the dashboard, with its action bar and without ads.
 */
public class MainActivity extends DashboardActivity {

    @Override
    protected boolean isActionBarHidden() {
        return false;
    }

    @Override
    protected boolean shouldShowAds() {
        return false;
    }

    @Override
    protected boolean isAdsEnabled() {
        return false;
    }

    @Override
    protected boolean shouldShowAd() {
        return false;
    }

    @Override
    protected String getScreenName() {
        return "Dashboard";
    }
}
