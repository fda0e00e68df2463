package com.dalvetec.upload.executor;

import android.text.TextUtils;

import com.dalvetec.upload.helper.UploadCancelHolder;
import com.dalvetec.upload.helper.UploadFileHelper;
import com.dalvetec.upload.helper.UploadNetworkUtil;
import com.dalvetec.upload.listener.OnUploadProgressChangedListener;
import com.dalvetec.upload.models.UploadTokenFile;
import com.dalvetec.upload.progress.models.UploadImageProgress;
import com.soltefen.album.DataFactory.ImageFactory;
import com.soltefen.album.Tools.util.StateFactory;
import com.soltefen.album.bean.Image;

import java.util.Hashtable;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 大文件（视频）上传：排队，一次上传一个；上传结束后由它报告这张图片的上传结果
 */
public class UploadLargeFileController {

    private final ThreadPoolExecutor mExecutor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());

    // 排队中的任务，key 为图片 id
    private final Hashtable<String, VideoTask> mQueue = new Hashtable<String, VideoTask>();

    public void uploadVideo(UploadImageProgress uploadImageProgress, Image image, OnUploadProgressChangedListener onUploadProgressChangedListener,
                            UploadTokenFile uploadTokenFile, UploadCancelHolder uploadCancelHolder, int percent, int percentStart) {
        VideoTask task = new VideoTask(uploadImageProgress, image, onUploadProgressChangedListener, uploadTokenFile, uploadCancelHolder, percent, percentStart);
        mQueue.put(image.getId(), task);
        mExecutor.execute(task);
    }

    /**
     * 从队列中取消还没有开始上传的视频；正在上传的由 UploadCancelHolder 取消
     */
    public void cancelQueue(Image image) {
        VideoTask task = mQueue.remove(image.getId());
        if (task != null && mExecutor.remove(task)) {
            task.notifyResult(StateFactory.ImageUploadState.UploadPause.toString(), "Failure for other thread pause");
        }
    }

    private class VideoTask implements Runnable {
        private UploadImageProgress mUploadImageProgress;
        private Image mImage;
        private OnUploadProgressChangedListener mOnUploadProgressChangedListener;
        private UploadTokenFile mUploadTokenFile;
        private UploadCancelHolder mUploadCancelHolder;
        private int percent;
        private int percentStart;

        VideoTask(UploadImageProgress uploadImageProgress, Image image, OnUploadProgressChangedListener onUploadProgressChangedListener,
                  UploadTokenFile uploadTokenFile, UploadCancelHolder uploadCancelHolder, int percent, int percentStart) {
            this.mUploadImageProgress = uploadImageProgress;
            this.mImage = image;
            this.mOnUploadProgressChangedListener = onUploadProgressChangedListener;
            this.mUploadTokenFile = uploadTokenFile;
            this.mUploadCancelHolder = uploadCancelHolder;
            this.percent = percent;
            this.percentStart = percentStart;
        }

        @Override
        public void run() {
            mQueue.remove(mImage.getId());
            String state = uploadVideo();
            if (StateFactory.isUploadNewImage(state)) {
                notifyResult(state, null);
            } else {
                notifyResult(state, "Failure for video upload");
            }
        }

        private String uploadVideo() {
            if (!UploadNetworkUtil.isNetworkConnected() || !StateFactory.isUploadNewImage(mImage.getUpload_state())) {
                return StateFactory.ImageUploadState.UploadPause.toString();
            }
            if (mUploadTokenFile.isUploadKey("videos", mImage.getVideo())) {
                return StateFactory.ImageUploadState.NewImage.toString();
            }
            if (TextUtils.isEmpty(mImage.getUpload_key_for())) {
                mImage.setUpload_key_for(UUID.randomUUID().toString());
                ImageFactory.getInstance().setUploadKeyForToImageDB(mImage);
            }
            String key = mUploadTokenFile.getUploadKey(mImage.getUpload_key_for(), mImage.getVideo_local_path(), "videos");
            String result = UploadFileHelper.uploadFileDirect(mImage.getVideo_local_path(), mImage.getId(), "video", key, true, mUploadTokenFile,
                    percent, percentStart, mImage, mUploadCancelHolder, mOnUploadProgressChangedListener);
            if (TextUtils.isEmpty(result)) {
                return StateFactory.ImageUploadState.UploadFailed.toString();
            }
            mImage.setVideo(key);
            ImageFactory.getInstance().setPictureToImageDB(mImage);
            return StateFactory.ImageUploadState.NewImage.toString();
        }

        void notifyResult(String state, String failureReason) {
            Uploader uploader = mUploadImageProgress.getUploader();
            if (uploader == null) {
                return;
            }
            if (StateFactory.isUploadNewImage(state) && StateFactory.isUploadNewImage(mImage.getUpload_state())) {
                uploader.getUploadResultHelper().notifyImageUploadSuccessResult();
            } else {
                if (StateFactory.isUploadNewImage(state)) {
                    state = StateFactory.ImageUploadState.UploadPause.toString();
                    failureReason = "Failure for other thread pause";
                }
                uploader.getUploadResultHelper().notifyImageUploadFailureResult(state, failureReason);
            }
        }
    }
}
