/*
 * Thread pool that runs Uploader tasks with 3 core and 5 maximum threads, a 100 ms keep-alive and
 * caller-runs handling when saturated. exeuteTask looks up the image's progress entry by group and
 * id, attaches a new Uploader to it and notifies listeners. It then submits the uploader from a
 * callback posted through ProgressListenerCallbackExecutor. When the pool terminates, each group
 * in the progress controller's map receives finishOneImage through the notify helper, and the time
 * this took is logged.
 */
package com.dalvetec.upload.executor;

import com.dalvetec.upload.helper.ProgressListenerCallbackExecutor;
import com.dalvetec.upload.helper.UploadNotifyHelper;
import com.dalvetec.upload.progress.controller.UploadGroupProgressController;
import com.dalvetec.upload.progress.models.UploadGroupProgressModel;
import com.dalvetec.upload.progress.models.UploadImageProgress;
import com.soltefen.album.Tools.util.LogUtils;
import com.soltefen.album.bean.Image;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class UploaderThreadPool extends ThreadPoolExecutor {

    private static final String TAG = UploaderThreadPool.class.getName();

    private static final int corePoolSize = 3;

    private static final int maximumPoolSize = 5;

    private static final int keepAliveTime = 100;

    private static final TimeUnit unit = TimeUnit.MILLISECONDS;


    private UploadService mUploadService;

    public UploaderThreadPool(UploadService uploadService, BlockingQueue<Runnable> workQueue) {
        // With CallerRunsPolicy, once 5 threads are busy and a bounded queue is full, the
        // submitting thread runs the Uploader itself; with an unbounded queue the pool never grows
        // past 3 threads.
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, new ThreadPoolExecutor.CallerRunsPolicy());
        this.mUploadService = uploadService;
    }

    @Override
    protected void terminated() {
        super.terminated();

        // Measures how long the finishing notifications take, for the log line below.
        long s = System.currentTimeMillis();

        for (UploadGroupProgressModel uploadGroupProgressModel : UploadGroupProgressController.getInstance().getUploadGroupProgressModelMap().values()) {
            UploadNotifyHelper.getInstance(mUploadService).finishOneImage(uploadGroupProgressModel);
        }

        LogUtils.e(TAG, "terminated = " + (System.currentTimeMillis() - s));
    }

    public void exeuteTask(final Image imageUploadStatus) {
        UploadGroupProgressController uploadGroupProgressController = UploadGroupProgressController.getInstance();
        // If no progress entry exists, the Uploader constructor throws on the null entry and the
        // catch below drops the task with no report.
        final UploadImageProgress uploadImageProgress = uploadGroupProgressController.getUploadImageProgress(imageUploadStatus.getUpload_group(), imageUploadStatus.getId());

        try {
            final Uploader uploader = new Uploader(mUploadService, uploadImageProgress);
            uploadImageProgress.setUploader(uploader);
            uploadImageProgress.notifyOther();
            // Submission is deferred to the callback, after the uploader is attached to the
            // progress entry; once the pool is shut down, CallerRunsPolicy discards the task
            // without running it.
            ProgressListenerCallbackExecutor.progressChanged(new Runnable() {
                @Override
                public void run() {
                    try {
                        execute(uploader);
                    } catch (Exception e) {}
                }
            });

        } catch (Exception e) {}
    }
}
