/*
 * Shows the search paths between users as a swipeable pager of pages. init styles the action bar,
 * shows a progress dialog and asks the search service for paths, passing the helper's callback.
 * setData takes the loaded result and either leaves the screen when there is too little to show,
 * or sets the button labels, page count and indicator and then refreshes the adapter. The adapter
 * builds one fragment per page from the shared mData. The three buttons act on the target user
 * from that same data: friend request, temporary chat, or profile.
 */
package com.soltefen.album.View.search;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soltefen.album.DataFactory.UserFactory;
import com.soltefen.album.Model.User.UserSearchPathsBean;
import com.soltefen.album.Model.User.UserSearchPathsServerBean;
import com.soltefen.album.Presenter.server.factory.SearchServiceFactory;
import com.soltefen.album.R;
import com.soltefen.album.Tools.threadPool.NormalEngine;
import com.soltefen.album.Tools.util.PhotoUtils;
import com.soltefen.album.Tools.util.ResourceUtils;
import com.soltefen.album.Tools.util.StringUtils;
import com.soltefen.album.Tools.util.ToastUtils;
import com.soltefen.album.View.BaseActivity;
import com.soltefen.album.View.chat.helper.ChatModelHelper;
import com.soltefen.album.View.friends.ApplyFriendActivity_;
import com.soltefen.album.View.profileDetail.ProfileUtil;
import com.soltefen.album.View.utils.THActionBar;
import com.soltefen.album.bean.User;

import me.relex.circleindicator.CircleIndicator;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.search_detail_activity)
public class SearchDetailActivity extends BaseActivity{
    SearchDetailHelper uiHelper;

    @Extra("searchId")
    public String searchId;

    @Extra("userId")
    public String userId;

    @ViewById(R.id.searchDetail_ab)
    THActionBar actionBar;

    @ViewById(R.id.searchDetail_btn1)
    TextView btn1;

    @ViewById(R.id.searchDetail_btn2)
    TextView btn2;

    @ViewById(R.id.searchDetail_btn3)
    TextView btn3;

    @ViewById(R.id.searchDetail_vp)
    ViewPager vp;

    @ViewById(R.id.searchDetail_ci)
    CircleIndicator ci;

    private SearchDetailAdapter mViewPageAdapter;

    UserSearchPathsServerBean mData;

    int pageCount = 0;

    public SearchDetailActivity(){
        // Created once per activity so that init can attach it to the pager and setData can later
        // refresh it.
        mViewPageAdapter = new SearchDetailAdapter(getSupportFragmentManager());
    }

    public class SearchDetailAdapter extends FragmentStatePagerAdapter {
        public SearchDetailAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets a fresh fragment holding the shared mData and its own index; it stays
            // in fragmentCache until destroyItem removes that position.
            SearchDetailFragment f = new SearchDetailFragment_();
            f.setData(mData, position);
            fragmentCache.put(position, f);
            return f;
        }

