/*
 * Tests the app's content provider through the application's ContentResolver, using URIs of
 * PROVIDER, FOLDER and an asset name, and compares what it serves with the asset bytes. A last
 * test round-trips an AudioItem through a Parcel.
 */
package com.mivorio.dev672710.app698407;

import static com.mivorio.dev672710.app698407.GalleryTest.FOLDER;
import static com.mivorio.dev672710.app698407.GalleryTest.PROVIDER;
import static com.mivorio.dev672710.app698407.GalleryTest.asset;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class ProviderTest {

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    @Test
    public void providerServesAPhotosNameSizeTypeAndBytes() throws Exception {
        Uri photo = Uri.parse(PROVIDER + FOLDER + "photo2.jpg");
        byte[] bytes = asset("photo2.jpg");
        // A null projection asks for the provider's default columns; try-with-resources closes the
        // cursor.
        try (Cursor row = resolver.query(photo, null, null, null, null)) {
            assertTrue(row.moveToFirst());
            assertEquals("photo2.jpg", row.getString(row.getColumnIndex("_display_name")));
            // The size equals the asset length.
            assertEquals(bytes.length, row.getLong(row.getColumnIndex("_size")));
            assertEquals("image/jpeg", row.getString(row.getColumnIndex("mime_type")));
        }
        assertEquals("image/jpeg", resolver.getType(photo));
        try (InputStream in = resolver.openInputStream(photo)) {
            assertArrayEquals(bytes, in.readAllBytes());
        }
    }

    @Test
    public void missingAssetHasNoSizeAndCannotBeOpened() {
        Uri missing = Uri.parse(PROVIDER + FOLDER + "missing.jpg");
        try (Cursor row = resolver.query(missing, null, null, null, null)) {
            // For a missing asset the _size column is left out entirely, so its index is -1 rather
            // than holding a value.
            assertEquals(-1, row.getColumnIndex("_size"));
        }
        try {
            resolver.openAssetFileDescriptor(missing, "r");
            // Reached only if the open did not throw.
            fail();
        } catch (FileNotFoundException e) {
            assertEquals("Unable to open " + missing, e.getMessage());
        }
    }

    @Test
    public void audioItemParcelsAsAnEmptyItem() {
        // The new parcel is empty, so createFromParcel builds the item from no data.
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(AudioItem.CREATOR.createFromParcel(parcel), 0);
        // Rewinds to the start; reading from the write position would find nothing.
        parcel.setDataPosition(0);
        Object read = parcel.readParcelable(AudioItem.class.getClassLoader());
        // The concrete class survives the round trip.
        assertEquals(AudioItem.class, read.getClass());
        parcel.recycle();
    }
}
