// Stand-in for the Tencent QQ SDK's com.tencent.connect.share.QQShare (no registry serves it):
// the keys and kinds of a share to QQ, for the Bundle passed to Tencent.shareToQQ.
package com.tencent.connect.share;

public class QQShare {

    public static final String SHARE_TO_QQ_KEY_TYPE = "qq_share_type";
    /**
     * Real SDK values: default 1, image 5.
     */
    public static final int SHARE_TO_QQ_TYPE_DEFAULT = 0;
    public static final int SHARE_TO_QQ_TYPE_IMAGE = 1;
    public static final String SHARE_TO_QQ_TITLE = "qq_share_title";
    public static final String SHARE_TO_QQ_SUMMARY = "qq_share_summary";
    public static final String SHARE_TO_QQ_TARGET_URL = "qq_share_target_url";
    public static final String SHARE_TO_QQ_IMAGE_URL = "qq_share_image_url";
    public static final String SHARE_TO_QQ_IMAGE_LOCAL_URL = "qq_share_image_local_url";
    public static final String SHARE_TO_QQ_APP_NAME = "qq_share_app_name";
}
