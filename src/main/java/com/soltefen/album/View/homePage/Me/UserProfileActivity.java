/*
 * Shows a user's profile in the MeMainFragment, filling it in stages: first from a sticky
 * PeopleProfileEvent or the signed-in user, then from the local friends database, and then from
 * the server. Control runs initData → initUserData → updateFromCache → updateFromServer →
 * infoCallback, and each stage ends in refreshData. refreshData tags each update as cache, server
 * or other, and drops cache updates once server data has been shown. EventBus is registered only
 * between onResume and onPause, so refresh and shield events are handled only while the page is in
 * the foreground.
 */
package com.soltefen.album.View.homePage.Me;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.soltefen.album.DataFactory.FriendsFactory;
import com.soltefen.album.Model.EventBus.FriendUpdateEvent;
import com.soltefen.album.Model.EventBus.PeopleProfileEvent;
import com.soltefen.album.Model.EventBus.RefreshUserProfileEvent;
import com.soltefen.album.Model.EventBus.ShieldEvent;
import com.soltefen.album.Model.friend.FriendshipModel;
import com.soltefen.album.Presenter.common.GlobalVariables;
import com.soltefen.album.Presenter.server.factory.UsersServiceFactory;
import com.soltefen.album.R;
import com.soltefen.album.Tools.threadPool.NormalEngine;
import com.soltefen.album.Tools.util.NetworkUtil;
import com.soltefen.album.Tools.util.THUtils;
import com.soltefen.album.Tools.util.ToastUtils;
import com.soltefen.album.View.BaseActivity;
import com.soltefen.album.View.notification.NotificationProcessorActivity;
import com.soltefen.album.bean.User;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@EActivity(R.layout.user_profile_activity)
public class UserProfileActivity extends BaseActivity {

    /**
     * Injected from the intent extras; userId is overwritten as the model, cache or server reply
     * resolves the real id.
     */
    @Extra
    public String userId, userName;
    @Extra
    String fromWhere;
    /**
     * Reset on each initUserData; used for the database lookup and, when userId is empty, for the
     * server search by phone.
     */
    String phone = null, phoneCode = null;

