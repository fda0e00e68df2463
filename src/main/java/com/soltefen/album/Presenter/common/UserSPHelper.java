/*
 * Persists the signed-in user's session, server routing, sync checkpoints, notification settings
 * and feed caches in one per-user preferences store, through static getters and setters. Every
 * method goes through the shared static userSP. Most values use typed fields generated from
 * UserSharePreferences. Group, folder and ad-hoc cache entries instead build string keys, a prefix
 * plus an id, and write the raw SharedPreferences directly. A few setters also notify HXSDKHelper,
 * FFShowServiceFactory or EventBus after writing. Because userSP is static, replacing it through
 * UserSPHelper_ redirects every method here at once.
 */
package com.soltefen.album.Presenter.common;

import android.text.TextUtils;

import com.easemob.applib.controller.HXSDKHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.soltefen.album.Model.EventBus.GroupUnreadEvent;
import com.soltefen.album.Presenter.server.factory.FFShowServiceFactory;
import com.soltefen.album.R;
import com.soltefen.album.SoltefenApplication;
import com.soltefen.album.Tools.util.StringUtils;
import com.soltefen.album.bean.User;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EBean
public class UserSPHelper {

    /**
     * These are key prefixes for per-entity entries in the raw preferences. An id is appended, so
     * group "42" gets the key GROUP_MSG_UPDATE_TS_42. GROUP_LOADED is used on its own as a
     * complete key.
     */
    public static final String GROUP_LOADED = "GROUP_LOADED_";
    public static final String GROUP_MSG_UPDATE_TS = "GROUP_MSG_UPDATE_TS_";
    public static final String GROUP_COMMENT_SINCE = "GROUP_COMMENT_SINCE_";
    public static final String GROUP_RED_DOT_DATE = "GROUP_RED_DOT_DATE_";

    public static final String GROUP_NOTIFICATION_SWITCH = "GROUP_NOTIFICATION_SWITCH_";
    public static final String SHARED_FOLDER_RED_DOT_DATE = "SHARED_FOLDER_RED_DOT_DATE_";
    /**
     * UNREAD_NOTIFY is a fixed key with no id appended, holding one count for the whole user.
     */
    public static final String UNREAD_NOTIFY = "UNREAD_NOTIFY";
    /**
     * Created eagerly from the application instance when the class loads, so the static methods
     * work without injection. UserSPHelper_ overwrites this same field on construction or rebind,
     * and each method reads the field at call time, so later calls use the new store.
     */
    @Pref
    static
    UserSharePreferences_ userSP = new UserSharePreferences_(SoltefenApplication.getInstance());

    /**
     * Returns the current object itself. A caller that keeps it holds the old store if
     * UserSPHelper_ later replaces the field.
     */
    public static UserSharePreferences_ getSharePreferences() {
        return userSP;
    }

    public static void setLastShareFolderId(String shareFolderId) {
        UserSPHelper.userSP.lastShareFolderId().put(shareFolderId);
    }

    public static String getLastShareFolderId() {
        return UserSPHelper.userSP.lastShareFolderId().get();
    }
    /**
     * 将User对象用GSON转化为String
     * @param user
     */
    protected static void setUser(User user) {
        // The whole User is kept as one JSON string, so each call fully replaces the previous
        // user. getUser reverses this with a default Gson.
        Gson gson = new Gson();
        UserSPHelper.userSP.loginUser().put(gson.toJson(user));

    }

    /**
     * 返回user对象，若获取为空则返回一个新的user对象
     * @return
     */
    protected static User getUser() {
        // Never returns null. An empty stored string, or JSON that Gson parses to null such as the
        // text null, yields a fresh User. A malformed string is not caught here, so Gson's parse
        // exception reaches the caller.
        User bean = null;
        Gson gson = new Gson();
        String json = UserSPHelper.userSP.loginUser().get();
        if(!TextUtils.isEmpty(json)) {
            bean = gson.fromJson(json, User.class);
        }
        if(bean == null) {
            bean = new User();
        }
        return bean;
    }

    public static String getAuthToken() {
        return UserSPHelper.userSP.authToken().get();
    }

