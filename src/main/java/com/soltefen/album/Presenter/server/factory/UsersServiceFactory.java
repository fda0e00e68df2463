/*
 * Static gateway to the users service obtained from THServerLoader, covering login and
 * registration, sign-out, push and privacy settings, profile edits, friend and contact calls,
 * feedback and version checks. Methods that take a Retrofit Callback return at once and deliver
 * their result to that callback; the rest block on the calling thread and most of those swallow
 * exceptions and return null. Phone country codes lose a leading "+" before they are sent.
 * Sign-out runs on its own thread behind a static guard flag and clears server session, chat
 * login, preferences, folders, database and memory caches in a fixed order before opening the
 * login screen.
 */
package com.soltefen.album.Presenter.server.factory;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;

import com.soltefen.album.DataFactory.CommunityFactory;
import com.soltefen.album.DataFactory.CommunityMemberFactory;
import com.soltefen.album.DataFactory.ContactUserFactory;
import com.soltefen.album.DataFactory.FOFriendsFactory;
import com.soltefen.album.DataFactory.FolderFactory;
import com.soltefen.album.DataFactory.FriendsFactory;
import com.soltefen.album.DataFactory.ImageFactory;
import com.soltefen.album.DataFactory.MessageFactory;
import com.soltefen.album.DataFactory.MomentFactory;
import com.soltefen.album.DataFactory.MomentInMessageFactory;
import com.soltefen.album.DataFactory.NotificationFactory;
import com.soltefen.album.DataFactory.UserFactory;
import com.soltefen.album.HXSocial.SoltefenHXBaseApplication;
import com.soltefen.album.Model.App.VersionInfo;
import com.soltefen.album.Model.SocialData.AppNotifyModel;
import com.soltefen.album.Model.SocialData.UsersSecretModel;
import com.soltefen.album.Model.User.FriendInvitationModel;
import com.soltefen.album.Model.User.LoginServerBean;
import com.soltefen.album.Model.User.LoginSettingBean;
import com.soltefen.album.Model.User.PublicSecretKey;
import com.soltefen.album.Model.User.ServerConfigBean;
import com.soltefen.album.Model.User.ServerResultBean;
import com.soltefen.album.Model.friend.AddressbookCountModel;
import com.soltefen.album.Model.friend.AddressbookModel;
import com.soltefen.album.Model.friend.FOFriendsList;
import com.soltefen.album.Model.friend.FriendRequest;
import com.soltefen.album.Model.friend.FriendsList;
import com.soltefen.album.Model.friend.FriendshipModel;
import com.soltefen.album.Presenter.common.GlobalSPHelper;
import com.soltefen.album.Presenter.common.GlobalVariables;
import com.soltefen.album.Presenter.common.UserSPHelper;
import com.soltefen.album.Presenter.folder.FoldersDataFactory;
import com.soltefen.album.Presenter.server.THServerLoader;
import com.soltefen.album.Tools.secretUtil.RSAHelper;
import com.soltefen.album.Tools.secretUtil.SecretHelper;
import com.soltefen.album.Tools.threadPool.NormalEngine;
import com.soltefen.album.Tools.util.LogUtils;
import com.soltefen.album.Tools.util.PhotoUtils;
import com.soltefen.album.Tools.util.ServerHelper;
import com.soltefen.album.Tools.util.UmengCommitUtil;
import com.soltefen.album.View.chat.ChatConversationFragment;
import com.soltefen.album.View.friends.FriendBaseFragment;
import com.soltefen.album.View.login.LoginActivity_;
import com.soltefen.album.View.profileDetail.ProfileBackgroundHelper;
import com.soltefen.album.bean.Friends;
import com.soltefen.album.bean.User;

import java.util.List;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.mime.TypedFile;
import retrofit.mime.TypedString;

/**
 * Holds no instance state; every member is static and the only field is the sign-out guard.
 */
public class UsersServiceFactory {

    /**
     * Set inside the synchronized signOut and cleared by its worker thread when the run ends, so a
     * second sign-out requested while one is running returns without doing anything.
     */
    static boolean isSignOuting = false;

    /**
     * Blocking call; any exception yields null, so a null result cannot tell a failed request from
     * an empty reply.
     */
    public static ServerConfigBean hello() {
        ServerConfigBean helloResultBean = null;
        try {
            helloResultBean = THServerLoader.getUsersService().hello();
        } catch (Exception ex) {
        }
        return helloResultBean;
    }

