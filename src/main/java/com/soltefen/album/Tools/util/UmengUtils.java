/*
 * Records an analytics event with the caller's context on a BackTaskEngine background task. A null
 * context skips the event, and any Exception thrown by the analytics call is dropped.
 */
package com.soltefen.album.Tools.util;

import android.content.Context;

import com.soltefen.album.Tools.threadPool.BackTaskEngine;
import com.umeng.analytics.MobclickAgent;

public class UmengUtils {
    public static void onEvent(final Context context, final String content) {
        if (context != null) {
            BackTaskEngine.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        MobclickAgent.onEvent(context, content);
                    } catch (Exception e) {

                    }
                }
            });
        }
    }
}
