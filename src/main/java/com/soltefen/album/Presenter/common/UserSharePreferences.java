/*
 * Declares the keys and value types of the per-user preferences store. The @SharedPref processor
 * generates UserSharePreferences_ from it, whose typed fields UserSPHelper calls by these same
 * method names. Each method name is the stored key. Methods without a default annotation use the
 * processor's type defaults. @DefaultBoolean(true) turns the push, upload, sync and bubble
 * settings on for a new store.
 */
package com.soltefen.album.Presenter.common;

import java.util.Set;

import org.androidannotations.annotations.sharedpreferences.DefaultBoolean;
import org.androidannotations.annotations.sharedpreferences.DefaultLong;
import org.androidannotations.annotations.sharedpreferences.SharedPref;

@SharedPref
public interface UserSharePreferences {

    /******************Login info*********************/
    String loginUser();
    String authToken();
    String pushToken();
    String uploadToken();
    String hxName();
    String hxPassword();

    boolean hxRegistered();

    /**
     * Holds a JSON array of URLs written by UserSPHelper.setServerToken, not a single token
     * string.
     */
    String serverToken();
    String serverAccountRegion();

    /******************server add area*********************/
    long lastHelloTime();

    /************social community****************/

    String communityNextSince();

    /**
     * 设置 推送和拍照上传
     **/
    @DefaultBoolean(true)
    boolean settingPushUpload();

    @DefaultBoolean(true)
    boolean settingPushShare();

    @DefaultBoolean(true)
    boolean settingPushNewCaption();

    @DefaultBoolean(true)
    boolean settingUploadWifiOnly();

    @DefaultBoolean(true)
    boolean settingUploadRaw();


    /**
     * 同步设置
     */
    long sync_update_count();

    /**
     * 上次同步的时间
     */
    long last_sync_time();

    /**
     * 全量同步时间。
     */
    long full_sync_before();

    /**
     * miPush 主题推送
     */
    Set<String> miTopics();

    String lastShareFolderId();

    int lastShareId();

    long lastScanContact();

    String friendUpdateSince();

    String FOFriendUpdateSince();

    /**
     * The explicit false default means the friend-of-friend list counts as not fetched until
     * UserSPHelper.setFOFriendsInited runs.
     */
    @DefaultBoolean(false)
    boolean FOFriendListInited();

    long addressBookUpdateAt();

    @DefaultLong(0L)
    long ff_info_friendCounts();

    @DefaultLong(0L)
    long ff_info_fofCounts();

    /**
     * UserSPHelper.setFOFCount writes only positive values here.
     */
    long fofCount();

    String ff_list_cache();

    String secretly_list_cache();

    String f_list_cache();

    String ff_notification_cache();

    String f_notification_cache();

    String ff_readed_since();

    String f_readed_since();

    String ff_unread_since();

    String f_unread_since();

    String ff_me_postList_cache();

    String fof_me_postList_cache();

    /**
     * An integer mode. UserSPHelper.setNotificationChat also forwards it to HXSDKHelper when it is
     * set.
     */
    int notification_chat();

    int notification_friendApply();

    int notification_cmt();

    int notification_like();

    /***移动版接收模式**/
    boolean notification_silence();

    boolean notification_fof();

    @DefaultBoolean(true)
    boolean syncToFOF();

    @DefaultBoolean(true)
    boolean syncToF();

    @DefaultBoolean(true)
    boolean canUsedMyBubble();

    /**
     * Writing this through UserSPHelper posts a sticky GroupUnreadEvent.
     */
    String f_circle_last_id();

    String likes_me_cache();

    int likes_me_count_cache();

    int fof_post_count_cache();
}