    public static void setAuthToken(String token) {
        UserSPHelper.userSP.authToken().put(token);
    }

    public static String getPushToken() {
        return UserSPHelper.userSP.pushToken().get();
    }

    public static void setPushToken(String token) {
        UserSPHelper.userSP.pushToken().put(token);
    }

    public static String getUploadToken() {
        return UserSPHelper.userSP.uploadToken().get();
    }

    public static void setUploadToken(String token) {
        UserSPHelper.userSP.uploadToken().put(token);
    }

    public static String getHXUserName() {
        return UserSPHelper.userSP.hxName().get();
    }

    public static void setHXUserName(String name) {
        UserSPHelper.userSP.hxName().put(name);
    }

    public static String getHXPassword() {
        return UserSPHelper.userSP.hxPassword().get();
    }

    public static void setHXPassword(String password) {
        UserSPHelper.userSP.hxPassword().put(password);
    }

    public static boolean getHXUseRegistered() {
        return UserSPHelper.userSP.hxRegistered().get();
    }

    public static void setHXUseRegistered(boolean registered) {
        UserSPHelper.userSP.hxRegistered().put(registered);
    }

    /**
     * An empty stored value, or JSON that fails to parse, gives a one-item list holding the
     * url_api resource string. Otherwise the parsed entries are returned as stored, which can be
     * an empty list for text such as null or []. Lists written by setServerToken already start
     * with that same default URL.
     */
    public static List<String> getServerToken() {
        List<String> resultList = new ArrayList<>();
        String contentStr = UserSPHelper.userSP.serverToken().get();
        if (TextUtils.isEmpty(contentStr)) {
            resultList.add(StringUtils.getStringFromRes(R.string.url_api));
        } else {
            try {
                Gson gson = new Gson();
                // The anonymous TypeToken subclass keeps the generic ArrayList<String> type that
                // erasure would drop, so Gson builds a list of strings.
                List<String> tmpList = gson.fromJson(contentStr, new TypeToken<ArrayList<String>>() {}.getType());
                if (tmpList != null) {
                    resultList.addAll(tmpList);
                }
            } catch (Exception e) {
                resultList.add(StringUtils.getStringFromRes(R.string.url_api)); //解析失败时使用默认地址
            }
        }
        return resultList;
    }

    /**
     * Null or empty input stores null instead of serializing an empty list.
     */
    public static void setServerToken(List<String> token) {
        if (token == null || token.size() == 0) {
            UserSPHelper.userSP.serverToken().put(null);
        } else {
            // Mutates the caller's list by inserting the url_api default first, so ["a","b"] is
            // saved as [default,"a","b"]. The list must support add: otherwise
            // UnsupportedOperationException is thrown before anything is written. Passing the same
            // list twice inserts the default twice.
            token.add(0, StringUtils.getStringFromRes(R.string.url_api));
            Gson gson = new Gson();
            UserSPHelper.userSP.serverToken().put(gson.toJson(token));
        }
    }

    /**
     * Falls back to the account_region resource when nothing or an empty string is stored. That
     * default is returned but not written back.
     */
    public static String getServerAccountRegion() {
        String region = UserSPHelper.userSP.serverAccountRegion().get();
        if (TextUtils.isEmpty(region)) {
            region = StringUtils.getStringFromRes(R.string.account_region);
        }
        return region;
    }

    public static void setServerAccountRegion(String region) {
        UserSPHelper.userSP.serverAccountRegion().put(region);
    }

    public static long getLastHelloTime() {
        return UserSPHelper.userSP.lastHelloTime().get();
    }

    public static void setLastHelloTime(long time) {
        UserSPHelper.userSP.lastHelloTime().put(time);
    }

    /**
     * Splits one server answer across two stores. The API, area and log lists go to
     * GlobalSPHelper, while the token list and account region stay in this per-user store.
     * setServerToken mutates the token list passed in, as described there.
     */
    public static void setAreaInfoWithHello(List<String> api, List<String> token, String area, String account_region, List<String> log) {
        GlobalSPHelper.setServerAPI(api);
        GlobalSPHelper.setServerArea(area);
        GlobalSPHelper.setServerLog(log);
        setServerToken(token);
        setServerAccountRegion(account_region);
    }

