/*
 * Horizontal tab strip for a ViewPager. setTitleData builds one PagingButton per PagingBean, each
 * taking an equal share of the screen width, and selectedIndex tracks which one is highlighted.
 * setViewPager syncs the highlight with the pager's current item and listens for page changes. A
 * tab click moves the pager, and the pager's page-selected callback in turn updates the highlight.
 * Without a pager, the click updates the highlight directly. onDestory detaches the listener from
 * the pager.
 */
package com.soltefen.album.View.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltefen.album.R;
import com.soltefen.album.Tools.util.DeviceUtils;
import com.soltefen.album.Tools.util.ResourceUtils;

import java.lang.ref.SoftReference;

public class THViewPagerPaging extends LinearLayout implements View.OnClickListener {

    private PagingButton[] pagingBtns;
    private PagingBean[] mDatas;
    /**
     * -1 means no selection yet, so the first setSelectedIndex call with any valid index always
     * applies.
     */
    private int selectedIndex = -1;
/**
 * The pager is held only softly so this strip does not keep it alive. getMyViewPager returns null
 * when no pager is set and also when the reference has been cleared.
 */
private SoftReference<ViewPager> sVP;

    /**
     * Page changes, whether from swipes or from setCurrentItem in onClick, reach the strip only
     * through this callback.
     */
    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            setSelectedIndex(position);
        }
    };

    public THViewPagerPaging(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.HORIZONTAL);
    }


    private ViewPager getMyViewPager() {

        if (sVP != null && sVP.get() != null) {
            return sVP.get();
        }
        return null;
    }

    public void setViewPager(ViewPager vp) {
        ViewPager oldSV = getMyViewPager();

        // Only a different pager loses the listener.
        if (oldSV != null && oldSV != vp) {
            oldSV.removeOnPageChangeListener(onPageChangeListener);
        }
        // Passing null clears the pager, after which tab clicks only update the highlight.
        sVP = new SoftReference<>(vp);
        if (vp != null) {
            // The highlight is synced to the pager's current page before listening, so the strip
            // matches a pager that is already scrolled.
            setSelectedIndex(vp.getCurrentItem());
            vp.addOnPageChangeListener(onPageChangeListener);
        }

    }

    public void onDestory() {
        if (getMyViewPager() != null) {
            getMyViewPager().removeOnPageChangeListener(onPageChangeListener);
        }
        onPageChangeListener = null;
    }

    public void setTitleData(PagingBean[] datas) {
        this.mDatas = datas;

        // Old buttons are removed even when the new data is null or empty; in that case the method
        // returns before rebuilding pagingBtns.
        removeAllViews();
        // ================开始初始化===================
        if (datas == null || datas.length < 1) {
            return;
        }
        pagingBtns = new PagingButton[datas.length];
        // Integer division: a 1080 px screen with 4 tabs gives 270 px each, while 7 tabs give 154
        // px each and leave 2 px unfilled.
        int width = DeviceUtils.screenWPixels / mDatas.length;
        for (int n = 0; n < mDatas.length; n++) {
            initBtn(mDatas[n], width, n);
        }
    }

    /**
     * The index is stored before the initialization check, so a call made before setTitleData
     * records the index but highlights nothing. Every button is cleared first, and an index at or
     * past the end leaves all tabs unselected; for example, index 5 with 3 tabs selects none.
     */
    public void setSelectedIndex(int index) {
        if (selectedIndex != index) {
            selectedIndex = index;
            // 未初始化
            if (pagingBtns == null) {
                return;
            }
            for (PagingButton pb : pagingBtns) {
                pb.clearState();
            }
            if (index < pagingBtns.length) {
                pagingBtns[index].setSelected(true);
            }
        }
    }

    private void initBtn(PagingBean bean, int width, int index) {

        PagingButton pagingButton = new PagingButton(getContext(), bean);
        LinearLayout.LayoutParams lp = new LayoutParams(width, LayoutParams.MATCH_PARENT);

        pagingButton.setLayoutParams(lp);
        // The view id is the tab's position, which onClick reads back as the page index.
        pagingButton.setId(index);
        addView(pagingButton);
        pagingBtns[index] = pagingButton;
        pagingButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // setCurrentItem triggers onPageSelected, which calls setSelectedIndex, so the highlight
        // follows the pager rather than being set here.
        if (getMyViewPager() != null) {
            getMyViewPager().setCurrentItem(v.getId());
        } else {
            // 仅仅处理ui
            setSelectedIndex(v.getId());
        }
    }

    /**
     * A single tab: an optional icon and a title centred in a row, plus a 2dp bar in the app's
     * main color along the bottom that is visible only while selected.
     */
    public class PagingButton extends RelativeLayout {

        PagingBean mBean;
        ImageView icon;
        TextView title;
        View selectedView;
        boolean isSelected;

        public PagingButton(Context context, PagingBean bean) {
            super(context);
            mBean = bean;

            LinearLayout ll1 = new LinearLayout(context);
            ll1.setGravity(Gravity.CENTER);
            // With no unselected bitmap, no ImageView is created; setSelected then skips icon
            // swaps because icon stays null.
            if (bean.unselectedIconRes != null) {
                icon = new ImageView(getContext());
                icon.setScaleType(ImageView.ScaleType.CENTER);
                icon.setImageBitmap(bean.unselectedIconRes);
                ll1.addView(icon);
            }
            title = new TextView(getContext());
            title.setText(bean.title);
            title.setTextSize(14);
            title.setTextColor(ResourceUtils.getColorResource(R.color.txt_hintGray));
            // A 1dp left padding separates the title from the icon.
            title.setPadding(DeviceUtils.dpToPx(1), 0, 0, 0);
            ll1.addView(title);
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            addView(ll1, lp);

            selectedView = new View(context);
            selectedView.setVisibility(GONE);
            selectedView.setBackgroundColor(ResourceUtils.getColorResource(R.color.app_main_color));
            LayoutParams viewLP = new LayoutParams(LayoutParams.MATCH_PARENT, DeviceUtils.dpToPx(2));
            viewLP.addRule(ALIGN_PARENT_BOTTOM);
            addView(selectedView, viewLP);
        }

        /**
         * Deselects only a selected tab, leaving unselected tabs untouched.
         */
        public void clearState() {
            if (this.isSelected) {
                this.setSelected(false);
            }
        }

        @Override
        public void setSelected(boolean selected) {
            // Repeated calls with the same state change nothing. A state change swaps the icon
            // bitmap, recolors the title and shows or hides the bottom bar together.
            if (this.isSelected != selected) {

                this.isSelected = selected;
                if (this.isSelected) {
                    if (mBean != null && icon != null) {
                        icon.setImageBitmap(mBean.selectedIconRes);
                    }
                    title.setTextColor(ResourceUtils.getColorResource(R.color.app_main_color));
                    selectedView.setVisibility(VISIBLE);

                } else {
                    if (mBean != null && icon != null) {
                        icon.setImageBitmap(mBean.unselectedIconRes);
                    }
                    title.setTextColor(ResourceUtils.getColorResource(R.color.txt_hintGray));
                    selectedView.setVisibility(GONE);
                }
            }
        }

    }

    /**
     * Holds the data for one tab. Its private fields are read directly by PagingButton, which
     * works because both are nested in THViewPagerPaging.
     */
    public static class PagingBean {
        private String title;
        private Bitmap unselectedIconRes, selectedIconRes;

        public PagingBean(Bitmap unselectedIconRes, Bitmap selectedIconRes, String title) {
            this.unselectedIconRes = unselectedIconRes;
            this.selectedIconRes = selectedIconRes;
            this.title = title;
        }
    }

}
