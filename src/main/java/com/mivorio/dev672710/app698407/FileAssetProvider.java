package com.mivorio.dev672710.app698407;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Serves app assets read-only. The asset name is the URI path without its leading slash, and every
 * asset is reported as image/jpeg.
 */
public class FileAssetProvider extends ContentProvider {

    private AssetManager assetManager;

    /**
     * Called when the content provider is first created. Set up the asset manager that is used by
     * all open calls.
     */
    @Override
    public boolean onCreate() {
        Context context = getContext();
        // onCreate runs before any query or open call, so the asset manager is set for them.
        assetManager = context.getAssets();
        return true;
    }

    @Override
    public Cursor query(
            Uri uri,
            String[] projection,
            String selection,
            String[] selectionArgs,
            String sortOrder) {
        /*
         * The asset name should come in as the URI path with a leading /. Pull it off here.
         */
        String path = uri.getPath().substring(1);
        // A missing or unopenable asset gets length 0, and so does a truly empty one. Length 0
        // drops the "_size" column instead of reporting zero.
        long assetFileLength;
        if (path == null) {
            assetFileLength = 0;
        } else {
            try {
			    /* Get an AssetFileDescriptor from the asset manager */
                AssetFileDescriptor assetFileDescriptor = assetManager.openFd(path);
                if (assetFileDescriptor != null) {
                    assetFileLength = assetFileDescriptor.getLength();
                    try {
                        assetFileDescriptor.close();
                    } catch (IOException e) {
                        // the length is already known
                    }
                    /*
                     * If the asset file was obtained, its length is returned in the "_size" column.
                     */
                } else {
                    assetFileLength = 0;
                }
            } catch (IOException e) {
                assetFileLength = 0;
            }
        }
        String[] availableColumns = assetFileLength == 0 ? new String[]{"_display_name", "mime_type", "_data"} : new String[]{"_display_name", "_size", "mime_type", "_data"};
        MatrixCursor cursor = new MatrixCursor(availableColumns);
        if (assetFileLength == 0) {
            cursor.addRow(new Object[]{uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()});
        } else {
            cursor.addRow(new Object[]{uri.getLastPathSegment(), assetFileLength, "image/jpeg", uri.getLastPathSegment()});
        }
        return cursor;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Writes are not supported: delete, insert and update change nothing.
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public ParcelFileDescriptor openFile(
            Uri uri,
            String mode)
            throws FileNotFoundException {
        return null;
    }

    /**
     * Opens the asset named by the URI path.
     */
    @Override
    public AssetFileDescriptor openAssetFile(
            Uri uri,
            String mode) throws FileNotFoundException {
        /*
         * The asset name is the URI path without the leading /.
         */
        String path = uri.getPath().substring(1);

        if (path == null) {
            throw new FileNotFoundException(unableToOpenMessage(uri));
        }

        try {
			/* Get an AssetFileDescriptor from the asset manager */
            // The caller owns the returned descriptor and must close it.
            return assetManager.openFd(path);
        } catch (IOException e) {
            throw new FileNotFoundException(unableToOpenMessage(uri));
        }
    }


    /**
     * Opens the asset named by the URI path, ignoring the MIME type filter.
     */
    @Override
    public AssetFileDescriptor openTypedAssetFile(
            Uri uri,
            String mimeTypeFilter,
            Bundle opts) throws FileNotFoundException {
        /*
         * The asset name is the URI path without the leading /.
         */
        String path = uri.getPath().substring(1);

        if (path == null) {
            throw new FileNotFoundException(unableToOpenMessage(uri));
        }

        try {
			/* Get an AssetFileDescriptor from the asset manager */
            return assetManager.openFd(path);
        } catch (IOException e) {
            throw new FileNotFoundException(unableToOpenMessage(uri));
        }
    }

    private static String unableToOpenMessage(Uri uri) {
        // Needs the application instance to exist when the message is built.
        return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
