/*
 * Records a named analytics event on a BackTaskEngine background task, using the application
 * instance as context. Any Exception thrown by the analytics call is dropped, so reporting does
 * not reach the caller.
 */
package com.soltefen.album.Tools.util;

import com.soltefen.album.SoltefenApplication;
import com.soltefen.album.Tools.threadPool.BackTaskEngine;
import com.umeng.analytics.MobclickAgent;

public class UmengCommitUtil {

    public static void onEvent(final String content) {
        BackTaskEngine.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    MobclickAgent.onEvent(SoltefenApplication
                                    .getInstance(),
                            content);
                } catch (Exception e) {
                }
            }
        });
    }

}
