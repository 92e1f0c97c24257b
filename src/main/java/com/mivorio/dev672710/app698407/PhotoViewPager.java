package com.mivorio.dev672710.app698407;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Pages through the photos. pendingTarget is the page that moveToPage asked for, until that page
 * is selected.
 */
public class PhotoViewPager extends ViewPager {

    /**
     * Package-visible and nullable; null means no requested page is pending.
     */
    Integer pendingTarget;

    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void moveToPage(int page, boolean smoothScroll) {
        // Set before setCurrentItem, because ViewPager can report the page change to its listeners
        // during that call, and they need the target already recorded.
        pendingTarget = page;
        setCurrentItem(page, smoothScroll);
    }
}
