/*
 * Stand-in for com.easemob.applib.controller.HXSDKHelper of the Easemob (HuanXin) demo's applib: the base
 * of the app's IM helper. The app makes one subclass instance (it becomes getInstance()), calls onInit
 * from its Application, and supplies the model (createModel) and, if it likes, its own notifier
 * (createNotifier). The helper keeps the IM user name and password in the model, tells whether the user
 * is logged in to the in-process IM stand-in, logs out, and passes the app's chat notification setting
 * to the notifier (setNotificationTipsType, not a stock demo method).
 */
package com.easemob.applib.controller;

import android.content.Context;

import com.easemob.EMCallBack;
import com.easemob.applib.model.HXSDKModel;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;

public abstract class HXSDKHelper {

    private static HXSDKHelper me;

    protected Context appContext;
    protected HXSDKModel hxModel;
    protected HXNotifier notifier;
    private boolean sdkInited;
    private int notificationTipsType = HXNotifier.TIPS_SOUND_AND_VIBRATE;

    protected HXSDKHelper() {
        me = this;
    }

    public static HXSDKHelper getInstance() {
        return me;
    }

    /** Initialises the IM stand-in, the model and the notifier once; true when done. */
    public synchronized boolean onInit(Context context) {
        if (sdkInited) {
            return true;
        }
        Context app = context.getApplicationContext();
        appContext = app != null ? app : context;
        EMChat.getInstance().init(appContext);
        hxModel = createModel();
        notifier = createNotifier();
        notifier.init(appContext);
        notifier.setNotificationTipsType(notificationTipsType);
        sdkInited = true;
        return true;
    }

    protected abstract HXSDKModel createModel();

    protected HXNotifier createNotifier() {
        return new HXNotifier();
    }

    public Context getAppContext() {
        return appContext;
    }

    public HXSDKModel getModel() {
        return hxModel;
    }

    public HXNotifier getNotifier() {
        return notifier;
    }

    public void setHXId(String hxId) {
        hxModel.setHXId(hxId);
    }

    public String getHXId() {
        return hxModel.getHXId();
    }

    public void setPassword(String password) {
        hxModel.savePassword(password);
    }

    public String getPassword() {
        return hxModel.getPwd();
    }

    public boolean isLogined() {
        return EMChatManager.getInstance().getCurrentUser() != null;
    }

    /** How new chat messages are announced (see HXNotifier's TIPS_ constants). */
    public void setNotificationTipsType(int type) {
        notificationTipsType = type;
        if (notifier != null) {
            notifier.setNotificationTipsType(type);
        }
    }

    /** Logs out of the IM stand-in and forgets the password; the callback (may be null) hears the result. */
    public void logout(boolean unbindDeviceToken, final EMCallBack callback) {
        // unbindDeviceToken is ignored in this stub, whereas the demo's helper passes it on to
        // EMChatManager's logout.
        EMChatManager.getInstance().logout(new EMCallBack() {
            @Override
            public void onSuccess() {
                if (hxModel != null) {
                    setPassword(null);
                }
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(int code, String message) {
                if (callback != null) {
                    callback.onError(code, message);
                }
            }

            @Override
            public void onProgress(int progress, String status) {
                if (callback != null) {
                    callback.onProgress(progress, status);
                }
            }
        });
    }
}