    User mUser;
    FriendshipModel mFriendshipModel;
    MeMainFragment meMainFragment;
    /**
     * Set in onDestroy so that refreshData, which is posted to the UI thread, ignores results that
     * arrive after the page is gone.
     */
    boolean isDestory;
    /**
     * Once true, FROM_CACHE refreshes return early, so a late database result cannot overwrite
     * fresher server data.
     */
    private boolean isHasServerData;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only userId is read from the new intent; an empty id keeps the current profile.
        userId = intent.getStringExtra("userId");
        if (!TextUtils.isEmpty(userId)) {
            // Cleared so that initUserData does not show the previous person's model for the new
            // userId.
            mFriendshipModel = null;
            initUserData();
        }
    }

    @AfterViews
    void initData() {
        // Without a connection the page closes at once, because the later stages rely on the
        // server.
        if (!NetworkUtil.getInstance().isNetworkConn()) {
            ToastUtils.show(R.string.networkError);
            finish();
        } else {
            meMainFragment = (MeMainFragment) getSupportFragmentManager().findFragmentById(R.id.user_profile_fragment);
            meMainFragment.showBackBtn(-1);
            // The opening screen can hand over its model as a sticky event; removing it stops a
            // later profile page from picking up the same person.
            PeopleProfileEvent dataEvent = EventBus.getDefault().getStickyEvent(PeopleProfileEvent.class);
            if (dataEvent != null) {
                EventBus.getDefault().removeStickyEvent(PeopleProfileEvent.class);
                mFriendshipModel = dataEvent.friendshipModel;
                mUser = mFriendshipModel.getUser();
            }
            initUserData();
        }
    }

    private void initUserData() {
        phone = null;
        phoneCode = null;
        // Own profile: the global user is shown directly. Otherwise a known model is shown as
        // cache data, and its id and phone seed the lookups. updateFromCache runs in every case.
        if (GlobalVariables.isMe(userId)) {
            mUser = GlobalVariables.getUser();
            meMainFragment.setData(null, mUser);
        } else if (mFriendshipModel != null) {
            mUser = mFriendshipModel.getUser();
            if (mUser != null) {
                if (!TextUtils.isEmpty(mUser.getId())) {
                    userId = mUser.getId();
                }
                phone = mUser.getPhone();
                phoneCode = mUser.getPhone_code();
            }
            refreshData(FROM_CACHE);
        }
        updateFromCache();
    }

    private void updateFromCache() {
        // The own profile and friends go straight to the server. Others are first looked up in the
        // database on the NormalEngine pool by userId, phoneCode and phone.
        if (GlobalVariables.isMe(userId) || (mFriendshipModel != null && mFriendshipModel.isFriend())) {
            // 直接从服务端刷新
            updateFromServer();
        } else {
            // 使用线程池加载数据库
            NormalEngine.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    final FriendshipModel dbCache = FriendsFactory.getInstance()
                            .getFriendShipModelByPhone(userId, phoneCode, phone);
                    // 加载数据
                    if (dbCache != null && dbCache.getUser() != null) {
                        // The model fields and the fragment are changed on the main thread; the
                        // server refresh follows the cache display.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                mFriendshipModel = dbCache;
                                mUser = mFriendshipModel.getUser();
                                userId = mUser.getId();
                                refreshData(FROM_CACHE);
                                // 服务端刷新
                                updateFromServer();
                            }
                        });
                    } else if (mFriendshipModel == null || !mFriendshipModel.isContactUser()) {
                        // 服务端刷新
                        updateFromServer();
                    }
                }
            });
        }
    }

    private void updateFromServer() {
        if (!TextUtils.isEmpty(userId)) {
            // The progress dialog appears only when nothing has been shown yet; a page already
            // filled from cache refreshes silently.
            if (isUnknownUesr()) {
                showDataLoadProgressDialog();
            }
            UsersServiceFactory.getFriendInfo(userId, infoCallback);
        } else if (!TextUtils.isEmpty(phone)) {
            showDataLoadProgressDialog();
            // 手机号搜索 userId
            UsersServiceFactory.searchFriendInfo(phone, new Callback<FriendshipModel>() {
                @Override
                public void success(FriendshipModel friendshipModel, Response response) {
                    hideProgressDialog();
                    // A false result only hides the dialog, and the page stays as it is.
                    if (friendshipModel.result) {
                        if (TextUtils.isEmpty(friendshipModel.getUser().getPhone())) {
                            // 用户没有手机号，设置搜索的手机号
                            friendshipModel.getUser().setPhone(phone);
                        } else if (!friendshipModel.getUser().getPhone().equalsIgnoreCase(phone)) {
                            // 搜索的手机号与返回的不一致，不接受结果
                            failure(null);
                            return;
                        }
                        // userId is set from the search result before infoCallback runs, so its id
                        // check matches this reply.
                        userId = friendshipModel.getUserId();
                        infoCallback.success(friendshipModel, response);
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    ToastUtils.show(R.string.networkError);
                    hideProgressDialog();
                    finish();
                }
            });
        }
    }

    /**
     * True when the viewed user is someone else and no model has been loaded, meaning the page is
     * still blank.
     */
    private boolean isUnknownUesr() {
        return !GlobalVariables.isMe(userId) && mFriendshipModel == null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isDestory = true;
    }

    @UiThread
    void refreshData(int from) {
        // Example: the server reply calls refreshData(FROM_SERVER), which sets isHasServerData. A
        // database result arriving later calls refreshData(FROM_CACHE) and returns here.
        // FROM_OTHER is never blocked.
        if (isDestory || (from == FROM_CACHE && isHasServerData)) {
            return;
        }
        meMainFragment.setData(mFriendshipModel, mUser);
        if (from == FROM_SERVER) {
            isHasServerData = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the unregister in onPause; the events below arrive only while the page is
        // visible.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(RefreshUserProfileEvent event) {
        updateFromServer();
    }

    public void onEventMainThread(FriendUpdateEvent event) {
        updateFromServer();
    }

    public void onEventMainThread(ShieldEvent event) {
        // When this user is shielded elsewhere, their profile page closes.
        if (event.userId.equals(userId)) {
            finish();
        }
    }

    /**
     * Accepts a reply only if its user id equals the current userId, ignoring case. A reply for an
     * id that onNewIntent has since replaced goes to failure, which only hides the dialog.
     */
    Callback<FriendshipModel> infoCallback = new Callback<FriendshipModel>() {
        @Override
        public void success(FriendshipModel friendshipModel, Response response) {
            if (!TextUtils.isEmpty(friendshipModel.getUserId()) && friendshipModel.getUserId().equalsIgnoreCase(userId)) {
                if (mUser != null && mFriendshipModel != null) {
                    if (mFriendshipModel.getUser() != null && !mFriendshipModel.getUser().getDisplayName().equalsIgnoreCase(mUser.getDisplayName()) &&
                            !mFriendshipModel.getUser().getProfile_picture().equalsIgnoreCase(mUser.getProfile_picture())) {
                        // 昵称和头像都已更改，通知其他页面重新加载
                        EventBus.getDefault().post(new FriendUpdateEvent());
                    }
                }
                mFriendshipModel = friendshipModel;
                mUser = mFriendshipModel.getUser();
                // The server phone is kept for later lookups. For the own profile with no phone in
                // the reply, the global user's phone and code are copied in.
                if (!TextUtils.isEmpty(mUser.getPhone())) {
                    phone = mUser.getPhone();
                    phoneCode = mUser.getPhone_code();
                } else if (GlobalVariables.isMe(mUser.getId())) {
                    mUser.setPhone(GlobalVariables.getUser().getPhone());
                    mUser.setPhone_code(GlobalVariables.getUser().getPhone_code());
                }
                userId = mUser.getId();
                // Marks the page as server-filled, so pending cache results are ignored.
                refreshData(FROM_SERVER);
                hideProgressDialog();
            } else {
                failure(null);
            }
        }

        @Override
        public void failure(RetrofitError error) {
            hideProgressDialog();
        }
    };

    @Override
    public void onBackPressed() {
        // Clears any leftover handover model. When the page was opened from a notification, the
        // home page is opened before going back.
        EventBus.getDefault().removeStickyEvent(PeopleProfileEvent.class);
        if (NotificationProcessorActivity.class.getName().equals(fromWhere)) {
            THUtils.toHomepage(true);
        }
        super.onBackPressed();
    }

    /**
     * Source tags passed to refreshData; only FROM_CACHE and FROM_SERVER change its behaviour.
     */
    int FROM_OTHER = 0, FROM_CACHE = 1, FROM_SERVER = 2;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK for request 405 marks the relationship as "invited" and clears
        // friend_request locally. The FROM_OTHER refresh then shows this even after server data
        // has loaded.
        if (requestCode == 405 && resultCode == Activity.RESULT_OK) {
            if (mFriendshipModel != null) {
                mFriendshipModel.relationship = "invited";
                mFriendshipModel.friend_request = null;
            }
            refreshData(FROM_OTHER);
        }
    }
}
