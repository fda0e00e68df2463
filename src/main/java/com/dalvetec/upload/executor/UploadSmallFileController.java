/*
 * Uploads the still picture of one Image record and reports the outcome as an upload-state string.
 * uploadPicture first checks the network and the record's pause state. It then makes sure the
 * record has a stored upload key, requests an upload token built from that key, and hands the file
 * to UploadFileHelper with the caller's share of the progress bar. When a non-empty result comes
 * back, the record's picture field is replaced by the upload key and saved to the image database.
 */
package com.dalvetec.upload.executor;

import android.text.TextUtils;

import com.dalvetec.upload.helper.UploadCancelHolder;
import com.dalvetec.upload.helper.UploadFileHelper;
import com.dalvetec.upload.helper.UploadNetworkUtil;
import com.dalvetec.upload.listener.OnUploadProgressChangedListener;
import com.dalvetec.upload.models.UploadTokenFile;
import com.soltefen.album.DataFactory.ImageFactory;
import com.soltefen.album.Tools.util.LogUtils;
import com.soltefen.album.Tools.util.StateFactory;
import com.soltefen.album.bean.Image;

import java.util.UUID;

public class UploadSmallFileController {

    private UploadTokenFile mUploadTokenFile;
    private Image mImage;
    UploadCancelHolder mUploadCancelHolder;
    private OnUploadProgressChangedListener onUploadProgressChangedListener;
    /**
     * percent and percentStart are passed unchanged to the upload helper: Uploader passes 2 from 0
     * for a video thumbnail and 100 from 0 for a plain picture.
     */
    private int percent;
    private int percentStart;

    public UploadSmallFileController(UploadTokenFile uploadTokenFile, final Image imageUploadStatus, UploadCancelHolder uploadCancelHolder, OnUploadProgressChangedListener onUploadProgressChangedListener, int percent, int percentStart) {
        this.mImage = imageUploadStatus;
        this.onUploadProgressChangedListener = onUploadProgressChangedListener;
        this.percent = percent;
        this.percentStart = percentStart;
        this.mUploadTokenFile = uploadTokenFile;
        mUploadCancelHolder = uploadCancelHolder;
    }

    /**
     * Returns NewImage on success, UploadFailed when the helper returns null or empty, and
     * UploadPause when offline or when the record's state counts as paused; Uploader treats only
     * NewImage as success.
     */
    public String uploadPicture() {
        if (UploadNetworkUtil.isNetworkConnected() && !StateFactory.isUploadPaused(mImage.getUpload_state())) {

            // The key is generated only once and written to the database before the token is
            // requested, so a retry after a failed upload reuses the stored key instead of making
            // a new one.
            if (TextUtils.isEmpty(mImage.getUpload_key_for())) {
                String uuid = UUID.randomUUID().toString();
                mImage.setUpload_key_for(uuid);
                ImageFactory.getInstance().setUploadKeyForToImageDB(mImage);
            }

            String token = mUploadTokenFile.getUploadKey(mImage.getUpload_key_for(), mImage.getPicture_local_path(), "pictures");
            String result = UploadFileHelper.uploadFileDirect(mImage.getPicture(), mImage.getId(), "picture", token, false, mUploadTokenFile, percent, percentStart, mImage, mUploadCancelHolder, onUploadProgressChangedListener);
            if (!TextUtils.isEmpty(result)) {
                LogUtils.e("nightq", "上传完成的图片路径：" + result);
                // The picture field gets the key from getUploadKey with the same arguments as the
                // token; Uploader later calls isUploadKey("pictures", getPicture()) to skip a
                // picture already uploaded.
                mImage.setPicture(mUploadTokenFile.getUploadKey(mImage.getUpload_key_for(), mImage.getPicture_local_path(), "pictures"));
                ImageFactory.getInstance().setPictureToImageDB(mImage);
                return StateFactory.ImageUploadState.NewImage.toString();
            } else {
                return StateFactory.ImageUploadState.UploadFailed.toString();
            }
        } else {
            return StateFactory.ImageUploadState.UploadPause.toString();
        }
    }
}
