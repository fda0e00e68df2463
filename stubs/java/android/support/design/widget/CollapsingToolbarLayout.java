// Stand-in for android.support.design.widget.CollapsingToolbarLayout (Android design support
// library): a FrameLayout used as the collapsing child of an AppBarLayout. Its minimum height is
// where the bar stops collapsing (exitUntilCollapsed); children with app:layout_collapseMode "pin"
// stay in place while it collapses and "parallax" ones move at a slower rate. Written from the
// app's callers.
package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

public class CollapsingToolbarLayout extends FrameLayout {

    private AppBarLayout.OnOffsetChangedListener mOnOffsetChangedListener;

    public CollapsingToolbarLayout(Context context) {
        this(context, null);
    }

    public CollapsingToolbarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CollapsingToolbarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ViewParent parent = getParent();
        if (parent instanceof AppBarLayout) {
            if (mOnOffsetChangedListener == null) {
                mOnOffsetChangedListener = new OffsetUpdateListener();
            }
            ((AppBarLayout) parent).addOnOffsetChangedListener(mOnOffsetChangedListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        ViewParent parent = getParent();
        if (mOnOffsetChangedListener != null && parent instanceof AppBarLayout) {
            ((AppBarLayout) parent).removeOnOffsetChangedListener(mOnOffsetChangedListener);
        }
        super.onDetachedFromWindow();
    }

    private class OffsetUpdateListener implements AppBarLayout.OnOffsetChangedListener {
        @Override
        public void onOffsetChanged(AppBarLayout layout, int verticalOffset) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                switch (lp.mCollapseMode) {
                    case LayoutParams.COLLAPSE_MODE_PIN:
                        int maxPin = Math.max(0, getHeight() - child.getTop() - child.getHeight() - lp.bottomMargin);
                        child.setTranslationY(Math.max(0, Math.min(-verticalOffset, maxPin)));
                        break;
                    case LayoutParams.COLLAPSE_MODE_PARALLAX:
                        child.setTranslationY(Math.round(-verticalOffset * lp.mParallaxMult));
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public FrameLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected FrameLayout.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    /** Layout params with the child's collapse mode. */
    public static class LayoutParams extends FrameLayout.LayoutParams {
        public static final int COLLAPSE_MODE_OFF = 0;
        public static final int COLLAPSE_MODE_PIN = 1;
        public static final int COLLAPSE_MODE_PARALLAX = 2;

        int mCollapseMode = COLLAPSE_MODE_OFF;
        float mParallaxMult = 0.5f;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            if (attrs == null) {
                return;
            }
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                String name = attrs.getAttributeName(i);
                String value = attrs.getAttributeValue(i);
                if ("layout_collapseMode".equals(name) && value != null) {
                    if ("pin".equals(value) || "1".equals(value) || "0x1".equals(value) || "0x00000001".equals(value)) {
                        mCollapseMode = COLLAPSE_MODE_PIN;
                    } else if ("parallax".equals(value) || "2".equals(value) || "0x2".equals(value)
                            || "0x00000002".equals(value)) {
                        mCollapseMode = COLLAPSE_MODE_PARALLAX;
                    }
                } else if ("layout_collapseParallaxMultiplier".equals(name) && value != null) {
                    try {
                        mParallaxMult = Float.parseFloat(value);
                    } catch (NumberFormatException e) {
                        mParallaxMult = 0.5f;
                    }
                }
            }
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams p) {
            super(p);
        }

        public void setCollapseMode(int collapseMode) {
            mCollapseMode = collapseMode;
        }

        public int getCollapseMode() {
            return mCollapseMode;
        }

        public void setParallaxMultiplier(float multiplier) {
            mParallaxMult = multiplier;
        }

        public float getParallaxMultiplier() {
            return mParallaxMult;
        }
    }
}
