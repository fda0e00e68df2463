/*
 * Stand-in for com.easemob.chat.EMChat of the Easemob (HuanXin) IM SDK 2.x: initialises the in-process
 * IM stand-in with the application context (where it keeps its files).
 */
package com.easemob.chat;

import android.content.Context;

public class EMChat {

    private static final EMChat instance = new EMChat();

    private volatile Context appContext;

    public static EMChat getInstance() {
        return instance;
    }

    public void init(Context context) {
        Context app = context.getApplicationContext();
        appContext = app != null ? app : context;
    }

    public Context getAppContext() {
        return appContext;
    }
}
