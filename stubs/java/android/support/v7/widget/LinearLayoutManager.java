// Stand-in for android.support.v7.widget.LinearLayoutManager (Android support library, recyclerview-v7):
// lays a RecyclerView's items out as a vertical or horizontal list, fills the visible space with
// rows, scrolls them and recycles the rows that leave the screen. Written from the app's callers;
// reverse layout is not supported (the app never asks for it).
package android.support.v7.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
    public static final int INVALID_OFFSET = Integer.MIN_VALUE;

    int mOrientation;
    boolean mReverseLayout;

    /** Adapter position of the first laid-out row and the offset of its start from the start padding. */
    int mAnchorPosition = 0;
    int mAnchorOffset = 0;

    int mPendingScrollPosition = RecyclerView.NO_POSITION;
    int mPendingScrollOffset = INVALID_OFFSET;

    public LinearLayoutManager(Context context) {
        this(context, VERTICAL, false);
    }

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        setOrientation(orientation);
        mReverseLayout = reverseLayout;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public int getOrientation() {
        return mOrientation;
    }

    public void setOrientation(int orientation) {
        if (orientation != HORIZONTAL && orientation != VERTICAL) {
            throw new IllegalArgumentException("invalid orientation:" + orientation);
        }
        if (orientation == mOrientation) {
            return;
        }
        mOrientation = orientation;
        requestLayout();
    }

    public boolean getReverseLayout() {
        return mReverseLayout;
    }

    @Override
    public boolean canScrollHorizontally() {
        return mOrientation == HORIZONTAL;
    }

    @Override
    public boolean canScrollVertically() {
        return mOrientation == VERTICAL;
    }

    // ---------------------------------------------------------------- geometry along the scrolling axis

    boolean isVertical() {
        return mOrientation == VERTICAL;
    }

    int startEdge() {
        return isVertical() ? getPaddingTop() : getPaddingLeft();
    }

    int endEdge() {
        return isVertical() ? getHeight() - getPaddingBottom() : getWidth() - getPaddingRight();
    }

    int mainMode() {
        return isVertical() ? getHeightMode() : getWidthMode();
    }

    int decoratedStart(View child) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
        return isVertical() ? getDecoratedTop(child) - lp.topMargin : getDecoratedLeft(child) - lp.leftMargin;
    }

    int decoratedEnd(View child) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
        return isVertical() ? getDecoratedBottom(child) + lp.bottomMargin : getDecoratedRight(child) + lp.rightMargin;
    }

    void offsetChildren(int delta) {
        if (isVertical()) {
            offsetChildrenVertical(delta);
        } else {
            offsetChildrenHorizontal(delta);
        }
    }

    // ---------------------------------------------------------------- rows (one item a row here; a grid puts several)

    /** The first adapter position of the row that holds position. */
    int rowStart(int position, RecyclerView.State state) {
        return position;
    }

    /** The first adapter position of the row after the row starting at rowStart. */
    int nextRowStart(int rowStart, RecyclerView.State state) {
        return rowStart + 1;
    }

    /** Index of the row that holds position, for the scroll bar estimates. */
    int rowIndex(int position, RecyclerView.State state) {
        return position;
    }

    /**
     * Adds, measures and places the views of the row starting at rowStart. If before is false the
     * row starts at coord and its views go after the others; else it ends at coord and goes first.
     * Returns the row's extent along the scrolling axis.
     */
    int layoutRow(RecyclerView.Recycler recycler, RecyclerView.State state, int rowStart, int coord, boolean before) {
        View view = recycler.getViewForPosition(rowStart);
        if (before) {
            addView(view, 0);
        } else {
            addView(view);
        }
        measureChildWithMargins(view, 0, 0);
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        int w = getDecoratedMeasuredWidth(view);
        int h = getDecoratedMeasuredHeight(view);
        int extent = isVertical() ? h + lp.topMargin + lp.bottomMargin : w + lp.leftMargin + lp.rightMargin;
        int start = before ? coord - extent : coord;
        if (isVertical()) {
            int left = getPaddingLeft() + lp.leftMargin;
            int top = start + lp.topMargin;
            layoutDecorated(view, left, top, left + w, top + h);
        } else {
            int top = getPaddingTop() + lp.topMargin;
            int left = start + lp.leftMargin;
            layoutDecorated(view, left, top, left + w, top + h);
        }
        return extent;
    }

    /** Called before a layout or scroll pass with the current item count. */
    void prepareRows(RecyclerView.State state) {
    }

    // ---------------------------------------------------------------- layout

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        int count = state.getItemCount();
        prepareRows(state);
        if (count == 0) {
            removeAndRecycleAllViews(recycler);
            mAnchorPosition = 0;
            mAnchorOffset = 0;
            mPendingScrollPosition = RecyclerView.NO_POSITION;
            mPendingScrollOffset = INVALID_OFFSET;
            return;
        }
        if (mPendingScrollPosition != RecyclerView.NO_POSITION) {
            int target = Math.max(0, Math.min(mPendingScrollPosition, count - 1));
            if (mPendingScrollOffset != INVALID_OFFSET) {
                mAnchorPosition = rowStart(target, state);
                mAnchorOffset = mPendingScrollOffset;
            } else {
                anchorToShow(recycler, state, target);
            }
            mPendingScrollPosition = RecyclerView.NO_POSITION;
            mPendingScrollOffset = INVALID_OFFSET;
        }
        if (mAnchorPosition >= count) {
            mAnchorPosition = count - 1;
            mAnchorOffset = 0;
        }
        mAnchorPosition = rowStart(Math.max(0, mAnchorPosition), state);
        detachAndScrapAttachedViews(recycler);
        fill(recycler, state);
    }

    /** Chooses the anchor so that target shows with the least movement, like scrollToPosition asks. */
    private void anchorToShow(RecyclerView.Recycler recycler, RecyclerView.State state, int target) {
        int start = startEdge();
        int end = endEdge();
        View current = findViewByPosition(target);
        int firstPos = getChildCount() > 0 ? getPosition(getChildAt(0)) : RecyclerView.NO_POSITION;
        if (current != null) {
            int s = decoratedStart(current);
            int e = decoratedEnd(current);
            if (s >= start && e <= end) {
                updateAnchorFromChildren(state);
                return;
            }
            if (s < start) {
                mAnchorPosition = rowStart(target, state);
                mAnchorOffset = 0;
                return;
            }
        } else if (getChildCount() == 0 || target < firstPos) {
            mAnchorPosition = rowStart(target, state);
            mAnchorOffset = 0;
            return;
        }
        // align the target's row with the end edge: lay the rows out backwards from it
        detachAndScrapAttachedViews(recycler);
        int pos = rowStart(target, state);
        int coord = end - layoutRow(recycler, state, pos, end, true);
        while (coord > start && pos > 0) {
            pos = rowStart(pos - 1, state);
            coord -= layoutRow(recycler, state, pos, coord, true);
        }
        mAnchorPosition = pos;
        mAnchorOffset = coord - start;
    }

    /** Lays rows out from the anchor to the end edge, then closes gaps at the start or end. */
    void fill(RecyclerView.Recycler recycler, RecyclerView.State state) {
        int count = state.getItemCount();
        int start = startEdge();
        int end = endEdge();
        int coord = start + mAnchorOffset;
        int pos = mAnchorPosition;
        while (pos < count && coord < end) {
            coord += layoutRow(recycler, state, pos, coord, false);
            pos = nextRowStart(pos, state);
        }
        fillBefore(recycler, state);
        if (mAnchorPosition == 0 && mAnchorOffset > 0) {
            offsetChildren(-mAnchorOffset);
            coord -= mAnchorOffset;
            mAnchorOffset = 0;
            while (pos < count && coord < end) {
                coord += layoutRow(recycler, state, pos, coord, false);
                pos = nextRowStart(pos, state);
            }
        }
        if (pos >= count && coord < end && mainMode() == View.MeasureSpec.EXACTLY
                && (mAnchorPosition > 0 || mAnchorOffset < 0)) {
            int gap = end - coord;
            offsetChildren(gap);
            mAnchorOffset += gap;
            fillBefore(recycler, state);
            if (mAnchorPosition == 0 && mAnchorOffset > 0) {
                offsetChildren(-mAnchorOffset);
                mAnchorOffset = 0;
            }
        }
    }

    private void fillBefore(RecyclerView.Recycler recycler, RecyclerView.State state) {
        int start = startEdge();
        while (mAnchorOffset > 0 && mAnchorPosition > 0) {
            int prev = rowStart(mAnchorPosition - 1, state);
            int extent = layoutRow(recycler, state, prev, start + mAnchorOffset, true);
            mAnchorPosition = prev;
            mAnchorOffset -= extent;
        }
    }

    void updateAnchorFromChildren(RecyclerView.State state) {
        if (getChildCount() == 0) {
            return;
        }
        View first = getChildAt(0);
        mAnchorPosition = rowStart(getPosition(first), state);
        int min = Integer.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (rowStart(getPosition(child), state) != mAnchorPosition) {
                break;
            }
            min = Math.min(min, decoratedStart(child));
        }
        mAnchorOffset = min - startEdge();
    }

    // ---------------------------------------------------------------- scrolling

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return mOrientation == HORIZONTAL ? 0 : scrollBy(dy, recycler, state);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return mOrientation == VERTICAL ? 0 : scrollBy(dx, recycler, state);
    }

    int scrollBy(int delta, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getChildCount() == 0 || delta == 0) {
            return 0;
        }
        prepareRows(state);
        int count = state.getItemCount();
        int start = startEdge();
        int end = endEdge();
        int consumed;
        if (delta > 0) {
            int lastEnd = Integer.MIN_VALUE;
            for (int i = 0; i < getChildCount(); i++) {
                lastEnd = Math.max(lastEnd, decoratedEnd(getChildAt(i)));
            }
            int next = nextRowStart(rowStart(getPosition(getChildAt(getChildCount() - 1)), state), state);
            while (lastEnd - delta < end && next < count) {
                lastEnd += layoutRow(recycler, state, next, lastEnd, false);
                next = nextRowStart(next, state);
            }
            consumed = Math.min(delta, Math.max(0, lastEnd - end));
        } else {
            int firstStart = Integer.MAX_VALUE;
            for (int i = 0; i < getChildCount(); i++) {
                firstStart = Math.min(firstStart, decoratedStart(getChildAt(i)));
            }
            int first = rowStart(getPosition(getChildAt(0)), state);
            while (firstStart - delta > start && first > 0) {
                first = rowStart(first - 1, state);
                firstStart -= layoutRow(recycler, state, first, firstStart, true);
            }
            consumed = -Math.min(-delta, Math.max(0, start - firstStart));
        }
        if (consumed != 0) {
            offsetChildren(-consumed);
        }
        recycleOutside(recycler, state, start, end);
        updateAnchorFromChildren(state);
        return consumed;
    }

    /** Recycles whole rows that lie completely before the start edge or after the end edge. */
    private void recycleOutside(RecyclerView.Recycler recycler, RecyclerView.State state, int start, int end) {
        while (getChildCount() > 0) {
            int row = rowStart(getPosition(getChildAt(0)), state);
            int n = 0;
            int rowEnd = Integer.MIN_VALUE;
            while (n < getChildCount() && rowStart(getPosition(getChildAt(n)), state) == row) {
                rowEnd = Math.max(rowEnd, decoratedEnd(getChildAt(n)));
                n++;
            }
            if (n >= getChildCount() || rowEnd > start) {
                break;
            }
            for (int i = n - 1; i >= 0; i--) {
                removeAndRecycleViewAt(i, recycler);
            }
        }
        while (getChildCount() > 0) {
            int last = getChildCount() - 1;
            int row = rowStart(getPosition(getChildAt(last)), state);
            int n = last;
            int rowStartCoord = Integer.MAX_VALUE;
            while (n >= 0 && rowStart(getPosition(getChildAt(n)), state) == row) {
                rowStartCoord = Math.min(rowStartCoord, decoratedStart(getChildAt(n)));
                n--;
            }
            if (n < 0 || rowStartCoord < end) {
                break;
            }
            for (int i = last; i > n; i--) {
                removeAndRecycleViewAt(i, recycler);
            }
        }
    }

    @Override
    public void scrollToPosition(int position) {
        mPendingScrollPosition = position;
        mPendingScrollOffset = INVALID_OFFSET;
        requestLayout();
    }

    public void scrollToPositionWithOffset(int position, int offset) {
        mPendingScrollPosition = position;
        mPendingScrollOffset = offset;
        requestLayout();
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        View target = findViewByPosition(position);
        if (target == null) {
            scrollToPosition(position);
            return;
        }
        int s = decoratedStart(target);
        int e = decoratedEnd(target);
        int distance = 0;
        if (s < startEdge()) {
            distance = s - startEdge();
        } else if (e > endEdge()) {
            distance = Math.min(e - endEdge(), s - startEdge());
        }
        if (distance != 0) {
            if (isVertical()) {
                recyclerView.smoothScrollBy(0, distance);
            } else {
                recyclerView.smoothScrollBy(distance, 0);
            }
        }
    }

    @Override
    public void onItemsChanged(RecyclerView recyclerView) {
        if (mAnchorPosition >= getItemCount()) {
            mAnchorPosition = Math.max(0, getItemCount() - 1);
            mAnchorOffset = 0;
        }
    }

    // ---------------------------------------------------------------- queries

    public int findFirstVisibleItemPosition() {
        View child = findOneVisibleChild(0, getChildCount(), false);
        return child == null ? RecyclerView.NO_POSITION : getPosition(child);
    }

    public int findFirstCompletelyVisibleItemPosition() {
        View child = findOneVisibleChild(0, getChildCount(), true);
        return child == null ? RecyclerView.NO_POSITION : getPosition(child);
    }

    public int findLastVisibleItemPosition() {
        View child = findOneVisibleChild(getChildCount() - 1, -1, false);
        return child == null ? RecyclerView.NO_POSITION : getPosition(child);
    }

    public int findLastCompletelyVisibleItemPosition() {
        View child = findOneVisibleChild(getChildCount() - 1, -1, true);
        return child == null ? RecyclerView.NO_POSITION : getPosition(child);
    }

    private View findOneVisibleChild(int fromIndex, int toIndex, boolean completely) {
        int start = startEdge();
        int end = endEdge();
        int step = toIndex > fromIndex ? 1 : -1;
        for (int i = fromIndex; i != toIndex; i += step) {
            View child = getChildAt(i);
            int s = isVertical() ? getDecoratedTop(child) : getDecoratedLeft(child);
            int e = isVertical() ? getDecoratedBottom(child) : getDecoratedRight(child);
            if (completely) {
                if (s >= start && e <= end) {
                    return child;
                }
            } else if (s < end && e > start) {
                return child;
            }
        }
        return null;
    }

    @Override
    public View findViewByPosition(int position) {
        return super.findViewByPosition(position);
    }

    // ---------------------------------------------------------------- scroll bar estimates

    private int laidOutMin() {
        int min = Integer.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            min = Math.min(min, decoratedStart(getChildAt(i)));
        }
        return min;
    }

    private int laidOutMax() {
        int max = Integer.MIN_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            max = Math.max(max, decoratedEnd(getChildAt(i)));
        }
        return max;
    }

    private float averageRowExtent(RecyclerView.State state) {
        int firstRow = rowIndex(getPosition(getChildAt(0)), state);
        int lastRow = rowIndex(getPosition(getChildAt(getChildCount() - 1)), state);
        int rows = Math.max(1, lastRow - firstRow + 1);
        return (laidOutMax() - laidOutMin()) / (float) rows;
    }

    private int scrollOffset(RecyclerView.State state) {
        if (getChildCount() == 0 || state.getItemCount() == 0) {
            return 0;
        }
        prepareRows(state);
        int firstRow = rowIndex(getPosition(getChildAt(0)), state);
        return Math.max(0, Math.round(firstRow * averageRowExtent(state) + (startEdge() - laidOutMin())));
    }

    private int scrollExtent(RecyclerView.State state) {
        if (getChildCount() == 0 || state.getItemCount() == 0) {
            return 0;
        }
        return Math.min(endEdge() - startEdge(), laidOutMax() - laidOutMin());
    }

    private int scrollRange(RecyclerView.State state) {
        if (getChildCount() == 0 || state.getItemCount() == 0) {
            return 0;
        }
        prepareRows(state);
        int rows = rowIndex(state.getItemCount() - 1, state) + 1;
        return Math.round(rows * averageRowExtent(state));
    }

    @Override
    public int computeHorizontalScrollOffset(RecyclerView.State state) {
        return scrollOffset(state);
    }

    @Override
    public int computeVerticalScrollOffset(RecyclerView.State state) {
        return scrollOffset(state);
    }

    @Override
    public int computeHorizontalScrollExtent(RecyclerView.State state) {
        return scrollExtent(state);
    }

    @Override
    public int computeVerticalScrollExtent(RecyclerView.State state) {
        return scrollExtent(state);
    }

    @Override
    public int computeHorizontalScrollRange(RecyclerView.State state) {
        return scrollRange(state);
    }

    @Override
    public int computeVerticalScrollRange(RecyclerView.State state) {
        return scrollRange(state);
    }
}
