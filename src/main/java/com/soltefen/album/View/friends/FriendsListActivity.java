package com.soltefen.album.View.friends;

import android.content.Intent;
import android.view.View;
import android.view.ViewStub;

import com.soltefen.album.Model.EventBus.GroupUnreadEvent;
import com.soltefen.album.Model.SocialData.CommunityUnreadModel;
import com.soltefen.album.Model.friend.FFShowItemModel;
import com.soltefen.album.Presenter.common.UserSPHelper;
import com.soltefen.album.Presenter.server.factory.FFShowServiceFactory;
import com.soltefen.album.R;
import com.soltefen.album.Tools.util.PhotoUtils;
import com.soltefen.album.Tools.util.ResourceUtils;
import com.soltefen.album.Tools.util.UmengUtils;
import com.soltefen.album.View.BaseActivity;
import com.soltefen.album.View.group.GroupCommentsActivity_;
import com.soltefen.album.View.homePage.FFriends.FFMainFragment;
import com.soltefen.album.View.utils.PrivacyCmtBar;
import com.soltefen.album.View.utils.THActionBar;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@EActivity(R.layout.friend_list_activity)
public class FriendsListActivity extends BaseActivity implements THActionBar.OnTHActionBarClickListener {

    @ViewById(R.id.friend_list_inputVS)
    public ViewStub inputVS;

    @ViewById(R.id.friend_list_AB)
    public THActionBar actionBar;

    public PrivacyCmtBar cmtBar;

    @AfterViews
    void initViews() {
        EventBus.getDefault().register(this);
        actionBar.setTitle(R.string.myFriends);
        actionBar.setLeftIconBmp(PhotoUtils.changeBitmapColor(R.mipmap.btn_icon_back_normal, ResourceUtils.getAppMainColor()));
        actionBar.setRightIconBmp(PhotoUtils.changeBitmapColor(R.mipmap.btn_icon_notice, ResourceUtils.getAppMainColor()));
        actionBar.setOnClickListener(this);

        getFUnreadNotification();
        UmengUtils.onEvent(this, "FF_Enter");
    }


    @Override
    public void onTHActionBarClicked(int btn) {
        switch (btn) {
            case 0:
                onBackPressed();
                break;
            case 1:
                Intent intent = new Intent(this, GroupCommentsActivity_.class);
                intent.putExtra("isFOF", false);
                startActivity(intent);
                actionBar.setUnRedNum(0);
                break;
            case 3: //滚动到列表顶部
                FFMainFragment fragment = (FFMainFragment) getSupportFragmentManager().findFragmentById(R.id.friend_list_Fr);
                if (fragment != null && fragment.rv != null)
                    fragment.rv.scrollToPosition(0);
                break;
        }
    }

    public void getFUnreadNotification() {
        String since = UserSPHelper.getFUnreadSince();
        FFShowServiceFactory.getFFUnreadNotification(since, false, new Callback<CommunityUnreadModel>() {
            @Override
            public void success(CommunityUnreadModel communityUnreadModel, Response response) {
                if (communityUnreadModel.list != null && communityUnreadModel.list.size() > 0) {
                    actionBar.setUnRedNum(communityUnreadModel.list.size());
                } else {
                    actionBar.setUnRedNum(0);
                }
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(GroupUnreadEvent event) {
        actionBar.setUnRedNum(event.getUnreadCount());
    }

    public void refreshData() {
        FFMainFragment fragment = (FFMainFragment) getSupportFragmentManager().findFragmentById(R.id.friend_list_Fr);
        if (fragment != null && fragment.adapter != null)
            fragment.adapter.notifyDataSetChanged();
    }

    private void initCmtBar(){
        if (cmtBar == null) {
            inputVS.inflate();
            cmtBar = (PrivacyCmtBar) findViewById(R.id.homepage_privacyCmtBar);
            cmtBar.setActivity(FriendsListActivity.this);
        }
    }

    public void hideCmtView(){
        if (cmtBar != null){
            cmtBar.hide();
            cmtBar.setVisibility(View.GONE);
        }
    }

    public void showCmtView(FFShowItemModel fofItem, Object... obj){
        initCmtBar();
        cmtBar.show(fofItem, obj);
    }

}
