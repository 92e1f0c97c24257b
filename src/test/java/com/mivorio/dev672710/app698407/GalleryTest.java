/*
 * Runs Gallery179662 under Robolectric with its own MediaStore provider. It checks the thumbnail
 * grid, opening a photo, the "set as wallpaper" path with its storage permission steps, the direct
 * wallpaper route and sharing. Each test starts a fresh activity with an empty thumbnail cache.
 * The helpers wait for background thumbnail loads, open a cell's context menu the way a long press
 * would, and read the chooser intents the activity started.
 */
package com.mivorio.dev672710.app698407;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    /**
     * Asset folder holding the gallery's photos; it also forms the path part of shared URIs.
     */
    static final String FOLDER = "Gallery179662/gallery_698407_672710_179662/";
    /**
     * Prefix of the app's FileAssetProvider; a shared photo is addressed as this prefix plus its
     * asset path.
     */
    static final String PROVIDER = "content://com.mivorio.dev672710.app698407.provider.FileAssetProvider/";

    /** A MediaStore that takes file paths; Robolectric's own refuses a _data column. */
    public static class MediaTable extends ContentProvider {
        /**
         * Each inserted file path in insert order; a path's index doubles as its row id.
         */
        final List<String> paths = new ArrayList<>();

        static MediaTable register() {
            MediaTable table = new MediaTable();
            // Makes this table answer MediaStore.AUTHORITY for the test's ContentResolver.
            ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, table);
            return table;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The cursor's columns are whatever projection the caller asked for, and each row
            // holds one value, so a single-column projection is expected.
            MatrixCursor rows = new MatrixCursor(projection);
            // The first selection argument is compared with the stored paths, and a match yields
            // one row holding that path's index.
            if (paths.contains(selectionArgs[0])) {
                rows.addRow(new Object[]{paths.indexOf(selectionArgs[0])});
            }
            return rows;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            paths.add(values.getAsString(MediaStore.MediaColumns.DATA));
            // Row ids run 0, 1, 2 in insert order and are appended to the caller's URI.
            return ContentUris.withAppendedId(uri, paths.size() - 1);
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    private Application app;
    private MediaTable media;
    private Gallery179662 activity;
    private RecyclerView grid;

    /**
     * Runs before each test and leaves a resumed gallery with its grid laid out.
     */
    @Before
    public void startGallery() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Each test starts with an empty thumbnail cache.
        Field instance = ThumbnailCache.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Clearing the static field makes the next getInstance build a new cache for this test's
        // application.
        instance.set(null, null);
        // Registered before the activity starts, so every MediaStore lookup the activity makes
        // reaches this table.
        media = MediaTable.register();
        // setup() takes the activity through to resumed and visible, so the grid has laid out its
        // cells.
        activity = Robolectric.buildActivity(Gallery179662.class).setup().get();
        grid = (RecyclerView) activity.findViewById(R.id.recycler);
    }

    /** Runs the main looper until done holds, while background work goes on. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of about 10 ms each, so roughly five seconds pass before the final
        // assert fails.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            // Idling runs main-thread work that is already posted, such as ThumbnailCache handing
            // over a decoded bitmap.
            shadowOf(Looper.getMainLooper()).idle();
            // The sleep gives the background decode thread time to finish.
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    static byte[] asset(String name) throws Exception {
        // Reads an asset from the gallery folder so that a copied file can be compared with it
        // byte for byte.
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(FOLDER + name)) {
            return in.readAllBytes();
        }
    }

    /** Builds the context menu as a long press on the view does, and picks the item of that group. */
    static boolean selectContextItem(Activity activity, View view, int groupId) {
        ContextMenuBuilder menu = new ContextMenuBuilder(activity);
        // createContextMenu asks the activity to fill the menu for a view it registered.
        view.createContextMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            // Items are picked by group id; the tests use group 1 for setting a wallpaper and
            // group 3 for sharing.
            if (item.getGroupId() == groupId) {
                return activity.onContextItemSelected(item);
            }
        }
        // Thrown when the menu built for that view contains no item in the group.
        throw new AssertionError("no context menu item in group " + groupId);
    }

    static File wallpaperFile(String name) {
        // Copies are written to the public Pictures folder, under White Wallpaper.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "White Wallpaper/" + name);
    }

    /** Asserts that an ATTACH_DATA chooser started for a MediaStore row, and returns that row. */
    static Uri assertSetAsChooser(Activity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // The data must be a row under the external images table, not a file path.
        assertTrue(attach.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));
        return attach.getData();
    }

    static void assertSharedStream(Activity activity, String name) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The stream is the provider prefix followed by the asset's folder and name, so the photo
        // is shared straight from the assets.
        assertEquals(Uri.parse(PROVIDER + FOLDER + name), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /**
     * The position counts laid-out children, which match adapter positions here because all three
     * cells are on screen.
     */
    private ImageView thumbnail(int position) {
        return (ImageView) grid.getChildAt(position).findViewById(R.id.thumbnail);
    }

    /**
     * Three photos give three cells, spaced by a GridSpacingDecoration, and each thumbnail is as
     * wide as it is tall.
     */
    @Test
    public void indexShowsASquareThumbnailPerPhotoLoadedInTheBackground() throws Exception {
        assertEquals(3, grid.getChildCount());
        assertTrue(grid.getItemDecorationAt(0) instanceof GridSpacingDecoration);
        ImageView first = thumbnail(0);
        assertEquals(first.getLayoutParams().width, first.getLayoutParams().height);

        // Waits for the last thumbnail; decodes finish in request order on the single loader
        // thread, so the first cell is filled by then too.
        waitFor(() -> thumbnail(2).getDrawable() != null);
        // A null tag shows that the callback applied the thumbnail and cleared its marker.
        assertNull(first.getTag());
        Bitmap loaded = ((BitmapDrawable) first.getDrawable()).getBitmap();
        // The decoded thumbnail keeps the asset's own 320 px width.
        assertEquals(320, loaded.getWidth());

        // A second bind of the same file is a cache hit and shows at once.
        RecyclerView.Adapter adapter = grid.getAdapter();
        // A holder created and bound by hand, outside the grid, so that binding goes straight to
        // the cache.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(grid, 0);
        adapter.onBindViewHolder(holder, 0);
        ImageView rebound = (ImageView) holder.itemView.findViewById(R.id.thumbnail);
        assertEquals(loaded, ((BitmapDrawable) rebound.getDrawable()).getBitmap());
        // A cache hit leaves no pending tag on the view.
        assertNull(rebound.getTag());
    }

    /**
     * A callback for photo1.jpg that arrives after the cell was bound to other.jpg must leave the
     * cell untouched.
     */
    @Test
    public void loadedThumbnailSkipsACellThatNowExpectsAnotherFile() {
        ImageView cell = new ImageView(activity);
        cell.setTag("other.jpg");
        BitmapDrawable thumbnail = new BitmapDrawable(activity.getResources(), Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        new ThumbnailLoadCallback(cell, "photo1.jpg").onThumbnailLoaded(thumbnail);
        assertNull(cell.getDrawable());
        assertEquals("other.jpg", cell.getTag());
    }

    /**
     * A tap starts Gallery179662_Content and passes the tapped position as the index_position
     * extra.
     */
    @Test
    public void tapOpensThePhotoScreenAtThatIndex() {
        grid.getChildAt(2).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gallery179662_Content.class.getName(), next.getComponent().getClassName());
        // The default of -1 makes a missing extra fail the assert.
        assertEquals(2, next.getIntExtra("index_position", -1));
    }

    /**
     * With storage granted, the first copy is named wallpaper.jpg and a taken name moves to the
     * next number. A deleted file's name and its MediaStore row are then reused.
     */
    @Test
    public void setAsWallpaperCopiesThePhotoAndOffersTheSetAsChooser() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertTrue(selectContextItem(activity, grid.getChildAt(1), 1));

        // Cell 1 holds photo2.jpg, and the copy must match that asset exactly.
        assertArrayEquals(asset("photo2.jpg"), Files.readAllBytes(wallpaperFile("wallpaper.jpg").toPath()));
        Uri row = assertSetAsChooser(activity);
        // The copy's absolute path was inserted as MediaStore row 0.
        assertEquals(wallpaperFile("wallpaper.jpg").getAbsolutePath(), media.paths.get(0));

        // A taken name gets the next number.
        selectContextItem(activity, grid.getChildAt(0), 1);
        // wallpaper.jpg is taken, so cell 0's photo1.jpg goes to wallpaper1.jpg.
        assertArrayEquals(asset("photo1.jpg"), Files.readAllBytes(wallpaperFile("wallpaper1.jpg").toPath()));
        assertSetAsChooser(activity);

        // A file that is gone frees its name, and its MediaStore row is found again.
        assertTrue(wallpaperFile("wallpaper.jpg").delete());
        selectContextItem(activity, grid.getChildAt(2), 1);
        // photo3.jpg now takes the freed name wallpaper.jpg, and the query finds row 0 for that
        // path, so the same URI comes back.
        assertEquals(row, assertSetAsChooser(activity));
        // No third insert happened; only wallpaper.jpg and wallpaper1.jpg were ever added.
        assertEquals(2, media.paths.size());
    }

    /**
     * Without the permission, the activity requests it with code 2 and starts nothing else until
     * the result arrives.
     */
    @Test
    public void setAsWallpaperAsksForStorageFirst() {
        selectContextItem(activity, grid.getChildAt(1), 1);
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Removes the permission screen so that later checks see only what follows it.
        shadowOf(activity).getNextStartedActivity(); // the system's permission screen

        activity.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        // A denial starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The grant is recorded before the result is delivered, matching the state the system
        // would report.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertSetAsChooser(activity);
    }

    /**
     * When a rationale is due, a dialog comes first and no request is made; pressing OK on it
     * makes the request.
     */
    @Test
    public void rationaleDialogAsksForStorageOnOk() {
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        selectContextItem(activity, grid.getChildAt(1), 1);
        assertNull(shadowOf(activity).getLastRequestedPermission());

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The request is made only after the main looper runs the click's follow-up work.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    /**
     * checkActivities makes Robolectric refuse intents that no activity resolves, so the chooser
     * cannot open and the bitmap goes to WallpaperManager directly.
     */
    @Test
    public void withoutAChooserTheWallpaperIsSetFromTheAssetAndToastedOnce() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(app).checkActivities(true);
        selectContextItem(activity, grid.getChildAt(1), 1);
        // FLAG_SYSTEM holds the home-screen wallpaper, so a bitmap there shows the wallpaper was
        // set.
        assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));

        // The broadcast the system sends after a wallpaper change brings up the "Wallpaper set"
        // toast.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast());
        // A second broadcast adds no toast, so the count stays at one.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
    }

    /**
     * Group 3 on cell 2 shares photo3.jpg through the asset provider.
     */
    @Test
    public void shareOffersThePhotoThroughTheAssetProvider() {
        assertTrue(selectContextItem(activity, grid.getChildAt(2), 3));
        assertSharedStream(activity, "photo3.jpg");
    }
}
