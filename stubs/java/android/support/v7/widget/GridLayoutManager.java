// Stand-in for android.support.v7.widget.GridLayoutManager (Android support library, recyclerview-v7):
// a LinearLayoutManager that puts spanCount spans in each row; a SpanSizeLookup tells how many spans
// an item takes (headers take the whole row). Written from the app's callers.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

public class GridLayoutManager extends LinearLayoutManager {

    public static final int DEFAULT_SPAN_COUNT = -1;

    int mSpanCount = DEFAULT_SPAN_COUNT;
    SpanSizeLookup mSpanSizeLookup = new DefaultSpanSizeLookup();

    /** Per adapter position, for the current layout pass: span index in its row and row index. */
    private int[] mSpanIndex = new int[0];
    private int[] mRowIndex = new int[0];

    public GridLayoutManager(Context context, int spanCount) {
        super(context);
        setSpanCount(spanCount);
    }

    public GridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        setSpanCount(spanCount);
    }

    public void setSpanCount(int spanCount) {
        if (spanCount == mSpanCount) {
            return;
        }
        if (spanCount < 1) {
            throw new IllegalArgumentException("Span count should be at least 1. Provided " + spanCount);
        }
        mSpanCount = spanCount;
        mSpanSizeLookup.invalidateSpanIndexCache();
        requestLayout();
    }

    public int getSpanCount() {
        return mSpanCount;
    }

    public void setSpanSizeLookup(SpanSizeLookup spanSizeLookup) {
        mSpanSizeLookup = spanSizeLookup;
        requestLayout();
    }

    public SpanSizeLookup getSpanSizeLookup() {
        return mSpanSizeLookup;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        if (mOrientation == HORIZONTAL) {
            return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        return new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(Context c, AttributeSet attrs) {
        return new LayoutParams(c, attrs);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            return new LayoutParams((ViewGroup.MarginLayoutParams) lp);
        }
        return new LayoutParams(lp);
    }

    @Override
    public boolean checkLayoutParams(RecyclerView.LayoutParams lp) {
        return lp instanceof LayoutParams;
    }

    @Override
    public void onItemsChanged(RecyclerView recyclerView) {
        mSpanSizeLookup.invalidateSpanIndexCache();
        super.onItemsChanged(recyclerView);
    }

    @Override
    public void onItemsAdded(RecyclerView recyclerView, int positionStart, int itemCount) {
        mSpanSizeLookup.invalidateSpanIndexCache();
    }

    @Override
    public void onItemsRemoved(RecyclerView recyclerView, int positionStart, int itemCount) {
        mSpanSizeLookup.invalidateSpanIndexCache();
    }

    @Override
    public void onItemsUpdated(RecyclerView recyclerView, int positionStart, int itemCount) {
        mSpanSizeLookup.invalidateSpanIndexCache();
    }

    @Override
    public void onItemsMoved(RecyclerView recyclerView, int from, int to, int itemCount) {
        mSpanSizeLookup.invalidateSpanIndexCache();
    }

    private int spanSizeOf(int position) {
        return Math.max(1, Math.min(mSpanCount, mSpanSizeLookup.getSpanSize(position)));
    }

    // ---------------------------------------------------------------- rows

    @Override
    void prepareRows(RecyclerView.State state) {
        int count = state.getItemCount();
        mSpanIndex = new int[count];
        mRowIndex = new int[count];
        int span = 0;
        int row = 0;
        for (int i = 0; i < count; i++) {
            int size = spanSizeOf(i);
            if (span + size > mSpanCount) {
                span = 0;
                row++;
            }
            mSpanIndex[i] = span;
            mRowIndex[i] = row;
            span += size;
        }
    }

    @Override
    int rowStart(int position, RecyclerView.State state) {
        if (position >= mSpanIndex.length) {
            prepareRows(state);
        }
        if (position >= mSpanIndex.length) {
            return position;
        }
        int p = position;
        while (p > 0 && mSpanIndex[p] != 0) {
            p--;
        }
        return p;
    }

    @Override
    int nextRowStart(int rowStart, RecyclerView.State state) {
        int p = rowStart + 1;
        while (p < mSpanIndex.length && mSpanIndex[p] != 0) {
            p++;
        }
        return p;
    }

    @Override
    int rowIndex(int position, RecyclerView.State state) {
        return position < mRowIndex.length ? mRowIndex[position] : position / mSpanCount;
    }

    private int spanBorder(int span) {
        int total = isVertical() ? getWidth() - getPaddingLeft() - getPaddingRight()
                : getHeight() - getPaddingTop() - getPaddingBottom();
        return (int) ((long) span * Math.max(0, total) / mSpanCount);
    }

    @Override
    int layoutRow(RecyclerView.Recycler recycler, RecyclerView.State state, int rowStart, int coord, boolean before) {
        int end = nextRowStart(rowStart, state);
        int n = end - rowStart;
        View[] views = new View[n];
        int extent = 0;
        for (int i = 0; i < n; i++) {
            int position = rowStart + i;
            View view = recycler.getViewForPosition(position);
            views[i] = view;
            if (before) {
                addView(view, i);
            } else {
                addView(view);
            }
            LayoutParams lp = (LayoutParams) view.getLayoutParams();
            lp.mSpanIndex = mSpanIndex[position];
            lp.mSpanSize = spanSizeOf(position);
            measureInSpan(view, lp, -1);
            extent = Math.max(extent, mainExtent(view));
        }
        for (int i = 0; i < n; i++) {
            View view = views[i];
            LayoutParams lp = (LayoutParams) view.getLayoutParams();
            int mainDim = isVertical() ? lp.height : lp.width;
            if (mainDim == ViewGroup.LayoutParams.MATCH_PARENT && mainExtent(view) != extent) {
                measureInSpan(view, lp, extent);
            }
        }
        int start = before ? coord - extent : coord;
        for (int i = 0; i < n; i++) {
            View view = views[i];
            LayoutParams lp = (LayoutParams) view.getLayoutParams();
            int w = getDecoratedMeasuredWidth(view);
            int h = getDecoratedMeasuredHeight(view);
            int cross = spanBorder(lp.mSpanIndex);
            if (isVertical()) {
                int left = getPaddingLeft() + cross + lp.leftMargin;
                int top = start + lp.topMargin;
                layoutDecorated(view, left, top, left + w, top + h);
            } else {
                int top = getPaddingTop() + cross + lp.topMargin;
                int left = start + lp.leftMargin;
                layoutDecorated(view, left, top, left + w, top + h);
            }
        }
        return extent;
    }

    private int mainExtent(View view) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        return isVertical() ? getDecoratedMeasuredHeight(view) + lp.topMargin + lp.bottomMargin
                : getDecoratedMeasuredWidth(view) + lp.leftMargin + lp.rightMargin;
    }

    /** Measures a child to the width (or height) of its spans; rowExtent >= 0 forces the row's extent. */
    private void measureInSpan(View child, LayoutParams lp, int rowExtent) {
        android.graphics.Rect insets = mRecyclerView.getItemDecorInsetsForChild(child);
        int spanSpace = spanBorder(lp.mSpanIndex + lp.mSpanSize) - spanBorder(lp.mSpanIndex);
        int hInsets = insets.left + insets.right + lp.leftMargin + lp.rightMargin;
        int vInsets = insets.top + insets.bottom + lp.topMargin + lp.bottomMargin;
        int widthSpec;
        int heightSpec;
        if (isVertical()) {
            widthSpec = getChildMeasureSpec(spanSpace, View.MeasureSpec.EXACTLY, hInsets, lp.width, false);
            heightSpec = rowExtent >= 0
                    ? View.MeasureSpec.makeMeasureSpec(Math.max(0, rowExtent - vInsets), View.MeasureSpec.EXACTLY)
                    : getChildMeasureSpec(getHeight(), getHeightMode(), vInsets, lp.height, true);
        } else {
            heightSpec = getChildMeasureSpec(spanSpace, View.MeasureSpec.EXACTLY, vInsets, lp.height, false);
            widthSpec = rowExtent >= 0
                    ? View.MeasureSpec.makeMeasureSpec(Math.max(0, rowExtent - hInsets), View.MeasureSpec.EXACTLY)
                    : getChildMeasureSpec(getWidth(), getWidthMode(), hInsets, lp.width, true);
        }
        child.measure(widthSpec, heightSpec);
    }

    // ---------------------------------------------------------------- nested types

    /** Tells how many spans each item takes. */
    public static abstract class SpanSizeLookup {
        private boolean mCacheSpanIndices;
        private final SparseIntArray mSpanIndexCache = new SparseIntArray();

        public abstract int getSpanSize(int position);

        public void setSpanIndexCacheEnabled(boolean cacheSpanIndices) {
            mSpanIndexCache.clear();
            mCacheSpanIndices = cacheSpanIndices;
        }

        public void invalidateSpanIndexCache() {
            mSpanIndexCache.clear();
        }

        public boolean isSpanIndexCacheEnabled() {
            return mCacheSpanIndices;
        }

        /** The span the item at position starts in, counting the rows from the first item. */
        public int getSpanIndex(int position, int spanCount) {
            int size = getSpanSize(position);
            if (size >= spanCount) {
                return 0;
            }
            int span = 0;
            for (int i = 0; i < position; i++) {
                int s = Math.min(getSpanSize(i), spanCount);
                span += s;
                if (span == spanCount) {
                    span = 0;
                } else if (span > spanCount) {
                    span = s;
                }
            }
            if (span + size <= spanCount) {
                return span;
            }
            return 0;
        }

        /** The row the item at adapterPosition falls in. */
        public int getSpanGroupIndex(int adapterPosition, int spanCount) {
            int span = 0;
            int group = 0;
            int positionSpanSize = getSpanSize(adapterPosition);
            for (int i = 0; i < adapterPosition; i++) {
                int size = Math.min(getSpanSize(i), spanCount);
                span += size;
                if (span == spanCount) {
                    span = 0;
                    group++;
                } else if (span > spanCount) {
                    span = size;
                    group++;
                }
            }
            if (span + positionSpanSize > spanCount) {
                group++;
            }
            return group;
        }
    }

    /** Every item takes one span. */
    public static final class DefaultSpanSizeLookup extends SpanSizeLookup {
        @Override
        public int getSpanSize(int position) {
            return 1;
        }

        @Override
        public int getSpanIndex(int position, int spanCount) {
            return position % spanCount;
        }
    }

    /** Layout params that also tell the span an item was placed in. */
    public static class LayoutParams extends RecyclerView.LayoutParams {
        public static final int INVALID_SPAN_ID = -1;
        int mSpanIndex = INVALID_SPAN_ID;
        int mSpanSize = 0;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public LayoutParams(RecyclerView.LayoutParams source) {
            super(source);
        }

        public int getSpanIndex() {
            return mSpanIndex;
        }

        public int getSpanSize() {
            return mSpanSize;
        }
    }
}
