package com.soltefen.album.Tools.expand.IndexableLV;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView that keeps the header of the current section pinned at its top (the adapter says
 * how, through {@link IPinnedHeader}), draws an {@link IndexBarView} along its right edge and
 * shows the touched letter of the bar in a preview view while the list jumps to that section.
 */
public class PinnedHeaderListView extends ListView implements IIndexBarFilter {

    private IPinnedHeader mAdapter;

    private View mHeaderView;
    private boolean mHeaderVisibility = false;
    private int mHeaderViewWidth;
    private int mHeaderViewHeight;

    private IndexBarView mIndexBarView;
    private boolean mIndexBarVisibility = true;
    private boolean mIndexing = false;

    private View mPreviewView;
    private boolean mPreviewVisibility = false;

    public PinnedHeaderListView(Context context) {
        super(context);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setPinnedHeaderView(View headerView) {
        mHeaderView = headerView;
        if (mHeaderView != null) {
            if (mHeaderView.getLayoutParams() == null) {
                mHeaderView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            setFadingEdgeLength(0);
        }
        requestLayout();
    }

    public void setIndexBarView(IndexBarView indexBarView) {
        mIndexBarView = indexBarView;
        requestLayout();
    }

    public void setIndexBarVisibility(boolean visibility) {
        mIndexBarVisibility = visibility;
        invalidate();
    }

    public void setPreviewView(View previewView) {
        mPreviewView = previewView;
        requestLayout();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        mAdapter = adapter instanceof IPinnedHeader ? (IPinnedHeader) adapter : null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mHeaderView != null) {
            measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
            mHeaderViewWidth = mHeaderView.getMeasuredWidth();
            mHeaderViewHeight = mHeaderView.getMeasuredHeight();
        }
        if (mIndexBarView != null) {
            ViewGroup.LayoutParams lp = mIndexBarView.getLayoutParams();
            int barWidth = lp != null && lp.width > 0 ? lp.width : getMeasuredWidth() / 12;
            mIndexBarView.measure(MeasureSpec.makeMeasureSpec(barWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mHeaderView != null) {
            mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
            configureHeaderView(getFirstVisiblePosition());
        }
        if (mIndexBarView != null) {
            int width = getMeasuredWidth();
            mIndexBarView.layout(width - mIndexBarView.getMeasuredWidth(), 0, width, getMeasuredHeight());
        }
        layoutPreview();
    }

    private void layoutPreview() {
        if (mPreviewView != null) {
            ViewGroup.LayoutParams lp = mPreviewView.getLayoutParams();
            int w = lp != null && lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.AT_MOST);
            int h = lp != null && lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.AT_MOST);
            mPreviewView.measure(w, h);
            int left = (getMeasuredWidth() - mPreviewView.getMeasuredWidth()) / 2;
            int top = (getMeasuredHeight() - mPreviewView.getMeasuredHeight()) / 2;
            mPreviewView.layout(left, top, left + mPreviewView.getMeasuredWidth(), top + mPreviewView.getMeasuredHeight());
        }
    }

    public void configureHeaderView(int position) {
        if (mHeaderView == null || mAdapter == null) {
            return;
        }
        int state = mAdapter.getPinnedHeaderState(position);
        switch (state) {
            case IPinnedHeader.PINNED_HEADER_GONE:
                mHeaderVisibility = false;
                break;
            case IPinnedHeader.PINNED_HEADER_VISIBLE:
                mAdapter.configurePinnedHeader(mHeaderView, position);
                if (mHeaderView.getTop() != 0) {
                    mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
                }
                mHeaderVisibility = true;
                break;
            case IPinnedHeader.PINNED_HEADER_PUSHED_UP:
                View firstView = getChildAt(0);
                if (firstView != null) {
                    int bottom = firstView.getBottom();
                    int y = bottom < mHeaderViewHeight ? bottom - mHeaderViewHeight : 0;
                    mAdapter.configurePinnedHeader(mHeaderView, position);
                    if (mHeaderView.getTop() != y) {
                        mHeaderView.layout(0, y, mHeaderViewWidth, mHeaderViewHeight + y);
                    }
                    mHeaderVisibility = true;
                }
                break;
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        long drawingTime = getDrawingTime();
        if (mHeaderView != null && mHeaderVisibility) {
            drawChild(canvas, mHeaderView, drawingTime);
        }
        if (mIndexBarView != null && mIndexBarVisibility) {
            drawChild(canvas, mIndexBarView, drawingTime);
        }
        if (mPreviewView != null && mPreviewVisibility) {
            drawChild(canvas, mPreviewView, drawingTime);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mIndexBarView != null && mIndexBarVisibility) {
            if (mIndexBarView.onTouchEvent(ev)) {
                mIndexing = true;
                return true;
            }
            if (mIndexing) {
                int action = ev.getActionMasked();
                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    mIndexing = false;
                    mPreviewVisibility = false;
                    invalidate();
                }
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void filterList(float sideIndexY, int position, String previewText) {
        if (mPreviewView instanceof TextView) {
            ((TextView) mPreviewView).setText(previewText);
            layoutPreview();
            mPreviewVisibility = true;
        }
        setSelection(position + getHeaderViewsCount());
        invalidate();
    }
}
