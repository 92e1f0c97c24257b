/*
 * An Android screen that shows the gallery's photo assets as a grid of square thumbnails and acts
 * on them. Tapping a thumbnail opens a detail activity at that position. A long press opens a
 * context menu whose item id carries the position, and it offers to set the photo as wallpaper or
 * to share it. The wallpaper path gets the storage permission first, copies the asset into the
 * public Pictures folder, gets a MediaStore content URI for the copy and offers it through a "set
 * as" chooser. If no app can take it, it falls back to WallpaperManager, and a broadcast receiver
 * then confirms the change with a toast.
 */
package com.mivorio.dev672710.app698407;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The activity is its own PhotoClickListener, so taps in every view holder end up in openPhoto
 * below.
 */
public class Gallery179662 extends MivorioActivity implements PhotoClickListener {
    @Override
    protected final boolean isAdsEnabled() {
        return adConfig.isEnabled(this, "none");
    }

    @Override
    public final String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery179662_activity_title);
    }

    @Override
    protected final void inflateLayout() {
        setContentView(R.layout.photo_index_main);
    }

    /**
     * Both are set in onCreate and stay null if the layout has no recycler view.
     */
    protected RecyclerView.LayoutManager layoutManager;
    protected RecyclerView recyclerView;

    /**
     * -1 means no slot assigned yet; onCreate fills it from AdSlots on the first pass.
     */
    int adSlot = -1;

    /**
     * Saved when the wallpaper item is picked, so the position survives the asynchronous
     * permission request and is read again in onRequestPermissionsResult.
     */
    private int selectedIndex;
    private int lastIndex = -1;

    // Context menu groups
    private static final int MENU_GROUP_WALLPAPER = 1;
    /**
     * Group ids tell the two context actions apart in onContextItemSelected; the item id of each
     * entry holds the adapter position.
     */
    private static final int MENU_GROUP_SHARE = 3;

    // Permission request code for saving the wallpaper file
    private static final int REQUEST_SET_WALLPAPER = 2;

    /**
     * These are static so the static nested view holder, which has no activity instance, can read
     * them; wallpaperEnabled is fixed once, when the class loads.
     */
    private static boolean shareEnabled = true;
    private static boolean wallpaperEnabled = !ShareIntents.isWallpaperUnsupported();
    private static MivorioActivity.AdConfig adConfig = new MivorioActivity.AdConfig();

    /**
     * Set to true only just before WallpaperManager.setStream, so the receiver toasts only for
     * changes this screen made directly, not for ones made through the chooser.
     */
    private boolean wallpaperPending = false;
    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired, or the
     * receiver outlives the activity.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    private final class WallpaperReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            // The flag is cleared after the first toast, so one setStream call gives at most one
            // confirmation.
            if (Gallery179662.this.wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery179662.this.wallpaperPending = false;
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);

        registerReceiver(wallpaperReceiver, filter);

        if (adSlot == -1) {
            adSlot = AdSlots.getSlot(this);
        }

        setupActivity();

        recyclerView = (RecyclerView) findViewById(R.id.recycler);

        if (recyclerView != null) {
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

            // The target thumbnail size is a third of the shorter screen side. On a 1080x1920
            // portrait screen that is min(360, 640) = 360.
            columnWidth = Math.min(display.getWidth() / MAX_THUMBNAIL_PER_COLUMN, display.getHeight() / MAX_THUMBNAIL_PER_COLUMN);

            // Integer division; in landscape, 1920x1080 gives 1920 / 360 = 5.
            columnCount = (display.getWidth() / columnWidth);

            // Rounds the count up when the width does not divide evenly. In landscape 5 < 5.33, so
            // there are 6 columns; in portrait 3 equals 3.0 and the count stays 3.
            if (columnCount < (double) display.getWidth() / columnWidth) {
                columnCount++;
            }

            // Shrinks the width so the columns fill the screen: 1920 / 6 = 320 in landscape, 1080
            // / 3 = 360 in portrait.
            columnWidth = display.getWidth() / columnCount;

            // The item count comes from a fixed resource array, so the list never changes size.
            recyclerView.setHasFixedSize(true);

            // layoutType starts as grid. The list case and the default case both give a
            // single-column linear list.
            switch (layoutType) {
                case LAYOUT_TYPE_LIST:
                    layoutManager = new LinearLayoutManager(this);
                    break;

                case LAYOUT_TYPE_GRID:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;

                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }

            recyclerView.setLayoutManager(layoutManager);

            // Each thumbnail is made a square of columnWidth pixels, and taps are routed back to
            // this activity.
            adapter = new PhotoAdapter(this, columnWidth, this);

            // Spacing is added only between grid cells, not between list rows.
            if (layoutType == LAYOUT_TYPE_GRID)
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, GRID_ITEM_OFFSET));

            recyclerView.setAdapter(adapter);

        }

        // Content ad.
        AdHelper.attachAd(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    /**
     * Both stay 0 until onCreate computes them from the display.
     */
    private int columnWidth = 0;
    private int columnCount = 0;

    PhotoAdapter adapter;
    /**
     * Kept in a field because the rationale dialog's listener runs later and reads the request
     * code from here.
     */
    int pendingRequestCode;

    private final int LAYOUT_TYPE_LIST = 0;
    private final int LAYOUT_TYPE_GRID = 1;
    private int layoutType = LAYOUT_TYPE_GRID; // Default layout

    /**
     * Sets the thumbnail size, as a fraction of the shorter screen side, rather than a fixed
     * column count.
     */
    private static final int MAX_THUMBNAIL_PER_COLUMN = 3;
    private static final float GRID_ITEM_OFFSET = 4.0f;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registerReceiver call made in onCreate.
        unregisterReceiver(wallpaperReceiver);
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
    protected void onResume() {
        super.onResume();


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public final void refreshAds() {
        // Runs the base class refresh first, then attaches the content ad again.
        super.refreshAds();

        // Content ad.
        AdHelper.attachAd(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    /**
     * Reads the thumbnail file names once, has exactly one row per name, and loads each bound
     * image through the shared ThumbnailCache.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater;

        private PhotoClickListener listener;

        private int columnWidth;

        /**
         * The thumbnail list uses this array, while wallpaper and share use
         * Gallery179662_photo_files at the same position, so entries in the two arrays must line
         * up index by index.
         */
        int fileNamesResId = R.array.Gallery179662_photo_index_files;

        String[] fileNames;
        Resources resources;

        private ThumbnailCache cache = null;

        /**
         * Handles both the tap and the long-press menu for one thumbnail cell.
         */
        public final static class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {

            private PhotoClickListener listener;

            ImageView thumbnail = null;

            public PhotoViewHolder(View itemView, int columnWidth, PhotoClickListener listener) {
                super(itemView);

                this.listener = listener;

                // Taps are always handled; the context menu is attached only if at least one of
                // its actions is enabled.
                itemView.setOnClickListener(this);

                if (wallpaperEnabled || shareEnabled)
                    itemView.setOnCreateContextMenuListener(this);

                thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // The width and height are both set to columnWidth, so every cell is square.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(columnWidth, columnWidth));
                }
            }

            @Override
            public final void onClick(View v) {
                if (listener != null) {
                    int position = getAdapterPosition();

                    listener.openPhoto(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The position becomes the menu item id. A RecyclerView.NO_POSITION (-1) value is
                // handed to super in onContextItemSelected.
                int position = getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);

                if (wallpaperEnabled)
                    menu.add(MENU_GROUP_WALLPAPER, position, 0, R.string.photo_context_menu_wallpaper);

                if (shareEnabled)
                    menu.add(MENU_GROUP_SHARE, position, 0, R.string.photo_context_menu_share);
            }
        }

        public PhotoAdapter(Context context, int columnWidth, PhotoClickListener listener) {
            inflater = LayoutInflater.from(context);
            cache = ThumbnailCache.getInstance(context);
            resources = context.getResources();
            // The names are read once here, and getItemCount returns their count.
            fileNames = resources.getStringArray(fileNamesResId);

            this.columnWidth = columnWidth;
            this.listener = listener;
        }

        @Override
        public final int getItemCount() {
            return fileNames.length;
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The same cell layout is inflated for both the grid and the list managers.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(itemView, columnWidth, listener);
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PhotoViewHolder viewHolder = (PhotoViewHolder) holder;
            String fileName;
            ThumbnailLoadCallback callback;

            if (viewHolder != null
                    && viewHolder.thumbnail != null) {
                // The relative name is prefixed with the same asset folder that getPhotoPath uses.
                fileName = "Gallery179662/gallery_698407_672710_179662/" + fileNames[position];

                callback = new ThumbnailLoadCallback(viewHolder.thumbnail, fileName);

                // The view is tagged with the file it now expects before the lookup, because
                // recycled holders may still have an earlier load pending.
                viewHolder.thumbnail.setTag(fileName);

                // A null result means the drawable is not ready yet, and the callback, which holds
                // this view and file name, is handed to the cache.
                BitmapDrawable bitmap = cache.getThumbnail(fileName, callback);

                // On a cache hit the image is set at once and the tag is cleared, since this view
                // no longer waits on a load.
                if (bitmap != null) {
                    viewHolder.thumbnail.setImageDrawable(bitmap);
                    viewHolder.thumbnail.setTag(null);
                }
            }
        }
    }

    /**
     * The detail activity is looked up by class name. If that class is absent, the tap does
     * nothing.
     */
    @Override
    public final void openPhoto(int index) {
        Class<?> galleryClass = null;

        try {
            galleryClass = Class.forName("com.mivorio.dev672710.app698407.Gallery179662_Content");
        } catch (ClassNotFoundException cnfe) {
            return;
        }

        Intent gallery = new Intent(this, galleryClass);

        // CLEAR_TOP reuses an existing detail activity in the task and clears the activities above
        // it, so stacked copies do not build up.
        gallery.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        gallery.putExtra("index_position", index);

        ActivityLauncher.launch(this, gallery);
    }

    @Override
    protected final boolean shouldShowAd() {
        return false;
    }

    @Override
    protected final String getScreenName() {
        return "Photo Index";
    }

    /**
     * The group id picks the action and the item id holds the adapter position. A -1 id goes to
     * super before any array is indexed with it.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        Intent shareIntent;
        boolean result;

        shareIntent = null;

        result = true;

        if (item.getItemId() == -1)
            return super.onContextItemSelected(item);

        switch (item.getGroupId()) {
            case MENU_GROUP_WALLPAPER:
                if (wallpaperEnabled) {
                    // Both values are stored before the permission check, because with the
                    // permission missing the flow goes on later in a callback.
                    pendingRequestCode = REQUEST_SET_WALLPAPER;
                    selectedIndex = item.getItemId();

                    // Copying the wallpaper into public Pictures needs write access to external
                    // storage. If it is already granted, the wallpaper is set right away.
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                        // Should we show an explanation?
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            // Show an explanation to the user *asynchronously*
                            String message = getString(R.string.file_save_permission_request);
                            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                @Override
                                public final void onClick(DialogInterface dialog, int which) {
                                    // Cancel shares this listener, but only the positive button
                                    // requests the permission, so cancelling ends the flow
                                    // quietly.
                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                        //Prompt the user once explanation has been shown
                                        ActivityCompat.requestPermissions(Gallery179662.this,
                                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                pendingRequestCode
                                        );
                                    }
                                 }};

                            new AlertDialog.Builder(this)
                                    .setMessage(message)
                                    .setPositiveButton(android.R.string.ok, listener)
                                    .setNegativeButton(android.R.string.cancel, listener)
                                    .create()
                                    .show();

                        } else {
                            // No explanation needed, we can request the permission.
                            ActivityCompat.requestPermissions(this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    REQUEST_SET_WALLPAPER
                            );
                        }
                    } else {
                        setAsWallpaper(selectedIndex);
                    }
                }
                break;

            case 2:
                // No action for this group
                break;

            case MENU_GROUP_SHARE:
                if (shareEnabled) {
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.setType("image/jpeg");
                    // The relative asset path is appended to the provider authority. A blank entry
                    // in the photo array gives an empty path, and then no chooser opens.
                    String assetPath = getPhotoPath(item.getItemId());
                    if (assetPath != "") {
                        sendIntent.putExtra(Intent.EXTRA_STREAM,
                                Uri.parse("content://com.mivorio.dev672710.app698407.provider.FileAssetProvider/" + assetPath));
                        shareIntent = Intent.createChooser(sendIntent, getString(R.string.share_using));
                    }
                    if (shareIntent != null)
                        startActivity(shareIntent);
                }
                break;

            default:
                result = super.onContextItemSelected(item);
                break;
        }

        return result;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // REQUEST_SET_WALLPAPER resumes the saved selectedIndex. A denied or empty result just
        // does nothing, with no message.
        switch (requestCode) {
            case REQUEST_SET_WALLPAPER: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(selectedIndex);
                }

                break;
            }

            default: {
                // Default action
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Looks up the full asset path for a position. For example, the entry a.jpg becomes
     * Gallery179662/gallery_698407_672710_179662/a.jpg, and a blank entry keeps the empty result.
     * An index outside the array throws.
     */
    private String getPhotoPath(int index) {
        String assetPath;
        Resources resources;
        String[] assets;

        assetPath = "";
        resources = getResources();
        assets = resources.getStringArray(R.array.Gallery179662_photo_files);

        if (!"".equals(assets[index]))
            assetPath = "Gallery179662" + "/" + "gallery_698407_672710_179662" + "/" + assets[index] + "";

        return assetPath;
    }

    /**
     * Sets the photo at index as wallpaper. Platforms at GINGERBREAD or above, or where
     * WallpaperCompat reports chooser support, go through a copied file and a "set as" chooser;
     * other platforms stream the asset straight into WallpaperManager.
     */
    private void setAsWallpaper(int index) {
        if (!wallpaperEnabled)
            return;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperCompat.isChooserSupported()) {
            if (wallpaperEnabled) {
                String assetPath = getPhotoPath(index);
                if (assetPath != "") {
                    Uri wallpaperUri = prepareWallpaperUri(index, wallpaperEnabled);

                    final File file = new File(wallpaperUri.getPath());

                    final String path = file.getAbsolutePath();
                    final ContentResolver cr = getContentResolver();
                    final Uri contentUri;

                    // Looks for an existing MediaStore row with the copy's absolute path, so a row
                    // already known for that path is reused.
                    Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {
                            MediaStore.MediaColumns._ID
                    }, MediaStore.MediaColumns.DATA + "=? ", new String[] {
                            path
                    }, null);

                    if (cursor != null && cursor.moveToFirst()) {
                        // The row id is appended to the images collection; an id of 42 gives
                        // EXTERNAL_CONTENT_URI followed by /42.
                        final int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                        contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    } else {
                        if (file.exists()) {
                            final ContentValues values = new ContentValues();

                            values.put(MediaStore.MediaColumns.DATA, path);

                            // With no row found, a new one is inserted for a file that does exist.
                            contentUri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        } else {
                            contentUri = null;
                        }
                    }

                    // The cursor is closed on both branches, after its id has been read.
                    if (cursor != null) {
                        cursor.close();
                    }

                    if (contentUri != null) {
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(contentUri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                        Intent galleryIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                        galleryIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        getString(R.string.Gallery179662_activity_title);

                        try {
                            startActivity(galleryIntent);
                            return;
                        } catch (ActivityNotFoundException anfe) {
                            // With no app able to take the intent, WallpaperCompat's fallback is
                            // used if it has one; otherwise the asset is streamed directly.
                            if (WallpaperCompat.hasFallback()) {
                                WallpaperCompat.showFallback(this);
                                return;
                            } else {
                                try {
                                    if (assetPath != "") {
                                        // Set before setStream so that the
                                        // ACTION_WALLPAPER_CHANGED broadcast it triggers finds the
                                        // flag set and toasts.
                                        wallpaperPending = true;
                                        InputStream is = getResources().getAssets().open(assetPath);
                                        WallpaperManager.getInstance(this).setStream(is);
                                        is.close();
                                        getString(R.string.Gallery179662_activity_title);
                                    }
                                } catch (IOException ioe) {
                                    // On a read or set failure the flag is reset, so a later
                                    // change from elsewhere gives no success toast.
                                    wallpaperPending = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                } catch (NullPointerException npe) {
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // On this branch nothing is copied to storage; the asset stream goes straight to
            // WallpaperManager.
            String assetPath = getPhotoPath(index);
            try {
                if (assetPath != "") {
                    wallpaperPending = true;
                    InputStream is = getResources().getAssets().open(assetPath);
                    WallpaperManager.getInstance(this).setStream(is);
                    is.close();
                    getString(R.string.Gallery179662_activity_title);
                }
            } catch (IOException ioe) {
                wallpaperPending = false;
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }

        }
    }

    /**
     * Gives the copy a stable base name and the asset's extension, keeping the dot. With
     * isWallpaper true, a.jpg is saved as wallpaper.jpg, or as wallpaper1.jpg, wallpaper2.jpg and
     * so on if those names are taken.
     */
    private Uri prepareWallpaperUri(int index, boolean isWallpaper) {
        File folder = null;
        File targetFile = null;

        Resources resources;

        String assetPath, assetName, ext;

        resources = getResources();
        assetPath = getPhotoPath(index);
        ext = null;

        if (assetPath == "")
            return null;

        Uri assetUri = Uri.parse(assetPath);
        if (assetUri != null) {
            assetName = assetUri.getLastPathSegment();
            ext = assetName.substring(assetName.lastIndexOf("."));

            if (isWallpaper) {
                if (assetName != null &&
                        !"".equals(assetName)) {
                    ext = assetName.substring(assetName.lastIndexOf("."));
                    assetName = "wallpaper"; // override with static data to avoid funny file names.
                } else {
                    assetName = "wallpaper";
                    ext = ".jpg";
                }
            } else {
                if (assetName == null ||
                        "".equals(assetName)) {
                    assetName = "image";
                    ext = ".jpg";
                }
            }

            // From FROYO the public Pictures directory comes from the platform. Earlier versions
            // build the same Pictures subfolder path by hand.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), java.io.File.separator + "White Wallpaper");
            } else {
                folder = new File(Environment.getExternalStorageDirectory() + java.io.File.separator + "Pictures" + java.io.File.separator + "White Wallpaper");
            }

            if (!folder.exists()) {
                // The folder is created on demand, along with any missing parents.
                folder.mkdirs();
            }

            String folderAndFile = null;
            String externalPath = folder.getAbsolutePath();
            if (externalPath != null) {
                folderAndFile = uniqueFileName(externalPath, assetName, ext);
            }

            Uri localWallpaperUri = null;

            if (folderAndFile != null) {
                localWallpaperUri = Uri.parse(folderAndFile);
                if (localWallpaperUri != null) {
                    targetFile = new File(localWallpaperUri.getPath());
                }
            }

            if (targetFile != null) {
                try {
                    // openFd needs the asset to be stored uncompressed in the package. If the copy
                    // throws, the failure toast is shown and the URI is still returned, but the
                    // file may not exist. setAsWallpaper then finds no MediaStore row and skips
                    // the chooser.
                    copyAsset(resources.getAssets().openFd(assetPath), targetFile);

                    // The scan is requested by broadcast and may not have finished when
                    // setAsWallpaper runs its MediaStore query; that method inserts its own row in
                    // that case.
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, localWallpaperUri));
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }

            return localWallpaperUri;
        }

        return null;
    }

    private static String uniqueFileName(String dir, String baseName, String ext) {
        int i = 0;
        String fileName = baseName + ext;
        File outFile = new File(dir, fileName);
        while (outFile.exists()) {
            i++;
            fileName = baseName + i + ext;
            outFile = new File(dir, fileName);
        }
        return "file://" + dir + File.separator + fileName;
    }

    /**
     * Streams the asset into outFile in 8192-byte chunks, closing both streams in the finally
     * block. Any IOException is logged and rethrown, so prepareWallpaperUri shows the failure
     * toast.
     */
    private static void copyAsset(AssetFileDescriptor fd, File outFile)
            throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            byte[] buffer = new byte[8192];
            int read;
            in = new BufferedInputStream(fd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(outFile));
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
            // Rethrown after logging so the caller still sees that the copy failed.
            throw ioe;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException ioe) {
                ioe.printStackTrace();
                throw ioe;
            }
        }
    }
}
