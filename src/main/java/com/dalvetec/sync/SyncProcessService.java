/*
 * Runs the sync cycle on a TaskQueue singleton. startSyncService submits a task when an auth token
 * exists and either more than 3000 ms have passed since the previous call or submission is forced.
 * onHandleTask downloads the user's own changes and then linked folders, uploads own and then
 * linked changes only if both downloads succeed, and then submits the message task and caches
 * users. Failed steps call startSyncService again, limited by static counters that reset to 3 on
 * success.
 */
package com.dalvetec.sync;

import android.text.TextUtils;

import com.dalvetec.message.SendMessageTask;
import com.dalvetec.sync.helper.SyncProcessListenerHelper;
import com.soltefen.album.DataFactory.UserFactory;
import com.soltefen.album.Model.EventBus.SharedFolderUpdateEvent;
import com.soltefen.album.Presenter.common.UserSPHelper;
import com.soltefen.album.Tools.threadPool.TaskQueue;
import com.soltefen.album.Tools.util.LogUtils;

import de.greenrobot.event.EventBus;

import java.util.Date;

public class SyncProcessService extends TaskQueue {
    /**
     * 同步时间间隔
     */
    private static final long SECOND_INTERVALS = 3000;

    /**
     * 上次启动服务的时间
     */
    public static long lastSyncTime = 0;
    private static SyncProcessService me;

    /**
     * The instance is created and init()ed once, under the class lock.
     */
    private synchronized static SyncProcessService getInstance() {
        if (me == null) {
            me = new SyncProcessService();
            me.init();
        }
        return me;
    }

    /**
     * @return 是否已登录
     */
    public static synchronized boolean startSyncService() {
        return startSyncService(false);
    }

    /**
     * 记录启动时间
     *
     * @return 是否已登录
     */
    public static synchronized boolean startSyncService(boolean forceSubmit) {
        // The return value reports login state only, whether or not a task was submitted.
        boolean flag = false;
        if (!TextUtils.isEmpty(UserSPHelper.getAuthToken())) {
            flag = true;
            long t = SECOND_INTERVALS;
            // lastSyncTime is updated on every logged-in call, including skipped ones. With calls
            // at 0 ms and 2000 ms, the second is skipped and also pushes the window to 5000 ms.
            // Retries from onHandleTask go through this same check.
            if (System.currentTimeMillis() - lastSyncTime > t || forceSubmit) {
                getInstance().submitTask();
            }
            lastSyncTime = System.currentTimeMillis();
        }
        return flag;
    }

    /**
     * syncRetryCount bounds upload retries; syncDownloadRetryCount bounds download retries. Both
     * are shared by every run.
     */
    private static int syncRetryCount = 3;
    private static int syncDownloadRetryCount = 3;

    /**
     * Zeroing these makes the next syncSelfChunk start from position 0. It resets local data only
     * if the server's full_sync_before, stored first in that call, is above 0.
     */
    public static void forceFullSync() {
        UserSPHelper.setFullSyncBefore(0);
        UserSPHelper.setLastSyncTime(0);
        UserSPHelper.setSyncUpdateCount(0);
    }


    @Override
    protected void onHandleTask() {
        // The token is checked again when the task runs, because it is read at run time and not at
        // submission.
        if (!TextUtils.isEmpty(UserSPHelper.getAuthToken())) {
            LogUtils.e("nightq", Thread.currentThread().getName() + "  start sync service" + new Date().toString());
            SyncProcessListenerHelper.getInstance().onSyncStart();
            SyncSelfChunkResult result = SyncChunkHelper.syncSelfChunk();
            // Linked folders are synced only after the user's own download succeeds, and their
            // outcome decides the branch.
            if (result.syncSuccess && SyncChunkHelper.syncLinkedFolders(result.isFullSync)) {
                syncDownloadRetryCount = 3;
                EventBus.getDefault().post(new SharedFolderUpdateEvent());
                SyncProcessListenerHelper.getInstance().onSyncCompleted();
                // Linked changes are uploaded only after own changes upload successfully; either
                // failure uses the shared upload counter.
                if (SendSelfChangeHelper.sendSelfChange()) {
                    if (SendLinkedChangeHelper.sendLinkedFoldersChange()) {
                        syncRetryCount = 3;
                        SyncProcessListenerHelper.getInstance().onSyncCompletedUpload();
                    } else {
                        if (syncRetryCount > 0) {
                            syncRetryCount--;
                            startSyncService();
                        }
                    }
                } else {
                    if (syncRetryCount > 0) {
                        syncRetryCount--;
                        startSyncService();
                    }
                }

                // The message task is submitted whatever the upload outcome.
                LogUtils.e("nightq", "SendMessageTask start = ");
                SendMessageTask.getInstance().submitTask();
                LogUtils.e("nightq", " end sync service" + new Date().toString());
                UserFactory.getInstance().cacheAllUser(null);
            } else {
                if (syncDownloadRetryCount > 0) {
                    syncDownloadRetryCount--;
                    startSyncService();
                }
                // The update event is posted on a failed download too, after the retry request.
                EventBus.getDefault().post(new SharedFolderUpdateEvent());
            }
        }
    }
}
