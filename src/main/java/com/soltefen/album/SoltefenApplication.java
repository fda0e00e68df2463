package com.soltefen.album;

import android.os.Handler;
import android.os.Looper;

import com.easemob.applib.model.HXSDKModel;
import com.soltefen.album.HXSocial.SoltefenHXBaseApplication;
import com.soltefen.album.Presenter.common.GlobalSPHelper;
import com.soltefen.album.Presenter.database.base.THDatabaseLoader;
import com.soltefen.album.Presenter.server.THServerLoader;
import com.soltefen.album.Tools.imageLoader.THImageLoader;
import com.xiaomi.mipush.sdk.MiPushClient;

public class SoltefenApplication extends SoltefenHXBaseApplication {

    // 小米推送的应用 id / key（小米推送账号的值，首个提交里没有）
    private static final String MIPUSH_APP_ID = "MIPUSH_APP_ID";
    private static final String MIPUSH_APP_KEY = "MIPUSH_APP_KEY";

    private static SoltefenApplication instance;

    private Handler mHandler;

    public static SoltefenApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        instance = this;
        mHandler = new Handler(Looper.getMainLooper());
        // 数据库（最先打开，其他模块都会用到）
        THDatabaseLoader.init(this);
        // 环信
        super.onCreate();

        // 服务器
        THServerLoader.init();
        // 图片加载
        THImageLoader.init();
        // 小米推送注册，结果由 THPushServiceReceiver 接收
        MiPushClient.registerPush(this, MIPUSH_APP_ID, MIPUSH_APP_KEY);
        // 进入 app 次数
        GlobalSPHelper.addEnterAppTimes();
    }

    public Handler getHandler() {
        return mHandler;
    }

    public HXSDKModel getHXSDKModel() {
        return hxSDKHelper.getModel();
    }

    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            instance.mHandler.post(runnable);
        }
    }

    public static void runOnUiThreadDelayed(Runnable runnable, long delayMillis) {
        instance.mHandler.postDelayed(runnable, delayMillis);
    }
}
