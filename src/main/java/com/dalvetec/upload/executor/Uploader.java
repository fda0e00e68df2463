/*
 * Performs the upload of one Image as a thread pool task. run() works through a fixed chain of
 * checks: the record still exists in the database, the network is up, an upload token holder
 * exists, and the state is still new. It then formats the media unless its picture already holds
 * an uploaded key, uploads the picture through UploadSmallFileController, and for videos passes
 * the video file to the service's large-file controller. localStatus holds the state string of the
 * latest step, and every failure is reported through UploadResultHelper with a reason before run
 * returns. cancelUploader can be called from another thread, and run re-reads the record's state
 * between steps to notice it.
 */
package com.dalvetec.upload.executor;

import com.dalvetec.upload.helper.UploadCancelHolder;
import com.dalvetec.upload.helper.UploadFormater;
import com.dalvetec.upload.helper.UploadNetworkUtil;
import com.dalvetec.upload.helper.UploadResultHelper;
import com.dalvetec.upload.listener.OnUploadProgressChangedListener;
import com.dalvetec.upload.models.UploadTokenFile;
import com.dalvetec.upload.progress.models.UploadImageProgress;
import com.soltefen.album.DataFactory.ImageFactory;
import com.soltefen.album.Model.ToolUtil.ImageOptions;
import com.soltefen.album.Tools.util.FileUtils;
import com.soltefen.album.Tools.util.LogUtils;
import com.soltefen.album.Tools.util.StateFactory;
import com.soltefen.album.bean.Image;

public class Uploader implements Runnable {

    /**
     * The progress bar is split into shares: for a video the thumbnail takes 2 from 0 and the
     * video file takes 98 from 2, together covering 0 to 100, while a plain picture takes all 100
     * from 0.
     */
    public static final int PERCENT_VIDEO_PICTURE = 2;

    public static final int PERCENT_VIDEO = 98;

    public static final int PERCENT_PICTURE = 100;

    public static final int PERCENT_VIDEO_PICTURE_START = 0;

    public static final int PERCENT_VIDEO_START = PERCENT_VIDEO_PICTURE;

    public static final int PERCENT_PICTURE_START = 0;

    private UploadService mUploadService;
    private UploadFormater mUploadFormater;
    private UploadResultHelper mUploadResultHelper;
    private UploadTokenFile mUploadTokenFile;
    private UploadImageProgress mUploadImageProgress;
    private Image imageUploadStatus;
    private String lastError = null;

    private UploadSmallFileController uploadSmallFileController;
    UploadCancelHolder mUploadCancelHolder;

    /**
     * Null until run starts; getLocalStatus exposes it, so readers see the state of the latest
     * step.
     */
    private String localStatus = null;

    public Uploader(UploadService uploadService, UploadImageProgress uploadImageProgress) {
        this.imageUploadStatus = uploadImageProgress.imageUploadStatus;
        this.mUploadService = uploadService;
        // The formatter and result helper receive this Uploader so they can reach the progress,
        // token and result helper through the getters below.
        this.mUploadFormater = new UploadFormater(this);
        this.mUploadResultHelper = new UploadResultHelper(this);
        this.mUploadTokenFile = UploadTokenFile.getUplaodTokenInstance();
        this.mUploadImageProgress = uploadImageProgress;
        // A single cancel holder is passed to both the small-file and large-file controllers, so
        // one cancelUploader call reaches whichever upload is running.
        this.mUploadCancelHolder = new UploadCancelHolder();
    }

    public String getLocalStatus() {
        return localStatus;
    }

    public UploadImageProgress getUploadImageProgress() {
        return mUploadImageProgress;
    }

    public UploadResultHelper getUploadResultHelper() {
        return mUploadResultHelper;
    }

    public UploadTokenFile getUploadTokenFile() {
        return mUploadTokenFile;
    }

