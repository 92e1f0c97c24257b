/*
 * Pairs an ImageView with the file it was asked to show, and applies a thumbnail that arrives late
 * only if the view's tag still names that file.
 */
package com.mivorio.dev672710.app698407;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Shows a loaded thumbnail, but only while the cell still expects that file: its tag names the
 * file it was last bound to.
 */
public class ThumbnailLoadCallback {

    private final ImageView imageView;
    private final String fileName;

    public ThumbnailLoadCallback(ImageView imageView, String fileName) {
        this.imageView = imageView;
        this.fileName = fileName;
    }

    public void onThumbnailLoaded(BitmapDrawable thumbnail) {
        // A null or different tag means the view was bound to something else since, so the
        // thumbnail is dropped.
        if (fileName.equals(imageView.getTag())) {
            imageView.setImageDrawable(thumbnail);
            // Clearing the tag marks the view as filled, so a later duplicate result for the same
            // file is ignored.
            imageView.setTag(null);
        }
    }
}
