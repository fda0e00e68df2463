package com.soltefen.album.View.homePage;

import android.content.Intent;
import android.text.TextUtils;

import com.brivirix.social.helper.SNSShareHelper;
import com.dalvetec.message.SendMessageTask;
import com.dalvetec.sync.SyncProcessService;
import com.dalvetec.upload.executor.UploadService;
import com.easemob.chat.EMChatManager;
import com.soltefen.album.DataFactory.FriendsFactory;
import com.soltefen.album.HXSocial.SoltefenHXLoginHelper;
import com.soltefen.album.Model.EventBus.GroupUnreadEvent;
import com.soltefen.album.Model.SocialData.CommunityUnreadModel;
import com.soltefen.album.Model.SocialData.MessageUnreadModel;
import com.soltefen.album.Model.User.LoginServerBean;
import com.soltefen.album.Model.friend.FriendRequest;
import com.soltefen.album.Presenter.common.GlobalSPHelper;
import com.soltefen.album.Presenter.common.GlobalVariables;
import com.soltefen.album.Presenter.common.UserSPHelper;
import com.soltefen.album.Presenter.server.factory.FFShowServiceFactory;
import com.soltefen.album.Presenter.server.factory.UsersServiceFactory;
import com.soltefen.album.Presenter.uiHelper.BaseUIHelper;
import com.soltefen.album.Presenter.uiHelper.Homepage.HomepageActivityHelper;
import com.soltefen.album.SoltefenApplication;
import com.soltefen.album.Tools.pushService.THPushServiceReceiver;
import com.soltefen.album.Tools.threadPool.NormalEngine;
import com.soltefen.album.Tools.util.LogUtils;
import com.soltefen.album.View.guide.AppGuideActivity_;
import com.soltefen.album.View.login.LoginActivity_;
import com.soltefen.album.View.login.PersonalSettingActivity_;
import com.soltefen.album.bean.User;

import java.util.List;

import de.greenrobot.event.EventBus;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class TabHomeMainActivityHelper extends BaseUIHelper<TabHomeMainActivity> {

    private String mAuthToken;
    private User mUser;

    public TabHomeMainActivityHelper(TabHomeMainActivity activity) {
        super(activity);
    }

    @Override
    public void destory() {

    }

    public boolean verifyInit() {
        /*
         * 判断是否显示过app引导程序
         */
        if (!GlobalSPHelper.isShowedAppGuide()) {
            Intent intent = new Intent(getUI(), AppGuideActivity_.class);
            intent.putExtra("isNewUser", true);
            getUI().startActivity(intent);
            getUI().finish();
            GlobalSPHelper.setShowedAppGuide(true);
            return false;
        }

        /*
         * 验证用户是否登陆
         */
        mAuthToken = UserSPHelper.getAuthToken();
        mUser = GlobalVariables.getUser();
        if (TextUtils.isEmpty(mAuthToken) || mUser == null) {
            Intent intent = new Intent(getUI(), LoginActivity_.class);
            getUI().startActivity(intent);
            getUI().finish();
            return false;
        }

        /* 验证个人信息是否设置过 */
        if (TextUtils.isEmpty(mUser.getName())) {
            Intent intent = new Intent(getUI(), PersonalSettingActivity_.class);
            getUI().startActivity(intent);
            getUI().finish();
            return false;
        }

        /* 初始化首页 */
        initBackgroundTask();
        HomepageActivityHelper.showSplashScreen(getUI());

        return true;
    }

    /* 启动一些需要用到的后台任务 */
    private void initBackgroundTask() {

        // 登陆环信
        SoltefenHXLoginHelper.getInstance().loginHX();

        // 启动同步任务
        SyncProcessService.startSyncService();
        SendMessageTask.getInstance().submitTask();
        // 启动上传任务
        UploadService.startUploadService();

        UsersServiceFactory.checkAuthToken(
                THPushServiceReceiver.diviceToken, authCallback);
        NormalEngine.getInstance().submit(new Runnable() {
            public void run() {
                try {
                    SNSShareHelper.initSNSShareHelper();
                } catch (Exception e) {
                    LogUtils.e("nightq", "initSNSShareHelper 异常" + e.getMessage());
                }
            }
        });
    }

    private Callback<LoginServerBean> authCallback = new Callback<LoginServerBean>() {
        @Override
        public void success(LoginServerBean loginServerBean, Response response) {
            if (loginServerBean != null) {
                loginServerBean.saveLoginServerBean();
            }
            FriendsFactory.getInstance().updateFriendsFromServer();
        }

        @Override
        public void failure(RetrofitError error) {

        }
    };

    /**
     * 刷新 tab 上的未读数：聊天未读消息，新的好友请求
     */
    public void refreshUI() {
        if (getUI() == null || getUI().tabMenu == null) {
            return;
        }
        int unreadMsgCount = EMChatManager.getInstance().getUnreadMsgsCount();
        List<FriendRequest> requests = FriendsFactory.getInstance().getFriendsRequestList();
        getUI().tabMenu.setTab2NewMsgCount(unreadMsgCount, requests != null && requests.size() > 0);
    }

    /**
     * 获取朋友圈的未读通知（首页 tab）和好友动态的未读数（我 tab）
     */
    public void getFOFUnreadNotification() {
        FFShowServiceFactory.getFFUnreadNotification(UserSPHelper.getFFUnreadSince(), true, new Callback<CommunityUnreadModel>() {
            @Override
            public void success(CommunityUnreadModel communityUnreadModel, Response response) {
                int count = 0;
                if (communityUnreadModel != null && communityUnreadModel.list != null) {
                    count = communityUnreadModel.list.size();
                }
                if (getUI() != null && getUI().tabMenu != null) {
                    getUI().tabMenu.setTab1NewMsgCount(count);
                }
                EventBus.getDefault().postSticky(new GroupUnreadEvent(communityUnreadModel, true));
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });

        FFShowServiceFactory.getFUnreadCount(UserSPHelper.getLastFCircleMsgId(), new Callback<MessageUnreadModel>() {
            @Override
            public void success(MessageUnreadModel messageUnreadModel, Response response) {
                GroupUnreadEvent event = new GroupUnreadEvent(messageUnreadModel);
                GlobalVariables.FUnreadCount = event;
                boolean hasUnread = messageUnreadModel != null && messageUnreadModel.count != null && messageUnreadModel.count > 0;
                if (getUI() != null && getUI().tabMenu != null) {
                    getUI().tabMenu.setTab3NewMsgCount(0, hasUnread);
                }
                EventBus.getDefault().post(event);
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
    }
}
