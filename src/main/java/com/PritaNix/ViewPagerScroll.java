/*
 * A ViewPager whose swiping can be switched off on every page or on one page index, governed by
 * the single banScroll value. Both touch hooks compare that value with the current item and, when
 * blocked, return false without handing the event to ViewPager, so no drag or page change starts.
 */
package com.PritaNix;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ViewPagerScroll extends ViewPager {
    // -2: scrolling disabled on every page; otherwise the page index on which scrolling is disabled
    private int banScroll = -2;

    public ViewPagerScroll(Context context) {
        this(context, null);
    }

    public ViewPagerScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    //拦截touch  
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Example: after setBanScroll(2), touches on page 2 are refused here while pages 0, 1 and
        // 3 scroll normally.
        if (banScroll == getCurrentItem() || banScroll == -2) {
            return false;
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }

    //拦截touch  
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (banScroll == getCurrentItem() || banScroll == -2) {
            return false;
        } else {
            return super.onTouchEvent(ev);
        }
    }

    public void setBanScroll(int i) {
        banScroll = i;
    }

    public void setSwipeable(boolean swipeable) {
        // -1 never matches a page index, so every page scrolls; swiping starts off because
        // banScroll begins at -2.
        banScroll = swipeable ? -1 : -2;
    }
}