    @Override
    public void run() {

        localStatus = StateFactory.ImageUploadState.NewImage.toString();

        // The record may have been deleted from the database while the task waited in the queue.
        if (ImageFactory.getInstance().getDataByPrimaryKey(imageUploadStatus.getId()) == null) {
            localStatus = StateFactory.ImageUploadState.UploadFailed.toString();
            mUploadResultHelper.notifyImageUploadFailureResult(localStatus, "Failure for no exist db");
            return;
        }

        boolean has_network = UploadNetworkUtil.isNetworkConnected();

        //没有网络
        if (!has_network) {
            localStatus = StateFactory.ImageUploadState.UploadPause.toString();
            mUploadResultHelper.notifyImageUploadFailureResult(localStatus, "Failure for no network");
            return;
        }

        // The holder is fetched again here rather than relying on the constructor's copy; a null
        // holder ends the task as failed.
        mUploadTokenFile = UploadTokenFile.getUplaodTokenInstance();
        if (mUploadTokenFile == null) {
            localStatus = StateFactory.ImageUploadState.UploadFailed.toString();
            mUploadResultHelper.notifyImageUploadFailureResult(localStatus, "Failure for no upload token");
            return;
        }

        // The state can change on another thread while the task is queued; checking it before
        // formatting avoids work on an image that is already paused.
        if (!StateFactory.isUploadNewImage(imageUploadStatus.getUpload_state())) {
            localStatus = StateFactory.ImageUploadState.UploadPause.toString();
            mUploadResultHelper.notifyImageUploadFailureResult(localStatus, "Failure for other thread pause");
            return;
        }

        localStatus = StateFactory.ImageUploadState.NewImage.toString();
        //格式化图片或者视频
        if (ImageOptions.isVideo(imageUploadStatus.getType())) {
            if (!mUploadTokenFile.isUploadKey("pictures", imageUploadStatus.getPicture())) {
                localStatus = mUploadFormater.formatVideo();
            }
        } else if (ImageOptions.isPicture(imageUploadStatus.getType())) {
            if (!mUploadTokenFile.isUploadKey("pictures", imageUploadStatus.getPicture())) {
                localStatus = mUploadFormater.formatImage();
            }
        }

        // Example: the formatter returns NewImage but the record was paused meanwhile, so
        // localStatus becomes UploadPause; if the formatter returned UploadFailed, that state is
        // reported as it is.
        if (!StateFactory.isUploadNewImage(localStatus) || !StateFactory.isUploadNewImage(imageUploadStatus.getUpload_state())) {
            if (StateFactory.isUploadNewImage(localStatus)) {
                localStatus = StateFactory.ImageUploadState.UploadPause.toString();
            }
            mUploadResultHelper.notifyImageUploadFailureResult(localStatus, "Failure for image format");
            return;
        }

        OnUploadProgressChangedListener onUploadProgressChangedListener = mUploadImageProgress.getOnUploadProgressChangedListener();
        // A type that is neither video nor picture passes all the checks and reaches the end of
        // run with no notification.
        if (ImageOptions.isVideo(imageUploadStatus.getType())) {
            if (!mUploadTokenFile.isUploadKey("pictures", imageUploadStatus.getPicture())) {
                uploadSmallFileController = new UploadSmallFileController(mUploadTokenFile, imageUploadStatus, mUploadCancelHolder, onUploadProgressChangedListener, PERCENT_VIDEO_PICTURE, PERCENT_VIDEO_PICTURE_START);
                localStatus = uploadSmallFileController.uploadPicture();
            }

            // When the thumbnail was already uploaded, localStatus is still the NewImage set
            // above, so the check passes.
            if (!StateFactory.isUploadNewImage(localStatus)) {
                mUploadResultHelper.notifyImageUploadFailureResult(localStatus, "Failure for thumb upload");
                return;
            }

            if (!StateFactory.isUploadNewImage(imageUploadStatus.getUpload_state())) {
                localStatus = StateFactory.ImageUploadState.UploadPause.toString();
                mUploadResultHelper.notifyImageUploadFailureResult(localStatus, "Failure for other thread pause");
                return;
            }

            // Fails only when the video is not yet an uploaded key and its local file is missing;
            // a video already uploaded goes ahead even without the local file.
            if (!mUploadTokenFile.isUploadKey("videos", imageUploadStatus.getVideo()) && !FileUtils.isFileExist(imageUploadStatus.getVideo_local_path())) {
                localStatus = StateFactory.ImageUploadState.UploadFailed.toString();
                mUploadResultHelper.notifyImageUploadFailureResult(localStatus, "Failure for no exist file");


                LogUtils.e("@e上传时不存在文件", imageUploadStatus.getId(), " 上传类型：" + imageUploadStatus.getType() + " 上传本地资源：" + imageUploadStatus.getVideo_local_path() + " 上传图片资源：" + imageUploadStatus.getPicture_local_path() + " 上传图片压缩资源：" + imageUploadStatus.getPicture() + " 上传状态：" + imageUploadStatus.getUpload_state());
                return;
            }

            // thumbnail uploaded, then upload video file.
            mUploadService.getUploadLargeFileController().uploadVideo(mUploadImageProgress, imageUploadStatus, onUploadProgressChangedListener, mUploadTokenFile, mUploadCancelHolder, PERCENT_VIDEO, PERCENT_VIDEO_START);

        } else if (ImageOptions.isPicture(imageUploadStatus.getType())) {
            if (!mUploadTokenFile.isUploadKey("pictures", imageUploadStatus.getPicture())) {
                uploadSmallFileController = new UploadSmallFileController(mUploadTokenFile, imageUploadStatus, mUploadCancelHolder, onUploadProgressChangedListener, PERCENT_PICTURE, PERCENT_PICTURE_START);
                localStatus = uploadSmallFileController.uploadPicture();
            }

			/*
             * 防止状态在上传的时候发生改变
			 */
            if (!StateFactory.isUploadNewImage(imageUploadStatus.getUpload_state())) {
                localStatus = StateFactory.ImageUploadState.UploadPause.toString();
                mUploadResultHelper.notifyImageUploadFailureResult(localStatus, "Failure for other thread pause");
                return;
            }

            if (!StateFactory.isUploadNewImage(localStatus)) {
                mUploadResultHelper.notifyImageUploadFailureResult(localStatus, "Failure for picture upload");
            } else {
                mUploadResultHelper.notifyImageUploadSuccessResult();
            }
        }
    }

    /**
     * Returns false when the record is no longer new, so a second cancel, or a cancel after
     * completion or pause, does nothing; synchronized so concurrent cancels do not both proceed.
     */
    public synchronized boolean cancelUploader() {
        if (!StateFactory.isUploadNewImage(imageUploadStatus.getUpload_state())) {
            return false;
        }

        // The progress is marked paused before the cancel holder is tripped, so a running step
        // that stops because of the cancel finds a paused state.
        mUploadImageProgress.setStateAndCompare(StateFactory.ImageUploadState.UploadPause.toString());

        mUploadCancelHolder.cancel();

        if (ImageOptions.isVideo(imageUploadStatus.getType())) {
            // A video may also be queued in the large-file controller, so it is removed there as
            // well.
            mUploadService.getUploadLargeFileController().cancelQueue(imageUploadStatus);
        }
        return true;
    }
}