    public static String getCommunityUpdateTime() {
        return UserSPHelper.userSP.communityNextSince().get();
    }

    public static void setCommunityUpdateTime(String updateTime) {
        UserSPHelper.userSP.communityNextSince().put(updateTime);
    }

    public static void setSettingPushUpload(boolean flag) {
        UserSPHelper.userSP.settingPushUpload().put(flag);
    }

    public static void setSettingPushShare(boolean flag) {
        UserSPHelper.userSP.settingPushShare().put(flag);
    }

    public static void setSettingPushNewCaption(boolean flag) {
        UserSPHelper.userSP.settingPushNewCaption().put(flag);
    }

    public static void setSettingUploadWifiOnly(boolean flag) {
        UserSPHelper.userSP.settingUploadWifiOnly().put(flag);
    }

    public static void setSettingUploadRaw(boolean flag) {
        UserSPHelper.userSP.settingUploadRaw().put(flag);
    }

    static boolean getSettingPushUpload() {
        return UserSPHelper.userSP.settingPushUpload().get();
    }

    static boolean getSettingPushShare() {
        return UserSPHelper.userSP.settingPushShare().get();
    }

    static boolean getSettingPushNewCaption() {
        return UserSPHelper.userSP.settingPushNewCaption().get();
    }

    static boolean getSettingUploadWifiOnly() {
        return UserSPHelper.userSP.settingUploadWifiOnly().get();
    }

    static boolean getSettingUploadRaw() {
        return UserSPHelper.userSP.settingUploadRaw().get();
    }

    /**
     * 同步计数器
     * @param sync_update_count
     */
    public static void setSyncUpdateCount(long sync_update_count) {
        // Each sync checkpoint (counter, last sync time, full-sync timestamp) is stored exactly as
        // given, and no ordering between the three is enforced here.
        UserSPHelper.userSP.sync_update_count().put(sync_update_count);
    }

    public static long getSyncUpdateCount() {
        return UserSPHelper.userSP.sync_update_count().get();
    }

    public static void setLastSyncTime(long last_sync_time) {
        UserSPHelper.userSP.last_sync_time().put(last_sync_time);
    }

    public static long getLastSyncTime() {
        return UserSPHelper.userSP.last_sync_time().get();
    }
    /**
     * 全量同步时间。
     * @param full_sync_before 时间戳。
     */
    public static void setFullSyncBefore(long full_sync_before) {
        UserSPHelper.userSP.full_sync_before().put(full_sync_before);
    }

    public static long getFullSyncBefore() {
        return UserSPHelper.userSP.full_sync_before().get();
    }


    public static void setGroupAllLoaded() {
        // commit() writes synchronously before returning, unlike setCache, which uses apply(). All
        // raw-key setters below use commit() except setCache.
        UserSPHelper.userSP.getSharedPreferences().edit().putBoolean(GROUP_LOADED, true).commit();
    }

    public static boolean getGroupAllLoaded() {
        // A single flag for all groups. It stays false until setGroupAllLoaded runs, and again
        // after clearAllData.
        return UserSPHelper.userSP.getSharedPreferences().getBoolean(GROUP_LOADED, false);
    }

    public static void setGroupMessageUpdateTS(String groupId, String ts) {
        // Stores one timestamp per group id. getGroupMessageUpdateTS returns null for a group
        // never stored.
        UserSPHelper.userSP.getSharedPreferences().edit().putString(GROUP_MSG_UPDATE_TS + groupId, ts).commit();
    }

    public static String getGroupMessageUpdateTS(String groupId) {
        return UserSPHelper.userSP.getSharedPreferences().getString(GROUP_MSG_UPDATE_TS + groupId, null);
    }

    public static void setGroupCommentSince(String groupId, String since) {
        // Stores one value per group id. getGroupCommentSince returns null for a group never
        // stored.
        UserSPHelper.userSP.getSharedPreferences().edit().putString(GROUP_COMMENT_SINCE + groupId, since).commit();
    }

