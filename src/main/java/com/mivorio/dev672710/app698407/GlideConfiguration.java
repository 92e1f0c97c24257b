package com.mivorio.dev672710.app698407;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;

/**
 * Configures Glide.
 */
public class GlideConfiguration implements com.bumptech.glide.module.GlideModule {
    /**
     * Applies the Glide configuration overrides given below.
     */
    @Override
    public final void applyOptions(Context context, GlideBuilder builder) {

        // Try and use ARGB_8888 pixel format.
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
    }

    /**
     * Registers no components of its own.
     */
    @Override
    public final void registerComponents(Context context, Glide glide) {
    }
}
