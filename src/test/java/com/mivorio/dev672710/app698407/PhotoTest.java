/*
 * Robolectric tests for the photo-paging activity Gallery179662_Content, driven through an
 * ActivityController. open() builds and sets up the activity from an intent, then passes the
 * test's own RoboMenu to onCreateOptionsMenu so tests can fire items by id. Pages are reached
 * through the adapter's weak fragment references, so a page reads as null once its fragment or
 * view is gone. Folder, asset bytes and the shared chooser, share and context-menu checks come
 * from GalleryTest.
 */
package com.mivorio.dev672710.app698407;

import static com.mivorio.dev672710.app698407.GalleryTest.FOLDER;
import static com.mivorio.dev672710.app698407.GalleryTest.asset;
import static com.mivorio.dev672710.app698407.GalleryTest.assertSetAsChooser;
import static com.mivorio.dev672710.app698407.GalleryTest.assertSharedStream;
import static com.mivorio.dev672710.app698407.GalleryTest.selectContextItem;
import static com.mivorio.dev672710.app698407.GalleryTest.waitFor;
import static com.mivorio.dev672710.app698407.GalleryTest.wallpaperFile;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class PhotoTest {

    /**
     * Kept as a field so a test can recreate the activity and read the new instance through
     * controller.get(); the reference returned by open() still points at the old one.
     */
    private ActivityController<Gallery179662_Content> controller;
    /**
     * JUnit builds a new test object for each test method, so every test starts with an empty
     * menu.
     */
    private final RoboMenu menu = new RoboMenu(RuntimeEnvironment.getApplication());

    private Gallery179662_Content open(Intent intent) {
        controller = Robolectric.buildActivity(Gallery179662_Content.class, intent).setup();
        // Fills this menu so findItem sees exactly what the activity added; an item it leaves out
        // then reads as null.
        controller.get().onCreateOptionsMenu(menu);
        return controller.get();
    }

    private Gallery179662_Content openAt(int index) {
        // "index_position" picks the starting page: openAt(1) starts on the second photo, while an
        // intent without it starts at 0.
        return open(new Intent(RuntimeEnvironment.getApplication(), Gallery179662_Content.class).putExtra("index_position", index));
    }

    private static View page(Gallery179662_Content activity, int index) {
        WeakReference<Fragment> reference = activity.adapter.fragments.get(index);
        // Null both when no reference is stored for the index and when the fragment has been
        // collected.
        return reference == null || reference.get() == null ? null : reference.get().getView();
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** Asserts the caption visibility of every live page. */
    private static void assertCaptions(Gallery179662_Content activity, int visibility) {
        // Counts pages that have views, so pages without a view are skipped rather than failing
        // the check.
        int live = 0;
        for (int i = 0; i < activity.adapter.getCount(); i++) {
            if (page(activity, i) != null) {
                assertEquals(visibility, page(activity, i).findViewById(R.id.caption_panel).getVisibility());
                live++;
            }
        }
        // Expecting exactly three also stops the loop passing with no live pages; opened at index
        // 1, pages 0, 1 and 2 are the ones with views.
        assertEquals(3, live);
    }

    private static void swipeLeft(View pager) {
        // All events share this down time; event times run 0, 10, 20, 30 and 40 ms after it.
        long time = SystemClock.uptimeMillis();
        // The finger moves 280 px right to left at a fixed y of 100, dragging the pager toward the
        // next page.
        float[] xs = {300, 250, 150, 50, 20};
        for (int i = 0; i < xs.length; i++) {
            // First event DOWN, last UP, the three between MOVE.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            pager.dispatchTouchEvent(MotionEvent.obtain(time, time + 10 * i, action, xs[i], 100, 0));
        }
        // Runs the work the pager posted while settling, so the current item is final before the
        // caller asserts it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void photoScreenOpensAtTheGivenPhotoAndSwipesToTheNext() throws Exception {
        Gallery179662_Content activity = openAt(1);
        assertEquals(R.style.DetailOverrides_PinnedNoImage, activity.getThemeResId());
        assertEquals(1, activity.pager.getCurrentItem());
        View page = page(activity, 1);
        // Index 0 is Red, 1 Green and 2 Blue across these tests.
        assertEquals("Green", text(page, R.id.title));
        assertEquals("A green placeholder photo", text(page, R.id.caption));
        ImageView photo = (ImageView) page.findViewById(R.id.photo);
        // The drawable is not yet set right after setup, so the swipe waits for it.
        waitFor(() -> photo.getDrawable() != null);

        // One left swipe moves from page 1 to page 2.
        swipeLeft(activity.pager);
        assertEquals(2, activity.pager.getCurrentItem());
        assertEquals("Blue", text(page(activity, 2), R.id.title));
    }

    @Test
    public void withoutAnIndexThePhotoScreenOpensAtTheFirstPhoto() {
        Gallery179662_Content activity = open(new Intent(RuntimeEnvironment.getApplication(), Gallery179662_Content.class));
        assertEquals(0, activity.pager.getCurrentItem());
        assertEquals("Red", text(page(activity, 0), R.id.title));
    }

    @Test
    public void captionsFlipOnEveryLivePageAndSurviveRecreation() {
        Gallery179662_Content activity = openAt(1);
        assertCaptions(activity, View.VISIBLE);
        // Each toggle must reach all three live pages, not just the current one; two toggles bring
        // captions back.
        activity.onOptionsItemSelected(menu.findItem(R.id.captions));
        assertCaptions(activity, View.GONE);
        activity.onOptionsItemSelected(menu.findItem(R.id.captions));
        assertCaptions(activity, View.VISIBLE);

        // A third toggle hides captions just before recreation, so the new activity must bring
        // back the hidden state.
        activity.onOptionsItemSelected(menu.findItem(R.id.captions));
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // Checks the fresh instance from the controller, not the destroyed one.
        assertCaptions(controller.get(), View.GONE);
    }

    @Test
    public void captionStateSetBeforeThePageHasAViewHolds() {
        Gallery179662_Content activity = openAt(0);
        PhotoViewerFragment fragment = PhotoViewerFragment.newInstance(FOLDER + "photo1.jpg", "Red", "caption", true, null);
        // Called while the fragment has no view yet, so the hidden state has to be held and
        // applied once the view is created.
        fragment.showCaption(false, true);
        // commitNow attaches synchronously, so getView is already set on the next line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.caption_panel).getVisibility());
    }

    @Test
    public void setAsWallpaperFromTheMenuAndFromThePhotosContextMenu() throws Exception {
        GalleryTest.MediaTable.register();
        // Granted up front so no rationale or permission request comes between the menu item and
        // the chooser.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Gallery179662_Content activity = openAt(2);

        assertTrue(activity.onOptionsItemSelected(menu.findItem(R.id.set_as_wallpaper)));
        assertSetAsChooser(activity);
        // Asset names are one-based: index 2 shows photo3.jpg. The first save writes wallpaper.jpg
        // and the second, below, writes wallpaper1.jpg.
        assertArrayEquals(asset("photo3.jpg"), Files.readAllBytes(wallpaperFile("wallpaper.jpg").toPath()));

        // Context item 1 reaches the wallpaper action here; item 3 reaches share further down.
        assertTrue(selectContextItem(activity, page(activity, 2).findViewById(R.id.photo), 1));
        assertSetAsChooser(activity);
        assertArrayEquals(asset("photo3.jpg"), Files.readAllBytes(wallpaperFile("wallpaper1.jpg").toPath()));
    }

    @Test
    public void setAsWallpaperShowsTheRationaleThenCarriesOnWhenGranted() {
        GalleryTest.MediaTable.register();
        // Permission is not granted and the rationale flag is set, so the menu item first shows an
        // AlertDialog.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        Gallery179662_Content activity = openAt(0);
        activity.onOptionsItemSelected(menu.findItem(R.id.set_as_wallpaper));

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the positive button's handler run its permission request.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Pops that screen off the started-activity queue so the chooser check below sees the
        // activity's own intent.
        shadowOf(activity).getNextStartedActivity(); // the system's permission screen

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The result callback is called by hand with the same request code 2; granting in the
        // shadow first lets any permission check inside it pass.
        activity.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertSetAsChooser(activity);
    }

    @Test
    public void wallpaperItemsAreLeftOutWhereTheUserMayNotSetTheWallpaper() {
        // With setting the wallpaper disallowed, the wallpaper item is left out while captions
        // stays.
        shadowOf(WallpaperManager.getInstance(RuntimeEnvironment.getApplication())).setIsSetWallpaperAllowed(false);
        Gallery179662_Content activity = openAt(0);
        assertNull(menu.findItem(R.id.set_as_wallpaper));
        assertNotNull(menu.findItem(R.id.captions));
    }

    @Test
    public void shareFromTheMenuAndFromThePhotosContextMenu() {
        Gallery179662_Content activity = openAt(1);
        assertTrue(activity.onOptionsItemSelected(menu.findItem(R.id.share)));
        // Index 1 shares photo2.jpg, from the menu and from the context menu alike.
        assertSharedStream(activity, "photo2.jpg");

        assertTrue(selectContextItem(activity, page(activity, 1).findViewById(R.id.photo), 3));
        assertSharedStream(activity, "photo2.jpg");
    }

    @Test
    public void glideModuleFromTheManifestSetsTheDecodeFormat() throws Exception {
        Method decodeFormat = Glide.class.getDeclaredMethod("getDecodeFormat");
        // getDecodeFormat is not public, so it is opened by reflection.
        decodeFormat.setAccessible(true);
        // Glide.get sets Glide up on first use, which is when the decode format is chosen.
        assertEquals(DecodeFormat.PREFER_ARGB_8888, decodeFormat.invoke(Glide.get(RuntimeEnvironment.getApplication())));
    }
}
