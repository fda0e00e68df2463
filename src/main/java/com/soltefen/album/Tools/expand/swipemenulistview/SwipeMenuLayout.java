package com.soltefen.album.Tools.expand.swipemenulistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.Scroller;

/**
 * A list row: the content view on top, the menu buttons to its right, revealed by sliding the
 * content to the left.
 */
public class SwipeMenuLayout extends FrameLayout {

    private View mContentView;
    private SwipeMenuView mMenuView;
    private Scroller mScroller;
    private int mOffset;
    private int mBaseOffset;
    private float mDownX;
    private boolean mSwipEnable = true;
    private int position;

    public SwipeMenuLayout(View contentView, SwipeMenuView menuView) {
        super(contentView.getContext());
        mContentView = contentView;
        mMenuView = menuView;
        mMenuView.setLayout(this);
        mScroller = new Scroller(getContext());
        setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        ViewGroup.LayoutParams clp = contentView.getLayoutParams();
        int height = clp != null && clp.height != LayoutParams.MATCH_PARENT ? clp.height : LayoutParams.WRAP_CONTENT;
        addView(mContentView, new LayoutParams(LayoutParams.MATCH_PARENT, height));
        addView(mMenuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public View getContentView() {
        return mContentView;
    }

    public SwipeMenuView getMenuView() {
        return mMenuView;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
        mMenuView.setPosition(position);
    }

    public void setSwipEnable(boolean swipEnable) {
        mSwipEnable = swipEnable;
        if (!swipEnable) {
            closeMenu();
        }
    }

    public boolean isSwipEnable() {
        return mSwipEnable && mMenuView.getMenuWidth() > 0;
    }

    public boolean isOpen() {
        return mOffset > 0;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = getMeasuredWidth();
        mContentView.layout(0, 0, width, mContentView.getMeasuredHeight());
        mMenuView.layout(width, 0, width + mMenuView.getMeasuredWidth(), getMeasuredHeight());
        applyOffset();
    }

    private void setOffset(int offset) {
        int max = mMenuView.getMenuWidth();
        mOffset = Math.max(0, Math.min(max, offset));
        applyOffset();
    }

    private void applyOffset() {
        mContentView.setTranslationX(-mOffset);
        mMenuView.setTranslationX(-mOffset);
    }

    void startSwipe(float x) {
        mScroller.forceFinished(true);
        mDownX = x;
        mBaseOffset = mOffset;
    }

    void swipeTo(float x) {
        setOffset(mBaseOffset + (int) (mDownX - x));
    }

    void finishSwipe() {
        if (mOffset > mMenuView.getMenuWidth() / 2) {
            smoothOpenMenu();
        } else {
            smoothCloseMenu();
        }
    }

    public void smoothOpenMenu() {
        mScroller.startScroll(mOffset, 0, mMenuView.getMenuWidth() - mOffset, 0, 250);
        postInvalidate();
    }

    public void smoothCloseMenu() {
        mScroller.startScroll(mOffset, 0, -mOffset, 0, 250);
        postInvalidate();
    }

    public void closeMenu() {
        mScroller.forceFinished(true);
        setOffset(0);
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            setOffset(mScroller.getCurrX());
            postInvalidate();
        }
    }
}
