package com.soltefen.album.Tools.pushService;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.soltefen.album.R;
import com.soltefen.album.SoltefenApplication;
import com.soltefen.album.Tools.pushService.model.MessageFromPush;
import com.soltefen.album.Tools.util.LogUtils;
import com.soltefen.album.Tools.util.NotificationIdUtil;
import com.soltefen.album.View.notification.NotificationProcessorActivity_;

/**
 * 处理推送来的消息：在通知栏显示，点击后由 NotificationProcessorActivity 按 target 打开对应页面。
 * <p>
 * 消息是 JSON（{@link MessageFromPush}）：subject 标题，msg 内容，target 是 Constants.NOTIFICATION_*
 * （NOTIFICATION_CHAT / USER / LIST / FRIEND_REQUEST / MESSAGE），id 区分不同的通知；
 * 整个 JSON 作为 content 交给 NotificationProcessorActivity，它从中读取 hx_name、user_id、message_id。
 */
public class NotifyProcesser {

    public static void processPushMessage(String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        MessageFromPush message;
        try {
            message = new Gson().fromJson(json, MessageFromPush.class);
        } catch (Exception e) {
            LogUtils.e("nightq", "推送消息解析失败 " + e.getMessage());
            return;
        }
        if (message == null) {
            return;
        }

        Context context = SoltefenApplication.getInstance();
        Intent intent = new Intent(context, NotificationProcessorActivity_.class);
        intent.putExtra("targetActivity", message.target);
        intent.putExtra("content", json);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        String key = "push_" + (message.id != 0 ? String.valueOf(message.id) : message.target);
        String tag = NotificationIdUtil.getNotificationId(key);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, tag.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

        String title = TextUtils.isEmpty(message.subject) ? context.getString(R.string.app_name) : message.subject;
        Notification.Builder builder = new Notification.Builder(context)
                .setSmallIcon(R.mipmap.noti_icon)
                .setContentTitle(title)
                .setContentText(message.msg)
                .setTicker(TextUtils.isEmpty(message.msg) ? title : message.msg)
                .setWhen(System.currentTimeMillis())
                .setDefaults(Notification.DEFAULT_ALL)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.notify(tag, NotificationIdUtil.Notification_ID, builder.build());
        }
    }
}
