package com.soltefen.album.View.homePage;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewStub;

import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.soltefen.album.HXSocial.SoltefenHXSDKHelper;
import com.soltefen.album.Model.EventBus.FriendRequestEvent;
import com.soltefen.album.Model.friend.FFShowItemModel;
import com.soltefen.album.R;
import com.soltefen.album.Tools.util.THUtils;
import com.soltefen.album.View.BaseActivity;
import com.soltefen.album.View.BaseV4Fragment;
import com.soltefen.album.View.chat.MainChatFragment;
import com.soltefen.album.View.chat.MainChatFragment_;
import com.soltefen.album.View.ffriends.FOFMainFragment;
import com.soltefen.album.View.homePage.Me.MeInfoFragment_;
import com.soltefen.album.View.utils.HomepageTabMenu;
import com.soltefen.album.View.utils.PrivacyCmtBar;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * 首页：朋友圈、聊天、我 三个 tab
 */
@EActivity(R.layout.tab_home_main_activity)
public class TabHomeMainActivity extends BaseActivity implements HomepageTabMenu.HomepageTabMenuListener, EMEventListener {

    private static final String TAB_TAG = "tab_home_main_tab";

    @ViewById(R.id.tab_home_main_tabMenu)
    public HomepageTabMenu tabMenu;

    @ViewById(R.id.tab_home_main_inputVS)
    ViewStub inputVS;

    // 通知跳转的 tab，从 1 开始（tab1 首页，tab2 聊天，tab3 我）
    @Extra
    public int NOTIFICATION_JUMP_PAGE = -1;

    // 通知跳转到聊天 tab 的第几页，MainChatFragment 读取后重置
    @Extra
    public int NOTIFICATION_JUMP_SECOND_PAGE = -1;

    public TabHomeMainActivityHelper uiHelper;

    // 当前显示的 tab 页
    public Fragment mFragment;

    public PrivacyCmtBar cmtBar;

    private boolean isInited = false;

    @AfterViews
    void initView() {
        uiHelper = new TabHomeMainActivityHelper(this);
        // If verification fails, nothing is registered and isInited stays false. onResume, onEvent
        // and onDestroy then skip the helper refresh and the EventBus unregister.
        if (!uiHelper.verifyInit()) {
            return;
        }
        isInited = true;
        EventBus.getDefault().register(this);

        tabMenu.listener = this;
        if (NOTIFICATION_JUMP_PAGE > 0) {
            // The extra is 1-based but the tab menu index is 0-based. The extra is reset to -1 so
            // the jump is applied only once.
            tabMenu.setCurrentIndex(NOTIFICATION_JUMP_PAGE - 1);
            NOTIFICATION_JUMP_PAGE = -1;
        }
        showTabFragment(tabMenu.getCurrentIndex());
        uiHelper.getFOFUnreadNotification();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isInited) {
            uiHelper.refreshUI();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Chat events are received only between onStart and onStop.
        SoltefenHXSDKHelper.getInstance().addEventListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        SoltefenHXSDKHelper.getInstance().removeEventListener(this);
    }

    @Override
    public void onEvent(EMNotifierEvent event) {
        if (isInited) {
            uiHelper.refreshUI();
        }
        if (mFragment instanceof MainChatFragment) {
            ((MainChatFragment) mFragment).refreshMessageData();
        }
    }

    @Override
    public void onHomepageTabMenuSelected(int newIndex) {
        hideCmtView();
        showTabFragment(newIndex);
    }

    private void showTabFragment(int index) {
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag(TAB_TAG + index);
        // Selecting the tab that is already shown does nothing.
        if (fragment != null && fragment == mFragment) {
            return;
        }
        FragmentTransaction ft = fm.beginTransaction();
        if (mFragment != null) {
            ft.hide(mFragment);
        } else {
            // mFragment is null but tagged fragments can already exist when the fragment manager
            // restored them after recreation. All of them except the target are hidden so the tabs
            // do not overlap.
            for (int i = 0; i < 3; i++) {
                Fragment restored = fm.findFragmentByTag(TAB_TAG + i);
                if (restored != null && restored != fragment) {
                    ft.hide(restored);
                }
            }
        }
        if (fragment == null) {
            fragment = createTabFragment(index);
            // The tag is TAB_TAG plus the index, so the fragment can be found again after
            // recreation.
            ft.add(R.id.tab_home_main_container, fragment, TAB_TAG + index);
        } else {
            ft.show(fragment);
        }
        // Switching tabs after the state was saved does not throw. That change is simply not kept
        // in the saved state.
        ft.commitAllowingStateLoss();
        mFragment = fragment;
    }

    private Fragment createTabFragment(int index) {
        Fragment fragment;
        switch (index) {
            case 1:
                fragment = new MainChatFragment_();
                break;
            case 2:
                fragment = new MeInfoFragment_();
                break;
            // Index 0 and any unknown index give the FOFMainFragment tab.
            case 0:
            default:
                fragment = FOFMainFragment.newInstance(new Bundle());
                break;
        }
        return fragment;
    }

    private void initCmtBar() {
        if (cmtBar == null) {
            // A ViewStub can be inflated only once, so a non-null cmtBar means it has already
            // happened.
            inputVS.inflate();
            cmtBar = (PrivacyCmtBar) findViewById(R.id.homepage_privacyCmtBar);
            cmtBar.setActivity(TabHomeMainActivity.this);
        }
    }

    public void hideCmtView() {
        if (cmtBar != null) {
            cmtBar.hide();
            cmtBar.setVisibility(View.GONE);
        }
    }

    public void showCmtView(FFShowItemModel fofItem, Object... obj) {
        initCmtBar();
        cmtBar.show(fofItem, obj);
    }

    public void showSinglePhotoShare(String path, String url) {
        THUtils.toSinglePhotoSharePage(path, url);
    }

    /**
     * EventBus delivers this on the main thread. It is registered only when initialization
     * succeeded.
     */
    public void onEventMainThread(FriendRequestEvent event) {
        uiHelper.refreshUI();
    }

    @Override
    public void onBackPressed() {
        // Back first closes the comment bar, then lets the current tab consume it, and only then
        // leaves the activity.
        if (cmtBar != null && cmtBar.getVisibility() == View.VISIBLE) {
            hideCmtView();
            return;
        }
        if (mFragment instanceof BaseV4Fragment && ((BaseV4Fragment) mFragment).onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (isInited) {
            EventBus.getDefault().unregister(this);
        }
        if (uiHelper != null) {
            uiHelper.destory();
        }
        super.onDestroy();
    }
}
