/*
 * A three-tab bottom menu that tracks one selected tab, swaps the tab icons, animates a background
 * highlight and shows unread badges. Clicks and setCurrentIndex both go through setTabSelected. It
 * clears the old tab with clearSelectedState, marks the new one, stores currentIndex and then
 * notifies listener. Each tab has a numeric badge and a plain dot, and setTabNewMsgCount shows at
 * most one of the two. The menu selects tab 0 while it is being built, before any listener can be
 * set, so that first selection is never reported.
 */
package com.soltefen.album.View.utils;

import android.animation.Animator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltefen.album.R;
import com.soltefen.album.Tools.util.AnimUtil;
import com.soltefen.album.Tools.util.DeviceUtils;

public class HomepageTabMenu extends RelativeLayout implements View.OnClickListener {

    /**
     * Set by the owner after construction; setTabSelected skips the callback while it is null.
     */
    public HomepageTabMenuListener listener;

    RelativeLayout tab1, tab2, tab3;

    View tab1BG,tab2BG,tab3BG;

    ImageView tab1IV, tab2IV, tab3IV;

    TextView tab1RedPoint, tab2RedPoint, tab3RedPoint;

    View tab1RedSmallPoint, tab2RedSmallPoint, tab3RedSmallPoint;

    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * -1 until initView selects tab 0. After that it holds the last index given to setTabSelected,
     * even one outside 0 to 2.
     */
    int currentIndex = -1;

