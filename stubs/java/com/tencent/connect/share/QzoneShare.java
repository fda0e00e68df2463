// Stand-in for the Tencent QQ SDK's com.tencent.connect.share.QzoneShare (no registry serves it):
// the keys and kinds of a share to Qzone, for the Bundle passed to Tencent.shareToQzone.
package com.tencent.connect.share;

public class QzoneShare {

    public static final String SHARE_TO_QZONE_KEY_TYPE = "qzone_share_type";
    /**
     * Real SDK value is 1.
     */
    public static final int SHARE_TO_QZONE_TYPE_IMAGE_TEXT = 0;
    public static final String SHARE_TO_QQ_TITLE = "qzone_share_title";
    public static final String SHARE_TO_QQ_SUMMARY = "qzone_share_summary";
    public static final String SHARE_TO_QQ_TARGET_URL = "qzone_share_target_url";
    public static final String SHARE_TO_QQ_IMAGE_URL = "qzone_share_image_url";
}
