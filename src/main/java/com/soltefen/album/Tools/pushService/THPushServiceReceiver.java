/*
 * Receives MiPush SDK callbacks. Pushed messages are URL-decoded and passed to NotifyProcesser,
 * and command results update fields holding the last alias, topic, time window and registration
 * id. A successful "register" result builds the device token, stores it through UserSPHelper,
 * sends it to the server and then calls subscribe. subscribe and unsubscribe run on the
 * NormalEngine pool and compare the SDK's current topics with the topic set saved in UserSPHelper.
 */
package com.soltefen.album.Tools.pushService;

import android.content.Context;
import android.text.TextUtils;

import com.soltefen.album.Presenter.common.UserSPHelper;
import com.soltefen.album.Presenter.server.factory.UsersServiceFactory;
import com.soltefen.album.SoltefenApplication;
import com.soltefen.album.Tools.threadPool.NormalEngine;
import com.soltefen.album.Tools.util.LogUtils;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class THPushServiceReceiver extends PushMessageReceiver {

    private long mResultCode = -1;
    private String mReason;
    private String mCommand;
    private String mMessage;
    public static String diviceToken;
    private String mStartTime;
    private String mEndTime;
    private String mTopic;
    private String mAlias;
    private String mRegId;

    @Override
    public void onReceiveMessage(Context context, MiPushMessage message) {
        mMessage = message.getContent();
        // The topic takes precedence: the alias is recorded only when the message carries no
        // topic.
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        }
        // The content is decoded as UTF-8 before it is processed. Any decoding or processing
        // exception is caught and only logged, so a malformed push never leaves this callback.
        try {
            String str = URLDecoder.decode(message.getContent(),"utf-8");
            LogUtils.e("nightq","mTopic = "+mTopic+"  mAlias = "+mAlias+ " str = "+str);
            NotifyProcesser.processPushMessage(str);
        } catch (Exception e) {
            LogUtils.e("nightq"," 推送解析 e ＝ " + e.getMessage());
        }
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // Each of the first two arguments is taken when present and null otherwise, so commands
        // with fewer arguments never index out of range.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        if ("register".equals(command)) {
            // A result code of 0 means success; a failed registration stores and sends no token.
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg1;
                // The token is the registration id prefixed with "xiaomi_", so id abc gives
                // xiaomi_abc. It is saved locally and sent to the server before the topics are
                // synchronized.
                diviceToken = "xiaomi_"+mRegId;
                UserSPHelper.setPushToken(diviceToken);
                LogUtils.e("nightq","获取小米注册id:"+diviceToken);
                UsersServiceFactory.refreshPushToken(diviceToken);
                subscribe();
            }
        } else if ("set-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAlias = cmdArg1;
            }
        } else if ("unset-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAlias = cmdArg1;
            }
        } else if (MiPushClient.COMMAND_SUBSCRIBE_TOPIC.equals(command)) {
            if (message.getResultCode() == 0L) {
                mTopic = cmdArg1;
            }
            LogUtils.e("nightq","订阅结果 mTopic = "+mTopic+" message.getResultCode() = "+ message.getResultCode());
        } else if (MiPushClient.COMMAND_UNSUBSCRIBE_TOPIC.equals(command)) {
            if (message.getResultCode() == 0L) {
                mTopic = cmdArg1;
            }
        } else if ("accept-time".equals(command)) {
            if (message.getResultCode() == 0L) {
                // For "accept-time", the first argument is the start and the second is the end.
                mStartTime = cmdArg1;
                mEndTime = cmdArg2;
            }
        }
    }

    /**
     * Unsubscribes from every topic the SDK currently reports, doing the lookup on the background
     * pool.
     */
    public static void unsubscribe() {
        NormalEngine.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                List<String> topics = MiPushClient.getAllTopic(SoltefenApplication.getInstance());
                if(topics != null){
                    for (String tag : topics) {
                        MiPushClient.unsubscribe(SoltefenApplication.getInstance(), tag, null);
                    }
                }
            }
        });
    }

    /**
     * Uses UserSPHelper.getMiTopics as the wanted set and MiPushClient.getAllTopic as the current
     * set. Current topics that are not wanted are unsubscribed and wanted topics that are missing
     * are subscribed. If the wanted set is empty, everything current is dropped.
     */
    public static void subscribe(){
        NormalEngine.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                Set<String> tmp = UserSPHelper.getMiTopics();
                List<String> topics = null;
                if(tmp != null){
                    topics =new ArrayList<String>(tmp);
                }else {
                    topics =new ArrayList<String>();
                }
                List<String> cachetopics = MiPushClient.getAllTopic(SoltefenApplication.getInstance());
                if(topics.size() > 0){
                    if(cachetopics != null){
                        boolean isEqual = true;
                        // A size mismatch alone marks the sets unequal, even when every current
                        // topic is wanted.
                        if(topics.size() != cachetopics.size()){
                            isEqual = false;
                        }
                        // Each current topic that is also wanted is removed from topics, leaving
                        // only those still to subscribe. For example, with wanted {a,b,c} and
                        // current {a,d}, d is unsubscribed and a is removed, so b and c get
                        // subscribed.
                        for(int i=0; i<cachetopics.size(); i++){
                            String tagRegObj = cachetopics.get(i);
                            if (!topics.contains(tagRegObj)) {
                                isEqual = false;
                                //如果后台接口最新更新数据和本地保存的没有此数据，则从订阅中删除。
                                MiPushClient.unsubscribe(SoltefenApplication.getInstance(), tagRegObj, null);
                            }else {
                                topics.remove(tagRegObj);
                            }
                        }
                        if(!isEqual) {
                            //如果服务器端的多于本地端缓存的数据进行订阅
                            for (String tagRegObj : topics) {
                                MiPushClient.subscribe(SoltefenApplication.getInstance(), tagRegObj, null);
                            }
                        }
                    }else {
                        // When the SDK returns no topic list, every wanted topic is subscribed.
                        for (String tagRegObj : topics) {
                            MiPushClient.subscribe(SoltefenApplication.getInstance(), tagRegObj, null);
                        }
                    }
                }else {
                    if (cachetopics != null) {
                        for (String tagRegObj : cachetopics) {
                            MiPushClient.unsubscribe(SoltefenApplication.getInstance(), tagRegObj, null);
                        }
                    }
                }
            }
        });
    }
}
