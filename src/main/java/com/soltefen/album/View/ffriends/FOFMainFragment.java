/*
 * Hosts a two-tab pager of FFMainFragment pages under a custom action bar, plus a floating button
 * that opens a menu whose choices go to the page currently shown. FOFMainHelper is created first
 * in init because it supplies the action bar and page-change listeners and sets the tab icons. The
 * adapter records the visible page in setPrimaryItem, and both the menu and refreshData act only
 * once that page is known. The selected page index is written into the arguments bundle and read
 * back from it in onViewStateRestored, so arguments must be set, as newInstance does.
 */
package com.soltefen.album.View.ffriends;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.soltefen.album.R;
import com.soltefen.album.SoltefenApplication;
import com.soltefen.album.Tools.expand.PacFAB;
import com.soltefen.album.Tools.expand.PacMainMenu;
import com.soltefen.album.Tools.util.PhotoUtils;
import com.soltefen.album.Tools.util.ResourceUtils;
import com.soltefen.album.Tools.util.StringUtils;
import com.soltefen.album.Tools.util.THUtils;
import com.soltefen.album.Tools.util.UmengUtils;
import com.soltefen.album.View.BaseV4Fragment;
import com.soltefen.album.View.group.GroupCommentsActivity_;
import com.soltefen.album.View.homePage.FFriends.FFMainFragment;
import com.soltefen.album.View.homePage.TabHomeMainActivity;
import com.soltefen.album.View.processPics.manager.FontManager;
import com.soltefen.album.View.utils.THActionBar;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fof_main_fragment)
public class FOFMainFragment extends BaseV4Fragment {

    @ViewById(R.id.fof_main_ab)
    THActionBar actionBar;

    @ViewById(R.id.fof_main_tab)
    TabLayout tab;

    @ViewById(R.id.fof_main_vp)
    ViewPager vp;

    @ViewById(R.id.fof_main_fab)
    public PacFAB fab;

    @ViewById(R.id.fof_main_pacMainMenu)
    public PacMainMenu pacMainMenu;

    public FOFMainHelper uiHelper;

    FOFMainVPAdapter vpAdapter;

    public static FOFMainFragment newInstance(Bundle fofMainBundle) {
        // FOFMainFragment_ is the subclass AndroidAnnotations generates from @EFragment; it
        // inflates fof_main_fragment and fills the @ViewById fields. Building an instance here
        // also logs the FOF_Enter analytics event each time.
        FOFMainFragment_ fragment = new FOFMainFragment_();
        fragment.setArguments(fofMainBundle);
        UmengUtils.onEvent(SoltefenApplication.getInstance(), "FOF_Enter");
        return fragment;
    }

    @AfterViews
    void init() {
        uiHelper = new FOFMainHelper(this);
        actionBar.showTitleIV(R.mipmap.image_ff_head);
        actionBar.setLeftIconBmp(PhotoUtils.changeBitmapColor(R.mipmap.btn_icon_help, ResourceUtils.getColorResource(R.color.app_main_color)));
        actionBar.setRightIconBmp(PhotoUtils.changeBitmapColor(R.mipmap.btn_icon_notice, ResourceUtils.getColorResource(R.color.app_main_color)));
        actionBar.setOnClickListener(uiHelper.getActionBarClickListener());
        actionBar.hideDivider();
        // The child fragment manager ties the page fragments to this fragment's lifecycle rather
        // than to the activity's.
        vpAdapter = new FOFMainVPAdapter(getChildFragmentManager());
        vp.setAdapter(vpAdapter);
        // Linking the pager creates the tabs from getPageTitle, so setAdapter must come first, and
        // getTabAt(0) and getTabAt(1) exist only after this line; tab 0 starts marked as selected.
        tab.setupWithViewPager(vp);
        uiHelper.setTabIcon(tab.getTabAt(0), true);
        uiHelper.setTabIcon(tab.getTabAt(1), false);
        tab.setTabMode(TabLayout.MODE_FIXED);
        vp.addOnPageChangeListener(uiHelper.getOnPageChangeListener());
        getUnReadMsgCount();
        pacMainMenu.setPacMainMenuListener(new PacMainMenu.PacMainMenuListener() {
            @Override
            public void onPacMainMenuListener(int id) {
                // Reads the visible page at click time; before the first setPrimaryItem call it is
                // null, and the menu choice is ignored and the button stays open.
                FFMainFragment fragment = vpAdapter.currentFragment;
                if (fragment != null) {
                    switch (id) {
                        case R.id.main_menu_photos:
                            fragment.clickUploadBtn();
                            break;
                        case R.id.main_menu_emotions:
                            fragment.clickMoodBtn();
                            break;
                        case R.id.main_menu_talk:
                            fragment.clickTalkBtn();
                            break;
                    }
                    fab.close();

                    THUtils.autoCartoomFrameDownolad();
                    FontManager.autoDownolad();
                }
            }
        });
        uiHelper.showPlusBtn(400);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        saveInstanceState();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        saveInstanceState();
    }

