// Stand-in for android.support.v4.widget.SwipeRefreshLayout (Android support library,
// support-core-ui): wraps one scrolling child; pulling it down while it is at its top shows a
// spinning progress indicator, and letting go far enough starts a refresh (OnRefreshListener).
// setRefreshing shows or hides the indicator from code. The indicator is a platform ProgressBar
// tinted with the colour scheme. Written from the app's callers.
package android.support.v4.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ProgressBar;

public class SwipeRefreshLayout extends ViewGroup {

    /** Told when a pull starts a refresh. */
    public interface OnRefreshListener {
        void onRefresh();
    }

    private static final int CIRCLE_DIAMETER_DP = 40;
    private static final int DEFAULT_CIRCLE_TARGET_DP = 64;
    private static final float DRAG_RATE = .5f;

    private View mTarget;
    private final ProgressBar mProgress;
    private OnRefreshListener mListener;
    private boolean mRefreshing;
    private final int mTouchSlop;
    private final int mCircleDiameter;
    private final float mTotalDragDistance;
    private final int mSpinnerRestOffset;
    private float mInitialDownY;
    private float mInitialMotionY;
    private boolean mIsBeingDragged;
    private int mActivePointerId = -1;

    public SwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        mCircleDiameter = (int) (CIRCLE_DIAMETER_DP * metrics.density);
        mTotalDragDistance = DEFAULT_CIRCLE_TARGET_DP * metrics.density;
        mSpinnerRestOffset = (int) (DEFAULT_CIRCLE_TARGET_DP * metrics.density) - mCircleDiameter;
        setWillNotDraw(false);
        mProgress = new ProgressBar(context);
        mProgress.setIndeterminate(true);
        mProgress.setVisibility(View.GONE);
        addView(mProgress, new LayoutParams(mCircleDiameter, mCircleDiameter));
        setChildrenDrawingOrderEnabled(true);
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        int progressIndex = indexOfChild(mProgress);
        if (progressIndex < 0) {
            return i;
        }
        if (i == childCount - 1) {
            return progressIndex;
        }
        return i >= progressIndex ? i + 1 : i;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    public void setColorSchemeResources(int... colorResIds) {
        int[] colors = new int[colorResIds.length];
        for (int i = 0; i < colorResIds.length; i++) {
            colors[i] = getResources().getColor(colorResIds[i]);
        }
        setColorSchemeColors(colors);
    }

    public void setColorSchemeColors(int... colors) {
        if (colors.length > 0) {
            mProgress.setIndeterminateTintList(ColorStateList.valueOf(colors[0]));
        }
    }

    public void setRefreshing(boolean refreshing) {
        setRefreshing(refreshing, false);
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    private void setRefreshing(boolean refreshing, boolean notify) {
        if (mRefreshing == refreshing && !notify) {
            return;
        }
        mRefreshing = refreshing;
        if (refreshing) {
            mProgress.setVisibility(View.VISIBLE);
            mProgress.setTranslationY(mSpinnerRestOffset);
            if (notify && mListener != null) {
                mListener.onRefresh();
            }
        } else {
            mProgress.setVisibility(View.GONE);
            mProgress.setTranslationY(0);
        }
    }

    private void ensureTarget() {
        if (mTarget == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != mProgress) {
                    mTarget = child;
                    break;
                }
            }
        }
    }

    /** Whether the wrapped child can still scroll up (then a pull scrolls it instead of refreshing). */
    public boolean canChildScrollUp() {
        ensureTarget();
        return mTarget != null && mTarget.canScrollVertically(-1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        ensureTarget();
        if (mTarget != null) {
            mTarget.measure(
                    MeasureSpec.makeMeasureSpec(Math.max(0, getMeasuredWidth() - getPaddingLeft() - getPaddingRight()),
                            MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(0, getMeasuredHeight() - getPaddingTop() - getPaddingBottom()),
                            MeasureSpec.EXACTLY));
        }
        mProgress.measure(MeasureSpec.makeMeasureSpec(mCircleDiameter, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(mCircleDiameter, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = getMeasuredWidth();
        ensureTarget();
        if (mTarget != null) {
            int childLeft = getPaddingLeft();
            int childTop = getPaddingTop();
            mTarget.layout(childLeft, childTop, childLeft + mTarget.getMeasuredWidth(),
                    childTop + mTarget.getMeasuredHeight());
        }
        int circleWidth = mProgress.getMeasuredWidth();
        mProgress.layout(width / 2 - circleWidth / 2, 0, width / 2 + circleWidth / 2, mProgress.getMeasuredHeight());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        ensureTarget();
        int action = ev.getActionMasked();
        if (!isEnabled() || canChildScrollUp() || mRefreshing) {
            return false;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mActivePointerId = ev.getPointerId(0);
                mIsBeingDragged = false;
                mInitialDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE: {
                int index = ev.findPointerIndex(mActivePointerId);
                if (index < 0) {
                    return false;
                }
                startDragging(ev.getY(index));
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                mActivePointerId = -1;
                break;
            default:
                break;
        }
        return mIsBeingDragged;
    }

    private void startDragging(float y) {
        float yDiff = y - mInitialDownY;
        if (yDiff > mTouchSlop && !mIsBeingDragged) {
            mInitialMotionY = mInitialDownY + mTouchSlop;
            mIsBeingDragged = true;
        }
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean b) {
        if (mTarget != null && mTarget.canScrollVertically(-1)) {
            super.requestDisallowInterceptTouchEvent(b);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (!isEnabled() || canChildScrollUp() || mRefreshing) {
            return false;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mActivePointerId = ev.getPointerId(0);
                mIsBeingDragged = false;
                mInitialDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE: {
                int index = ev.findPointerIndex(mActivePointerId);
                if (index < 0) {
                    return false;
                }
                float y = ev.getY(index);
                startDragging(y);
                if (mIsBeingDragged) {
                    float overscrollTop = (y - mInitialMotionY) * DRAG_RATE;
                    if (overscrollTop > 0) {
                        moveSpinner(overscrollTop);
                    } else {
                        return false;
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                int index = ev.findPointerIndex(mActivePointerId);
                if (index < 0) {
                    return false;
                }
                if (mIsBeingDragged) {
                    float overscrollTop = (ev.getY(index) - mInitialMotionY) * DRAG_RATE;
                    mIsBeingDragged = false;
                    finishSpinner(overscrollTop);
                }
                mActivePointerId = -1;
                return false;
            }
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                finishSpinner(0);
                return false;
            default:
                break;
        }
        return true;
    }

    private void moveSpinner(float overscrollTop) {
        mProgress.setVisibility(View.VISIBLE);
        float offset = Math.min(overscrollTop, mTotalDragDistance * 1.5f) - mCircleDiameter;
        mProgress.setTranslationY(offset);
        mProgress.setAlpha(Math.min(1f, overscrollTop / mTotalDragDistance));
    }

    private void finishSpinner(float overscrollTop) {
        mProgress.setAlpha(1f);
        if (overscrollTop > mTotalDragDistance) {
            setRefreshing(true, true);
        } else {
            mRefreshing = false;
            mProgress.setVisibility(View.GONE);
            mProgress.setTranslationY(0);
        }
    }
}
