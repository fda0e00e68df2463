// Stand-in for android.support.design.widget.AppBarLayout (Android design support library):
// a vertical LinearLayout at the top of a CoordinatorLayout whose children, by their scroll flags
// (app:layout_scrollFlags "scroll|exitUntilCollapsed|..."), scroll away while a sibling with
// AppBarLayout$ScrollingViewBehavior scrolls; that sibling is placed below it. Written from the
// app's callers (MeInfoFragment's collapsing header).
package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class AppBarLayout extends LinearLayout {

    private int mOffset;
    private final List<OnOffsetChangedListener> mListeners = new ArrayList<OnOffsetChangedListener>();

    /** Told when the bar's vertical offset changes (0 = fully shown, -getTotalScrollRange() = scrolled off). */
    public interface OnOffsetChangedListener {
        void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset);
    }

    public AppBarLayout(Context context) {
        this(context, null);
    }

    public AppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    public void setOrientation(int orientation) {
        if (orientation != VERTICAL) {
            throw new IllegalArgumentException("AppBarLayout is always vertical and does not support horizontal orientation");
        }
        super.setOrientation(orientation);
    }

    public void addOnOffsetChangedListener(OnOffsetChangedListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeOnOffsetChangedListener(OnOffsetChangedListener listener) {
        mListeners.remove(listener);
    }

    /** How far the children with scroll flags can scroll off the top. */
    public final int getTotalScrollRange() {
        int range = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int childHeight = child.getMeasuredHeight();
            int flags = lp.mScrollFlags;
            if ((flags & LayoutParams.SCROLL_FLAG_SCROLL) != 0) {
                range += childHeight + lp.topMargin + lp.bottomMargin;
                if ((flags & LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED) != 0) {
                    range -= child.getMinimumHeight();
                    break;
                }
            } else {
                break;
            }
        }
        return Math.max(0, range);
    }

    int getTopAndBottomOffset() {
        return mOffset;
    }

    /** Moves the bar to the given offset (0 = fully shown, -range = fully scrolled off). */
    int setTopAndBottomOffset(int offset) {
        int range = getTotalScrollRange();
        offset = Math.max(-range, Math.min(0, offset));
        int delta = offset - mOffset;
        if (delta != 0) {
            mOffset = offset;
            offsetTopAndBottom(delta);
            for (int i = 0; i < mListeners.size(); i++) {
                mListeners.get(i).onOffsetChanged(this, offset);
            }
        }
        return delta;
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        if (p instanceof LinearLayout.LayoutParams) {
            return new LayoutParams((LinearLayout.LayoutParams) p);
        } else if (p instanceof MarginLayoutParams) {
            return new LayoutParams((MarginLayoutParams) p);
        }
        return new LayoutParams(p);
    }

    /** Layout params of the bar's children, with their scroll flags. */
    public static class LayoutParams extends LinearLayout.LayoutParams {
        public static final int SCROLL_FLAG_SCROLL = 0x1;
        public static final int SCROLL_FLAG_EXIT_UNTIL_COLLAPSED = 0x2;
        public static final int SCROLL_FLAG_ENTER_ALWAYS = 0x4;
        public static final int SCROLL_FLAG_ENTER_ALWAYS_COLLAPSED = 0x8;
        public static final int SCROLL_FLAG_SNAP = 0x10;

        int mScrollFlags = SCROLL_FLAG_SCROLL;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            mScrollFlags = readScrollFlags(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams p) {
            super(p);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(LinearLayout.LayoutParams source) {
            super(source);
        }

        public void setScrollFlags(int flags) {
            mScrollFlags = flags;
        }

        public int getScrollFlags() {
            return mScrollFlags;
        }

        private static int readScrollFlags(Context c, AttributeSet attrs) {
            if (attrs == null) {
                return 0;
            }
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                if (!"layout_scrollFlags".equals(attrs.getAttributeName(i))) {
                    continue;
                }
                String value = attrs.getAttributeValue(i);
                if (value == null) {
                    return 0;
                }
                try {
                    return Integer.decode(value);
                } catch (NumberFormatException e) {
                    int flags = 0;
                    for (String part : value.split("\\|")) {
                        String name = part.trim();
                        if ("scroll".equals(name)) {
                            flags |= SCROLL_FLAG_SCROLL;
                        } else if ("exitUntilCollapsed".equals(name)) {
                            flags |= SCROLL_FLAG_EXIT_UNTIL_COLLAPSED;
                        } else if ("enterAlways".equals(name)) {
                            flags |= SCROLL_FLAG_ENTER_ALWAYS;
                        } else if ("enterAlwaysCollapsed".equals(name)) {
                            flags |= SCROLL_FLAG_ENTER_ALWAYS_COLLAPSED;
                        } else if ("snap".equals(name)) {
                            flags |= SCROLL_FLAG_SNAP;
                        }
                    }
                    return flags;
                }
            }
            return 0;
        }
    }

    /** The AppBarLayout's own behavior: it scrolls off (up to its scroll range) with nested scrolling. */
    public static class Behavior extends CoordinatorLayout.Behavior<AppBarLayout> {

        public Behavior() {
        }

        public Behavior(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public boolean onLayoutChild(CoordinatorLayout parent, AppBarLayout abl, int layoutDirection) {
            parent.onLayoutChild(abl, layoutDirection);
            int offset = abl.mOffset;
            abl.mOffset = 0;
            abl.setTopAndBottomOffset(offset);
            return true;
        }

        @Override
        public boolean onStartNestedScroll(CoordinatorLayout parent, AppBarLayout child, View directTargetChild,
                                           View target, int nestedScrollAxes) {
            return (nestedScrollAxes & View.SCROLL_AXIS_VERTICAL) != 0 && child.getTotalScrollRange() > 0;
        }

        @Override
        public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target,
                                      int dx, int dy, int[] consumed) {
            if (dy > 0) {
                int before = child.getTopAndBottomOffset();
                child.setTopAndBottomOffset(before - dy);
                consumed[1] = before - child.getTopAndBottomOffset();
            }
        }

        @Override
        public void onNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target,
                                   int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
            if (dyUnconsumed < 0) {
                child.setTopAndBottomOffset(child.getTopAndBottomOffset() - dyUnconsumed);
            }
        }
    }

    /** For the scrolling sibling of an AppBarLayout: it sits right below the bar and follows it. */
    public static class ScrollingViewBehavior extends CoordinatorLayout.Behavior<View> {

        public ScrollingViewBehavior() {
        }

        public ScrollingViewBehavior(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
            return dependency instanceof AppBarLayout;
        }

        private static AppBarLayout findAppBar(List<View> views) {
            for (View v : views) {
                if (v instanceof AppBarLayout) {
                    return (AppBarLayout) v;
                }
            }
            return null;
        }

        @Override
        public boolean onMeasureChild(CoordinatorLayout parent, View child, int parentWidthMeasureSpec, int widthUsed,
                                      int parentHeightMeasureSpec, int heightUsed) {
            int childLpHeight = child.getLayoutParams().height;
            if (childLpHeight != ViewGroup.LayoutParams.MATCH_PARENT
                    && childLpHeight != ViewGroup.LayoutParams.WRAP_CONTENT) {
                return false;
            }
            AppBarLayout header = findAppBar(parent.getDependencies(child));
            if (header == null) {
                return false;
            }
            if (header.getMeasuredHeight() == 0 && header.getVisibility() != View.GONE) {
                parent.onMeasureChild(header, parentWidthMeasureSpec, 0, parentHeightMeasureSpec, 0);
            }
            int availableHeight = View.MeasureSpec.getSize(parentHeightMeasureSpec);
            if (availableHeight == 0) {
                availableHeight = parent.getHeight();
            }
            int height = availableHeight - header.getMeasuredHeight() + header.getTotalScrollRange();
            int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(Math.max(0, height),
                    childLpHeight == ViewGroup.LayoutParams.MATCH_PARENT
                            ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST);
            parent.onMeasureChild(child, parentWidthMeasureSpec, widthUsed, heightMeasureSpec, heightUsed);
            return true;
        }

        @Override
        public boolean onLayoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
            parent.onLayoutChild(child, layoutDirection);
            AppBarLayout header = findAppBar(parent.getDependencies(child));
            if (header != null) {
                offsetBelow(parent, child, header);
            }
            return true;
        }

        @Override
        public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
            if (dependency instanceof AppBarLayout) {
                return offsetBelow(parent, child, dependency);
            }
            return false;
        }

        private boolean offsetBelow(CoordinatorLayout parent, View child, View header) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
            int wanted = header.getBottom() + lp.topMargin;
            int delta = wanted - child.getTop();
            if (delta != 0) {
                child.offsetTopAndBottom(delta);
                return true;
            }
            return false;
        }
    }
}
