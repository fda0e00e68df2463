/*
 * Holds the progress entries of one upload group in a table keyed by image id, and builds
 * aggregate snapshots from them. UploadImageProgress entries created here keep a back-reference to
 * this model. They call containImage from their notification runnables to tell whether they still
 * belong to the group. Adding and removing entries is serialized on tableLock, while reads go
 * straight to the Hashtable. getNewInstance always starts with an empty table.
 */
package com.dalvetec.upload.progress.models;

import com.dalvetec.upload.executor.UploadService;
import com.dalvetec.upload.executor.Uploader;
import com.soltefen.album.Tools.util.LogUtils;
import com.soltefen.album.Tools.util.StateFactory;
import com.soltefen.album.bean.Image;

import java.util.Hashtable;

/**
 * 上传进度实体类
 */
public class UploadGroupProgressModel {

    /**
     * Keyed by Image.getId(); the clientId arguments below are looked up against these same keys.
     */
    private Hashtable<String,UploadImageProgress> mUploadImageProgressTable;

    // 所属上传组的名称
    private String uploadGroup;

    private UploadService mUploadService;


    /**
     * Makes the check-then-put in addImageToGroupModel and the check-then-remove in removeImage
     * atomic with respect to each other. Other methods do not take it.
     */
    private Object tableLock = new Object();


    private UploadGroupProgressModel(Image imageUploadStatus, Hashtable<String, UploadImageProgress> uploadImageProgressTable, UploadService mUploadService) {
        // The group name comes from the image passed at creation; later images are not checked
        // against it.
        this.uploadGroup = imageUploadStatus.getUpload_group();

        this.mUploadImageProgressTable = uploadImageProgressTable == null ? new Hashtable<String, UploadImageProgress>() : uploadImageProgressTable;
        this.mUploadService = mUploadService;
    }


    public static UploadGroupProgressModel getNewInstance(Image imageUploadStatus, UploadService uploadService) {
        return new UploadGroupProgressModel(imageUploadStatus, null, uploadService);
    }


    public UploadService getUploadService() {
        return mUploadService;
    }


    /**
     * Drives the entry to full progress and the given state. An unknown id is only logged, and
     * nothing changes.
     */
    public void addUploadedImage(String clientId, String finishedStatus) {
        if (mUploadImageProgressTable.containsKey(clientId)) {
            UploadImageProgress uploadImageProgress = mUploadImageProgressTable.get(clientId);
            uploadImageProgress.setImageUploadProgressFinished(finishedStatus);
        } else {
            LogUtils.e("UploadGroupProgressModel", "addUploadedImage has no this clientId = " + clientId + " status = " + finishedStatus);
        }
    }

    /**
     * Returns true when the caller should start uploading: either the image is new, or it is
     * present but has no uploader attached. Returns false while an uploader is attached.
     */
    public boolean addImageToGroupModel(Image imageUploadStatus) {
        synchronized (tableLock) {
            boolean isNewer;
            if (!containImage(imageUploadStatus.getId())) {
                UploadImageProgress imageProgress = new UploadImageProgress(imageUploadStatus, this);
                // Put before restartImage so the notification runnable queued by restartImage
                // finds the image in the table. Otherwise it would treat the image as finished.
                this.mUploadImageProgressTable.put(imageUploadStatus.getId(), imageProgress);
                // Clears the finished flag and sets NewImage, or UploadPause when there is no
                // network; that state change queues one notification. refreshNewActionNotify then
                // queues a second one.
                imageProgress.restartImage();
                imageProgress.refreshNewActionNotify();
                LogUtils.i("nightq.upload", "addImageToGroupModel 增加新的Image");
                isNewer = true;
            } else if (mUploadImageProgressTable.get(imageUploadStatus.getId()).getUploader() == null) {
                mUploadImageProgressTable.get(imageUploadStatus.getId()).restartImage();
                isNewer = true;
                LogUtils.i("nightq.upload", "addImageToGroupModel " +
                        "上传队列已经存在image，并且也是 new image 状态，但是没有网络或者其他情况。" +
                        "没有正常开市上传但是需要重新开始上传。");
            } else {
                isNewer = false;
                LogUtils.i("nightq.upload", "addImageToGroupModel 上传队列已经存在image，并且正在队列或者上传中，不需要重新开始上传。");
            }
            return isNewer;
        }
    }