        @Override
        public int getCount() {
            // pageCount is 0 until setData runs, so the pager shows no pages while the search is
            // loading.
            return pageCount;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            fragmentCache.remove(position);
        }
    }

    private SparseArray<SearchDetailFragment> fragmentCache = new SparseArray<>();

    @AfterViews void init(){
        uiHelper = new SearchDetailHelper(this);

        actionBar.setBackgroundAlpha(0.0F);
        actionBar.setTitleColor(ResourceUtils.getColorResource(R.color.bg_white));
        actionBar.setTitle(R.string.searchDetailTitle);
        actionBar.setLeftIconBmp(
                PhotoUtils.changeBitmapColor(
                        R.mipmap.btn_icon_back_normal,
                        ResourceUtils.getColorResource(R.color.app_main_color)));
        actionBar.setOnClickListener(uiHelper.getOnActinoBarClick());

        vp.setAdapter(mViewPageAdapter);

        showDataLoadProgressDialog();

        // With no searchId the lookup is keyed by userId with the flag true; otherwise by searchId
        // with the flag false.
        if (TextUtils.isEmpty(searchId)){
            SearchServiceFactory.searchUserPaths(userId, true, uiHelper.getOnSearchPathCallback());
        }else{
            SearchServiceFactory.searchUserPaths(searchId, false,uiHelper.getOnSearchPathCallback());
        }
    }

    public void setData(UserSearchPathsServerBean data){
        this.mData = data;

        // A missing or empty list, or fewer than two paths, counts as no result. With a userId the
        // user's profile opens instead, otherwise a toast is shown; either way the activity
        // finishes and the return skips all UI setup.
        if (mData == null || mData.list == null || mData.list.size() < 1 || mData.paths_count < 2){
            if (TextUtils.isEmpty(userId)){
                ToastUtils.show(R.string.noData);
            }else{
                ProfileUtil.startProfileActivity(this, userId);
            }
            this.finish();
            return;
        }

        UserSearchPathsBean targetUser = mData.getTarget();
        // Labels that include the target's name are used only when a target exists and paths_count
        // is above 2; for example, paths_count 2 gets the generic labels.
        if (targetUser != null && mData.paths_count > 2){
            btn1.setText(StringUtils.getStringFromRes(R.string.personalAddSBFriend, targetUser.name));
            btn3.setText(StringUtils.getStringFromRes(R.string.SB_homepage, targetUser.name));
        }else{
            btn1.setText(StringUtils.getStringFromRes(R.string.personalAddFriend));
            btn3.setText(StringUtils.getStringFromRes(R.string.homepageTitle));
        }

        btn1.setVisibility(View.VISIBLE);
        btn3.setVisibility(View.VISIBLE);

        // With a userId and paths_count 2 (the only value below 3 that passes the earlier check),
        // a single page and the chat button are shown. Otherwise there is one page per list entry,
        // capped at 20, so 35 entries give 20 pages.
        if (!TextUtils.isEmpty(userId) && mData.paths_count < 3){
            pageCount = 1;
            btn2.setVisibility(View.VISIBLE);

        }else{
            pageCount = mData.list.size();
            if (pageCount > 20){
                pageCount = 20;
            }
        }

        mViewPageAdapter.notifyDataSetChanged();

        // The indicator is bound only when there is more than one page; with a single page it is
        // INVISIBLE, so it still keeps its space in the layout.
        if (mViewPageAdapter.getCount() > 1){
            ci.setViewPager(vp);
            ci.setVisibility(View.VISIBLE);
        }else{
            ci.setVisibility(View.INVISIBLE);
        }
    }

    @Click(R.id.searchDetail_btn1) void addToFriend(){
        if (mData != null && mData.getTarget() != null){
            UserSearchPathsBean targetUser = mData.getTarget();

            // A target with no user_id cannot be sent a request, so a toast names the target
            // instead. It also names the first friend on the current page's path when
            // getFirstFriend finds one.
            if (TextUtils.isEmpty(targetUser.user_id)){
                UserSearchPathsBean firstFriend = mData.getFirstFriend(vp.getCurrentItem());
                if (firstFriend != null){
                    ToastUtils.show(StringUtils.getStringFromRes(R.string.friendNewAddMsg2, targetUser.name, firstFriend.name));
                }else{
                    ToastUtils.show(StringUtils.getStringFromRes(R.string.friendNewAddMsg, targetUser.name));
                }
            }else{
                Intent intent = new Intent(SearchDetailActivity.this, ApplyFriendActivity_.class);
                intent.putExtra("friendUserId", targetUser.user_id);
                if (!TextUtils.isEmpty(targetUser.profile_picture))
                    intent.putExtra("avatarUrl", targetUser.profile_picture);
                // Request code 405 is matched again in onActivityResult.
                startActivityForResult(intent, 405);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This runs only when the friend request screen returns RESULT_OK. The button is then
        // greyed out and disabled so the request cannot be sent twice.
        if (requestCode == 405 && resultCode == Activity.RESULT_OK){
            btn1.setText(R.string.personalAddedFriend);
            btn1.setTextColor(ResourceUtils.getColorResource(R.color.txt_gray));
            btn1.setBackgroundResource(R.drawable.btn_white);
            btn1.setEnabled(false);
        }
    }

    @Click(R.id.searchDetail_btn2)void tmpChat(){
        showDataLoadProgressDialog();

        // The cached-user lookup and chat creation run on a NormalEngine worker. The progress
        // dialog is hidden at the end of the runnable whether or not a chat was created.
        NormalEngine.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                User tmpUser = UserFactory.getInstance().getCachedUser(userId);
                if (tmpUser != null && !TextUtils.isEmpty(tmpUser.getEasemob_username()))
                    ChatModelHelper.getInstance().createTmpChat(SearchDetailActivity.this, tmpUser
                            .getEasemob_username());
                uiHelper.getUI().hideProgressDialog();
            }
        });
    }

    @Click(R.id.searchDetail_btn3) void homepage(){ //个人主页
        if (mData != null && mData.getTarget() != null){

            UserSearchPathsBean targetUser = mData.getTarget();

            // Builds a minimal User from only the target's id, name and picture, which is enough
            // to open its profile.
            User tmpUser = new User();
            tmpUser.setId(targetUser.user_id);
            tmpUser.setName(targetUser.name);
            tmpUser.setProfile_picture(targetUser.profile_picture);

            ProfileUtil.startProfileActivity(this, tmpUser, "SearchHelper");
        }
    }
}
