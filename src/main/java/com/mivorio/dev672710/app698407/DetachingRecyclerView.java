/*
 * RecyclerView whose constructors only forward to the superclass.
 */
package com.mivorio.dev672710.app698407;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * RecyclerView that detaches the adapter from itself when detaching from the window.
 */
public class DetachingRecyclerView extends RecyclerView {

    public DetachingRecyclerView(Context context) {
        super(context);
    }

    public DetachingRecyclerView(Context context,
                                 AttributeSet attrs) {
        super(context, attrs);
    }

    public DetachingRecyclerView(Context context,
                                 AttributeSet attrs,
                                 int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Passing true removes and recycles the current item views. A reattached view has no
        // adapter until one is set again.
        swapAdapter(null, true);
    }
}
