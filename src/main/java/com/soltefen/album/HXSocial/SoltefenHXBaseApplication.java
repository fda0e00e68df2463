package com.soltefen.album.HXSocial;

import android.app.Application;
import android.content.Context;

import com.easemob.EMCallBack;

/**
 * 环信 Application 基类：初始化环信 SDK，保存环信账号，退出环信
 */
public class SoltefenHXBaseApplication extends Application {

    public static Context applicationContext;
    private static SoltefenHXBaseApplication instance;
    // 环信 SDK 的 helper
    public static SoltefenHXSDKHelper hxSDKHelper = new SoltefenHXSDKHelper();

    @Override
    public void onCreate() {
        super.onCreate();
        applicationContext = this;
        instance = this;
        hxSDKHelper.onInit(applicationContext);
    }

    public static SoltefenHXBaseApplication getInstance() {
        return instance;
    }

    /**
     * 设置环信用户名
     */
    public void setUserName(String username) {
        hxSDKHelper.setHXId(username);
    }

    /**
     * 设置环信密码
     */
    public void setPassword(String pwd) {
        hxSDKHelper.setPassword(pwd);
    }

    /**
     * 退出环信登录
     */
    public void logout(final boolean isGCM, final EMCallBack emCallBack) {
        hxSDKHelper.logout(isGCM, emCallBack);
    }
}
