/*
 * Stand-in for com.easemob.EMCallBack of the Easemob (HuanXin) IM SDK 2.x: the callback through which the
 * in-process IM stand-in reports login, logout, sending and file transfers.
 */
package com.easemob;

public interface EMCallBack {

    void onSuccess();

    void onError(int code, String message);

    void onProgress(int progress, String status);
}