    public void setCurrentIndex(int newIndex) {
        setTabSelected(newIndex);
    }
    /**
     * Inflates homepage_tab_menu into this view before initView looks up the children, so every id
     * used there must exist in that layout.
     */
    public HomepageTabMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.homepage_tab_menu, this, true);
        initView();
    }

    private void initView(){
        tab1 = (RelativeLayout)findViewById(R.id.homepage_tab_menu1);
        tab2 = (RelativeLayout)findViewById(R.id.homepage_tab_menu2);
        tab3 = (RelativeLayout)findViewById(R.id.homepage_tab_menu3);

        // Each tab gets a third of the screen width by integer division: 1080 px gives 360 each,
        // and 1081 px also gives 360, leaving 1 px unused. The cast requires the tabs to sit in a
        // LinearLayout.
        LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) tab1.getLayoutParams();
        ll.width = DeviceUtils.screenWPixels / 3;
        tab1.setLayoutParams(ll);

        ll = (LinearLayout.LayoutParams) tab2.getLayoutParams();
        ll.width = DeviceUtils.screenWPixels / 3;
        tab2.setLayoutParams(ll);

        ll = (LinearLayout.LayoutParams) tab3.getLayoutParams();
        ll.width = DeviceUtils.screenWPixels / 3;
        tab3.setLayoutParams(ll);

        tab1BG = findViewById(R.id.homepage_tab_menu1_bg);
        tab2BG = findViewById(R.id.homepage_tab_menu2_bg);
        tab3BG = findViewById(R.id.homepage_tab_menu3_bg);

        tab1IV = (ImageView)findViewById(R.id.homepage_tab_menu1_iv);
        tab2IV = (ImageView)findViewById(R.id.homepage_tab_menu2_iv);
        tab3IV = (ImageView)findViewById(R.id.homepage_tab_menu3_iv);

        tab1RedPoint = (TextView)findViewById(R.id.homepage_tab_menu1_redPoint);
        tab2RedPoint = (TextView)findViewById(R.id.homepage_tab_menu2_redPoint);
        tab3RedPoint = (TextView)findViewById(R.id.homepage_tab_menu3_redPoint);


        tab1RedSmallPoint = findViewById(R.id.homepage_tab_menu1_redSmallPoint);
        tab2RedSmallPoint = findViewById(R.id.homepage_tab_menu2_redSmallPoint);
        tab3RedSmallPoint = findViewById(R.id.homepage_tab_menu3_redSmallPoint);



        tab1.setOnClickListener(this);
        tab2.setOnClickListener(this);
        tab3.setOnClickListener(this);

        // currentIndex is still -1 here, so clearSelectedState(-1) matches no tab and does
        // nothing.
        setTabSelected(0);

    }

    /**
     * Only makes a tab visible; nothing here hides a tab again, and indexes outside 0 to 2 are
     * ignored.
     */
    public void showTab(int index) {
        switch (index) {
            case 0:
                tab1.setVisibility(VISIBLE);
                break;
            case 1:
                tab2.setVisibility(VISIBLE);
                break;
            case 2:
                tab3.setVisibility(VISIBLE);
                break;
        }
    }

    public void setTab1NewMsgCount(int count) {
        setTab1NewMsgCount(count, false);
    }

    public void setTab1NewMsgCount(int count, boolean isShow) {
        setTabNewMsgCount(count, isShow, tab1RedPoint, tab1RedSmallPoint);
    }

    /**
     * Reads the count back from the badge text that setTabNewMsgCount wrote, so "7" gives 7. A
     * hidden badge, empty text or non-numeric text gives 0.
     */
    public int getTab1NewMsgCount(){
        int newMsgCount = 0;
        if (tab1RedPoint.getVisibility() == VISIBLE) {
            String countStr = tab1RedPoint.getText().toString();
            if (!TextUtils.isEmpty(countStr)){
                try{
                    newMsgCount = Integer.valueOf(countStr);
                }catch (Exception e){
                    // not a number, count stays 0
                }
            }
        }
        return newMsgCount;
    }
    public void setTab2NewMsgCount(int count) {
        setTab2NewMsgCount(count, false);
    }

    public void setTab2NewMsgCount(int count, boolean isShow) {
        setTabNewMsgCount(count, isShow, tab2RedPoint, tab2RedSmallPoint);
    }


    /**
     * Unlike the one-argument versions for tabs 1 and 2, a count of 0 or less hides only the
     * numeric badge and leaves the small dot as it was.
     */
    public void setTab3NewMsgCount(int count) {
        if (count > 0) {
            tab3RedPoint.setText("" + count);
            tab3RedPoint.setVisibility(VISIBLE);
            tab3RedSmallPoint.setVisibility(GONE);
        } else {
            tab3RedPoint.setVisibility(GONE);
        }
    }

    public void setTab3NewMsgCount(int count, boolean isShow) {
        setTabNewMsgCount(count, isShow, tab3RedPoint, tab3RedSmallPoint);
    }

    /**
     * Shows at most one of the two markers. Count 5 shows "5" and hides the dot; count 0 with
     * isShow true hides the number and shows the dot; count 0 with isShow false hides both.
     */
    private void setTabNewMsgCount(int count, boolean isShow, TextView bigRedPoint, View smallRedPoint) {
        if (count < 1) {
            bigRedPoint.setVisibility(GONE);
            smallRedPoint.setVisibility(isShow ? VISIBLE : GONE);
        } else {
            bigRedPoint.setText("" + count);
            bigRedPoint.setVisibility(VISIBLE);
            smallRedPoint.setVisibility(GONE);
        }
    }


    /**
     * Puts back the unselected icon and fades the tab's highlight to alpha 0 at scale 1, hiding it
     * once the fade ends. An index outside 0 to 2, such as the starting -1, does nothing.
     */
    public void clearSelectedState(int index) {
        //取消选中某tab所有状态
        View bgView = null;
        switch (index) {
            case 0:
                tab1IV.setImageResource(R.mipmap.btn_tab_home2);
                bgView = tab1BG;
                break;
            case 1:
                tab2IV.setImageResource(R.mipmap.btn_tab_chat2);
                bgView = tab2BG;
                break;
            case 2:
                tab3IV.setImageResource(R.mipmap.btn_tab_me2);
                bgView = tab3BG;
                break;
        }

        if (bgView != null) {
            final View lastView = bgView;
            // Stops any running selection animation first, so the fade-out starts from the
            // highlight's current alpha and scale.
            lastView.animate().cancel();
            lastView.clearAnimation();
            lastView.animate().alpha(0).scaleX(1).scaleY(1).setListener(new AnimUtil.SimpleAnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    lastView.setVisibility(View.GONE);
                }
            }).start();
        }
    }

    /**
     * Selecting the current tab again does nothing and does not call listener. For a new index,
     * the old tab is cleared first, then the new icon is set and currentIndex is updated before
     * listener runs, so getCurrentIndex already returns the new value inside the callback. An
     * index outside 0 to 2 changes no view but is still stored and passed to listener.
     */
    public void setTabSelected(int index) {
        if (index != currentIndex) {
            clearSelectedState(currentIndex);
            View bgView = null;
            switch (index) {
                case 0:
                    tab1IV.setImageResource(R.mipmap.btn_tab_home1);
                    bgView = tab1BG;
                    break;
                case 1:
                    tab2IV.setImageResource(R.mipmap.btn_tab_chat1);
                    bgView = tab2BG;
                    break;
                case 2:
                    tab3IV.setImageResource(R.mipmap.btn_tab_me1);
                    bgView = tab3BG;
                    break;
            }
            currentIndex = index;
            if (listener != null) {
                listener.onHomepageTabMenuSelected(index);
            }

            if (bgView != null) {
                bgView.animate().cancel();
                bgView.clearAnimation();
                // The view is made visible after the cancel, so the highlight shows even if this
                // tab was just being faded out and hidden. Starting from alpha 0 makes it fade in
                // while it grows to three times its size.
                bgView.setAlpha(0);
                bgView.setVisibility(View.VISIBLE);
                // This listener does nothing beyond the base call. Setting it replaces the
                // listener from clearSelectedState, whose end handler hides the view.
                bgView.animate().alpha(1).scaleX(3).scaleY(3).setListener(new AnimUtil.SimpleAnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);

                    }
                }).start();
            }
        }
    }


    @Override
    public void onClick(View v) {
        // Maps each tab container's id to its index; any other view id is ignored.
        switch (v.getId()){
            case R.id.homepage_tab_menu1:{
                setTabSelected(0);
                break;
            }
            case R.id.homepage_tab_menu2:{
                setTabSelected(1);
                break;
            }
            case R.id.homepage_tab_menu3:{
                setTabSelected(2);
                break;
            }
        }
    }


    /**
     * Called with the new index after each change of selection, but not when the same tab is
     * selected again.
     */
    public interface HomepageTabMenuListener{
        void onHomepageTabMenuSelected(int newIndex);

    }
}