    /**
     * Returns a three-state Boolean: the server's true or false, or null when the call failed or
     * returned nothing. A null phoneCode throws here, before the try block can catch it; "+86"
     * becomes "86".
     */
    public static Boolean phoneIsRegistration(String phoneNum, String phoneCode) {
        if (phoneCode.startsWith("+")) {
            phoneCode = phoneCode.substring(1);
        }
        try {
            ServerResultBean result = THServerLoader.getUsersService().phoneIsRegistration(phoneNum, phoneCode);
            if (result != null) {
                return result.result;
            }
        } catch (Exception ex) {
            LogUtils.e(ex.getMessage());
        }
        return null;
    }

    /**
     * Records the analytics event first, then sends the request asynchronously; the result reaches
     * the caller only through callback.
     */
    public static void login(String userName, String phoneCode, String userPwd, String pushToken, Callback<LoginServerBean> callback) {
        UmengCommitUtil.onEvent("Login");
        if (phoneCode.startsWith("+")) {
            phoneCode = phoneCode.substring(1);
        }
        THServerLoader.getUsersService().login(userName, phoneCode, userPwd, pushToken, callback);
    }

    /**
     * Delegates with a null warning message, so the login screen receives a null "warnMsg" extra.
     */
    public static void signOut(final Context context, boolean isNeedNewTask) {
        signOut(context, isNeedNewTask, null);
    }

