package com.soltefen.album.Tools.expand.swipemenulistview;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView whose rows slide to the left to show the buttons a {@link SwipeMenuCreator} makes.
 * A plain tap on a row is reported to the {@link OnSwipeItemClickListener}.
 */
public class SwipeMenuListView extends ListView {

    private static final int TOUCH_STATE_NONE = 0;
    private static final int TOUCH_STATE_X = 1;
    private static final int TOUCH_STATE_Y = 2;
    private static final int TOUCH_STATE_SWALLOW = 3;

    private int mTouchSlop;
    private float mDownX;
    private float mDownY;
    /**
     * Starts at -1 so the first down is always handled. onDown runs from both intercept and
     * onTouchEvent, and matching down times make the second call do nothing.
     */
    private long mDownTime = -1;
    private int mTouchState;
    private int mTouchPosition = INVALID_POSITION;
    private SwipeMenuLayout mTouchView;
    private SwipeMenuLayout mOpenView;

    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private OnSwipeItemClickListener mOnSwipeItemClickListener;
    /**
     * Positions never set default to enabled.
     */
    private final SparseBooleanArray mSwipeEnabled = new SparseBooleanArray();

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    public interface OnSwipeItemClickListener {
        void onSwipeItemClick(int position);
    }

    public SwipeMenuListView(Context context) {
        super(context);
        init();
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The list holds the wrapping SwipeMenuAdapter, so getAdapter returns the wrapper, not the
        // passed adapter.
        super.setAdapter(adapter == null ? null : new SwipeMenuAdapter(getContext(), adapter, this));
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public SwipeMenuCreator getMenuCreator() {
        return mMenuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    public void setOnSwipeItemClickListener(OnSwipeItemClickListener listener) {
        mOnSwipeItemClickListener = listener;
    }

    void onMenuItemClick(SwipeMenuView view, SwipeMenu menu, int index) {
        boolean keepOpen = false;
        if (mOnMenuItemClickListener != null) {
            keepOpen = mOnMenuItemClickListener.onMenuItemClick(view.getPosition(), menu, index);
        }
        // A listener returning true keeps the open menu open.
        if (!keepOpen && mOpenView != null) {
            mOpenView.smoothCloseMenu();
            mOpenView = null;
        }
    }

    /** allows or forbids opening the menu of the row at this list position (header rows count) */
    public void setSmoothEnable(int position, boolean enable) {
        mSwipeEnabled.put(position, enable);
    }

    public void closeAllMenu() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof SwipeMenuLayout) {
                ((SwipeMenuLayout) child).closeMenu();
            }
        }
        mOpenView = null;
    }

    private void onDown(MotionEvent ev) {
        if (ev.getDownTime() == mDownTime) {
            return;
        }
        mDownTime = ev.getDownTime();
        mDownX = ev.getX();
        mDownY = ev.getY();
        mTouchState = TOUCH_STATE_NONE;
        mTouchPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
        // Child index is the position minus the first visible position.
        View child = mTouchPosition == INVALID_POSITION ? null : getChildAt(mTouchPosition - getFirstVisiblePosition());
        mTouchView = child instanceof SwipeMenuLayout ? (SwipeMenuLayout) child : null;
        if (mTouchView != null) {
            mTouchView.setSwipEnable(mSwipeEnabled.get(mTouchPosition, true));
        }
        // Drops the reference once that row has closed by itself.
        if (mOpenView != null && !mOpenView.isOpen()) {
            mOpenView = null;
        }
        if (mOpenView != null && !isOnOpenMenu(ev)) {
            // a tap anywhere but on the open menu's buttons closes it
            mOpenView.smoothCloseMenu();
            mOpenView = null;
            // The whole gesture is consumed, so the tap that closes the menu neither clicks a row
            // nor scrolls.
            mTouchState = TOUCH_STATE_SWALLOW;
            return;
        }
        if (mTouchView != null) {
            mTouchView.startSwipe(ev.getX());
        }
    }

    private boolean isOnOpenMenu(MotionEvent ev) {
        View row = mOpenView;
        if (!(row instanceof ViewGroup)) {
            return false;
        }
        ViewGroup group = (ViewGroup) row;
        // Moves the touch point into the row's coordinates before testing the menu buttons' hit
        // rects.
        int x = (int) (ev.getX() - row.getLeft());
        int y = (int) (ev.getY() - row.getTop());
        Rect rect = new Rect();
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof SwipeMenuView) {
                child.getHitRect(rect);
                if (rect.contains(x, y)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown(ev);
                if (mTouchState == TOUCH_STATE_SWALLOW) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (startsSwipe(ev)) {
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    private boolean startsSwipe(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - mDownX);
        float dy = Math.abs(ev.getY() - mDownY);
        // A swipe starts only before a direction is chosen, on a row that allows it, when
        // horizontal travel exceeds the slop and the vertical travel.
        if (mTouchState == TOUCH_STATE_NONE && mTouchView != null && mTouchView.isSwipEnable()
                && dx > mTouchSlop && dx > dy) {
            mTouchState = TOUCH_STATE_X;
            return true;
        }
        // Once horizontal, every later move is intercepted too.
        return mTouchState == TOUCH_STATE_X;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown(ev);
                if (mTouchState == TOUCH_STATE_SWALLOW) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mTouchState == TOUCH_STATE_SWALLOW) {
                    return true;
                }
                if (mTouchState == TOUCH_STATE_X || startsSwipe(ev)) {
                    // ListView gets one ACTION_CANCEL per gesture so it drops its press and scroll
                    // tracking while the row swipes.
                    cancelListTouch(ev);
                    mTouchView.swipeTo(ev.getX());
                    return true;
                }
                // Vertical travel past the slop commits the gesture to scrolling, and a later
                // swipe can no longer start.
                if (mTouchState == TOUCH_STATE_NONE && Math.abs(ev.getY() - mDownY) > mTouchSlop) {
                    mTouchState = TOUCH_STATE_Y;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int state = mTouchState;
                // Reset before any return so the next gesture starts clean.
                mTouchState = TOUCH_STATE_NONE;
                if (state == TOUCH_STATE_SWALLOW) {
                    return true;
                }
                if (state == TOUCH_STATE_X) {
                    mTouchView.finishSwipe();
                    // Stored whether or not the row ended open; the next down clears it if closed.
                    mOpenView = mTouchView;
                    return true;
                }
                if (state == TOUCH_STATE_NONE && ev.getActionMasked() == MotionEvent.ACTION_UP
                        && mOnSwipeItemClickListener != null && mTouchPosition != INVALID_POSITION) {
                    // Only taps with no movement are reported. The position excludes header rows,
                    // so a tap on a header reports a negative position.
                    mOnSwipeItemClickListener.onSwipeItemClick(mTouchPosition - getHeaderViewsCount());
                }
                break;
        }
        // ListView still gets the event for its own scrolling and item clicks.
        return super.onTouchEvent(ev);
    }

    private void cancelListTouch(MotionEvent ev) {
        if (ev.getDownTime() != cancelledDownTime) {
            cancelledDownTime = ev.getDownTime();
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
        }
    }

    /**
     * Starts at -1 so the first swipe always sends its cancel.
     */
    private long cancelledDownTime = -1;
}
