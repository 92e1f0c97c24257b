/*
 * Drives the launcher through Robolectric. It checks the entry list, the column count on wide and
 * default displays, the share and up menu items, and what happens when the list leaves the window.
 * startLauncher first confirms that the manifest's launcher is MainActivity, so a manifest change
 * fails there before any screen check runs.
 */
package com.mivorio.dev672710.app698407;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    private static MainActivity startLauncher() {
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().queryIntentActivities(main, 0).get(0);
        // Fails if the manifest names a different launcher activity.
        assertEquals(MainActivity.class.getName(), launcher.activityInfo.name);
        return Robolectric.buildActivity(MainActivity.class, main).setup().get();
    }

    private static int spanCount(RecyclerView list) {
        return ((GridLayoutManager) list.getLayoutManager()).getSpanCount();
    }

    /**
     * One entry, labelled "Gallery" from the manifest, and a tap on it starts Gallery179662.
     */
    @Test
    public void launcherListsGalleryAndATapOpensIt() {
        MainActivity activity = startLauncher();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler);
        assertTrue(list instanceof DetachingRecyclerView);
        assertTrue(list.getLayoutManager() instanceof ColumnGridLayoutManager);
        assertEquals(1, list.getChildCount());
        assertEquals("Gallery", ((TextView) list.getChildAt(0)).getText().toString());

        list.getChildAt(0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // getNextStartedActivity returns the intent that the click passed to startActivity.
        assertEquals(Gallery179662.class.getName(), next.getComponent().getClassName());
    }

    /**
     * w640dp-h360dp is wider than it is tall, so the columns adapt.
     */
    @Test
    @Config(qualifiers = "w640dp-h360dp")
    public void wideDisplayGetsMoreColumnsAndKeepsThemWhenReattached() {
        RecyclerView list = (RecyclerView) startLauncher().findViewById(R.id.recycler);
        // Reference width 360 over 2 columns asks for 180; on 640, 4 columns of 160 come closest.
        assertEquals(4, spanCount(list));

        // Removing the list from its parent and adding it back must not reset the span count to
        // two.
        ViewGroup parent = (ViewGroup) list.getParent();
        parent.removeView(list);
        parent.addView(list);
        assertEquals(4, spanCount(list));
    }

    /**
     * A list created here has zero width until it is laid out, so it keeps the two columns it was
     * given until the looper runs a layout pass.
     */
    @Test
    @Config(qualifiers = "w640dp-h360dp")
    public void spanCountWaitsForLayoutWhileTheWidthIsZero() {
        MainActivity activity = startLauncher();
        DetachingRecyclerView list = new DetachingRecyclerView(activity);
        list.setLayoutManager(new ColumnGridLayoutManager(activity, 2));
        ((ViewGroup) activity.findViewById(R.id.recycler).getParent()).addView(list);
        assertEquals(2, spanCount(list));

        // Idling the main looper lets the pending layout run; once the real width is known, the
        // count becomes four.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, spanCount(list));
    }

    /**
     * Robolectric's default screen is taller than it is wide, so useAdaptiveColumns is false and
     * the count stays two.
     */
    @Test
    public void displayNoWiderThanTheReferenceKeepsTheCallersCount() {
        assertEquals(2, spanCount((RecyclerView) startLauncher().findViewById(R.id.recycler)));
    }

    @Test
    public void shareMenuItemSharesTheAppsName() {
        MainActivity activity = startLauncher();
        RoboMenu menu = new RoboMenu(activity);
        // Inflates the activity's options menu into a RoboMenu so the share item can be found by
        // its id.
        activity.onCreateOptionsMenu(menu);
        // True means the activity handled the item itself.
        assertTrue(activity.onOptionsItemSelected(menu.findItem(R.id.share)));

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text is the app_name string.
        assertEquals("Photo Wallpapers", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void upFinishesAndOtherItemsReachSuper() {
        MainActivity activity = startLauncher();
        // R.id.captions is not a dashboard item, so it passes on to super, which returns false.
        MenuItem other = new RoboMenuItem(R.id.captions);
        assertFalse(activity.onOptionsItemSelected(other));
        assertFalse(activity.isFinishing());

        // android.R.id.home is the up button, and handling it finishes the activity.
        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertTrue(activity.isFinishing());
    }

    /**
     * The DetachingRecyclerView gives up its adapter once it is removed from its parent.
     */
    @Test
    public void recyclerLeavingTheWindowDropsItsAdapter() {
        RecyclerView list = (RecyclerView) startLauncher().findViewById(R.id.recycler);
        assertTrue(list.getAdapter() != null);
        ((ViewGroup) list.getParent()).removeView(list);
        assertNull(list.getAdapter());
    }
}
