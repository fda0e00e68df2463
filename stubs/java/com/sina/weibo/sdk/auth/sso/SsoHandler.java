// Stand-in for the Weibo SDK's com.sina.weibo.sdk.auth.sso.SsoHandler (no registry serves it).
// There is no Weibo app or account on this machine: a sign-in ends as cancelled, reported to the
// listener on the main thread.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {

    private final Activity activity;
    private final AuthInfo authInfo;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
        this.activity = activity;
        this.authInfo = authInfo;
    }

    public void authorize(final WeiboAuthListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        // no sign-in activity was started, so no result belongs to this handler
    }
}
