/*
 * Shows a swipeable pager of photos whose asset paths, titles and captions come from three
 * parallel string arrays, and lets the user toggle captions, share the current photo or set it as
 * wallpaper. onCreate builds the PhotoPagerAdapter and makes the activity the pager's page
 * listener, so scrolling and selection push the shared showCaptions flag into the visible
 * fragments. A wallpaper request passes a storage permission check, copies the asset into a public
 * Pictures folder, looks up or inserts its MediaStore row, and hands the content URI to an
 * ACTION_ATTACH_DATA chooser, with a direct WallpaperManager stream as a fallback.
 * wallpaperPending links the direct stream to WallpaperChangeReceiver, which shows a success toast
 * when the system reports the change.
 */
package com.mivorio.dev672710.app698407;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery179662_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
	/**
	 * Static, so every instance of this activity shares one ad configuration; isAdsEnabled asks it
	 * with the key "none".
	 */
	private static MivorioActivity.AdConfig adConfig = new MivorioActivity.AdConfig();
	int adSlot = -1;
	private boolean openAtIndexPosition = true;
	/**
	 * Fixed when the activity is constructed; it gates the options menu item, the context menu
	 * item and setAsWallpaper itself.
	 */
	private boolean wallpaperEnabled = !ShareIntents.isWallpaperUnsupported();
	private boolean shareEnabled = true;
	private boolean captionsEnabled = true;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
	/**
	 * Set to true just before a direct WallpaperManager stream and reset on IOException; the
	 * receiver clears it after showing its toast, so a toast appears only for changes made by that
	 * path.
	 */
	private boolean wallpaperPending = false;
	/**
	 * Field initializers run in order, so this copies captionsEnabled's value of true; onCreate
	 * then overwrites it from the saved state or captionsEnabled.
	 */
	private boolean showCaptions = captionsEnabled;
	private PhotoLoader photoLoader = null;
	PhotoViewPager pager;
	private int permissionRequestCode;
	PhotoPagerAdapter adapter;

	protected final boolean isAdsEnabled() {
		return adConfig.isEnabled(this, "none");
	}

	/**
	 * Swaps the two unpinned detail themes for their pinned counterparts and passes any other
	 * theme through unchanged.
	 */
	public final int getThemeResId() {
		int themeResId = super.getThemeResId();
		if(themeResId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
			return R.style.DetailOverrides_PinnedWithBackgroundImage;
		} else if(themeResId == R.style.DetailOverrides_UnpinnedNoImage) {
			return R.style.DetailOverrides_PinnedNoImage;
		} else {
			return themeResId;
		}
	}

	public final String[] getActivityClasses() {
		return this.getResources().getStringArray(R.array.activity_000_classes);
	}

	protected final String getActivityTitle() {
		return this.getString(R.string.Gallery179662_activity_title);
	}

	protected final void inflateLayout() {
		this.setContentView(R.layout.photo_main);
	}

	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		this.setupActivity();
		if(bundle != null) {
			// Caption visibility comes back from "CaptionState" after recreation and otherwise
			// starts from captionsEnabled.
			this.showCaptions = bundle.getBoolean("CaptionState", true);
		} else {
			this.showCaptions = this.captionsEnabled;
		}

		// Must exist before setAdapter below, because getItem hands this loader to each fragment
		// it creates.
		this.photoLoader = PhotoLoader.create(this);
		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// the activity.
		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		this.registerReceiver(this.wallpaperReceiver, filter);
		this.adapter = new PhotoPagerAdapter(this.getSupportFragmentManager());
		this.pager = (PhotoViewPager)this.findViewById(R.id.pager);
		// The 16dp gap is 32 px at density 2.0.
		this.pager.setPageMargin((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0F, this.getResources().getDisplayMetrics()));
		this.pager.setAdapter(this.adapter);
		this.pager.setOnPageChangeListener(this);
		// An "index_position" extra of 3 opens the fourth photo without animation; a missing extra
		// or missing extras bundle leaves position at -1 and the pager on its first page.
		if(this.openAtIndexPosition) {
			Bundle extras = this.getIntent().getExtras();
			int position = -1;
			if(extras != null) {
				position = extras.getInt("index_position", -1);
			}

			if(position != -1) {
				this.pager.moveToPage(position, false);
			}
		}

		// refreshAds repeats this call so the banner in contentAdLayout is rebuilt after the base
		// class refreshes.
		AdHelper.attachAd(this, (LinearLayout)this.findViewById(R.id.contentAdLayout));
	}

	public void onDestroy() {
		super.onDestroy();
		this.unregisterReceiver(this.wallpaperReceiver);
	}

	protected final boolean shouldShowAd() {
		return true;
	}

	protected final String getScreenName() {
		return "Photo";
	}

	public final void refreshAds() {
		super.refreshAds();
		AdHelper.attachAd(this, (LinearLayout)this.findViewById(R.id.contentAdLayout));
	}

	private Intent createShareIntent(int position) {
		if(this.shareEnabled) {
			Intent intent = null;
			if(this.shareEnabled) {
				intent = new Intent(Intent.ACTION_SEND);
				intent.setType("image/jpeg");
				String path = this.getPhotoPath(position);
				if(path != "") {
					intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev672710.app698407.provider.FileAssetProvider/" + path));
				} else {
					intent = null;
				}
			}

			if(intent != null) {
				intent = Intent.createChooser(intent, this.getString(R.string.share_using));
				return intent;
			}
		}

		return null;
	}

	/**
	 * Maps a pager position to its asset path under the gallery folder. An out-of-range position,
	 * such as 5 with five files, or an empty array entry yields "", which callers treat as "no
	 * photo".
	 */
	private String getPhotoPath(int position) {
		String path = "";
		String[] files = this.getResources().getStringArray(R.array.Gallery179662_photo_files);
		if(position >= 0 && position < files.length) {
			path = files[position];
			if(!"".equals(path)) {
				path = "Gallery179662/gallery_698407_672710_179662/" + path;
			}
		}

		return path;
	}

	public final void onPageScrollStateChanged(int state) {
	}

	/**
	 * instantiateItem returns the fragment the adapter already holds for the position or creates
	 * one, so this also works for pages just entering view. The bounds check stops position + 1 on
	 * the last page from reaching the adapter.
	 */
	private void updateFragment(int position, boolean showCaption, boolean animate) {
		if(position >= 0 && position < this.adapter.getCount()) {
			PhotoViewerFragment fragment = (PhotoViewerFragment)this.adapter.instantiateItem(this.pager, position);
			if(fragment != null) {
				fragment.showCaption(showCaption, animate);
			}
		}

	}

	/**
	 * During a drag both the page at position and the next one can be on screen, so both receive
	 * the current caption setting without animation.
	 */
	public final void onPageScrolled(int position, float offset, int offsetPixels) {
		this.updateFragment(position, this.showCaptions, false);
		this.updateFragment(position + 1, this.showCaptions, false);
	}

	public final void onPageSelected(int position) {
		this.pager.pendingTarget = null;
		this.updateFragment(position, this.showCaptions, false);
	}

	/**
	 * Captions and wallpaper items come from the XML menu and are removed when their feature is
	 * off; share is added in code under R.id.share so onOptionsItemSelected can match it.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		this.getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
		if(menu != null) {
			if(!this.captionsEnabled) {
				menu.removeItem(R.id.captions);
			}

			if(!this.wallpaperEnabled) {
				menu.removeItem(R.id.set_as_wallpaper);
			}
		}

		if(this.shareEnabled) {
			MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
			if(shareItem != null) {
				// Share always shows on the action bar.
				shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				if(shareItem != null) {
					shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
					shareItem.setIcon(R.drawable.ic_share_black_24dp);
				}
			}
		}

		return super.onCreateOptionsMenu(menu);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()) {
			case R.id.captions:
				// XOR with true flips the flag; the current page then animates to the new state.
				this.showCaptions ^= true;
				int currentItem = this.pager.getCurrentItem();
				this.updateFragment(currentItem, this.showCaptions, true);

				// Reaches the other fragments through the adapter's weak map and updates them
				// without animation. Entries that were cleared by destroyItem or collected are
				// skipped; those pages get the flag from getItem when they are recreated.
				for (int i = 0; i < this.adapter.getCount(); ++i) {
					Fragment fragment = null;
					WeakReference<Fragment> reference = this.adapter.fragments.get(i);
					if (reference != null) {
						fragment = reference.get();
					}
					PhotoViewerFragment frag = (PhotoViewerFragment) fragment;
					if (i != currentItem && frag != null) {
						frag.showCaption(this.showCaptions, false);
					}
				}

				return true;
			case R.id.set_as_wallpaper:
				this.requestWallpaper();
				return true;
			case R.id.share:
				Intent shareIntent = this.createShareIntent(this.pager.getCurrentItem());
				this.startActivity(shareIntent);
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Sets the wallpaper at once if storage write permission is held; otherwise it asks for it,
	 * first showing a rationale dialog when the system says one is due. A grant comes back through
	 * onRequestPermissionsResult, which then calls setAsWallpaper.
	 */
	private void requestWallpaper() {
		// Request code 2 links this request to onRequestPermissionsResult. permissionRequestCode
		// keeps it for the dialog listener, which runs later.
		this.permissionRequestCode = 2;
		if(android.support.v4.content.ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			if(ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				String message = this.getString(R.string.file_save_permission_request);
				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
					public final void onClick(DialogInterface dialog, int which) {
						// Cancel does nothing.
						if(which == DialogInterface.BUTTON_POSITIVE) {
							ActivityCompat.requestPermissions(Gallery179662_Content.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, Gallery179662_Content.this.permissionRequestCode);
						}

					}
				};
				(new android.support.v7.app.AlertDialog.Builder(this)).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
			} else {
				// Uses the same request code 2 as the dialog path, which is the only code
				// onRequestPermissionsResult acts on.
				ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
			}
		} else {
			this.setAsWallpaper(this.pager.getCurrentItem());
		}
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only request code 2 is handled here. An empty grantResults array or a first result other
		// than PERMISSION_GRANTED counts as not granted.
		if(requestCode != 2) {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		} else {
			if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				this.setAsWallpaper(this.pager.getCurrentItem());
			}

		}
	}

	/**
	 * Items are told apart by group ID alone, 1 for wallpaper and 3 for share; both use item ID 0.
	 */
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, view, menuInfo);
		menu.setHeaderTitle(R.string.photo_context_menu_title);
		if(this.wallpaperEnabled) {
			menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
		}

		if(this.shareEnabled) {
			menu.add(3, 0, 0, R.string.photo_context_menu_share);
		}
	}

	public boolean onContextItemSelected(MenuItem item) {
		int currentItem = this.pager.getCurrentItem();
		Intent shareIntent;
		// getCurrentItem returning -1 hands the item to the base class instead of acting on no
		// page.
		if(currentItem != -1) {
			switch(item.getGroupId()) {
				// Group 1 runs into case 2's break, so a wallpaper choice also returns true.
				case 1:
					if(this.wallpaperEnabled) {
						this.requestWallpaper();
					}
				case 2:
					break;
				case 3:
					if(this.shareEnabled) {
						shareIntent = this.createShareIntent(currentItem);
						if(shareIntent != null) {
							this.startActivity(shareIntent);
						}
					}
					break;
				default:
					return super.onContextItemSelected(item);
			}

			return true;
		} else {
			return super.onContextItemSelected(item);
		}
	}

	private void setAsWallpaper(int position) {
		if(!this.wallpaperEnabled) {
			return;
		}

		// Below Gingerbread without chooser support the asset is streamed straight into
		// WallpaperManager, with no file copy or MediaStore step; success is reported later by the
		// receiver, failure at once by a toast.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperCompat.isChooserSupported()) {
			String assetPath = this.getPhotoPath(position);
			if(assetPath != "") {
				try {
					this.wallpaperPending = true;
					InputStream stream = this.getResources().getAssets().open(assetPath);
					WallpaperManager.getInstance(this).setStream(stream);
					stream.close();
					this.getString(R.string.Gallery179662_activity_title);
				} catch (IOException error) {
					this.wallpaperPending = false;
					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				}

				return;
			}

			return;
		}

		if(this.wallpaperEnabled) {
			String assetPath = this.getPhotoPath(position);
			if(assetPath != "") {
				Uri fileUri = this.prepareWallpaperUri(position, this.wallpaperEnabled);
				File file = new File(fileUri.getPath());
				String absolutePath = file.getAbsolutePath();
				Uri contentUri = null;
				// Reuses an existing MediaStore row for the file when one matches, building a URI
				// such as .../images/media/42 from an _id of 42; otherwise it inserts a new row,
				// but only if the copied file exists.
				Cursor cursor = this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data=? ", new String[]{absolutePath}, null);
				if(cursor != null && cursor.moveToFirst()) {
					int imageId = cursor.getInt(cursor.getColumnIndex("_id"));
					contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
				} else if(file.exists()) {
					ContentValues values = new ContentValues();
					values.put("_data", absolutePath);
					contentUri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
				}

				if(cursor != null) {
					cursor.close();
				}

				// With no content URI nothing is launched and no message is shown.
				if(contentUri != null) {
					Intent attachIntent = new Intent(Intent.ACTION_ATTACH_DATA);
					attachIntent.setDataAndType(contentUri, "image/*");
					attachIntent.putExtra("mimeType", "image/*");
					// The URI grants let the receiving app open the content URI.
					attachIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					Intent chooser = Intent.createChooser(attachIntent, this.getString(R.string.set_as_chooser_title));
					chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					this.getString(R.string.Gallery179662_activity_title);

					try {
						this.startActivity(chooser);
					} catch (ActivityNotFoundException notFound) {
						if(WallpaperCompat.hasFallback()) {
							WallpaperCompat.showFallback(this);
						} else {
							try {
								if(assetPath != "") {
									try {
										this.wallpaperPending = true;
										InputStream stream = this.getResources().getAssets().open(assetPath);
										WallpaperManager.getInstance(this).setStream(stream);
										stream.close();
										this.getString(R.string.Gallery179662_activity_title);
									} catch (IOException ioError) {
										this.wallpaperPending = false;
										Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
									}
								}
							} catch (NullPointerException nullError) {
								return;
							}
						}
					}

					return;
				}
			}
		}

	}

	/**
	 * Names the copy "wallpaper" plus the asset's extension when forWallpaper is true, taking the
	 * extension from the last dot of the final path segment: "dir/sunset.png" becomes
	 * "wallpaper.png". With forWallpaper false the asset's own name is kept.
	 */
	private Uri prepareWallpaperUri(int position, boolean forWallpaper) {
		String assetPath = this.getPhotoPath(position);
		if(assetPath != "") {
			Uri assetUri = Uri.parse(assetPath);
			if(assetUri != null) {
				String baseName = assetUri.getLastPathSegment();
				String extension = baseName.substring(baseName.lastIndexOf("."));
				if(forWallpaper) {
					if(baseName != null && !"".equals(baseName)) {
						extension = baseName.substring(baseName.lastIndexOf("."));
						baseName = "wallpaper";
					} else {
						baseName = "wallpaper";
						extension = ".jpg";
					}
				} else if(baseName == null || "".equals(baseName)) {
					baseName = "image";
					extension = ".jpg";
				}

				File directory;
				// Both branches resolve to a "White Wallpaper" folder inside the public Pictures
				// directory; mkdirs below creates it on first use.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "White Wallpaper");
				} else {
					directory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "White Wallpaper");
				}

				if(!directory.exists()) {
					directory.mkdirs();
				}

				String targetPath = directory.getAbsolutePath();
				if(targetPath != null) {
					targetPath = uniqueFileName(targetPath, baseName, extension);
				}

				Uri targetUri = null;
				File targetFile = null;
				if(targetPath != null) {
					targetUri = Uri.parse(targetPath);
					if(targetUri != null) {
						targetFile = new File(targetUri.getPath());
					}
				}

				if(targetFile != null) {
					try {
						// After copying, the media scanner broadcast lets gallery apps index the
						// new file. On IOException a failure toast is shown and targetUri is still
						// returned.
						copyAsset(this.getResources().getAssets().openFd(assetPath), targetFile);
						this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, targetUri));
					} catch (IOException error) {
						error.printStackTrace();
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}

				return targetUri;
			}
		}

		return null;
	}

	// Appends an increasing counter to the name until no such file exists.
	private static String uniqueFileName(String directory, String baseName, String extension) {
		String fileName = baseName + extension;
		File file;

		int counter = 0;
	    // Probes names in turn: if wallpaper.jpg and wallpaper1.jpg exist, the loop stops at
	    // counter 2 and picks wallpaper2.jpg.
	    for(file = new File(directory, fileName); file.exists(); file = new File(directory, fileName)) {
	        ++counter;
	        fileName = baseName + counter + extension;
	    }

	    return "file://" + directory + File.separator + fileName;
	}

	/**
	 * Copies in 8192-byte chunks until read returns -1. The finally block closes input, then
	 * output, which flushes any buffered bytes to the file. An IOException from the copy or from
	 * closing is printed and rethrown to the caller.
	 */
	private static void copyAsset(AssetFileDescriptor descriptor, File target) throws IOException {
		BufferedInputStream input = null;
		BufferedOutputStream output = null;

		try {
			byte[] buffer = new byte[8192];
			input = new BufferedInputStream(descriptor.createInputStream());
			output = new BufferedOutputStream(new FileOutputStream(target));

			int read;
			while((read = input.read(buffer)) != -1) {
				output.write(buffer, 0, read);
			}
		} catch (IOException error) {
			error.printStackTrace();
			throw error;
		} finally {
			try {
				if(input != null) {
					input.close();
				}

				if(output != null) {
					output.close();
				}
			} catch (IOException closeError) {
				closeError.printStackTrace();
				throw closeError;
			}
		}

	}

	/**
	 * "CaptionState" is the same key read in onCreate and onRestoreInstanceState.
	 */
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if(outState != null) {
			outState.putBoolean("CaptionState", this.showCaptions);
		}

	}

	/**
	 * The flag is set before super restores the view hierarchy; a missing key defaults to showing
	 * captions.
	 */
	protected void onRestoreInstanceState(Bundle savedState) {
		if(savedState != null) {
			this.showCaptions = savedState.getBoolean("CaptionState", true);
		}

		super.onRestoreInstanceState(savedState);
	}

	protected void onStart() {
		super.onStart();
	}

	protected void onStop() {
		super.onStop();
	}

	protected void onPause() {
		super.onPause();
	}

	protected void onResume() {
		super.onResume();
	}

	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Reacts to every ACTION_WALLPAPER_CHANGED broadcast, but shows the toast only while
	 * wallpaperPending is set.
	 */
	private final class WallpaperChangeReceiver extends BroadcastReceiver {
		private WallpaperChangeReceiver() {
		}

		public final void onReceive(Context context, Intent intent) {
			if(Gallery179662_Content.this.wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				Gallery179662_Content.this.wallpaperPending = false;
			}
		}
	}

	/**
	 * Keeps weak references to live fragments by position in fragments: instantiateItem writes
	 * them, destroyItem clears them, and the caption toggle reads them. Weak references keep the
	 * map from holding fragments the base adapter has released.
	 */
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
		Map<Integer, WeakReference<Fragment>> fragments = new HashMap<>();

		public PhotoPagerAdapter(FragmentManager manager) {
			super(manager);
		}

		/**
		 * Reads the resource array on each call, so the page count always equals the number of
		 * entries in the files array.
		 */
		public final int getCount() {
			return Gallery179662_Content.this.getResources().getStringArray(R.array.Gallery179662_photo_files).length;
		}

		/**
		 * The three arrays are indexed in parallel, so titles and captions need at least as many
		 * entries as files. Each new fragment starts with the caption state current at creation
		 * time.
		 */
		public final Fragment getItem(int position) {
			Resources resources = Gallery179662_Content.this.getResources();
			if(resources != null) {
				String[] files = resources.getStringArray(R.array.Gallery179662_photo_files);
				String[] titles = resources.getStringArray(R.array.Gallery179662_photo_titles);
				String[] captions = resources.getStringArray(R.array.Gallery179662_photo_captions);
				if(files != null && titles != null && captions != null) {
					String path = "Gallery179662/gallery_698407_672710_179662/" + files[position];
					String title = titles[position];
					String caption = captions[position];
					return PhotoViewerFragment.newInstance(path, title, caption, Gallery179662_Content.this.showCaptions, Gallery179662_Content.this.photoLoader);
				}
			}

			return null;
		}

		public final void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
			// Clears the referent but leaves the entry in the map; the caption loop then gets null
			// from it and skips that page.
			WeakReference<Fragment> reference = this.fragments.get(position);
			if(reference != null) {
				reference.clear();
			}

		}

		/**
		 * Replaces any earlier reference for the position, so the map tracks the fragment the
		 * pager currently holds there.
		 */
		public final Object instantiateItem(ViewGroup container, int position) {
			Object item = super.instantiateItem(container, position);
			if(item != null) {
				PhotoViewerFragment fragment = (PhotoViewerFragment)item;
				WeakReference<Fragment> reference = fragments.get(position);
				if(reference != null) {
					reference.clear();
				}

				this.fragments.put(position, new WeakReference<Fragment>(fragment));
			}

			return item;
		}
	}
}