    /**
     * Being synchronized makes the test-and-set of isSignOuting atomic between callers, so only
     * one worker thread starts at a time.
     */
    public static synchronized void signOut(final Context context, final boolean isNeedNewTask, final String warnMsg) {
        if (isSignOuting) {
            return;
        }
        isSignOuting = true;
        // The network call and the database deletes run on a new thread rather than the caller's
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // When the login screen is already showing, nothing is torn down and no new login
                // screen is started; the flag is still reset below.
                if (!GlobalVariables.gIsLoginActivityShowing) {
                    // The server sign-out goes first, while the auth data in UserSPHelper is still
                    // present; its failure is ignored so local cleanup always proceeds.
                    try {
                        UmengCommitUtil.onEvent("Logout");
                        THServerLoader.getUsersService().signOut();
                    } catch (Exception ex) {
                    }
                    GlobalVariables.clearFOFCache();
                    SoltefenHXBaseApplication.getInstance().logout(true, null);
                    UserSPHelper.clearAllData();
                    THServerLoader.init();
                    FoldersDataFactory.clearRootFolder();
                    clearDBData();
                    clearCache();

                    // Starting an activity from a non-activity context needs
                    // FLAG_ACTIVITY_NEW_TASK; CLEAR_TASK also drops the old back stack so the user
                    // cannot return to signed-in screens.
                    Intent intent = new Intent(context, LoginActivity_.class);
                    if(isNeedNewTask){
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    }
                    intent.putExtra("warnMsg", warnMsg);
                    context.startActivity(intent);
                }
                // Reset on both paths, so a later sign-out request is accepted again.
                isSignOuting = false;
            }
        }).start();
    }

    /**
     * Nulls the static in-memory lists for chats, contacts, friends and invitations so the next
     * account starts without the previous account's data.
     */
    public static void clearCache() {
        ChatConversationFragment.mChatConversationModelListCache = null;
        FriendBaseFragment.clearContactCache();
        FriendBaseFragment.clearFriendCache();
        FriendBaseFragment.clearInvitationCache();
        GlobalVariables.gContactsCacheList = null;
    }


    /**
     * Strips "+" from the country code like login; note the service receives the phone code before
     * the password, and the verify code after the push token.
     */
    public static void registration(String userName, String userPwd, String userPhoneCode, String verifyCode, String pushToken, String address_id, Callback<LoginServerBean> callback) {
        UmengCommitUtil.onEvent("Registration");
        if (userPhoneCode.startsWith("+")) {
            userPhoneCode = userPhoneCode.substring(1);
        }
        THServerLoader.getUsersService().registration(userName,userPhoneCode,userPwd, pushToken, verifyCode, address_id, callback);
    }

    /**
     * Unlike the phone-based calls, no input is normalised here; both passwords go to the service
     * as given.
     */
    public static void changePassword(String oldPwd, String newPwd, Callback<LoginServerBean> callback) {
        UmengCommitUtil.onEvent("changePWD");
        THServerLoader.getUsersService().changePassword(oldPwd, newPwd, callback);
    }

    public static void resetPassword(String phone, String phoneCode, String pwd, String verifyCode, Callback<LoginServerBean> callback) {
        UmengCommitUtil.onEvent("resetPWD");
        if (phoneCode.startsWith("+")) {
            phoneCode = phoneCode.substring(1);
        }
        THServerLoader.getUsersService().resetPassword(phone, phoneCode, pwd, verifyCode, callback);
    }

    /**
     * Sends nothing unless an auth token is stored, so it is a no-op while signed out; the request
     * blocks the calling thread and errors are dropped.
     */
    public static void refreshPushToken(String pushToken) {
        if (!TextUtils.isEmpty(UserSPHelper.getAuthToken())) {
            try {
                THServerLoader.getUsersService().refreshPushToken(pushToken);
            } catch (Exception ex) {
            }
        }
    }

    public static void getVerifyCode(String phoneNum, String phoneCode, Callback<Response> callback) {
        UmengCommitUtil.onEvent("getVerifyCode");
        if (phoneCode.startsWith("+")) {
            phoneCode = phoneCode.substring(1);
        }
        THServerLoader.getUsersService().getVerifyCode(phoneNum, phoneCode, callback);
    }

    public static void getSetting(Callback<LoginSettingBean> callback) {
        THServerLoader.getUsersService().getSetting(callback);
    }

    /**
     * The setting setters below block on the calling thread and ignore failures, so callers cannot
     * tell whether the server accepted the change.
     */
    public static void setSettingPushNewCpation(boolean isOn) {
        try {
            THServerLoader.getUsersService().setSetting_pushNewCaption(isOn);
        } catch (Exception ex) {
        }
    }

    /**
     * The range value is forwarded unchecked; its meaning is decided by the server.
     */
    public static void setSettingPushChat(int range) {
        try {
            THServerLoader.getUsersService().setSetting_pushChat(range);
        } catch (Exception ex) {
        }
    }

    public static void setSettingPushFriend(int range) {
        try {
            THServerLoader.getUsersService().setSetting_pushFriend(range);
        } catch (Exception ex) {
        }
    }

    public static void setSettingPushComment(int range) {
        try {
            THServerLoader.getUsersService().setSetting_pushComment(range);
        } catch (Exception ex) {
        }
    }

    public static void setSettingPushLike(int range) {
        try {
            THServerLoader.getUsersService().setSetting_pushLike(range);
        } catch (Exception ex) {
        }
    }

    public static void setSetting_pushFOF(boolean isOn) {
        try {
            THServerLoader.getUsersService().setSetting_pushFOF(isOn);
        } catch (Exception ex) {
        }
    }

    public static void setSettingSilence(boolean isOn) {
        try {
            THServerLoader.getUsersService().setSetting_silence(isOn);
        } catch (Exception ex) {
        }
    }

    public static void setSettingOnlyWifiUpload(boolean isOn) {
        try {
            THServerLoader.getUsersService().setSetting_onlyWifiUpload(isOn);
        } catch (Exception ex) {
        }
    }

    /**
     * Asynchronous overload; the updated settings come back through callback.
     */
    public static void setSettingPushUpload(boolean isOn,Callback<LoginSettingBean> callback) {
        THServerLoader.getUsersService().setSetting_pushUpload(isOn, callback);
    }

    /**
     * Blocking overload of the same request; failures are only printed.
     */
    public static void setSettingPushUpload(boolean isOn) {
        try {
            THServerLoader.getUsersService().setSetting_pushUpload(isOn);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setSettingPushShare(boolean isOn, Callback<LoginSettingBean> callback) {
        THServerLoader.getUsersService().setSetting_pushShare(isOn, callback);
    }

    /**
     * Runs the avatar request on the NormalEngine pool and discards both its result and any error.
     */
    public static void getUserAvater() {
        NormalEngine.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    THServerLoader.getUsersService().getUserAvatar();
                } catch (Exception ex) {
                }
            }
        });
    }

    public static void getUserInfo(Callback<User> callback) {
        THServerLoader.getUsersService().getUserInfo(callback);
    }

    /**
     * PhotoUtils.getPhotoAvatar prepares the image file on the pool thread before it is wrapped as
     * a multipart file; exceptions in this runnable are not caught here.
     */
    public static void updateAvatar(final String avatar, final Callback<User> callback) {
        NormalEngine.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                String fitAvatarPath = PhotoUtils.getPhotoAvatar(avatar);
                THServerLoader.getUsersService().updateAvatar(ServerHelper.getTypedFileFromPath(fitAvatarPath), callback);
            }
        });
    }

    public static void updateOrganization(String organization, Callback<User> callback) {
        THServerLoader.getUsersService().updateOrganization(organization, callback);
    }

    public static void updateCareer(String career, Callback<User> callback) {
        THServerLoader.getUsersService().updateCareer(career, callback);
    }

    /**
     * Overload used when the background is given as a string value instead of a file.
     */
    private static void updateBackground(String background_picture, Callback<User> callback) {
        THServerLoader.getUsersService().updateBackground(background_picture, callback);
    }

    /**
     * Overload used when the background is uploaded as a file.
     */
    private static void updateBackground(TypedFile avatar, Callback<User> callback) {
        THServerLoader.getUsersService().updateBackground(avatar, callback);
    }

    public static void updateBio(String bio, Callback<User> callback) {
        THServerLoader.getUsersService().updateBio(bio, callback);
    }

    public static void updateLocation(String location, Callback<User> callback) {
        THServerLoader.getUsersService().updateLocation(location, callback);
    }

    public static void updateGender(String gender, Callback<User> callback) {
        THServerLoader.getUsersService().updateGender(gender, callback);
    }

    /**
     * Chooses the overload: with isFile true, filePath is read as a local file and uploaded;
     * otherwise the same string is sent as a plain value.
     */
    public static void updateUserBackground(boolean isFile, String filePath, Callback<User> callback) {
        if (isFile) {
            updateBackground(ServerHelper.getTypedFileFromPath(filePath), callback);
        } else {
            updateBackground(filePath, callback);
        }
    }

    /**
     * Gender is always sent; avatar and name parts are passed as null when empty. With isLocal the
     * path is converted and uploaded as a file, otherwise the path itself is sent as text, e.g.
     * isLocal=false, path="" gives a null avatar part.
     */
    public static void updateUserInfo(final String gender, final boolean isLocal, final String path, final String userName, final Callback<User> callback) {
        NormalEngine.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                if (isLocal) {
                    String fitAvatarPath = PhotoUtils.getPhotoAvatar(path);
                    THServerLoader.getUsersService().updateUserInfo(new TypedString(gender), TextUtils.isEmpty(fitAvatarPath) ? null : ServerHelper.getTypedFileFromPath(fitAvatarPath), TextUtils.isEmpty(userName) ? null : new TypedString(userName), callback);
                } else {
                    THServerLoader.getUsersService().updateUserInfo(new TypedString(gender), TextUtils.isEmpty(path) ? null : new TypedString(path), TextUtils.isEmpty(userName) ? null : new TypedString(userName), callback);
                }
            }
        });
    }

    /**
     * Blocking rename whose failures are ignored.
     */
    public static void updateUserName(String userName){
        try {
            THServerLoader.getUsersService().updateUserName(userName);
        } catch (Exception ex) {
        }
    }

    /**
     * Asks the server whether the given token still identifies a session; the verdict comes back
     * in callback.
     */
    public static void checkAuthToken(String authToken, Callback<LoginServerBean> callback) {
        THServerLoader.getUsersService().checkAuthToken(authToken, callback);
    }

    /**
     * Deletes every row from each local data store, including the address-book tables; signOut
     * calls it after clearing preferences and folders.
     */
    public static void clearDBData() {
        FolderFactory.getInstance().deleteAll();
        MomentFactory.getInstance().deleteAll();
        ImageFactory.getInstance().deleteAll();
        NotificationFactory.getInstance().deleteAll();
        UserFactory.getInstance().deleteAll();
        CommunityFactory.getInstance().deleteAll();
        CommunityMemberFactory.getInstance().deleteAll();
        MessageFactory.getInstance().deleteAll();
        MomentInMessageFactory.getInstance().deleteAll();

        // 清空通讯录数据库
        FriendsFactory.getInstance().deleteAll();
        FOFriendsFactory.getInstance().deleteAll();
        ContactUserFactory.getInstance().deleteAll();
    }

    /**
     * Unlike most blocking calls here, exceptions propagate to the caller.
     */
    public static UsersSecretModel getUsers(String key, String stringDataIds, String writer) {
        return THServerLoader.getUsersService().getUsers(key, stringDataIds, writer);
    }

    /**
     * Synchronized, so concurrent callers fetch one after another. Any failure, including a null
     * response that makes the field access throw, returns null.
     */
    public synchronized static String getPublicSecretKey() {
        String key = null;
        try {
            PublicSecretKey publicSecretKey = THServerLoader.getUsersService().getPublicSecretKey();
            key = publicSecretKey.public_key;
        } catch (Exception ex) {
        }
        return key;
    }

    public static void refreshHXAccount(Callback<LoginServerBean> callback) {
        THServerLoader.getUsersService().refreshHXAccount(callback);
    }

    /**
     * Returns the server's raw reply string, or null when the request throws.
     */
    public static String matchContactList(String secretKey, String stringPhones) {
        String stringPhonesArray = null;
        try {
            stringPhonesArray = THServerLoader.getUsersService().matchContactList(secretKey, stringPhones);
        } catch (Exception ex) {
        }
        return stringPhonesArray;
    }

    /**
     * Log file, content and tag parts become null when empty; email is always wrapped, even when
     * empty. Errors are printed, not rethrown.
     */
    public static void feedbacks(String content, String tag, String logfile, String email) {
        try {
            THServerLoader.getUsersService().feedbacks(TextUtils.isEmpty(logfile) ? null : ServerHelper.getTypedFileFromPath(logfile), TextUtils.isEmpty(content) ? null : new TypedString(content), TextUtils.isEmpty(tag) ? null : new TypedString(tag), new TypedString(email));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Blocking; exceptions reach the caller.
     */
    public static AppNotifyModel getAppNotifyModel() throws Exception {
        return THServerLoader.getUsersService().getAppNotifyModel();
    }

    /**
     * The version details arrive asynchronously through callback.
     */
    public static void getAppNewVersion(Callback<VersionInfo> callback) {
        THServerLoader.getUsersService().getVersion(callback);
    }

    /**
     * A non-null list is also stored through ProfileBackgroundHelper before being returned; on
     * failure null is returned and nothing is stored.
     */
    public static List<String> getBackgroundPictures(){
        List<String> backgrounds=null;
        try{
            backgrounds = THServerLoader.getUsersService().getBackgroundPictures();
            if(backgrounds!=null){
                ProfileBackgroundHelper.storeBackgroundCache(backgrounds);
            }
        }catch (Exception ex){
        }
        return backgrounds;
    }

    /**
     * Asynchronous; the colour picture list arrives through callback.
     */
    public static void getPureColorPic(Callback<List<String>> callback) {
        THServerLoader.getUsersService().getPureColorPictures(callback);
    }

    /**
     * Blocking upload whose exceptions propagate, so callers must handle failure themselves.
     */
    public static AddressbookCountModel uploadAddressBook(String secret_key, String encypt_phones, String address_id) throws Exception {
        return THServerLoader.getUsersService().uploadAddressBook(secret_key, encypt_phones, address_id);
    }

    /**
     * Blocking; exceptions propagate to the caller.
     */
    public static AddressbookModel getAddressBook(String secret_key) throws Exception {
        return THServerLoader.getUsersService().getAddressBook(secret_key);
    }

    /**
     * Sends the friend request with the reason text; the raw response arrives through callback.
     */
    public static void addFriend(String identifier, String reason, Callback<Response> callback) {
        THServerLoader.getUsersService().addFriend(identifier, reason, callback);
    }

    public static void getFriendsRequests(Callback<List<FriendRequest>> callback) {
        THServerLoader.getUsersService().getFriendsRequests(callback);
    }

    /**
     * A fresh random symmetric key is encrypted with the stored RSA public key, which is kept
     * Base64-encoded and decoded to UTF-8 text first. The encrypted key goes to the server, and
     * the plain key is handed to initFromServer for the reply.
     */
    public static FriendsList getFriends(String updated_since){
        FriendsList friendsList = null;
        try {
            String secret_key = SecretHelper.getRandomSymmetricKey();
            String key = GlobalSPHelper.getPublicSecretKey();
            key = RSAHelper.encryptRSAWithPublicKey(secret_key, new String(Base64.decode(key, Base64.NO_WRAP), "utf-8"));
            friendsList = THServerLoader.getUsersService().getFriends(key,updated_since);
            friendsList.initFromServer(secret_key);
        }catch (Exception ex){
            // Any failure, from key handling, the request or initFromServer, clears the stored
            // public key and leaves null to return.
            GlobalSPHelper.setPublicSecretKey(null);
        }
        return friendsList;
    }

    public static void friendReject(String identifier, Callback<Response> callback){
        THServerLoader.getUsersService().friendReject(identifier, callback);
    }

    public static void friendAccept(String identifier, Callback<FriendRequest> callback){
        THServerLoader.getUsersService().friendAccept(identifier, callback);
    }

    /**
     * Maps the boolean to the literal action strings "accept" or "reject" expected by the service.
     */
    public static void friendRequestDeal(String identifier, boolean accept, Callback<Response> callback){
        THServerLoader.getUsersService().friendRequestDeal(identifier, accept ? "accept" : "reject", callback);
    }

    /**
     * Asynchronous; the friendship details arrive through callback.
     */
    public static void getFriendInfo(String identifier, Callback<FriendshipModel> callback){
        THServerLoader.getUsersService().getFriendInfo(identifier, callback);
    }

    /**
     * Asynchronous search whose match comes back as a FriendshipModel through callback.
     */
    public static void searchFriendInfo(String identifier, Callback<FriendshipModel> callback){
        THServerLoader.getUsersService().searchFriendInfo(identifier, callback);
    }

    /**
     * Page is passed through as given and may be null.
     */
    public static void getSameFriends(String kitId, Integer page, Callback<FriendsList> callback) {
        THServerLoader.getUsersService().getSameFriends(kitId, page, callback);
    }

    /**
     * An empty or null timestamp marks a full first fetch in the global flag; a non-empty one
     * leaves the flag unchanged, since it is never reset here. With "" the flag becomes true and
     * initFromServer receives false.
     */
    public static FOFriendsList getFOFriends(String updated_since){
        if(TextUtils.isEmpty(updated_since)){
            GlobalVariables.gFirstGetFOFList = true;
        }
        FOFriendsList foFriendsList = null;
        try{
            foFriendsList = THServerLoader.getUsersService().getFOFriends(updated_since);
            foFriendsList.initFromServer(!GlobalVariables.gFirstGetFOFList);
        }catch (Exception ex){
        }
        return foFriendsList;
    }

    /**
     * Fire-and-forget on the NormalEngine pool; errors are dropped.
     */
    public static void reportUser(final String userId) {
        NormalEngine.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    THServerLoader.getUsersService().reportByUserId(userId);
                } catch (Exception ex) {
                }
            }
        });
    }

    /**
     * Follows or unfollows depending on the flag; returns null when the request throws.
     */
    public static Response followUser(final String userId, boolean follow) {
        Response response = null;
        try {
            if (follow) {
                response = THServerLoader.getUsersService().followByUserId(userId);
            } else {
                response = THServerLoader.getUsersService().unfollowByUserId(userId);
            }
        } catch (Exception ex) {
        }
        return response;
    }

    /**
     * Fire-and-forget on the NormalEngine pool like reportUser; errors are dropped.
     */
    public static void eliminateUser(final String userId) {
        NormalEngine.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    THServerLoader.getUsersService().eliminateByUserId(userId);
                } catch (Exception ex) {
                }
            }
        });
    }

    /**
     * Asynchronous; the updated Friends record arrives through callback.
     */
    public static void releaseFriendship(String identifier, Callback<Friends> callback){
        THServerLoader.getUsersService().releaseFriendship(identifier, callback);
    }

    /**
     * Asynchronous; the invitation details arrive through callback.
     */
    public static void getInvitationLink(Callback<FriendInvitationModel> callback){
        THServerLoader.getUsersService().getInvitationLink(callback);
    }

    /**
     * The channel argument is always "sms"; identifiers and content are forwarded unchanged.
     */
    public static void inviteAnonymous(String identifiers, String content, Callback<Response> callback){
        THServerLoader.getUsersService().inviteAnonymous("sms", identifiers, content, callback);
    }
}
