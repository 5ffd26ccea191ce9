/*
 * Sets up a grid layout whose span count is recomputed from the RecyclerView's width whenever the
 * manager is attached to a window. If the view has not been laid out yet and its width is 0, a
 * one-shot global layout listener repeats the calculation once layout completes. The view is held
 * through a weak reference that is cleared on detach, and the spanCount field tracks every value
 * passed to setSpanCount so it can be fed back as the starting column count.
 */
package com.ixlerel.dev770514.app872992;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager extends GridLayoutManager {

    /**
     * It starts empty, so calculateSpanCount returns its input unchanged before the manager is
     * attached.
     */
    protected WeakReference<RecyclerView> recyclerViewRef =
            new WeakReference<>(null);
    protected int spanCount;

    public ColumnGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    /**
     * Picks the span count whose column width is closest to the screen width
     * divided by the given number of columns.
     */
    protected final int calculateSpanCount(int numColumns) {
        RecyclerView recyclerView = recyclerViewRef.get();
        if (recyclerView == null) {
            return numColumns;
        }
        int widthPx = recyclerView.getWidth();
        if (widthPx == 0) {
            // Layout not completed yet. Register a listener to re-calculate
            // when layout completes
            ColumnLayoutListener columnLayoutListener =
                    new ColumnLayoutListener(recyclerView);
            recyclerView.getViewTreeObserver()
                    .addOnGlobalLayoutListener(columnLayoutListener);
            return numColumns;
        }
        Context context = recyclerView.getContext();
        // On wide screens it tries numColumns up to numColumns + 8 and stops once the difference
        // from the target starts growing. Example: numColumns 3, screen 1200 gives a target of
        // 400; with widthPx 2000, 3 columns give 666 (diff 266), 4 give 500 (100), 5 give 400 (0),
        // 6 give 333 (67, larger), so the loop stops at 5.
        if (ScreenUtils.isWideScreen(context)) {
            int nscreenWidth = ScreenUtils.getScreenWidth(context);
            int columnWidthDp = nscreenWidth / numColumns;
            int targetSpanCount = numColumns;
            int minDiff = Integer.MAX_VALUE;
            int oldDiff = Integer.MAX_VALUE;
            for (int i = 0; i < 9; i++) {
                int newColumns = numColumns + i;
                int newColumnWidth = widthPx / newColumns;
                int diff = Math.abs(newColumnWidth - columnWidthDp);
                if (diff < minDiff) {
                    minDiff = diff;
                    targetSpanCount = newColumns;
                } else if (diff > oldDiff) {
                    break;
                }
                oldDiff = diff;
            }
            return targetSpanCount;
        } else {
            widthPx = recyclerView.getWidth();
            return numColumns;
        }
    }

    @Override
    public void onAttachedToWindow(RecyclerView recyclerView) {
        super.onAttachedToWindow(recyclerView);
        recyclerViewRef = new WeakReference<>(recyclerView);
        // The last span count set is used as the starting column count.
        setSpanCount(calculateSpanCount(spanCount));
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view,
                                     RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        recyclerViewRef = new WeakReference<>(null);
    }

    @Override
    public void setSpanCount(int spanCount) {
        super.setSpanCount(spanCount);
        this.spanCount = spanCount;
    }

    /**
     * It removes itself before recalculating, so it runs only once; until then it keeps a strong
     * reference to the view.
     */
    protected final class ColumnLayoutListener implements
            ViewTreeObserver.OnGlobalLayoutListener {
        private RecyclerView recyclerView;

        public ColumnLayoutListener(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        @Override
        public final void onGlobalLayout() {
            // Below Jelly Bean only the older removeGlobalOnLayoutListener name exists.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                recyclerView.getViewTreeObserver()
                        .removeGlobalOnLayoutListener(this);
            } else {
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
            GridLayoutManager gridLayoutManager = (GridLayoutManager)
                    recyclerView.getLayoutManager();
            // This uses the outer manager's spanCount and calculation, but applies the result to
            // whatever GridLayoutManager the view currently holds.
            gridLayoutManager.setSpanCount(calculateSpanCount(spanCount));
        }
    }
}
