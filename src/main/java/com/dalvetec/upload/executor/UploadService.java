package com.dalvetec.upload.executor;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.dalvetec.upload.helper.UploadNetworkUtil;
import com.dalvetec.upload.helper.UploadServiceListenerHelper;
import com.dalvetec.upload.progress.controller.UploadGroupProgressController;
import com.dalvetec.upload.progress.models.UploadGroupProgressModel;
import com.soltefen.album.DataFactory.ImageFactory;
import com.soltefen.album.Presenter.common.UserSPHelper;
import com.soltefen.album.SoltefenApplication;
import com.soltefen.album.Tools.util.StateFactory;
import com.soltefen.album.bean.Image;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 上传服务：每次启动时把数据库中等待上传的本地图片加入上传队列
 */
public class UploadService extends Service {

    private static UploadService mInstance;

    public UploadServiceListenerHelper mUploadServiceListenerHelper;

    private UploaderThreadPool mUploaderThreadPool;

    private UploadLargeFileController mUploadLargeFileController;

    // 查找待上传图片的线程，保证同一张图片不会重复加入队列
    private ExecutorService mAddTaskExecutor;

    public static void startUploadService() {
        Context context = SoltefenApplication.getInstance();
        context.startService(new Intent(context, UploadService.class));
    }

    public static UploadService getInstance() {
        return mInstance;
    }

    public UploadLargeFileController getUploadLargeFileController() {
        return mUploadLargeFileController;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        mUploadServiceListenerHelper = new UploadServiceListenerHelper(this);
        mUploaderThreadPool = new UploaderThreadPool(this, new LinkedBlockingQueue<Runnable>());
        mUploadLargeFileController = new UploadLargeFileController();
        mAddTaskExecutor = Executors.newSingleThreadExecutor();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        mAddTaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                addUploadTasks();
            }
        });
        return START_STICKY;
    }

    private void addUploadTasks() {
        if (TextUtils.isEmpty(UserSPHelper.getAuthToken()) || !UploadNetworkUtil.isNetworkConnected()) {
            return;
        }
        List<Image> images = ImageFactory.getInstance().getAllLocalImages();
        if (images == null) {
            return;
        }
        UploadGroupProgressController controller = UploadGroupProgressController.getInstance();
        for (Image image : images) {
            if (!StateFactory.isUploadNewImage(image.getUpload_state())) {
                continue;
            }
            UploadGroupProgressModel model = controller.getUploadGroupProgressModel(image.getUpload_group());
            if (model == null) {
                model = UploadGroupProgressModel.getNewInstance(image, this);
                controller.getUploadGroupProgressModelMap().put(image.getUpload_group(), model);
            }
            if (model.addImageToGroupModel(image)) {
                mUploaderThreadPool.exeuteTask(image);
            }
        }
    }

    @Override
    public void onDestroy() {
        mAddTaskExecutor.shutdown();
        mUploaderThreadPool.shutdown();
        mInstance = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
