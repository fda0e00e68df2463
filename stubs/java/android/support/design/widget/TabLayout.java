// Stand-in for android.support.design.widget.TabLayout (Android design support library):
// a horizontal row of tabs (text, icon or a custom view) with an indicator under the selected
// one. setupWithViewPager makes one tab per page (titled by the adapter), selecting a tab shows its
// page and paging selects the tab. Written from the app's callers.
package android.support.design.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class TabLayout extends HorizontalScrollView {

    public static final int MODE_SCROLLABLE = 0;
    public static final int MODE_FIXED = 1;
    public static final int GRAVITY_FILL = 0;
    public static final int GRAVITY_CENTER = 1;

    private static final int DEFAULT_HEIGHT_DP = 48;
    private static final int TAB_MIN_WIDTH_SCROLLABLE_DP = 72;
    private static final int TAB_PADDING_DP = 12;

    private final ArrayList<Tab> mTabs = new ArrayList<Tab>();
    private Tab mSelectedTab;
    private final SlidingTabStrip mTabStrip;
    private int mMode = MODE_FIXED;
    private int mTabGravity = GRAVITY_FILL;
    private ColorStateList mTabTextColors;
    private OnTabSelectedListener mOnTabSelectedListener;

    /** Told when tabs are selected, unselected and selected again. */
    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }

    public TabLayout(Context context) {
        this(context, null);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setHorizontalScrollBarEnabled(false);
        mTabStrip = new SlidingTabStrip(context);
        super.addView(mTabStrip, 0, new HorizontalScrollView.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.colorAccent,
                android.R.attr.textColorPrimary, android.R.attr.textColorSecondary});
        mTabStrip.setSelectedIndicatorColor(a.getColor(0, 0xff3f51b5));
        int selected = a.getColor(1, 0xde000000);
        int normal = a.getColor(2, 0x8a000000);
        a.recycle();
        mTabTextColors = createColorStateList(normal, selected);
        mTabStrip.setSelectedIndicatorHeight(dpToPx(2));
        applyModeAndGravity();
    }

    private int dpToPx(int dps) {
        return Math.round(getResources().getDisplayMetrics().density * dps);
    }

    private static ColorStateList createColorStateList(int defaultColor, int selectedColor) {
        int[][] states = new int[][]{new int[]{android.R.attr.state_selected}, new int[0]};
        int[] colors = new int[]{selectedColor, defaultColor};
        return new ColorStateList(states, colors);
    }

    // ---------------------------------------------------------------- tabs

    public Tab newTab() {
        return new Tab(this);
    }

    public void addTab(Tab tab) {
        addTab(tab, mTabs.isEmpty());
    }

    public void addTab(Tab tab, int position) {
        addTab(tab, position, mTabs.isEmpty());
    }

    public void addTab(Tab tab, boolean setSelected) {
        addTab(tab, mTabs.size(), setSelected);
    }

    public void addTab(Tab tab, int position, boolean setSelected) {
        if (tab.mParent != this) {
            throw new IllegalArgumentException("Tab belongs to a different TabLayout.");
        }
        TabView tabView = createTabView(tab);
        mTabStrip.addView(tabView, position, createLayoutParamsForTabs());
        tab.setPosition(position);
        mTabs.add(position, tab);
        for (int i = position + 1; i < mTabs.size(); i++) {
            mTabs.get(i).setPosition(i);
        }
        if (setSelected) {
            tab.select();
        }
    }

    public void removeTab(Tab tab) {
        if (tab.mParent != this) {
            throw new IllegalArgumentException("Tab does not belong to this TabLayout.");
        }
        removeTabAt(tab.getPosition());
    }

    public void removeTabAt(int position) {
        int selectedTabPosition = mSelectedTab != null ? mSelectedTab.getPosition() : 0;
        mTabStrip.removeViewAt(position);
        Tab removedTab = mTabs.remove(position);
        if (removedTab != null) {
            removedTab.setPosition(Tab.INVALID_POSITION);
        }
        for (int i = position; i < mTabs.size(); i++) {
            mTabs.get(i).setPosition(i);
        }
        if (selectedTabPosition == position) {
            selectTab(mTabs.isEmpty() ? null : mTabs.get(Math.max(0, position - 1)));
        }
    }

    public void removeAllTabs() {
        mTabStrip.removeAllViews();
        for (Tab tab : mTabs) {
            tab.setPosition(Tab.INVALID_POSITION);
        }
        mTabs.clear();
        mSelectedTab = null;
    }

    public int getTabCount() {
        return mTabs.size();
    }

    public Tab getTabAt(int index) {
        return index >= 0 && index < mTabs.size() ? mTabs.get(index) : null;
    }

    public int getSelectedTabPosition() {
        return mSelectedTab != null ? mSelectedTab.getPosition() : -1;
    }

    public void setOnTabSelectedListener(OnTabSelectedListener onTabSelectedListener) {
        mOnTabSelectedListener = onTabSelectedListener;
    }

    void selectTab(Tab tab) {
        if (mSelectedTab == tab) {
            if (mSelectedTab != null) {
                if (mOnTabSelectedListener != null) {
                    mOnTabSelectedListener.onTabReselected(mSelectedTab);
                }
            }
        } else {
            int newPosition = tab != null ? tab.getPosition() : Tab.INVALID_POSITION;
            if (newPosition != Tab.INVALID_POSITION) {
                setSelectedTabView(newPosition);
                setScrollPosition(newPosition, 0f, true);
            }
            if (mSelectedTab != null && mOnTabSelectedListener != null) {
                mOnTabSelectedListener.onTabUnselected(mSelectedTab);
            }
            mSelectedTab = tab;
            if (mSelectedTab != null && mOnTabSelectedListener != null) {
                mOnTabSelectedListener.onTabSelected(mSelectedTab);
            }
        }
    }

    private void setSelectedTabView(int position) {
        int tabCount = mTabStrip.getChildCount();
        if (position < tabCount && !mTabStrip.getChildAt(position).isSelected()) {
            for (int i = 0; i < tabCount; i++) {
                mTabStrip.getChildAt(i).setSelected(i == position);
            }
        }
    }

    /** Moves the indicator (and the scroll) to a point between two tabs, as a pager scrolls. */
    public void setScrollPosition(int position, float positionOffset, boolean updateSelectedText) {
        int roundedPosition = Math.round(position + positionOffset);
        if (roundedPosition < 0 || roundedPosition >= mTabStrip.getChildCount()) {
            return;
        }
        mTabStrip.setIndicatorPositionFromTabPosition(position, positionOffset);
        scrollTo(calculateScrollXForTab(position, positionOffset), 0);
        if (updateSelectedText) {
            setSelectedTabView(roundedPosition);
        }
    }

    private int calculateScrollXForTab(int position, float positionOffset) {
        if (mMode != MODE_SCROLLABLE) {
            return 0;
        }
        View selectedChild = mTabStrip.getChildAt(position);
        View nextChild = position + 1 < mTabStrip.getChildCount() ? mTabStrip.getChildAt(position + 1) : null;
        int selectedWidth = selectedChild != null ? selectedChild.getWidth() : 0;
        int nextWidth = nextChild != null ? nextChild.getWidth() : 0;
        int left = selectedChild != null ? selectedChild.getLeft() : 0;
        return left + ((int) ((selectedWidth + nextWidth) * positionOffset * 0.5f)) + (selectedWidth / 2) - (getWidth() / 2);
    }

    // ---------------------------------------------------------------- look

    public void setTabMode(int mode) {
        if (mode != mMode) {
            mMode = mode;
            applyModeAndGravity();
        }
    }

    public int getTabMode() {
        return mMode;
    }

    public void setTabGravity(int gravity) {
        if (mTabGravity != gravity) {
            mTabGravity = gravity;
            applyModeAndGravity();
        }
    }

    public int getTabGravity() {
        return mTabGravity;
    }

    public void setTabTextColors(ColorStateList textColor) {
        if (mTabTextColors != textColor) {
            mTabTextColors = textColor;
            updateAllTabs();
        }
    }

    public void setTabTextColors(int normalColor, int selectedColor) {
        setTabTextColors(createColorStateList(normalColor, selectedColor));
    }

    public ColorStateList getTabTextColors() {
        return mTabTextColors;
    }

    public void setSelectedTabIndicatorColor(int color) {
        mTabStrip.setSelectedIndicatorColor(color);
    }

    public void setSelectedTabIndicatorHeight(int height) {
        mTabStrip.setSelectedIndicatorHeight(height);
    }

    private void applyModeAndGravity() {
        mTabStrip.setGravity(mMode == MODE_FIXED && mTabGravity == GRAVITY_CENTER
                ? Gravity.CENTER_HORIZONTAL : Gravity.START);
        setFillViewport(mMode == MODE_FIXED);
        for (int i = 0; i < mTabStrip.getChildCount(); i++) {
            View child = mTabStrip.getChildAt(i);
            child.setMinimumWidth(mMode == MODE_SCROLLABLE ? dpToPx(TAB_MIN_WIDTH_SCROLLABLE_DP) : 0);
            updateTabViewLayoutParams((LinearLayout.LayoutParams) child.getLayoutParams());
            child.requestLayout();
        }
    }

    private LinearLayout.LayoutParams createLayoutParamsForTabs() {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        updateTabViewLayoutParams(lp);
        return lp;
    }

    private void updateTabViewLayoutParams(LinearLayout.LayoutParams lp) {
        if (mMode == MODE_FIXED && mTabGravity == GRAVITY_FILL) {
            lp.width = 0;
            lp.weight = 1;
        } else {
            lp.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            lp.weight = 0;
        }
    }

    private void updateAllTabs() {
        for (int i = 0; i < mTabStrip.getChildCount(); i++) {
            ((TabView) mTabStrip.getChildAt(i)).update();
        }
    }

    private TabView createTabView(Tab tab) {
        TabView tabView = new TabView(getContext(), tab);
        tabView.setFocusable(true);
        tabView.setMinimumWidth(mMode == MODE_SCROLLABLE ? dpToPx(TAB_MIN_WIDTH_SCROLLABLE_DP) : 0);
        tab.mView = tabView;
        return tabView;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int idealHeight = dpToPx(DEFAULT_HEIGHT_DP) + getPaddingTop() + getPaddingBottom();
        switch (MeasureSpec.getMode(heightMeasureSpec)) {
            case MeasureSpec.AT_MOST:
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                        Math.min(idealHeight, MeasureSpec.getSize(heightMeasureSpec)), MeasureSpec.EXACTLY);
                break;
            case MeasureSpec.UNSPECIFIED:
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(idealHeight, MeasureSpec.EXACTLY);
                break;
            default:
                break;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mSelectedTab != null) {
            mTabStrip.setIndicatorPositionFromTabPosition(mSelectedTab.getPosition(), 0f);
        }
    }

    // ---------------------------------------------------------------- pager

    public void setupWithViewPager(ViewPager viewPager) {
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter == null) {
            throw new IllegalArgumentException("ViewPager does not have a PagerAdapter set");
        }
        setTabsFromPagerAdapter(adapter);
        viewPager.addOnPageChangeListener(new TabLayoutOnPageChangeListener(this));
        setOnTabSelectedListener(new ViewPagerOnTabSelectedListener(viewPager));
        if (adapter.getCount() > 0) {
            int curItem = viewPager.getCurrentItem();
            if (getSelectedTabPosition() != curItem) {
                selectTab(getTabAt(curItem));
            }
        }
    }

    public void setTabsFromPagerAdapter(PagerAdapter adapter) {
        removeAllTabs();
        for (int i = 0, count = adapter.getCount(); i < count; i++) {
            addTab(newTab().setText(adapter.getPageTitle(i)));
        }
    }

    // ================================================================ nested types

    /** One tab: text, icon or custom view, and its place in the row. */
    public static final class Tab {
        public static final int INVALID_POSITION = -1;

        private Object mTag;
        private Drawable mIcon;
        private CharSequence mText;
        private CharSequence mContentDesc;
        private int mPosition = INVALID_POSITION;
        private View mCustomView;
        final TabLayout mParent;
        TabView mView;

        Tab(TabLayout parent) {
            mParent = parent;
        }

        public Object getTag() {
            return mTag;
        }

        public Tab setTag(Object tag) {
            mTag = tag;
            return this;
        }

        public View getCustomView() {
            return mCustomView;
        }

        public Tab setCustomView(View view) {
            mCustomView = view;
            updateView();
            return this;
        }

        public Tab setCustomView(int layoutResId) {
            ViewGroup root = mView != null ? mView : null;
            mCustomView = LayoutInflater.from(mParent.getContext()).inflate(layoutResId, root, false);
            updateView();
            return this;
        }

        public Drawable getIcon() {
            return mIcon;
        }

        public int getPosition() {
            return mPosition;
        }

        void setPosition(int position) {
            mPosition = position;
        }

        public CharSequence getText() {
            return mText;
        }

        public Tab setIcon(Drawable icon) {
            mIcon = icon;
            updateView();
            return this;
        }

        @SuppressWarnings("deprecation")
        public Tab setIcon(int resId) {
            return setIcon(resId != 0 ? mParent.getResources().getDrawable(resId) : null);
        }

        public Tab setText(CharSequence text) {
            mText = text;
            updateView();
            return this;
        }

        public Tab setText(int resId) {
            return setText(mParent.getResources().getText(resId));
        }

        public void select() {
            mParent.selectTab(this);
        }

        public boolean isSelected() {
            return mParent.getSelectedTabPosition() == mPosition;
        }

        public Tab setContentDescription(int resId) {
            return setContentDescription(mParent.getResources().getText(resId));
        }

        public Tab setContentDescription(CharSequence contentDesc) {
            mContentDesc = contentDesc;
            updateView();
            return this;
        }

        public CharSequence getContentDescription() {
            return mContentDesc;
        }

        private void updateView() {
            if (mView != null) {
                mView.update();
            }
        }
    }

    /** The view of one tab in the row. */
    class TabView extends LinearLayout implements View.OnClickListener {
        private final Tab mTab;
        private TextView mTextView;
        private ImageView mIconView;
        private View mCustomView;

        TabView(Context context, Tab tab) {
            super(context);
            mTab = tab;
            int padding = dpToPx(TAB_PADDING_DP);
            setPadding(padding, 0, padding, 0);
            setGravity(Gravity.CENTER);
            setOrientation(VERTICAL);
            setMinimumHeight(dpToPx(DEFAULT_HEIGHT_DP));
            setClickable(true);
            setOnClickListener(this);
            update();
        }

        @Override
        public void onClick(View v) {
            mTab.select();
        }

        @Override
        public void setSelected(boolean selected) {
            boolean changed = isSelected() != selected;
            super.setSelected(selected);
            if (changed && mCustomView != null) {
                mCustomView.setSelected(selected);
            }
        }

        final void update() {
            View custom = mTab.getCustomView();
            if (custom != null) {
                if (custom != mCustomView) {
                    if (mCustomView != null) {
                        removeView(mCustomView);
                    }
                    ViewParent customParent = custom.getParent();
                    if (customParent != null) {
                        ((ViewGroup) customParent).removeView(custom);
                    }
                    addView(custom);
                    mCustomView = custom;
                }
                if (mTextView != null) {
                    mTextView.setVisibility(GONE);
                }
                if (mIconView != null) {
                    mIconView.setVisibility(GONE);
                    mIconView.setImageDrawable(null);
                }
            } else {
                if (mCustomView != null) {
                    removeView(mCustomView);
                    mCustomView = null;
                }
                if (mIconView == null) {
                    mIconView = new ImageView(getContext());
                    addView(mIconView, 0, new LinearLayout.LayoutParams(
                            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                }
                if (mTextView == null) {
                    mTextView = new TextView(getContext());
                    mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    mTextView.setMaxLines(2);
                    mTextView.setEllipsize(TextUtils.TruncateAt.END);
                    mTextView.setGravity(Gravity.CENTER);
                    addView(mTextView);
                }
                mTextView.setTextColor(mTabTextColors);
                Drawable icon = mTab.getIcon();
                CharSequence text = mTab.getText();
                mIconView.setImageDrawable(icon);
                mIconView.setVisibility(icon != null ? VISIBLE : GONE);
                boolean hasText = !TextUtils.isEmpty(text);
                mTextView.setText(hasText ? text : null);
                mTextView.setVisibility(hasText ? VISIBLE : GONE);
                LayoutParams lp = (LayoutParams) mIconView.getLayoutParams();
                lp.bottomMargin = hasText && icon != null ? dpToPx(8) : 0;
            }
            setContentDescription(mTab.getContentDescription());
        }
    }

    /** The row holding the tab views; draws the selected tab's indicator. */
    private class SlidingTabStrip extends LinearLayout {
        private int mSelectedIndicatorHeight;
        private final Paint mSelectedIndicatorPaint = new Paint();
        private int mSelectedPosition = -1;
        private float mSelectionOffset;
        private int mIndicatorLeft = -1;
        private int mIndicatorRight = -1;

        SlidingTabStrip(Context context) {
            super(context);
            setWillNotDraw(false);
        }

        void setSelectedIndicatorColor(int color) {
            mSelectedIndicatorPaint.setColor(color);
            invalidate();
        }

        void setSelectedIndicatorHeight(int height) {
            mSelectedIndicatorHeight = height;
            invalidate();
        }

        void setIndicatorPositionFromTabPosition(int position, float positionOffset) {
            mSelectedPosition = position;
            mSelectionOffset = positionOffset;
            updateIndicatorPosition();
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            super.onLayout(changed, l, t, r, b);
            updateIndicatorPosition();
        }

        private void updateIndicatorPosition() {
            View selectedTitle = getChildAt(mSelectedPosition);
            int left;
            int right;
            if (selectedTitle != null && selectedTitle.getWidth() > 0) {
                left = selectedTitle.getLeft();
                right = selectedTitle.getRight();
                if (mSelectionOffset > 0f && mSelectedPosition < getChildCount() - 1) {
                    View nextTitle = getChildAt(mSelectedPosition + 1);
                    left = (int) (mSelectionOffset * nextTitle.getLeft() + (1.0f - mSelectionOffset) * left);
                    right = (int) (mSelectionOffset * nextTitle.getRight() + (1.0f - mSelectionOffset) * right);
                }
            } else {
                left = right = -1;
            }
            if (left != mIndicatorLeft || right != mIndicatorRight) {
                mIndicatorLeft = left;
                mIndicatorRight = right;
                postInvalidateOnAnimation();
            }
        }

        @Override
        public void draw(Canvas canvas) {
            super.draw(canvas);
            if (mIndicatorLeft >= 0 && mIndicatorRight > mIndicatorLeft) {
                canvas.drawRect(mIndicatorLeft, getHeight() - mSelectedIndicatorHeight,
                        mIndicatorRight, getHeight(), mSelectedIndicatorPaint);
            }
        }
    }

    /** Keeps a TabLayout's selection and indicator in step with a ViewPager. */
    public static class TabLayoutOnPageChangeListener implements ViewPager.OnPageChangeListener {
        private final WeakReference<TabLayout> mTabLayoutRef;
        private int mPreviousScrollState;
        private int mScrollState;

        public TabLayoutOnPageChangeListener(TabLayout tabLayout) {
            mTabLayoutRef = new WeakReference<TabLayout>(tabLayout);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            mPreviousScrollState = mScrollState;
            mScrollState = state;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            TabLayout tabLayout = mTabLayoutRef.get();
            if (tabLayout != null) {
                boolean updateText = mScrollState == ViewPager.SCROLL_STATE_DRAGGING
                        || (mScrollState == ViewPager.SCROLL_STATE_SETTLING
                        && mPreviousScrollState == ViewPager.SCROLL_STATE_DRAGGING);
                tabLayout.setScrollPosition(position, positionOffset, updateText);
            }
        }

        @Override
        public void onPageSelected(int position) {
            TabLayout tabLayout = mTabLayoutRef.get();
            if (tabLayout != null && tabLayout.getSelectedTabPosition() != position) {
                Tab tab = tabLayout.getTabAt(position);
                if (tab != null) {
                    tab.select();
                }
            }
        }
    }

    /** Shows the page of the tab that gets selected. */
    public static class ViewPagerOnTabSelectedListener implements OnTabSelectedListener {
        private final ViewPager mViewPager;

        public ViewPagerOnTabSelectedListener(ViewPager viewPager) {
            mViewPager = viewPager;
        }

        @Override
        public void onTabSelected(Tab tab) {
            mViewPager.setCurrentItem(tab.getPosition());
        }

        @Override
        public void onTabUnselected(Tab tab) {
        }

        @Override
        public void onTabReselected(Tab tab) {
        }
    }
}