    public static String getGroupCommentSince(String groupId) {
        return UserSPHelper.userSP.getSharedPreferences().getString(GROUP_COMMENT_SINCE + groupId, null);
    }

    /**
     * 上次查看群的时间，之后的新内容显示红点
     */
    public static void setGroupRedDotDate(String groupId, Date date) {
        // A null date is stored as 0. getGroupRedDotDate returns new Date(0) both for that case
        // and for a group never stored, so any dated content counts as newer for such a group.
        UserSPHelper.userSP.getSharedPreferences().edit().putLong(GROUP_RED_DOT_DATE + groupId, date != null ? date.getTime() : 0).commit();
    }

    public static Date getGroupRedDotDate(String groupId) {
        return new Date(UserSPHelper.userSP.getSharedPreferences().getLong(GROUP_RED_DOT_DATE + groupId, 0));
    }

    /**
     * 共享文件夹是否有新内容（显示红点）
     */
    public static void setSharedFolderRedDotDate(String folderId, boolean hasNew) {
        // Despite the name, this stores a boolean per folder, and the getter returns false for a
        // folder never set.
        UserSPHelper.userSP.getSharedPreferences().edit().putBoolean(SHARED_FOLDER_RED_DOT_DATE + folderId, hasNew).commit();
    }

    public static boolean getSharedFolderRedDotDate(String folderId) {
        return UserSPHelper.userSP.getSharedPreferences().getBoolean(SHARED_FOLDER_RED_DOT_DATE + folderId, false);
    }

    /**
     * 未处理的共享邀请数
     */
    public static void setUnreadNotify(int count) {
        // The count is written synchronously under the single UNREAD_NOTIFY key.
        UserSPHelper.userSP.getSharedPreferences().edit().putInt(UNREAD_NOTIFY, count).commit();
    }


    /**
     * 清除所有用户数据。
     */
    public static void clearAllData() {
        // Removes every key in this store, both typed fields and prefixed per-group entries.
        // Afterwards each typed getter returns its declared default and each raw getter returns
        // the default passed to it, such as null or -1.
        UserSPHelper.userSP.getSharedPreferences().edit().clear().commit();
    }

    public static void setMiTopics(Set<String> topics) {
        userSP.miTopics().put(topics);
    }

    @SuppressWarnings("unchecked")
    public static Set<String> getMiTopics() {
        return  UserSPHelper.userSP.miTopics().get();
    }

    /**
     * 最後選擇的分享ID
     *
     * @param lastShareId
     */
    public static void setLastShareId(int lastShareId) {
        userSP.lastShareId().put(lastShareId);
    }

    /**
     * 最後選擇的分享ID
     *
     * @return
     */
    public static int getLastShareId() {
        return userSP.lastShareId().get();
    }

    public static void setLastScanContact(long lastScanContact) {
        userSP.lastScanContact().put(lastScanContact);
    }

    public static long getLastScanContact() {
        return userSP.lastScanContact().get();
    }
    /**
     * 更新好友圈的时间戳
     *
     * @param updateSince
     */
    public static void setFriendsUpdate(String updateSince) {
        userSP.friendUpdateSince().put(updateSince);
    }

    public static String getFriendsUpdate() {
        return userSP.friendUpdateSince().get();
    }
    /**
     * 更新好友的好友圈的时间戳
     * @param updateSince
     */
    public static void setFOFriendsUpdate(String updateSince) {
        userSP.FOFriendUpdateSince().put(updateSince);
    }
    public static String getFOFriendsUpdate() {
        return userSP.FOFriendUpdateSince().get();
    }
    /**
     * 是否已经获取了好友的好友列表
     * @return
     */
    public static boolean getFOFriendsInited() {
        return userSP.FOFriendListInited().get();
    }
    /**
     * 记录已经获取了好友的好友列表
     */
    public static void setFOFriendsInited() {
        // Only ever writes true. The flag returns to false only when clearAllData empties the
        // store.
        userSP.FOFriendListInited().put(true);
    }

    public static void setAddressBookUpdate(long updateMil) {
        userSP.addressBookUpdateAt().put(updateMil);
    }

    public static long getAddressBookUpdate() {
        return userSP.addressBookUpdateAt().get();
    }

