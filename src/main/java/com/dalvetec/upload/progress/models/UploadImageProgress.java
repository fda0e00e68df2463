/*
 * Tracks one image's upload: its stored state, its byte progress and the Uploader currently
 * attached. Every state or progress change queues a runnable on ProgressListenerCallbackExecutor.
 * That runnable notifies group and image listeners, and then sets or clears the finished flag that
 * UploadGroupProgressModel reads for isFinished and its counts. The flag is set once the state is
 * completed or the image has left the group. State and progress updates synchronize on the Image
 * object, while the uploader reference has its own lock.
 */
package com.dalvetec.upload.progress.models;

import android.util.Log;

import com.dalvetec.upload.executor.UploadService;
import com.dalvetec.upload.executor.Uploader;
import com.dalvetec.upload.helper.ProgressListenerCallbackExecutor;
import com.dalvetec.upload.helper.UploadNetworkUtil;
import com.dalvetec.upload.helper.UploadNotifyHelper;
import com.dalvetec.upload.listener.OnUploadProgressChangedListener;
import com.soltefen.album.Tools.util.StateFactory;
import com.soltefen.album.bean.Image;

import java.util.concurrent.atomic.AtomicBoolean;

public class UploadImageProgress {

    /**
     * Also serves as the monitor for state and progress updates, so the progress writes and the
     * state transitions below do not interleave.
     */
    public Image imageUploadStatus;

    private UploadService mUploadService;

    private Object mUploaderLock = new Object();

    private Uploader mUploader;


    /**
     * Written by the notify runnable and by restartUploader, and read by the group model without
     * locking, hence atomic.
     */
    private AtomicBoolean hasNotifyFinished = new AtomicBoolean(false);


    private UploadGroupProgressModel mUploadGroupProgressModel;

    private ImageUploadProgressDetail imageUploadProgressDetail;

    public UploadImageProgress(Image uploadImage, UploadGroupProgressModel mNoticeEntity) {
        this.imageUploadStatus = uploadImage;
        this.mUploadService = mNoticeEntity.getUploadService();
        this.mUploadGroupProgressModel = mNoticeEntity;
        imageUploadProgressDetail = new ImageUploadProgressDetail();
    }

    public void setUploader(Uploader uploader) {
        synchronized (mUploaderLock) {
            this.mUploader = uploader;
        }
    }

    /**
     * Clears the flag first; the state change then queues a notification, which re-evaluates the
     * flag from the new state.
     */
    public void restartImage() {
        restartUploader();
        setStateAndCompare(StateFactory.ImageUploadState.NewImage.toString());
    }

    /**
     * Detaches the uploader. After this, addImageToGroupModel restarts the entry and removeImage
     * may drop it.
     */
    public void finishImage() {
        synchronized (mUploaderLock) {
            this.mUploader = null;
        }
    }

    public boolean isFinishedUploader() {
        return hasNotifyFinished.get();
    }


    private void finishUploader() {
        hasNotifyFinished.set(true);
    }

    private void restartUploader() {
        hasNotifyFinished.set(false);
    }

    public Uploader getUploader() {
        synchronized (mUploaderLock) {
            return this.mUploader;
        }
    }

    public ImageUploadProgressDetail getImageUploadProgressDetail() {
        return imageUploadProgressDetail;
    }


    /**
     * Progress callbacks from the uploader update the byte counts with notification enabled, under
     * the Image lock; errors are ignored here.
     */
    private OnUploadProgressChangedListener mOnUploadProgressChangedListener =
            new OnUploadProgressChangedListener() {

                @Override
                public void onChange(long total, long current) {
                    synchronized (imageUploadStatus) {
                        onChangeProcess(total, current, true);
                    }
                }

                @Override
                public void onError(Exception e, String msg) {

                }
            };

    public OnUploadProgressChangedListener getOnUploadProgressChangedListener() {
        return mOnUploadProgressChangedListener;
    }


    /**
     * Adjusts the requested state before storing it. A new-image request becomes UploadPause when
     * offline. A failed completion arriving while paused stays UploadPause. Any other non-new,
     * non-completed request becomes UploadSuccess if the image already succeeded. Example: old
     * UploadPause plus requested UploadFailed stores UploadPause. Every call then queues one
     * notification.
     */
    public void setStateAndCompare(String state) {
        synchronized (imageUploadStatus) {
            String oldState = imageUploadStatus.getUpload_state();
            String newState = state;
            if (StateFactory.isUploadNewImage(state)) {
                if (!UploadNetworkUtil.isNetworkConnected()) {
                    newState = StateFactory.ImageUploadState.UploadPause.toString();
                }
            } else if (StateFactory.isUploadCompleted(state)) {
                if (StateFactory.isUploadPaused(oldState) && StateFactory.isUploadFailed(state)) {
                    newState = StateFactory.ImageUploadState.UploadPause.toString();
                }

            } else {
                if(StateFactory.isUploadSuccess(oldState)){
                    newState = StateFactory.ImageUploadState.UploadSuccess.toString();
                }
            }

            imageUploadStatus.setUpload_state(newState);
            onChangestate(newState, oldState);
        }
    }

