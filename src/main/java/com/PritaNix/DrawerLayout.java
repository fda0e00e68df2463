package com.PritaNix;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * A layout with one content view and drawers that slide in from the left ("start") or right ("end")
 * edge, chosen by each child's {@code android:layout_gravity}. Drawers open by a swipe from their edge or by
 * {@link #openDrawer(View)}, close by a tap on the dimmed content, a swipe back or {@link #closeDrawer(View)};
 * a drawer can be locked closed or open. A {@link DrawerListener} follows the slide and the state.
 */
public class DrawerLayout extends ViewGroup implements DrawerLayoutImpl {

    public static final int LOCK_MODE_UNLOCKED = 0;
    public static final int LOCK_MODE_LOCKED_CLOSED = 1;
    public static final int LOCK_MODE_LOCKED_OPEN = 2;

    public static final int STATE_IDLE = 0;
    public static final int STATE_DRAGGING = 1;
    public static final int STATE_SETTLING = 2;

    /**
     * Its alpha byte is scaled by the slide offset when the scrim is drawn; the RGB part is kept
     * as is.
     */
    private static final int DEFAULT_SCRIM_COLOR = 0x99000000;
    private static final int MIN_DRAWER_MARGIN_DP = 64;
    private static final int EDGE_SIZE_DP = 20;
    private static final int SETTLE_DURATION = 250;

    public interface DrawerListener {
        void onDrawerSlide(View drawerView, float slideOffset);

        void onDrawerOpened(View drawerView);

        void onDrawerClosed(View drawerView);

        void onDrawerStateChanged(int newState);
    }

    public static class LayoutParams extends MarginLayoutParams {
        public int gravity = Gravity.NO_GRAVITY;
        float onScreen;
        boolean isOpen;
        int lockMode = LOCK_MODE_UNLOCKED;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            TypedArray a = c.obtainStyledAttributes(attrs, new int[]{android.R.attr.layout_gravity});
            gravity = a.getInt(0, Gravity.NO_GRAVITY);
            a.recycle();
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
            if (source instanceof LayoutParams) {
                gravity = ((LayoutParams) source).gravity;
            }
        }
    }

    private int mScrimColor = DEFAULT_SCRIM_COLOR;
    private float mScrimOpacity;
    private final Paint mScrimPaint = new Paint();
    private DrawerListener mListener;
    private int mState = STATE_IDLE;
    private final int mMinDrawerMargin;
    private final int mEdgeSize;
    private final int mTouchSlop;

    private Object mLastInsets;
    private boolean mDrawStatusBarBackground;

    // touch tracking
    private View mDraggedDrawer;
    private float mDownX;
    private float mDownY;
    private float mDownOffset;
    private boolean mDragging;
    private ValueAnimator mAnimator;
    private View mSettlingDrawer;

    public DrawerLayout(Context context) {
        this(context, null);
    }

    public DrawerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float density = getResources().getDisplayMetrics().density;
        // Converts dp to pixels rounded to the nearest whole pixel. For example, 64 dp at density
        // 2.75 is 176 px.
        mMinDrawerMargin = (int) (MIN_DRAWER_MARGIN_DP * density + 0.5f);
        mEdgeSize = (int) (EDGE_SIZE_DP * density + 0.5f);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setWillNotDraw(false);
    }

    @Override
    public void setChildInsets(Object insets, boolean drawStatusBar) {
        mLastInsets = insets;
        mDrawStatusBarBackground = drawStatusBar;
        requestLayout();
    }

    public void setDrawerListener(DrawerListener listener) {
        mListener = listener;
    }

    public void setScrimColor(int color) {
        mScrimColor = color;
        invalidate();
    }

    // ---------------------------------------------------------------- drawers

    private int absoluteGravity(int gravity) {
        // Resolves START/END against the layout direction and keeps only the horizontal bits. A
        // child whose gravity has no LEFT or RIGHT bit gives 0 and counts as content.
        return Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
    }

    boolean isDrawerView(View child) {
        int g = absoluteGravity(((LayoutParams) child.getLayoutParams()).gravity);
        return g == Gravity.LEFT || g == Gravity.RIGHT;
    }

    private boolean isLeftDrawer(View drawer) {
        return absoluteGravity(((LayoutParams) drawer.getLayoutParams()).gravity) == Gravity.LEFT;
    }

    /**
     * Returns the first child whose resolved side matches. A gravity with no horizontal bit
     * matches the content view, and openDrawer/closeDrawer then throw for it.
     */
    private View findDrawerWithGravity(int gravity) {
        int wanted = absoluteGravity(gravity);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (absoluteGravity(((LayoutParams) child.getLayoutParams()).gravity) == wanted) {
                return child;
            }
        }
        return null;
    }

    /**
     * "Open" here means at least partly on screen, so a drawer that is mid-drag or mid-settle
     * counts.
     */
    private View findOpenDrawer() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (isDrawerView(child) && ((LayoutParams) child.getLayoutParams()).onScreen > 0) {
                return child;
            }
        }
        return null;
    }

    /**
     * isOpen changes only when a settle ends exactly at 1 or 0, so it keeps its old value while
     * the drawer is being dragged or animated.
     */
    public boolean isDrawerOpen(View drawer) {
        return ((LayoutParams) drawer.getLayoutParams()).isOpen;
    }

    public boolean isDrawerOpen(int gravity) {
        View drawer = findDrawerWithGravity(gravity);
        return drawer != null && isDrawerOpen(drawer);
    }

    public boolean isDrawerVisible(View drawer) {
        return ((LayoutParams) drawer.getLayoutParams()).onScreen > 0;
    }

    public void openDrawer(View drawer) {
        if (drawer == null || !isDrawerView(drawer)) {
            throw new IllegalArgumentException("View " + drawer + " is not a sliding drawer");
        }
        // Ignores the lock mode, so code can open a drawer that is locked closed.
        settleTo(drawer, 1f);
    }

    public void openDrawer(int gravity) {
        View drawer = findDrawerWithGravity(gravity);
        if (drawer != null) {
            openDrawer(drawer);
        }
    }

    public void closeDrawer(View drawer) {
        if (drawer == null || !isDrawerView(drawer)) {
            throw new IllegalArgumentException("View " + drawer + " is not a sliding drawer");
        }
        settleTo(drawer, 0f);
    }

    public void closeDrawer(int gravity) {
        View drawer = findDrawerWithGravity(gravity);
        if (drawer != null) {
            closeDrawer(drawer);
        }
    }

    /**
     * Closes every drawer that is even partly visible, each with its own settle.
     */
    public void closeDrawers() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (isDrawerView(child) && ((LayoutParams) child.getLayoutParams()).onScreen > 0) {
                closeDrawer(child);
            }
        }
    }

    public void setDrawerLockMode(int lockMode, View drawer) {
        LayoutParams lp = (LayoutParams) drawer.getLayoutParams();
        // The mode is stored before the move, so a drawer locked closed can no longer be dragged,
        // even while it animates shut. LOCK_MODE_UNLOCKED leaves the drawer where it is.
        lp.lockMode = lockMode;
        if (lockMode == LOCK_MODE_LOCKED_CLOSED && lp.onScreen > 0) {
            closeDrawer(drawer);
        } else if (lockMode == LOCK_MODE_LOCKED_OPEN && !lp.isOpen) {
            openDrawer(drawer);
        }
    }

    public void setDrawerLockMode(int lockMode, int gravity) {
        View drawer = findDrawerWithGravity(gravity);
        if (drawer != null) {
            setDrawerLockMode(lockMode, drawer);
        }
    }

    public int getDrawerLockMode(View drawer) {
        return ((LayoutParams) drawer.getLayoutParams()).lockMode;
    }

    private void setState(int state) {
        if (mState != state) {
            mState = state;
            if (mListener != null) {
                mListener.onDrawerStateChanged(state);
            }
        }
    }

    private void setDrawerOffset(View drawer, float offset) {
        LayoutParams lp = (LayoutParams) drawer.getLayoutParams();
        // Clamps to 0..1. An unchanged value returns early, so there is no relayout and no
        // onDrawerSlide for it.
        offset = Math.max(0f, Math.min(1f, offset));
        if (lp.onScreen == offset) {
            return;
        }
        lp.onScreen = offset;
        positionDrawer(drawer);
        // There is one scrim opacity for the whole layout, and it follows whichever drawer moved
        // last.
        mScrimOpacity = offset;
        invalidate();
        if (mListener != null) {
            mListener.onDrawerSlide(drawer, offset);
        }
    }

    private void settleTo(final View drawer, final float target) {
        final LayoutParams lp = (LayoutParams) drawer.getLayoutParams();
        // If another drawer is animating and this one already sits at the target, that other
        // animation is left running.
        if (mAnimator != null && mAnimator.isStarted() && mSettlingDrawer != drawer && lp.onScreen == target) {
            return;
        }
        if (mAnimator != null) {
            // When a different drawer is settling, end() jumps it to its target and still fires
            // its open/closed callbacks. Settling the same drawer again cancels instead, so the
            // new run starts from the current offset.
            if (mSettlingDrawer != drawer && mAnimator.isStarted()) {
                mAnimator.end();
            } else {
                mAnimator.cancel();
            }
        }
        // No animation is needed, but the state still goes back to idle and isOpen is resolved,
        // for example when a drag is released exactly at 0 or 1.
        if (lp.onScreen == target) {
            dispatchFinalState(drawer, target);
            return;
        }
        setState(STATE_SETTLING);
        mAnimator = ValueAnimator.ofFloat(lp.onScreen, target);
        // The duration scales with the distance: a full slide takes 251 ms and half a slide 126
        // ms. The +1 keeps a tiny distance from giving 0 ms.
        mAnimator.setDuration((long) (SETTLE_DURATION * Math.abs(target - lp.onScreen)) + 1);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setDrawerOffset(drawer, (Float) animation.getAnimatedValue());
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            // cancel() also calls onAnimationEnd. This flag stops an interrupted settle from
            // forcing its target or reporting open/closed.
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!canceled) {
                    setDrawerOffset(drawer, target);
                    dispatchFinalState(drawer, target);
                }
            }
        });
        // Records whose animation is running, so a later settle can tell whether it interrupts the
        // same drawer or another one.
        mSettlingDrawer = drawer;
        mAnimator.start();
    }

    private void dispatchFinalState(View drawer, float offset) {
        LayoutParams lp = (LayoutParams) drawer.getLayoutParams();
        setState(STATE_IDLE);
        // Open/closed is reported once per change, and only at the exact ends of the range.
        if (offset >= 1f && !lp.isOpen) {
            lp.isOpen = true;
            if (mListener != null) {
                mListener.onDrawerOpened(drawer);
            }
        } else if (offset <= 0f && lp.isOpen) {
            lp.isOpen = false;
            if (mListener != null) {
                mListener.onDrawerClosed(drawer);
            }
        }
    }

    // ---------------------------------------------------------------- measure and layout

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Takes the spec sizes whatever the mode, so the layout expects exact or at-most
        // constraints.
        setMeasuredDimension(width, height);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            if (isDrawerView(child)) {
                // Drawers are kept 64 dp narrower than the layout so an edge of the content stays
                // visible. At 1080 px and density 3, a MATCH_PARENT drawer gets at most 888 px.
                int widthSpec = getChildMeasureSpec(widthMeasureSpec, mMinDrawerMargin + lp.leftMargin + lp.rightMargin, lp.width);
                int heightSpec = getChildMeasureSpec(heightMeasureSpec, lp.topMargin + lp.bottomMargin, lp.height);
                child.measure(widthSpec, heightSpec);
            } else {
                child.measure(MeasureSpec.makeMeasureSpec(width - lp.leftMargin - lp.rightMargin, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(height - lp.topMargin - lp.bottomMargin, MeasureSpec.EXACTLY));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            if (isDrawerView(child)) {
                positionDrawer(child);
                child.setVisibility(lp.onScreen > 0 ? VISIBLE : INVISIBLE);
            } else {
                child.layout(lp.leftMargin, lp.topMargin, lp.leftMargin + child.getMeasuredWidth(), lp.topMargin + child.getMeasuredHeight());
            }
        }
    }

    private void positionDrawer(View drawer) {
        LayoutParams lp = (LayoutParams) drawer.getLayoutParams();
        int w = drawer.getMeasuredWidth();
        // Example with w=800 and offset 0.25: a left drawer's left is -600, and a right drawer in
        // a 1080 px layout starts at 880.
        int left = isLeftDrawer(drawer) ? -w + (int) (w * lp.onScreen) : getWidth() - (int) (w * lp.onScreen);
        // Only topMargin is used for placement; left and right margins affect the measured width
        // alone.
        drawer.layout(left, lp.topMargin, left + w, lp.topMargin + drawer.getMeasuredHeight());
        // A fully closed drawer is INVISIBLE, so it draws nothing and the layout does not hand it
        // touches.
        drawer.setVisibility(lp.onScreen > 0 ? VISIBLE : INVISIBLE);
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean result = super.drawChild(canvas, child, drawingTime);
        // The scrim is painted right after each content child. A drawer must come after the
        // content in child order to be drawn above it.
        if (!isDrawerView(child) && mScrimOpacity > 0) {
            int baseAlpha = (mScrimColor & 0xff000000) >>> 24;
            // Example: alpha 0x99 (153) at opacity 0.5 gives 76.
            int alpha = (int) (baseAlpha * mScrimOpacity);
            mScrimPaint.setColor(alpha << 24 | (mScrimColor & 0xffffff));
            canvas.drawRect(child.getLeft(), child.getTop(), child.getRight(), child.getBottom(), mScrimPaint);
        }
        return result;
    }

    // ---------------------------------------------------------------- touch

    private View drawerForEdgeSwipe(float x) {
        View left = findDrawerWithGravity(Gravity.LEFT);
        // The left edge is checked first. Only unlocked drawers react, and only to a down within
        // 20 dp of their edge.
        if (left != null && x < mEdgeSize && getDrawerLockMode(left) == LOCK_MODE_UNLOCKED) {
            return left;
        }
        View right = findDrawerWithGravity(Gravity.RIGHT);
        if (right != null && x > getWidth() - mEdgeSize && getDrawerLockMode(right) == LOCK_MODE_UNLOCKED) {
            return right;
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                // While any drawer shows, the gesture belongs to it. A down outside it is
                // intercepted so the content never sees the tap; a down inside goes to the
                // drawer's children.
                View open = findOpenDrawer();
                if (open != null) {
                    mDraggedDrawer = open;
                    // a tap on the dimmed content goes to the drawer layout
                    return !isInside(open, ev.getX(), ev.getY());
                }
                mDraggedDrawer = drawerForEdgeSwipe(ev.getX());
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDraggedDrawer != null && startDragIfMoved(ev)) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                break;
        }
        return false;
    }

    private boolean isInside(View v, float x, float y) {
        return x >= v.getLeft() && x < v.getRight() && y >= v.getTop() && y < v.getBottom();
    }

    private boolean startDragIfMoved(MotionEvent ev) {
        float dx = ev.getX() - mDownX;
        float dy = ev.getY() - mDownY;
        if (!mDragging && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)
                && getDrawerLockMode(mDraggedDrawer) == LOCK_MODE_UNLOCKED) {
            mDragging = true;
            // Restarting from here keeps the drawer from jumping by the slop distance. Cancelling
            // the settle lets the finger take over from the current offset.
            mDownX = ev.getX();
            mDownOffset = ((LayoutParams) mDraggedDrawer.getLayoutParams()).onScreen;
            if (mAnimator != null) {
                mAnimator.cancel();
            }
            setState(STATE_DRAGGING);
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mDraggedDrawer == null) {
            // Returning false for the down means no further events of this gesture arrive here.
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                if (startDragIfMoved(ev)) {
                    float dx = ev.getX() - mDownX;
                    // At least 1 avoids dividing by zero before the drawer is laid out.
                    int w = Math.max(1, mDraggedDrawer.getWidth());
                    // A right drawer opens as the finger moves left, so dx is negated. Example: a
                    // left drawer 800 px wide dragged 200 px from closed gives 0.25.
                    float offset = mDownOffset + (isLeftDrawer(mDraggedDrawer) ? dx : -dx) / w;
                    setDrawerOffset(mDraggedDrawer, offset);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                View drawer = mDraggedDrawer;
                LayoutParams lp = (LayoutParams) drawer.getLayoutParams();
                if (mDragging) {
                    // Settles by position only: past halfway opens, anything else closes. Speed is
                    // not considered.
                    settleTo(drawer, lp.onScreen > 0.5f ? 1f : 0f);
                } else if (lp.isOpen && lp.lockMode == LOCK_MODE_UNLOCKED && !isInside(drawer, ev.getX(), ev.getY())) {
                    closeDrawer(drawer);
                }
                mDragging = false;
                mDraggedDrawer = null;
                return true;
        }
        return true;
    }

    // ---------------------------------------------------------------- layout params

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }
}
