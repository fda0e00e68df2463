package com.dalvetec.upload.listener;

import com.dalvetec.upload.progress.models.ImageUploadProgressDetail;
import com.soltefen.album.bean.Image;

/**
 * 单张图片上传状态/进度变化的回调
 */
public interface OnImageChangeListener {
    void onChanged(Image imageUploadStatus, ImageUploadProgressDetail imageUploadProgressDetail, boolean haveNotifyFinish);
}
