package com.dalvetec.upload.progress.controller;

import com.dalvetec.upload.executor.UploadService;
import com.dalvetec.upload.progress.models.ImageFailureInfo;
import com.dalvetec.upload.progress.models.UploadGroupProgressModel;
import com.dalvetec.upload.progress.models.UploadImageProgress;
import com.soltefen.album.DataFactory.ImageFactory;
import com.soltefen.album.Tools.util.StateFactory;
import com.soltefen.album.bean.Image;

import java.util.Hashtable;
import java.util.Map;

/**
 * 所有上传组（按 Image.upload_group 分组）的进度
 */
public class UploadGroupProgressController {

    /**
     * 一张图片上传失败后自动重新上传的次数
     */
    private static final int MAX_RETRY_COUNT = 3;

    private static UploadGroupProgressController mInstance;

    private final Map<String, UploadGroupProgressModel> mUploadGroupProgressModelMap = new Hashtable<String, UploadGroupProgressModel>();

    // 每张图片的失败记录
    private final Map<String, ImageFailureInfo> mImageFailureInfoMap = new Hashtable<String, ImageFailureInfo>();

    public static synchronized UploadGroupProgressController getInstance() {
        if (mInstance == null) {
            mInstance = new UploadGroupProgressController();
        }
        return mInstance;
    }

    public Map<String, UploadGroupProgressModel> getUploadGroupProgressModelMap() {
        return mUploadGroupProgressModelMap;
    }

    public UploadGroupProgressModel getUploadGroupProgressModel(String uploadGroup) {
        return mUploadGroupProgressModelMap.get(uploadGroup);
    }

    public void removeUploadGroupProgressModel(String uploadGroup) {
        mUploadGroupProgressModelMap.remove(uploadGroup);
    }

    public UploadImageProgress getUploadImageProgress(String uploadGroup, String id) {
        UploadGroupProgressModel model = mUploadGroupProgressModelMap.get(uploadGroup);
        return model == null ? null : model.getUploadImageProgress(id);
    }

    public boolean hasFinishedAllImages() {
        for (UploadGroupProgressModel model : mUploadGroupProgressModelMap.values()) {
            if (!model.isFinished()) {
                return false;
            }
        }
        return true;
    }

    /**
     * 记录失败原因，并把状态存入数据库
     */
    public void addUploadImageFailureInfo(Image image, String state, String reason) {
        ImageFailureInfo failureInfo = mImageFailureInfoMap.get(image.getId());
        if (failureInfo == null) {
            mImageFailureInfoMap.put(image.getId(), ImageFailureInfo.getNewInstance(reason));
        } else {
            failureInfo.addNewFailure(reason);
        }
        ImageFactory.getInstance().setUploadErrorInfoForToImageDB(image, state, reason);
    }

    /**
     * 一张图片的上传结束（成功、失败或暂停）
     */
    public void addUploadedImage(UploadImageProgress uploadImageProgress, String state) {
        Image image = uploadImageProgress.imageUploadStatus;
        if (StateFactory.isUploadSuccess(state)) {
            mImageFailureInfoMap.remove(image.getId());
        }
        UploadGroupProgressModel model = mUploadGroupProgressModelMap.get(image.getUpload_group());
        if (model != null) {
            model.addUploadedImage(image.getId(), state);
        }
    }

    /**
     * 上传失败的图片，失败次数不多时重新放回上传队列
     */
    public void reUpload(String state, UploadImageProgress uploadImageProgress) {
        Image image = uploadImageProgress.imageUploadStatus;
        ImageFailureInfo failureInfo = mImageFailureInfoMap.get(image.getId());
        if (StateFactory.isUploadFailed(state) && failureInfo != null && failureInfo.failureCount < MAX_RETRY_COUNT) {
            ImageFactory.getInstance().setUploadStateToImageDB(image, StateFactory.ImageUploadState.NewImage.toString());
            UploadService.startUploadService();
        }
    }
}
