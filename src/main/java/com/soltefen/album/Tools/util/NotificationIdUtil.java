package com.soltefen.album.Tools.util;

import android.app.NotificationManager;
import android.content.Context;

import com.soltefen.album.SoltefenApplication;

/**
 * 通知栏消息的标识：用 tag 区分不同的通知，id 统一为 Notification_ID
 */
public class NotificationIdUtil {

    public static final int Notification_ID = 1;

    /**
     * 作为 NotificationManager.notify(tag, id, notification) 的 tag
     */
    public static String getNotificationId(String key) {
        return SoltefenApplication.getInstance().getPackageName() + "." + key;
    }

    public static void cancelNotification(String key) {
        NotificationManager nm = (NotificationManager) SoltefenApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.cancel(getNotificationId(key), Notification_ID);
        }
    }
}