    /**
     * Both arguments are ignored; it always queues a notification with a change of 1.
     */
    public void onChangestate(String newstate, String oldString) {
        notifyOther(1, imageUploadStatus.getId());
    }

    /**
     * Saves the old scaled progress, stores the new counts, and writes the scaled 0..10000 value
     * into the image's uploaded size. The local variable refers to the same detail object as the
     * field.
     */
    public void onChangeProcess(long total, long current, boolean notify) {
        int currentValue = imageUploadProgressDetail.getProgress();
        ImageUploadProgressDetail imageUploadProgressDetail = this.imageUploadProgressDetail;
        imageUploadProgressDetail.current = current;
        imageUploadProgressDetail.total = total;
        // Only logged; the stored counts are kept, and the progress can then exceed MAX_PROGRESS.
        if (this.imageUploadProgressDetail.current > this.imageUploadProgressDetail.total) {
            Log.e("night", "imageUploadProgressDetail.current : " + this.imageUploadProgressDetail.current + " imageUploadProgressDetail.total = " + this.imageUploadProgressDetail.total);
        }
        int afterValue = imageUploadProgressDetail.getProgress();
        imageUploadStatus.setUploaded_size(afterValue);
        if (afterValue >= ImageUploadProgressDetail.MAX_PROGRESS) {
            Log.e("night", "setProgress : " + imageUploadStatus.getUploaded_size());
        }
        if (notify) {
            // A completed transfer always counts as a change. Otherwise the scaled delta is used:
            // going 2500 to 2500 gives 0, which skips the group notification but still notifies
            // the image.
            int changedProgress = (current == total) ? 1 : afterValue - currentValue;
            notifyOther(changedProgress, imageUploadStatus.getId());
        }
    }

    /**
     * 上传结束,进度完成的回调方法。
     *
     * @param state 图片的状态
     */
    public void setImageUploadProgressFinished(String state) {
        synchronized (imageUploadStatus) {
            // Fills progress to 100% without a separate notification, reusing the known total or
            // MAX_PROGRESS when none was reported. The following state change then sends the
            // single notification.
            if (imageUploadProgressDetail.total > 0) {
                onChangeProcess(imageUploadProgressDetail.total, imageUploadProgressDetail.total, false);
            } else {
                onChangeProcess(ImageUploadProgressDetail.MAX_PROGRESS, ImageUploadProgressDetail.MAX_PROGRESS, false);
            }
        }
        setStateAndCompare(state);
    }


    public void refreshNewActionNotify() {
        notifyOther(1, imageUploadStatus.getId());
    }

    public void notifyOther() {
        notifyOther(1, imageUploadStatus.getId());
    }

    /**
     * The runnable sends the group notification only for a nonzero change while the image is still
     * in the table. Image-listener exceptions are swallowed. It then keeps the image unfinished
     * while its state is incomplete and it is in the group; otherwise it marks the image finished
     * and reports finishOneImage.
     */
    private void notifyOther(final int changedProgress, String clientId) {
        ProgressListenerCallbackExecutor.progressChanged(new Runnable() {
            @Override
            public void run() {
                boolean have = mUploadGroupProgressModel.containImage(imageUploadStatus.getId());
                if (changedProgress != 0 && have) {
                    UploadNotifyHelper.getInstance(mUploadService).notifyGroupProgress(imageUploadStatus.getUpload_group());
                }
                try {
                    UploadNotifyHelper.getInstance(mUploadService).notifyUploadImageProgress(UploadImageProgress.this);
                } catch (Exception e) {
                }

                if (!StateFactory.isUploadCompleted(imageUploadStatus.getUpload_state()) && have) {
                    restartUploader();
                } else {
                    finishUploader();
                    UploadNotifyHelper.getInstance(mUploadService).finishOneImage(mUploadGroupProgressModel);
                }
            }
        });
    }

    /**
     * Runs on the callback executor: it forces full progress and the UploadFailed state. Because
     * the entry has already left the table, its notification marks the image finished.
     */
    public void removeAwayFromGroup() {
        ProgressListenerCallbackExecutor.progressChanged(new Runnable() {
            @Override
            public void run() {
                synchronized (imageUploadStatus) {
                    onChangeProcess(ImageUploadProgressDetail.MAX_PROGRESS, ImageUploadProgressDetail.MAX_PROGRESS, false);
                }
                setStateAndCompare(StateFactory.ImageUploadState.UploadFailed.toString());
            }
        });
    }


    public int getProgress() {
        // Returns 0 until a positive total has been reported; otherwise the same 0..10000 scale as
        // the detail.
        return (int) ((imageUploadProgressDetail.total > 0) ? imageUploadProgressDetail.getProgress() : 0);
    }

}
