/*
 * Turns upload-group progress into Android notifications and listener callbacks for the upload
 * service, and decides what runs once a group finishes. A single lazily created instance holds the
 * service used as the notification context, and getInstance refreshes that service from
 * UploadService.getInstance() on later calls. finishOneImage posts a finished group's last notice
 * and drops its progress model. It then either clears the upload cache and starts sync and message
 * sending when no local images remain, or restarts the upload service for the next batch. Group
 * and single-image progress is also passed to the listeners registered on the live service.
 */
package com.dalvetec.upload.helper;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.dalvetec.message.SendMessageTask;
import com.dalvetec.sync.SyncProcessService;
import com.dalvetec.upload.executor.UploadService;
import com.dalvetec.upload.listener.OnGroupUploadChangeListener;
import com.dalvetec.upload.listener.OnImageChangeListener;
import com.dalvetec.upload.models.UploadTokenFile;
import com.dalvetec.upload.progress.controller.UploadGroupProgressController;
import com.dalvetec.upload.progress.models.UploadGroupProgressModel;
import com.dalvetec.upload.progress.models.UploadGroupProgressNotifyModel;
import com.dalvetec.upload.progress.models.UploadImageProgress;
import com.soltefen.album.DataFactory.ImageFactory;
import com.soltefen.album.Presenter.common.UserSPHelper;
import com.soltefen.album.R;
import com.soltefen.album.Tools.util.FileUtils;
import com.soltefen.album.Tools.util.LogUtils;
import com.soltefen.album.Tools.util.NotificationIdUtil;
import com.soltefen.album.Tools.util.THUtils;
import com.soltefen.album.bean.Image;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UploadNotifyHelper {
    private static UploadNotifyHelper mUploadNotifyHelper;
    private UploadService mUploadService;

    /**
     * The argument is used only on the first call; later calls ignore it, take the live service if
     * there is one, and otherwise keep the stored service.
     */
    public static UploadNotifyHelper getInstance(UploadService uploadService) {
        if (mUploadNotifyHelper == null) {
            mUploadNotifyHelper = new UploadNotifyHelper(uploadService);
        } else if (UploadService.getInstance() != null) {
            mUploadNotifyHelper.mUploadService = UploadService.getInstance();
        }
        return mUploadNotifyHelper;
    }

    private UploadNotifyHelper(UploadService uploadService) {
        this.mUploadService = uploadService;
    }

    public void finishOneImage(UploadGroupProgressModel uploadGroupProgressModel) {

        // Nothing happens until the whole group is finished. The notice must be posted before the
        // model is removed, because notifyGroupProgress(String) looks the model up and does
        // nothing once it is gone.
        if (uploadGroupProgressModel.isFinished()) {
            notifyGroupProgress(uploadGroupProgressModel.getUploadGroup());
            UploadGroupProgressController.getInstance().removeUploadGroupProgressModel(uploadGroupProgressModel.getUploadGroup());
            // A null or empty list means the whole upload queue has drained, so the sync path
            // runs; otherwise the service is started again for the remaining images.
            List<Image> localImageList = ImageFactory.getInstance().getAllLocalImages();
            if ((localImageList == null || localImageList.size() < 1)) {
                FileUtils.deleteDirectory(new File(THUtils.getAppCacheDirUploadCachePath()));
                LogUtils.e("uploaddev", "上传结束了，应该开始同步流程了。");
                SyncProcessService.startSyncService(true);
                SendMessageTask.getInstance().submitTask();
            } else {
                //uploader结束，上传下一个
                UploadService.startUploadService();
            }
        }
    }


    /**
     * Builds the text shown while a group is still running; for example finished 3, selected 10,
     * failed 1 and progress 0.3 give " uploaded = 3 total = 10 failed = 1 progress = 0.3".
     */
    private String getContentWhenUploading(int finished, int selected, int failed, float progress) {
        return " uploaded = " + finished + " total = " + selected + " failed = " + failed + " progress = " + progress;
    }

    public synchronized void notifyGroupProgress(final String uploadGroup) {
        UploadGroupProgressModel progressNotifyModel = UploadGroupProgressController.getInstance().getUploadGroupProgressModel(uploadGroup);
        if (progressNotifyModel != null) {
            UploadGroupProgressNotifyModel notifyModel = progressNotifyModel.getUploadGroupProgressNotifyModel();
            // The last argument is true while the group is not fully finished, which keeps the
            // notification ongoing.
            notifyGroupProgress(uploadGroup, notifyModel.total, notifyModel.notifyFinished, notifyModel.failed, notifyModel.process, !notifyModel.isFullFinished());
        }
    }

    private synchronized void notifyGroupProgress(final String uploadGroup, int selected, int finished, int failed, float progress, boolean isEditModel) {
        // With no auth token the service is asked to stop, but the method still posts the
        // notification and calls the listeners.
        if (TextUtils.isEmpty(UserSPHelper.getAuthToken())) {
            mUploadService.stopSelf();
        }

        String title, newProgress = "";

        if (selected > 0) {
            title = "上传到 " + uploadGroup + "文件夹";
            if (isEditModel) {
                newProgress = getContentWhenUploading(finished, selected, failed, progress);
            } else {
                // Builds the final summary; for example finished 10 and failed 2 give "succeed ＝
                // 8; failed ＝ 2". With no successes the text starts at "; failed".
                int success = finished - failed;
                if (success > 0) {
                    newProgress = newProgress + "succeed ＝ " + success;
                }
                if (failed > 0) {
                    newProgress = newProgress + "; failed ＝ " + failed;
                }
            }

            // While uploading, the notification is ongoing and is not auto-cancelled. Once the
            // group is done, a tap dismisses it and it uses the default lights.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(mUploadService).setContentTitle(title).setContentText(newProgress).setSmallIcon(R.mipmap.noti_icon).setOngoing(isEditModel).setAutoCancel(!isEditModel);
            Notification notification = builder.build();
            if (!isEditModel) {
                notification.defaults = Notification.DEFAULT_LIGHTS;
            }
            NotificationManager notificationManager = (NotificationManager) mUploadService.getSystemService(Context.NOTIFICATION_SERVICE);
            try {
                // The tag comes from a per-group key, so each group replaces its own notification
                // instead of stacking new ones. Any exception from notify is dropped.
                notificationManager.notify(NotificationIdUtil.getNotificationId("NOTIFICATION_ID_FROM_UPLOAD" + uploadGroup), NotificationIdUtil.Notification_ID, notification);
            } catch (Exception e) {
            }
        } else {
            //上传完成，清除该Group的所有notification
            NotificationIdUtil.cancelNotification("NOTIFICATION_ID_FROM_UPLOAD" + uploadGroup);
        }

        if (UploadService.getInstance() != null && UploadService.getInstance().mUploadServiceListenerHelper != null && UploadService.getInstance().mUploadServiceListenerHelper.getOnGroupUploadChangeListenerList().size() > 0) {
            // Loops over a copy, so a listener that registers or unregisters during the callback
            // does not change the list being walked.
            for (OnGroupUploadChangeListener mListener : new ArrayList<OnGroupUploadChangeListener>(UploadService.getInstance().mUploadServiceListenerHelper.getOnGroupUploadChangeListenerList())) {
                mListener.onGroupUploadChanged(uploadGroup, selected, finished, failed, progress, newProgress);
            }
        }
    }

    public void notifyUploadImageProgress(UploadImageProgress uploadImageProgress) {
        if (UploadService.getInstance() != null) {
            // Each image listener receives the status, the progress detail and whether the
            // uploader has finished.
            for (OnImageChangeListener mListener : new ArrayList<OnImageChangeListener>(UploadService.getInstance().mUploadServiceListenerHelper.getOnImageChangeListenerList())) {
                mListener.onChanged(uploadImageProgress.imageUploadStatus,
                        uploadImageProgress.getImageUploadProgressDetail(), uploadImageProgress.isFinishedUploader());
            }
        }
    }

    /**
     * Synchronized on the shared helper, so token clearing never overlaps with group notifications
     * posted through it.
     */
    public final synchronized void clearUploadToken() {
        UploadTokenFile.clearUploadToken();
    }
}
