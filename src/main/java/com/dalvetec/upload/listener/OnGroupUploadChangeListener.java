package com.dalvetec.upload.listener;

/**
 * 上传组（picture / video）进度变化的回调
 */
public interface OnGroupUploadChangeListener {
    void onGroupUploadChanged(String groupId, int total, int uploaded, int failed, float process, String state);
}