    public static long getFFInfoFriendCounts() {return userSP.ff_info_friendCounts().get();}

    public static void setFFInfoFriendCounts(long friendCount) {
        userSP.ff_info_friendCounts().put(friendCount);
    }

    public static long getFFInfoFOFCounts() {return userSP.ff_info_fofCounts().get();}

    public static void setFFInfoFOFCounts(long fofCount) {
        userSP.ff_info_fofCounts().put(fofCount);
    }

    public static void setFFListCache(String cacheContent) {
        // Cache setters store the given string as is, replacing the previous content. No format is
        // checked here.
        userSP.ff_list_cache().put(cacheContent);
    }

    public static String getFFListCache() {
        return userSP.ff_list_cache().get();
    }

    public static void setSecretlyListCache(String cacheContent) {
        userSP.secretly_list_cache().put(cacheContent);
    }
    public static String getSecretlyListCache() {
        return userSP.secretly_list_cache().get();
    }

    public static void setFListCache(String cacheContent) {
        userSP.f_list_cache().put(cacheContent);
    }

    public static String getFListCache() {
        return userSP.f_list_cache().get();
    }

    public static void setFFNotificationCache(String cacheContent) {
        userSP.ff_notification_cache().put(cacheContent);
    }

    public static String getFFNotificationCache() {
        return userSP.ff_notification_cache().get();
    }

    public static void setFNotificationCache(String cacheContent) {
        userSP.f_notification_cache().put(cacheContent);
    }

    public static String getFNotificationCache() {
        return userSP.f_notification_cache().get();
    }

    public static void setFFReadedSince(String since) {
        // Null or empty values are ignored, so the last non-empty since value stays stored.
        if(!android.text.TextUtils.isEmpty(since))
            userSP.ff_readed_since().put(since);
    }

    public static String getFFReadedSince() {
        return userSP.ff_readed_since().get();
    }

    public static void setFReadedSince(String since) {
        // Same rule as setFFReadedSince: null or empty input leaves the stored value unchanged.
        if(!android.text.TextUtils.isEmpty(since))
            userSP.f_readed_since().put(since);
    }

    public static String getFReadedSince() {
        return userSP.f_readed_since().get();
    }

    public static void setFFUnreadSince(String since) {
        userSP.ff_unread_since().put(since);
        // The value is persisted first and then passed to FFShowServiceFactory with the flag true.
        // setFUnreadSince passes the same call false.
        FFShowServiceFactory.updateFOFUnreadSince(since, true);
    }

    public static String getFFUnreadSince() {
        return userSP.ff_unread_since().get();
    }

    public static void setFUnreadSince(String since) {
        userSP.f_unread_since().put(since);
        // Persists first, then calls FFShowServiceFactory with false. setFFUnreadSince uses true.
        FFShowServiceFactory.updateFOFUnreadSince(since, false);
    }

    public static String getFUnreadSince() {
        return userSP.f_unread_since().get();
    }

    public static void setFFMePostListCache(String cacheContent) {
        userSP.ff_me_postList_cache().put(cacheContent);

    }

    public static String getFFMePostListCache() {
        return userSP.ff_me_postList_cache().get();
    }

    public static void setFOFMePostListCache(String cacheContent) {
        userSP.fof_me_postList_cache().put(cacheContent);
    }

    public static String getFOFMePostListCache() {
        return userSP.fof_me_postList_cache().get();
    }

    /*获取消息的提醒方式设置*/
    public static int getNotificationChat() {
        // Returns the stored integer mode unchanged. No range is checked when it is set.
        return userSP.notification_chat().get();
    }

    public static void setNotificationChat(int notification_chat) {
        userSP.notification_chat().put(notification_chat);
        // After saving, hands the same value to HXSDKHelper, so its tip type changes together with
        // the stored setting.
        HXSDKHelper.getInstance().setNotificationTipsType(notification_chat);
    }

    public static int getNotificationFriendApply() {
        return userSP.notification_friendApply().get();
    }

    public static void setNotificationFriendApply(int notification_friendApply) {
        userSP.notification_friendApply().put(notification_friendApply);
    }