    /**
     * The argument is matched against image-id keys, not group names.
     */
    public boolean containImage(String groupId) { return this.mUploadImageProgressTable.containsKey(groupId); }

    /**
     * Returns null if anything throws during the loop, because the exception is swallowed. The
     * state passed to the snapshot is always null.
     */
    public UploadGroupProgressNotifyModel getUploadGroupProgressNotifyModel() {
        UploadGroupProgressNotifyModel notifyModel = null;
        try {
            String state = null;
            float total = 0;
            int imageCount = 0;
            int uploaded = 0, failed = 0, fullFinishedCount = 0;
            for (UploadImageProgress uploadImageProgress : this.mUploadImageProgressTable.values()) {
                String itemState = uploadImageProgress.imageUploadStatus.getUpload_state();
                // Failed and uploaded are counted from the stored state. fullFinishedCount comes
                // separately from the finished-notify flag, so the two can differ for the same
                // image.
                if (StateFactory.isUploadFailed(itemState)) {
                    failed++;
                } else if (StateFactory.isUploadSuccess(itemState)) {
                    uploaded++;
                }
                if (uploadImageProgress.isFinishedUploader()) {
                    fullFinishedCount++;
                }
                total += uploadImageProgress.getProgress();
                imageCount++;
            }
            // Each entry's progress is on a 0..10000 scale, so dividing by 100 gives percent, and
            // dividing by the size gives the mean. For example, entries at 5000 and 10000 sum to
            // 15000, which becomes 150, then 75.0. An empty table gives 0/0, which is NaN in float
            // arithmetic.
            total = (total / 100);
            float progress = (total / mUploadImageProgressTable.size());
            notifyModel = new UploadGroupProgressNotifyModel(uploadGroup, imageCount, fullFinishedCount, uploaded, failed, progress, state);
        } catch (Exception e) {

        }
        return notifyModel;
    }

    public String getUploadGroup() {
        return uploadGroup;
    }

    /**
     * True only when every entry has had its finished flag set by a notification. An empty table
     * counts as finished.
     */
    public boolean isFinished() {
        boolean isFinished = true;
        for (UploadImageProgress uploadImageProgress : this.mUploadImageProgressTable.values()) {
            if (!uploadImageProgress.isFinishedUploader()) {
                isFinished = false;
                break;
            }
        }
        return isFinished;
    }

    public UploadImageProgress getUploadImageProgress(String clientId) {
        // Returns null for an unknown id.
        return this.mUploadImageProgressTable.containsKey(clientId) ? this.mUploadImageProgressTable.get(clientId) : null;
    }


    /**
     * Removes the entry only when it has no uploader, or its uploader has no local status yet.
     * Otherwise the entry stays and false is returned.
     */
    public boolean removeImage(String clientId) {
        synchronized (tableLock) {
            boolean isRemove = false;
            UploadImageProgress readyRemoveItem = this.mUploadImageProgressTable.get(clientId);
            // 只有 uploader 还没有本地状态时才移除
            if (readyRemoveItem != null && (readyRemoveItem.getUploader() == null || readyRemoveItem.getUploader().getLocalStatus() == null)) {
                UploadImageProgress removeItem = mUploadImageProgressTable.remove(clientId);
                // Runs after the removal, so the queued runnable's own state change sees the image
                // outside the group and marks it finished.
                removeItem.removeAwayFromGroup();
                isRemove = true;
            }
            return isRemove;
        }
    }

    /**
     * Cancels every attached uploader but leaves the entries and their states unchanged here. It
     * always returns true.
     */
    public boolean pauseAllImages() {
        for (UploadImageProgress uploadImageProgress : this.mUploadImageProgressTable.values()) {
            Uploader uploader = uploadImageProgress.getUploader();
            if (uploader != null) {
                uploader.cancelUploader();
            }
        }
        return true;
    }
}
