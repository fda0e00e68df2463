package com.dalvetec.upload.listener;

/**
 * 单个文件上传进度的回调
 */
public interface OnUploadProgressChangedListener {
    /**
     * @param total   总大小
     * @param current 已上传的大小
     */
    void onChange(long total, long current);

    void onError(Exception e, String msg);
}
