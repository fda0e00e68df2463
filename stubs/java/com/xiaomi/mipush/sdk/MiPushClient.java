// Stand-in for Xiaomi MiPush's com.xiaomi.mipush.sdk.MiPushClient (no registry serves the SDK).
// There is no push service on this machine: registration assigns a registration id that is kept in
// the app's preferences, topics are kept there too, and every result is delivered (on the main
// thread) to the PushMessageReceiver subclasses the app's manifest registers as receivers.
// Pushed messages reach the same receivers through deliverMessage (called by tests or the host).
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class MiPushClient {

    private static final String COMMAND_REGISTER = "register";
    public static final String COMMAND_SUBSCRIBE_TOPIC = "subscribe-topic";
    public static final String COMMAND_UNSUBSCRIBE_TOPIC = "unsubscribe-topic";

    private static final String PREFS = "mipush_stand_in";
    private static final String KEY_REG_ID = "reg_id";
    private static final String KEY_TOPICS = "topics";

    public static void registerPush(Context context, String appId, String appKey) {
        SharedPreferences prefs = prefs(context);
        String regId = prefs.getString(KEY_REG_ID, null);
        if (regId == null) {
            regId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_REG_ID, regId).commit();
        }
        deliverCommand(context, COMMAND_REGISTER, regId);
    }

    public static void subscribe(Context context, String topic, String category) {
        synchronized (MiPushClient.class) {
            Set<String> topics = new HashSet<String>(prefs(context).getStringSet(KEY_TOPICS, new HashSet<String>()));
            topics.add(topic);
            prefs(context).edit().putStringSet(KEY_TOPICS, topics).commit();
        }
        deliverCommand(context, COMMAND_SUBSCRIBE_TOPIC, topic);
    }

    public static void unsubscribe(Context context, String topic, String category) {
        synchronized (MiPushClient.class) {
            Set<String> topics = new HashSet<String>(prefs(context).getStringSet(KEY_TOPICS, new HashSet<String>()));
            topics.remove(topic);
            prefs(context).edit().putStringSet(KEY_TOPICS, topics).commit();
        }
        deliverCommand(context, COMMAND_UNSUBSCRIBE_TOPIC, topic);
    }

    public static List<String> getAllTopic(Context context) {
        synchronized (MiPushClient.class) {
            return new ArrayList<String>(prefs(context).getStringSet(KEY_TOPICS, new HashSet<String>()));
        }
    }

    /** Hands a pushed message (its content as the server would send it) to the app's receivers. */
    public static void deliverMessage(Context context, String content) {
        final MiPushMessage message = new MiPushMessage(content, null, null);
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (PushMessageReceiver receiver : receivers(app)) {
                    receiver.onReceiveMessage(app, message);
                }
            }
        });
    }

    private static void deliverCommand(Context context, String command, String argument) {
        final MiPushCommandMessage message = new MiPushCommandMessage(command, Arrays.asList(argument), 0L);
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (PushMessageReceiver receiver : receivers(app)) {
                    receiver.onCommandResult(app, message);
                }
            }
        });
    }

    private static List<PushMessageReceiver> receivers(Context context) {
        List<PushMessageReceiver> result = new ArrayList<PushMessageReceiver>();
        PackageInfo info;
        try {
            info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_RECEIVERS);
        } catch (PackageManager.NameNotFoundException e) {
            return result;
        }
        if (info.receivers == null) {
            return result;
        }
        for (ActivityInfo receiverInfo : info.receivers) {
            try {
                Class<?> type = Class.forName(receiverInfo.name, true, context.getClassLoader());
                if (PushMessageReceiver.class.isAssignableFrom(type)) {
                    result.add((PushMessageReceiver) type.newInstance());
                }
            } catch (Exception e) {
                // not a receiver this stand-in can create
            }
        }
        return result;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
