package com.soltefen.album.View.ffriends;

import android.content.Intent;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.soltefen.album.Presenter.server.THServerLoader;
import com.soltefen.album.Presenter.uiHelper.BaseUIHelper;
import com.soltefen.album.R;
import com.soltefen.album.Tools.expand.PacFAB;
import com.soltefen.album.Tools.util.DeviceUtils;
import com.soltefen.album.Tools.util.ResourceUtils;
import com.soltefen.album.Tools.util.StringUtils;
import com.soltefen.album.View.homePage.FFriends.FFMainFragment;
import com.soltefen.album.View.utils.BaseWebActivity_;
import com.soltefen.album.View.utils.THActionBar;

/**
 * 首页（朋友的朋友 / 悄悄关注 两页）的逻辑助手
 */
public class FOFMainHelper extends BaseUIHelper<FOFMainFragment> {

    private final int plusBtnHideY = DeviceUtils.dpToPx(100);
    private Handler handler = new Handler();

    public FOFMainHelper(FOFMainFragment ui) {
        super(ui);
    }

    public THActionBar.OnTHActionBarClickListener getActionBarClickListener() {
        return actionBarClickListener;
    }

    public ViewPager.OnPageChangeListener getOnPageChangeListener() {
        return pageChangeListener;
    }

    private THActionBar.OnTHActionBarClickListener actionBarClickListener = new THActionBar.OnTHActionBarClickListener() {
        @Override
        public void onTHActionBarClicked(int btn) {
            FOFMainFragment fragment = getUI();
            if (fragment == null || fragment.getActivity() == null) {
                return;
            }
            switch (btn) {
                case THActionBar.LEFT_BTN: {//帮助
                    Intent intent = new Intent(fragment.getActivity(), BaseWebActivity_.class);
                    intent.putExtra("url", THServerLoader.getDefaultApiServerAdapter() + "/help");
                    intent.putExtra("title", StringUtils.getStringFromRes(R.string.helpGuideTitle));
                    fragment.startActivity(intent);
                }
                break;
                case THActionBar.RIGHT_BTN://通知
                    fragment.toNotificationPage();
                    fragment.actionBar.setUnRedNum(0);
                    break;
                case THActionBar.TITLE_BTN: {//滚动到列表顶部
                    FFMainFragment current = fragment.vpAdapter == null ? null : fragment.vpAdapter.currentFragment;
                    if (current != null && current.rv != null) {
                        current.rv.scrollToPosition(0);
                    }
                }
                break;
            }
        }
    };

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            FOFMainFragment fragment = getUI();
            if (fragment == null || fragment.tab == null) {
                return;
            }
            for (int i = 0; i < fragment.tab.getTabCount(); i++) {
                setTabIcon(fragment.tab.getTabAt(i), i == position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * 标签显示为文字，选中的用主题色
     */
    public void setTabIcon(TabLayout.Tab tab, boolean isSelected) {
        if (tab == null || getUI() == null || getUI().getActivity() == null) {
            return;
        }
        TextView tv;
        if (tab.getCustomView() instanceof TextView) {
            tv = (TextView) tab.getCustomView();
        } else {
            tv = new TextView(getUI().getActivity());
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(15);
            tv.setSingleLine();
            tab.setCustomView(tv);
        }
        tv.setText(tab.getText());
        tv.setTextColor(isSelected ? ResourceUtils.getAppMainColor() : ResourceUtils.getColorResource(R.color.txt_hintGray));
    }

    /**
     * 延时把加号按钮从底部滑出
     */
    public void showPlusBtn(long delay) {
        handler.postDelayed(showPlusBtnRunnable, delay);
    }

    private Runnable showPlusBtnRunnable = new Runnable() {
        @Override
        public void run() {
            FOFMainFragment fragment = getUI();
            if (fragment == null || fragment.fab == null) {
                return;
            }
            PacFAB fab = fragment.fab;
            fab.setVisibility(View.VISIBLE);
            fab.setTranslationY(plusBtnHideY);
            fab.setEnabled(true);
            fab.animate().setListener(null).translationY(0).setDuration(200).start();
        }
    };

    @Override
    public void destory() {
        handler.removeCallbacks(showPlusBtnRunnable);
    }
}
