/*
 * Grid layout manager that replaces its span count with one fitted to the width of the
 * RecyclerView it is attached to. On attach it keeps a weak reference to the view and recomputes
 * from baseSpanCount. If the view has no width yet, it registers a one-shot global layout listener
 * that recomputes after layout. Counts from callers go through the overridden setSpanCount and
 * become the base. Computed counts go straight to super.setSpanCount, so the base is never
 * overwritten by a fitted value.
 */
package com.mivorio.dev672710.app698407;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager extends GridLayoutManager {

    /**
     * Span count that the caller passed to the constructor or to setSpanCount; used as the base
     * when the span count is recomputed from the recycler's width.
     */
    protected int baseSpanCount;

    /**
     * Held weakly so the manager does not keep the view reachable; while it is empty,
     * computeSpanCount just returns the count it was given.
     */
    protected WeakReference<RecyclerView> recyclerRef = new WeakReference<RecyclerView>(null);

    public ColumnGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public void setSpanCount(int spanCount) {
        super.setSpanCount(spanCount);
        // Only the caller's count becomes the base: computed counts are set through super, so a
        // later recompute starts from the caller's value again.
        baseSpanCount = spanCount;
    }

    @Override
    public void onAttachedToWindow(RecyclerView recyclerView) {
        super.onAttachedToWindow(recyclerView);
        recyclerRef = new WeakReference<RecyclerView>(recyclerView);
        // Recomputes at attach time; when the width is still zero this returns the base count and
        // defers the real fit to ColumnLayoutListener.
        super.setSpanCount(computeSpanCount(baseSpanCount));
    }

    @Override
    public void onDetachedFromWindow(RecyclerView recyclerView, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(recyclerView, recycler);
        // Cleared on detach so a later listener callback or recompute falls back to the base count
        // instead of using a stale view.
        recyclerRef = new WeakReference<RecyclerView>(null);
    }


    protected final int computeSpanCount(int initialSpanCount) {
        RecyclerView recyclerView = recyclerRef.get();
        if (recyclerView == null) {
            return initialSpanCount;
        }

        // recycler not laid out yet, get later on layout change
        if (recyclerView.getWidth() == 0) {
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ColumnLayoutListener(recyclerView));
            return initialSpanCount;
        }

        Context context = recyclerView.getContext();
        if (DisplayUtils.useAdaptiveColumns(context)) {

            int recyclerViewWidth = recyclerView.getWidth();
            // The target column width splits the reference width over the base count, so
            // initialSpanCount must be positive. Example: a reference width of 1080 with a base of
            // 2 gives a target of 540.
            int desiredColumnWidth = DisplayUtils.getReferenceWidth(context) / initialSpanCount;

            int minimumMatchColumns = initialSpanCount;

            int maximumMatchColumns = minimumMatchColumns + 9; // try up to 9 column counts
            int closestMatch = Integer.MAX_VALUE;
            int closestMatchColumns = minimumMatchColumns;

            int lastDiff = Integer.MAX_VALUE;

            // Scans counts from the base upward and stops once the difference starts growing.
            // Example: width 1600 and target 540 give 2→800 (diff 260), 3→533 (diff 7), then 4→400
            // (diff 140 > 7) breaks, returning 3. The result is never below the base.
            for (int i = minimumMatchColumns; i < maximumMatchColumns; i++) {
                int columnWidth = recyclerViewWidth / i;

                int diff = Math.abs(columnWidth - desiredColumnWidth);
                if (diff < closestMatch) {
                    closestMatch = diff;
                    closestMatchColumns = i;
                } else if (diff > lastDiff) {
                    break;
                }
                lastDiff = diff;
            }
            return closestMatchColumns;

        } else {
            recyclerView.getWidth();
            return initialSpanCount;
        }
    }

    protected final class ColumnLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        private RecyclerView recyclerView;

        public ColumnLayoutListener(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        @Override
        public final void onGlobalLayout() {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }

            // determine new number of columns
            int spanCount = computeSpanCount(baseSpanCount);

            // Goes through the outer class's super so the computed value does not replace
            // baseSpanCount.
            ColumnGridLayoutManager.super.setSpanCount(spanCount);
        }
    }
}