    /*获取新朋友的评论和赞的提醒方式设置*/
    public static int getNotificationCmt(){
        return userSP.notification_cmt().get();
    }

    public static void setNotificationCmt(int notification_cmt) {
        userSP.notification_cmt().put(notification_cmt);
    }

    public static int getNotificationLike(){
        return userSP.notification_like().get();
    }

    public static void setNotificationLike(int notification_like) {
        userSP.notification_like().put(notification_like);
    }

    /*获取全局静默模式设置*/
    public static boolean getNotificationSilence() {
        return userSP.notification_silence().get();
    }

    public static void setNotificationSilence(boolean notification_silence) {
        userSP.notification_silence().put(notification_silence);
    }

    public static boolean getNotificationFOF() {
        return userSP.notification_fof().get();
    }

    public static void setNotificationFOF(boolean notification_fof) {
        userSP.notification_fof().put(notification_fof);
    }

    /*获取是否同步照片给好友的设置*/
    public static boolean getSyncToFOF() {
        return userSP.syncToFOF().get();
    }

    public static void setSyncToFOF(boolean syncToFOF) {
        userSP.syncToFOF().put(syncToFOF);
    }

    /*获取是否允许同步到朋友圈*/
    public static boolean getSyncToF() {
        return userSP.syncToF().get();
    }

    public static void setSyncToF(boolean syncToF) {
        userSP.syncToF().put(syncToF);
    }

    // true 可以查看   false 不可查看
    public static void setCanUsedMyBubble(boolean flag){
        userSP.canUsedMyBubble().put(flag);
    }

    public static boolean getCanUsedMyBubble(){
        return userSP.canUsedMyBubble().get();
    }

    public static long getFOFCount() {
        return userSP.fofCount().get();
    }

    public static void setFOFCount(long FOFCount) {
        // Zero and negative counts are dropped and the previous value is kept. This setter can
        // therefore never reset the count to 0.
        if(FOFCount > 0)
            userSP.fofCount().put(FOFCount);
    }

    public static String getLastFCircleMsgId() {
        return userSP.f_circle_last_id().get();
    }

    public static void setLastFCircleMsgId(String fId) {
        userSP.f_circle_last_id().put(fId);
        // The sticky GroupUnreadEvent is posted after the write, so subscribers that register
        // later still receive the last event posted.
        EventBus.getDefault().postSticky(new GroupUnreadEvent());
    }

    public static void setLikesMeCache(String data) {
        userSP.likes_me_cache().put(data);
    }

    public static String getLikesMeCache() {
        return userSP.likes_me_cache().get();
    }

    public static void setLikesMeCountCache(Integer data) {
        // A null Integer is skipped, because passing it on would auto-unbox it and throw
        // NullPointerException.
        if(data != null) {
            userSP.likes_me_count_cache().put(data);
        }
    }

    public static int getLikesMeCountCache() {
        return userSP.likes_me_count_cache().get();
    }

    public static void setFOFPostCountCache(Integer data) {
        // As in setLikesMeCountCache, null is skipped to avoid an unboxing NullPointerException.
        if(data != null)
            userSP.fof_post_count_cache().put(data);
    }

    public static int getFOFPostCountCache() {
        return userSP.fof_post_count_cache().get();
    }

    public static void setCache(String cacheName, String cache) {
        // cacheName is used as the whole key in the same store as the typed fields and prefixed
        // keys, so a matching name overwrites that entry. apply() returns before the disk write
        // finishes, but getCache in this process already sees the new value.
        UserSPHelper.userSP.getSharedPreferences().edit().putString(cacheName, cache).apply();
    }

    public static String getCache(String cacheName) {
        // Returns null when no entry exists under that name.
        return UserSPHelper.userSP.getSharedPreferences().getString(cacheName, null);
    }

    public static void setLong(String key, long value) {
        UserSPHelper.userSP.getSharedPreferences().edit().putLong(key, value).commit();
    }

    public static long getLong(String key) {
        // The -1 default marks a missing key, so callers can tell it apart from a stored 0.
        return UserSPHelper.userSP.getSharedPreferences().getLong(key, -1);
    }
}
