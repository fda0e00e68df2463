/*
 * Holds the key for received-message notifications; getNotificationId returns its argument
 * unchanged.
 */
package com.soltefen.album.Tools.notify;

public class NotifyIdHelper {
    /**
     * 收到的聊天消息
     */
    public static final String ID_RECEIVED_MSG = "ID_RECEIVED_MSG";

    public static String getNotificationId(String id) {
        return id;
    }
}
