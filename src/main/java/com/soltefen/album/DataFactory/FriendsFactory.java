package com.soltefen.album.DataFactory;

import android.text.TextUtils;
import android.util.Base64;

import com.soltefen.album.DataFactory.base.DataBaseFactory;
import com.soltefen.album.Model.EventBus.FriendRequestEvent;
import com.soltefen.album.Model.EventBus.FriendUpdateEvent;
import com.soltefen.album.Model.friend.AddressbookCountModel;
import com.soltefen.album.Model.friend.AddressbookModel;
import com.soltefen.album.Model.friend.FriendRequest;
import com.soltefen.album.Model.friend.FriendsList;
import com.soltefen.album.Model.friend.FriendshipModel;
import com.soltefen.album.Presenter.common.GlobalSPHelper;
import com.soltefen.album.Presenter.common.UserSPHelper;
import com.soltefen.album.Presenter.database.localdata.ContactsDBDataLoader;
import com.soltefen.album.Presenter.database.syncdata.FriendsDaoHelper;
import com.soltefen.album.Presenter.server.factory.UsersServiceFactory;
import com.soltefen.album.R;
import com.soltefen.album.Tools.secretUtil.RSAHelper;
import com.soltefen.album.Tools.secretUtil.SecretHelper;
import com.soltefen.album.Tools.threadPool.NormalEngine;
import com.soltefen.album.Tools.toolModel.RetryEasy;
import com.soltefen.album.Tools.util.LogUtils;
import com.soltefen.album.Tools.util.NetworkUtil;
import com.soltefen.album.Tools.util.StringUtils;
import com.soltefen.album.View.login.loginHelper.UploadAddressListener;
import com.soltefen.album.bean.ContactUser;
import com.soltefen.album.bean.Friends;
import com.soltefen.album.bean.User;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FriendsFactory extends DataBaseFactory {

    private static FriendsFactory instance = null;

    private static final int SingleContactRequest = 50;
    private static final int SingleRequestRetry = 3;
    protected boolean isUpdateFriends = false;
    protected boolean isGetAddressBookFromServer = false;
    private List<FriendRequest> friendsRequestList;
    private int readedRequestCount = 0;

    private FriendsFactory() {
        this.thDaoHelper = FriendsDaoHelper.getInstance();
    }

    public static FriendsFactory getInstance() {
        if (instance == null) {
            instance = new FriendsFactory();
        }

        return instance;
    }

    public Friends getFriends(String friendId) {
        return FriendsDaoHelper.getInstance().getFriends(friendId);
    }

    public FriendshipModel getFriendShipModelByPhone(String friendId) {
        return getFriendShipModelByPhone(friendId,null, null);
    }

    public FriendshipModel getFriendShipModelByPhone(String friendId, String phone_code, String phoneNum) {
        if (friendId == null && phone_code == null && phoneNum == null) {
            return null;
        }
        User friendUser = null;
        if (TextUtils.isEmpty(friendId) && !TextUtils.isEmpty(phoneNum)) {
            List<User> userList = UserFactory.getInstance().getUserByPhone(phoneNum, phone_code);
            if(userList != null && userList.size() > 0) {
                friendUser = userList.get(0);
                friendId = friendUser.getId();
            }
        }
        if (!TextUtils.isEmpty(friendId)) {
            Friends friends = getFriends(friendId);
            if (friends != null) {
                return new FriendshipModel(friends);
            } else {
                if(friendUser == null) {
                    friendUser = UserFactory.getInstance().getCachedUserFromDB(friendId);
                }
                if (friendUser != null) {
                    FriendshipModel friendshipModel = new FriendshipModel(friendUser);
                    return friendshipModel;
                }
            }
        }
        return null;
    }

    public List<Friends> getMyFriends(){
        return FriendsDaoHelper.getInstance().getMyFriends();
    }

    public int getMyFriendsCount(){
        return FriendsDaoHelper.getInstance().getMyFriendsCount();
    }

    public List<String> getMyFriendsHxNames(){
        List<Friends> myFriends = FriendsDaoHelper.getInstance().getMyFriends();
        List<String> myHxNames = new ArrayList<>();
        if(myFriends == null || myFriends.size() == 0){
            return myHxNames;
        }
        for(Friends friends: myFriends){
            if(friends.getFriendUser() == null || TextUtils.isEmpty(friends.getFriendUser().getEasemob_username())){
                continue;
            }
            myHxNames.add(friends.getFriendUser().getEasemob_username());
        }
        return myHxNames;
    }

    public void addServerFriend(Friends friend) {

        if (friend != null) {

            if (friend.getActive()) {
                addData(friend);
            } else {
                deleteDataByPrimaryKey(friend.getId());
            }
        }
    }

    public void updateFriendsFromServer() {

        NormalEngine.getInstance().submit(new Runnable() {
            @Override
            public void run() {

                if (!isUpdateFriends) {
                    isUpdateFriends = true;

                    RetryEasy<FriendsList> retryEasy = new RetryEasy<FriendsList>() {
                        String nextSince = UserSPHelper.getFriendsUpdate();
                        @Override
                        protected boolean singleTask() {
                            FriendsList newFriends = null;
                            boolean isSuccess = false;
                            try {
                                newFriends = UsersServiceFactory.getFriends(nextSince);
                            } catch (Exception e) {

                            }
                            if (newFriends != null) {
                                if (!TextUtils.isEmpty(newFriends.next_since)) {
                                    nextSince = newFriends.next_since;
                                    UserSPHelper.setFriendsUpdate(nextSince);
                                }
                                if (!newFriends.next || TextUtils.isEmpty(newFriends.next_since)) {
                                    finish();
                                }
                                isSuccess = true;
                            } else {
                                isSuccess = false;
                            }
                            return isSuccess;
                        }

                        @Override
                        protected void onSuccess() {
                            isUpdateFriends = false;
                            EventBus.getDefault().post(new FriendUpdateEvent(true));
                        }

                        @Override
                        protected void onFailure() {
                            isUpdateFriends = false;
                        }
                    };
                    retryEasy.start();
                }
            }
        });

        updateFriendRequestList(null);
    }

    public void getAddressBookFromServerWhenLogin(){

        NormalEngine.getInstance().submit(new Runnable() {
            @Override
            public void run() {

                if (!isGetAddressBookFromServer) {
                    isGetAddressBookFromServer = true;
                    try {
                        getAddressBook();
                    } catch (Exception ex) {

                    }
                    isGetAddressBookFromServer = false;
                }
            }
        });

    }

    public AddressbookModel getAddressBook() throws Exception {

        if (!NetworkUtil.getInstance().isNetworkConn()) {
            throw new Exception(StringUtils.getStringFromRes(R.string.networkError));
        }

        try {
            String randomKey = SecretHelper.getRandomSymmetricKey();
            String publicKey = GlobalSPHelper.getPublicSecretKey();
            publicKey = new String(Base64.decode(publicKey, Base64.NO_WRAP), "utf-8");

            String encryptKey = RSAHelper.encryptRSAWithPublicKey(randomKey, publicKey);

            AddressbookModel abModel = UsersServiceFactory.getAddressBook(encryptKey);
            abModel.initFromServer(randomKey);

            return abModel;

        } catch (Exception ex) {
            GlobalSPHelper.setPublicSecretKey(null);
            throw ex;
        }
    }

    // 同步通讯录,upload 任务函数
    public synchronized void updateAddressBook(UploadAddressListener uploadAddressListener) {

        String addressId = UUID.randomUUID().toString();
        List<ContactUser> contactUsers = ContactsDBDataLoader.getContactsOnDeviceFromCursor();

        if (contactUsers != null && contactUsers.size() != 0) {
            // 需要 更新的通讯录个数
            int totalNum = contactUsers.size();
            int hasUpdateCount = 0;
            int requestCount = 0;
            // 请求频率控制,每次请求的联系人数
            int singleRequest = SingleContactRequest;
            int singleRetry = SingleRequestRetry;
            // 整个上传过程共用的失败重试次数
            int retryCount = 0;
            String singleRequestString = "";
            for (int i = 0; i < totalNum; i++) {
                if (!TextUtils.isEmpty(singleRequestString)) {
                    singleRequestString += ",";
                }
                ContactUser contacat = contactUsers.get(i);
                singleRequestString += contacat.getName().replaceAll(":", "").replaceAll(",", "") + ":"
                        + contacat.getPhone().replaceAll(":", "").replaceAll(",", "");
                if (i % 10 == 0 && i % 50 != 0 && i < totalNum - 1) {
                    uploadAddressListener.onProgress(totalNum, i, hasUpdateCount, 0, false, addressId);
                }
                requestCount++;

                if (requestCount == singleRequest || i == totalNum - 1) {
                    while (retryCount < singleRetry) {
                        Exception reason = null;
                        boolean success = false;
                        int ret = 0;
                        try {
                            ret = updateAddressBookBlock(singleRequestString, addressId);
                            singleRequestString = "";
                            success = true;
                            requestCount = 0;
                        } catch (Exception ex) {
                            reason = ex;
                        }

                        if (success) {
                            hasUpdateCount += ret;
                            // 成功也提醒下
                                // 如果是最后的,取消最后的上传进度显示
                                uploadAddressListener.onProgress(totalNum, i, hasUpdateCount, 0,
                                        i == totalNum - 1, addressId);
                            break;
                        } else {
                            retryCount++;
                            if (retryCount == singleRetry) {
                                uploadAddressListener.onFailed(reason);
                                return;
                            }
                        }
                    }
                }
            }
        } else {
            uploadAddressListener.onFailed();
        }
    }

    public int updateAddressBookBlock(String blockAddressBook, String addressId) throws Exception {

        if (!NetworkUtil.getInstance().isNetworkConn()) {
            throw new Exception(StringUtils.getStringFromRes(R.string.networkError));
        }

        try {
            String randomKey = SecretHelper.getRandomSymmetricKey();
            String publicKey = GlobalSPHelper.getPublicSecretKey();
            publicKey = new String(Base64.decode(publicKey, Base64.NO_WRAP), "utf-8");

            String encryptKey = RSAHelper.encryptRSAWithPublicKey(randomKey, publicKey);
            LogUtils.e("nightq","updateAddressBookBlock");
            String encryptAddress = SecretHelper.encryptAES(randomKey, blockAddressBook);

            if (!TextUtils.isEmpty(encryptAddress)) {
                AddressbookCountModel abModel = UsersServiceFactory.uploadAddressBook(encryptKey, encryptAddress, addressId);
                return abModel.fof_count;
            }

        } catch (Exception ex) {
            GlobalSPHelper.setPublicSecretKey(null);
            throw ex;
        }
        return 0;
    }


    public List<FriendRequest> getFriendsRequestList() {
        return friendsRequestList;
    }

    public int getFriendsRequestSize() {
        return friendsRequestList == null ? 0 : friendsRequestList.size();
    }

    public void setReadedRequestCount(int size) {
        this.readedRequestCount = size;
    }

    public boolean isReaded(int size) {
        return size <= readedRequestCount || 0 == size;
    }

    public void setFriendsRequestList(List<FriendRequest> friendsRequestList) {
        this.friendsRequestList = friendsRequestList;
    }

    public void finishFriendRequest(FriendshipModel friendshipModel) {
        updateFriendRequestList(null);
        if (friendshipModel != null && friendshipModel.friend_request != null && friendsRequestList != null) {
            String friendRequestId = friendshipModel.friend_request.getId();
            if (TextUtils.isEmpty(friendRequestId)) {
                return;
            }
            FriendRequest removeFriendRequest = null;
            for (FriendRequest friendRequest : friendsRequestList) {
                if (friendRequest.getId().equalsIgnoreCase(friendRequestId)) {
                    removeFriendRequest = friendRequest;
                    break;
                }
            }
            if(removeFriendRequest != null){
                friendsRequestList.remove(removeFriendRequest);
                EventBus.getDefault().post(new FriendRequestEvent());
            }
        }
    }

    public void updateFriendRequestList(final Callback<List<FriendRequest>> callback) {
        UsersServiceFactory.getFriendsRequests(new Callback<List<FriendRequest>>() {
            @Override
            public void success(List<FriendRequest> friendRequestList, Response response) {
                if (callback != null) {
                    callback.success(friendRequestList, response);
                }
                friendsRequestList = friendRequestList;
                EventBus.getDefault().post(new FriendRequestEvent());
            }

            @Override
            public void failure(RetrofitError error) {
                if (callback != null) {
                    callback.failure(error);
                }
            }
        });
    }
}
