/*
 * Abstract base activity for dashboard screens built on MivorioRecyclerActivity. Subclasses decide
 * through two abstract flags whether the action bar is hidden and whether ads are shown. When the
 * bar is visible, onCreate records this activity's position in the main menu list. The options
 * menu adds a share action that launches ShareIntents' intent. Other items go first to MenuActions
 * and then to the superclass.
 */
package com.mivorio.dev672710.app698407;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;

public abstract class DashboardActivity extends MivorioRecyclerActivity {

    private ImageView headerImage;

    /**
     * Position of this activity in getActivityClasses(), or -1 when the action bar is hidden or no
     * entry matches.
     */
    int selectedIndex = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this.isActionBarHidden()) {
            ActionBar ab = this.getSupportActionBar();
            if (ab != null) {
                ab.hide();
            }
        } else {
                // find this activity's position among the main menu activities
                if (this.selectedIndex == -1) {
                    String[] allMainMenuActivities = getActivityClasses();
                    String cls = getClass().getName();
                    String fullClsNamePrefix = getPackageName() + ".";
                    boolean found = false;
                    for (int n = 0; n < allMainMenuActivities.length; ++n) {
                        // Entries are short class names, so each is prefixed with the package name
                        // and a dot before it is compared with this class's full name.
                        if (cls.equals(fullClsNamePrefix + allMainMenuActivities[n])) {
                            found = true;
                            this.selectedIndex = n;
                            break;
                        }
                    }
                    if (!found) {
                        this.selectedIndex = -1;
                    }
                }
        }
        if (this.shouldShowAds()) {
            // The layout set by the superclass must contain a LinearLayout with id
            // contentAdLayout, or this cast fails.
            LinearLayout contentAdLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
            AdHelper.attachAd(this, contentAdLayout);
        }
        // Runs whether or not this screen shows ads.
        AdHelper.refresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the header's drawables before dropping the field.
        if (this.headerImage != null) {
            this.headerImage.setImageDrawable(null);
            this.headerImage.setBackgroundDrawable(null);
            this.headerImage = null;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
            super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = this.getMenuInflater();
        if (inflater != null) {
            inflater.inflate(R.menu.dashboard_options_menu, menu);
        }

        // Added after inflating so the share action joins the inflated items and always shows in
        // the action bar.
        MenuItem shareMenuItem;
        if ((shareMenuItem = menu.add(0, R.id.share, 0,
                R.string.options_menu_share)) != null) {
            shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            if (shareMenuItem != null) {
                shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                shareMenuItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.share) {
            Intent sharingIntent = ShareIntents.createShareIntent(this);
            startActivity(sharingIntent);
            return true;
        }

        // Items that MenuActions does not handle fall through to the superclass.
        return MenuActions.handleOptionsItem(this, item) || super.onOptionsItemSelected(item);
    }

    protected abstract boolean isActionBarHidden();
    protected abstract boolean shouldShowAds();
}