    /**
     * Writes into the arguments bundle rather than outState, so the index is still there when this
     * fragment instance builds its view again; both onDestroyView and onSaveInstanceState call it.
     */
    private void saveInstanceState() {
        Bundle state = getArguments();
        state.putInt("FOF_MAIN_POSITION", vp.getCurrentItem());
    }

    private Bundle restoreStateFromArguments() {
        Bundle b = getArguments();
        return b;
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        Bundle savedState = restoreStateFromArguments();
        if (savedState != null) {
            // -1 means no index has been stored yet, so the pager keeps its default first page.
            int index = savedState.getInt("FOF_MAIN_POSITION", -1);
            if (index > -1) {
                vp.setCurrentItem(index);
            }
        }
    }

    void toNotificationPage(){
        Intent intent = new Intent(getActivity(), GroupCommentsActivity_.class);
        intent.putExtra("isFOF",true);
        startActivity(intent);
    }

    public void refreshData() {
        if (vpAdapter != null && vpAdapter.currentFragment != null)
            vpAdapter.currentFragment.notifyDataSetChanged();
    }

    @Click(R.id.fof_main_fab)
    void clickFAB() {
        // isOpen is the state after this click, the inverse of the button's current state, and
        // both the button's rotation and the menu follow it.
        boolean isOpen = !fab.isExpand();
        fab.animRotation(isOpen);
        pacMainMenu.expand(isOpen);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        uiHelper.destory();
    }

    /**
     * Shows the unread count only when hosted by TabHomeMainActivity; under any other activity the
     * badge is left as it is.
     */
    void getUnReadMsgCount() {
        Activity activity = getActivity();
        if (activity instanceof TabHomeMainActivity) {
            actionBar.setUnRedNum(((TabHomeMainActivity) activity).tabMenu.getTab1NewMsgCount());
        }
    }

    @Override
    public boolean onBackPressed() {
        boolean handled = false;
        // An expanded menu takes the back press by receiving a click on itself; otherwise the base
        // fragment decides whether the press is handled.
        if (pacMainMenu.isExpand()) {
            pacMainMenu.performClick();
            handled = true;
        } else {
            handled = super.onBackPressed();
        }
        return handled;
    }

    class FOFMainVPAdapter extends FragmentStatePagerAdapter {

        /**
         * The last page passed to setPrimaryItem, which is the one shown; null until the pager
         * first sets it.
         */
        FFMainFragment currentFragment;

        public FOFMainVPAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each page is built with its position and the same arguments bundle as this fragment.
            FFMainFragment fragment = FFMainFragment.newInstance(position, getArguments());
            return fragment;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            currentFragment = (FFMainFragment) object;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            CharSequence title;
            // Position 0 is the R.string.fof tab and position 1 the R.string.quietlyFollow tab;
            // any other position falls back to the PagerAdapter default, which is null.
            switch (position) {
                case 1:
                    title = StringUtils.getStringFromRes(R.string.quietlyFollow);
                    break;
                case 0:
                    title = StringUtils.getStringFromRes(R.string.fof);
                    break;
                default:
                    title = super.getPageTitle(position);
                    break;
            }
            return title;
        }
    }
}
