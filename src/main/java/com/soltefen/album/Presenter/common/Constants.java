/*
 * App-wide constants. Most are literal values, but ACTIONBAR_HEIGHT and TAB_INDICATOR_WIDTH are
 * computed once, when the class is first loaded, from resources and the screen width. Other values
 * cover request codes for activity results, intent extra keys, share targets, resource hosts,
 * notification kinds and modes, and page types.
 */
package com.soltefen.album.Presenter.common;

import android.view.animation.AccelerateInterpolator;

import com.soltefen.album.R;
import com.soltefen.album.Tools.util.DeviceUtils;
import com.soltefen.album.Tools.util.ResourceUtils;

public class Constants {
	/**
	 * Read from dimension resources at class initialisation, so resources must be reachable before
	 * Constants is first touched.
	 */
	public static final int ACTIONBAR_HEIGHT = (int) ResourceUtils.getDimension(R.dimen.actionBar_height);

	/**
	 * Number of items per row on the home page.
	 */
	public static final int HOMEPAGE_ITEM_COUNT = 3;
	
	public static final AccelerateInterpolator gAccInterpolator = new AccelerateInterpolator();
	
	/**
	 * Negative, so it cannot clash with a real contact index.
	 */
	public static final int CONTACTS_SECTION_ID = -1;

	public static final String CARTOON_NULL = "cartoonNull";

	// ui启动

	// 详情相关
	public static final int ACTIVITY_DETAIL_TAG = 400;
	/**
	 * Request codes run consecutively from 400 to 421 and must stay distinct, so that activity
	 * results can be told apart.
	 */
	public static final int ACTIVITY_DELETE_TAG = 401;
	public static final int ACTIVITY_CAPTION_TAG = 402;
	public static final int ACTIVITY_MODIFY_TAG = 403;

	public static final int ACTIVITY_GET_AVATAR = 404;
	public static final int ACTIVITY_ADD_DATA = 405; // 希望从本地导入
	public static final int ACTIVITY_MANAGER_GROUP = 406;
	public static final int ACTIVITY_SETTING = 407;
	public static final int ACTIVITY_AVATAR = 408;
	public static final int ACTIVITY_COMMENT_TAG = 409;
	public static final int ACTIVITY_PROFILE_FROM_OTHER = 410;
	public static final int ACTIVITY_FOLDER_CREATE_ICON = 411;
	public static final int ACTIVITY_FOLDER_EDIT_ICON = 412;
	public static final int ACTIVITY_FOLDER_CREATE_NAME = 413;
	public static final int ACTIVITY_PROFILE_BACKGROUND = 414;
	public static final int ACTIVITY_GET_PICTURE = 415;
	public static final int ACTIVITY_ADD_MEMBERS = 416;
	public static final int ACTIVITY_CHANGE_GROUP_NAME = 417;
	public static final int ACTIVITY_Create_Group = 418;
	public static final int ACTIVITY_GET_PENDANT = 419;
	public static final int ACTIVITY_PUBLISH = 420;
	public static final int ACTIVITY_CUT_PIC = 421;

	public static final String INTENT_TAG_CAPTION = "Caption";
	public static final String INTENT_TAG_ID = "ID";
	public static final String INTENT_TAG_PTAH = "path";
		
	public static final String INTENT_TAG_LOCAL_IMAGE_BEAN = "LocalImageBean";
	
	
	public static final String CONTENT_TYPE="contentType";

	/**
	 * One third of the screen width, using integer division (1080 pixels gives 360). It is fixed
	 * at class load and does not follow later changes to screenWPixels.
	 */
	public static final int TAB_INDICATOR_WIDTH = DeviceUtils.screenWPixels / 3;

	// app基础设定
	public static final int CHAT_POST_MAX_COUNT = 9;
	/**
	 * Posting limits: up to 9 items for chat and 4 for the other kind of post.
	 */
	public static final int FF_POST_MAX_COUNT = 4;

	// 原始尺寸
	public static final int ORIGINAL_AVATAR_SIZE = 200;

	public static final String FROM_WHERE="fromWhere";
	
	
	// share
	public static final int SHARE_EVENT_TYPE_PHOTO = 0;
	/**
	 * The share event types chain from 0, giving photo 0, text 1, photo group 2 and video 3.
	 */
	public static final int SHARE_EVENT_TYPE_TXT = SHARE_EVENT_TYPE_PHOTO + 1;
	public static final int SHARE_EVENT_TYPE_PHOTOS_GROUP = SHARE_EVENT_TYPE_TXT
			+ 1;
	public static final int SHARE_EVENT_TYPE_VIDEO = SHARE_EVENT_TYPE_PHOTOS_GROUP
			+ 1;
	/**
	 * Scale and alpha applied to a share item in its default state.
	 */
	public static final float SHARE_ITEM_DEFAULT_SCALE = 1.2f;
	public static final float SHARE_ITEM_DEFAULT_ALPHA = 0.5f;

	/**
	 * These are the keys that name each share target.
	 */
	public static final String SHARE_WEIBO = "weibo";
	public static final String SHARE_WEIXIN = "weixin";
	public static final String SHARE_FACEBOOK = "facebook";
	public static final String SHARE_TWITTER = "twitter";
	public static final String SHARE_LINE = "LINE";
	public static final String SHARE_QQ_ZONE = "qq_zone";
	public static final String SHARE_QQ = "qq_connect";
	public static final String SHARE_INSTAGRAM = "instagram";
	public static final String SHARE_SMS = "SMS";
	public static final String SHARE_EMAIL = "EMAIL";
    public static final String SHARE_WX_FRIEND = "WX_FRIEND";

	/**
	 * Host names that tell which storage service a resource comes from.
	 */
	public static final String RES_S3 = "cdn1.example";
	public static final String RES_QINIU = "cdn2.example";
	public static final String RES_UPAI = "cdn3.example";
	public static final String RES_QINIU_SOLTEFEN = "cdn4.example";


	// notification
	public static final String NOTIFICATION_FRIEND_REQUEST = "NOTIFICATION_FRIEND_REQUEST";
	/**
	 * Notification kinds, passed as strings.
	 */
	public static final String NOTIFICATION_CHAT = "NOTIFICATION_CHAT";
	public static final String NOTIFICATION_MESSAGE = "NOTIFICATION_MESSAGE";
	public static final String NOTIFICATION_LIST = "NOTIFICATION_LIST";
	public static final String NOTIFICATION_USER = "NOTIFICATION_USER";

	/**
	 * Notification modes 0 to 3, from off to mute.
	 */
	public static final int NOTIFICATION_MODE_CLOSE = 0;
	public static final int NOTIFICATION_MODE_S_V = 1;
	public static final int NOTIFICATION_MODE_V = 2;
	public static final int NOTIFICATION_MODE_MUTE = 3;

	// 0 folder
	public static final int TYPE_FOLDER = 0;
	// 1 秘密花园
	public static final int TYPE_ALL_PHOTO = 1;
	// 2 群组
	public static final int TYPE_COMMUNITY=2;

	/**
	 * Name of the file or key that holds the photo directory filter.
	 */
	public static final String PHOTO_FILTER_FILE_NAME = "photo_dir_filter";

	// 根文件夹的父ID
	public static final String NOPARENT_FOLDER_ID="noParent";
}
