/*
 * Wraps one Glide RequestManager bound to an activity, so loads pause and clear along with that
 * activity's lifecycle.
 */
package com.mivorio.dev672710.app698407;

import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * Loads photos with Glide, tied to one activity's lifecycle.
 */
public final class PhotoLoader {

    private final RequestManager requestManager;

    private PhotoLoader(RequestManager requestManager) {
        this.requestManager = requestManager;
    }

    public static PhotoLoader create(FragmentActivity activity) {
        return new PhotoLoader(Glide.with(activity));
    }

    public void load(Uri uri, ImageView target) {
        // Glide replaces any earlier request into the same ImageView, so loading into a view again
        // cancels its old load.
        requestManager.load(uri).into(target);
    }
}
