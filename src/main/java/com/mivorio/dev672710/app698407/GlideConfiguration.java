package com.mivorio.dev672710.app698407;

import com.bumptech.glide.f_2;
import com.bumptech.glide.load.DecodeFormat;

/**
 * Configures Glide.
 */
public class GlideConfiguration implements com.bumptech.glide.d.a {
    /**
     * Applies the Glide configuration overrides given below.
     */
    @Override
    public final void a(f_2 builder) {

        // Try and use ARGB_8888 pixel format.
        builder.g = DecodeFormat.PREFER_ARGB_8888;
    }
}
