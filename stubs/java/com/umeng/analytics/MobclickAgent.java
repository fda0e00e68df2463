// Stand-in for Umeng analytics' com.umeng.analytics.MobclickAgent (no registry serves it).
// Analytics are not sent anywhere from this machine: every call records nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void onEvent(Context context, String eventId) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onPageStart(String pageName) {
    }

    public static void onPageEnd(String pageName) {
    }
}
