/*
 * Stand-in for the notifier of the Easemob (HuanXin) demo's applib: shows one status bar notification
 * for new chat messages and clears it (reset) when a chat screen comes up. Its tips type is the app's
 * chat notification setting (not a stock demo feature): 0 no notification, 1 sound and vibration,
 * 2 vibration only, 3 silent. Messages of the groups and users the model lists as disabled raise none.
 * The app's helper decides when to call onNewMsg and may override the texts and the launch intent.
 */
package com.easemob.applib.controller;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.easemob.applib.model.HXSDKModel;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.LocationMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VoiceMessageBody;

public class HXNotifier {

    public static final int TIPS_NONE = 0;
    public static final int TIPS_SOUND_AND_VIBRATE = 1;
    public static final int TIPS_VIBRATE = 2;
    public static final int TIPS_SILENT = 3;

    private static final int NOTIFICATION_ID = 0x4e58;

    protected Context appContext;
    private NotificationManager notificationManager;
    private volatile int tipsType = TIPS_SOUND_AND_VIBRATE;
    private int newMsgCount;

    public void init(Context context) {
        appContext = context;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void setNotificationTipsType(int type) {
        tipsType = type;
    }

    public int getNotificationTipsType() {
        return tipsType;
    }

    /** Shows (or updates) the notification for a newly received message, as the tips type says. */
    public synchronized void onNewMsg(EMMessage message) {
        if (appContext == null || notificationManager == null || message == null || tipsType == TIPS_NONE
                || message.getType() == EMMessage.Type.CMD || isDisabled(message)) {
            return;
        }
        newMsgCount++;
        String text = getDisplayedText(message, newMsgCount);
        Notification.Builder builder = new Notification.Builder(appContext)
                .setSmallIcon(getSmallIcon())
                .setContentTitle(getTitle(message))
                .setContentText(text)
                .setTicker(text)
                .setWhen(message.getMsgTime())
                .setAutoCancel(true);
        if (tipsType == TIPS_SOUND_AND_VIBRATE) {
            builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
        } else if (tipsType == TIPS_VIBRATE) {
            builder.setDefaults(Notification.DEFAULT_VIBRATE);
        }
        Intent intent = getLaunchIntent(message);
        if (intent != null) {
            int flags = PendingIntent.FLAG_UPDATE_CURRENT;
            if (Build.VERSION.SDK_INT >= 23) {
                flags |= PendingIntent.FLAG_IMMUTABLE;
            }
            builder.setContentIntent(PendingIntent.getActivity(appContext, NOTIFICATION_ID, intent, flags));
        }
        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }

    /** Clears the notification and the count of new messages. */
    public synchronized void reset() {
        newMsgCount = 0;
        if (notificationManager != null) {
            notificationManager.cancel(NOTIFICATION_ID);
        }
    }

    protected boolean isDisabled(EMMessage message) {
        HXSDKHelper helper = HXSDKHelper.getInstance();
        HXSDKModel model = helper != null ? helper.getModel() : null;
        if (model == null) {
            return false;
        }
        if (message.getChatType() == EMMessage.ChatType.Chat) {
            return model.getDisabledIds().contains(message.getFrom());
        }
        return model.getDisabledGroups().contains(message.getTo());
    }

    protected String getTitle(EMMessage message) {
        return appContext.getApplicationInfo().loadLabel(appContext.getPackageManager()).toString();
    }

    protected String getDisplayedText(EMMessage message, int newMsgCount) {
        String content;
        if (message.getBody() instanceof TextMessageBody) {
            content = ((TextMessageBody) message.getBody()).getMessage();
        } else if (message.getBody() instanceof ImageMessageBody) {
            content = "[image]";
        } else if (message.getBody() instanceof VoiceMessageBody) {
            content = "[voice]";
        } else if (message.getBody() instanceof LocationMessageBody) {
            content = "[location]";
        } else {
            content = "";
        }
        String text = message.getFrom() + ": " + content;
        return newMsgCount > 1 ? text + " (" + newMsgCount + ")" : text;
    }

    protected Intent getLaunchIntent(EMMessage message) {
        return appContext.getPackageManager().getLaunchIntentForPackage(appContext.getPackageName());
    }

    protected int getSmallIcon() {
        int icon = appContext.getApplicationInfo().icon;
        return icon != 0 ? icon : android.R.drawable.stat_notify_chat;
    }
}
