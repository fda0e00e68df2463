package com.soltefen.album.HXSocial;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.applib.controller.HXNotifier;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.applib.model.HXSDKModel;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.GroupChangeListener;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.LocationMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.soltefen.album.DataFactory.CommunityFactory;
import com.soltefen.album.HXSocial.applib.listener.helper.SoltefenGroupListenerHelper;
import com.soltefen.album.HXSocial.applib.listener.helper.SoltefenMessageListenerHelper;
import com.soltefen.album.Model.EventBus.ChatUpdateEvent;
import com.soltefen.album.Model.chat.ChatConversationModel;
import com.soltefen.album.Presenter.common.GlobalVariables;
import com.soltefen.album.R;
import com.soltefen.album.Tools.util.LogUtils;
import com.soltefen.album.View.chat.ChatActivity;
import com.soltefen.album.View.chat.helper.ChatClickSpanGeneralUtil;
import com.soltefen.album.View.chat.helper.ChatDataLoadHelper;
import com.soltefen.album.View.chat.helper.ChatInputtingHelper;
import com.soltefen.album.View.chat.helper.ChatModelHelper;
import com.soltefen.album.View.chat.helper.ChatMsgTypeHelper;
import com.soltefen.album.bean.Community;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 环信 SDK 的 helper：由 Application 创建并 onInit，接收环信的消息和群组事件，
 * 发通知、记录 @我、处理"正在输入"，再转发给注册了的界面（addEventListener）
 */
public class SoltefenHXSDKHelper extends HXSDKHelper {

    private static final String TAG = "SoltefenHXSDKHelper";

    // 转发给界面的事件：新消息、离线消息、送达和已读回执
    private static final EMNotifierEvent.Event[] UI_EVENTS = {
            EMNotifierEvent.Event.EventNewMessage,
            EMNotifierEvent.Event.EventOfflineMessage,
            EMNotifierEvent.Event.EventDeliveryAck,
            EMNotifierEvent.Event.EventReadAck};

    private final CopyOnWriteArrayList<EMEventListener> eventListeners = new CopyOnWriteArrayList<EMEventListener>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean listenersInited = false;

    public SoltefenHXSDKHelper() {
        super();
    }

    public static SoltefenHXSDKHelper getInstance() {
        return (SoltefenHXSDKHelper) HXSDKHelper.getInstance();
    }

    @Override
    public synchronized boolean onInit(Context context) {
        boolean inited = super.onInit(context);
        if (inited && !listenersInited) {
            listenersInited = true;
            EMChatManager.getInstance().registerEventListener(hxEventListener);
            EMGroupManager.getInstance().addGroupChangeListener(groupChangeListener);
        }
        return inited;
    }

    @Override
    protected HXSDKModel createModel() {
        return new SoltefenHXSDKModel(appContext);
    }

    @Override
    protected HXNotifier createNotifier() {
        return new SoltefenHXNotifier();
    }

    /**
     * 界面注册，在主线程收到新消息、离线消息和回执
     */
    public void addEventListener(EMEventListener listener) {
        if (listener != null && !eventListeners.contains(listener)) {
            eventListeners.add(listener);
        }
    }

    public void removeEventListener(EMEventListener listener) {
        eventListeners.remove(listener);
    }

    private EMEventListener hxEventListener = new EMEventListener() {
        @Override
        public void onEvent(final EMNotifierEvent event) {
            switch (event.getEvent()) {
                case EventNewMessage:
                    onNewMessage((EMMessage) event.getData(), true);
                    break;
                case EventOfflineMessage: {
                    List<EMMessage> messages = (List<EMMessage>) event.getData();
                    for (int i = 0; messages != null && i < messages.size(); i++) {
                        onNewMessage(messages.get(i), i == messages.size() - 1);
                    }
                    break;
                }
                case EventNewCMDMessage:
                    ChatInputtingHelper.getInstance().processEMMessage((EMMessage) event.getData());
                    break;
                default:
                    break;
            }
            for (EMNotifierEvent.Event uiEvent : UI_EVENTS) {
                if (uiEvent == event.getEvent()) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            for (EMEventListener listener : eventListeners) {
                                listener.onEvent(event);
                            }
                        }
                    });
                    break;
                }
            }
        }
    };

    /**
     * 收到一条新消息：记录 @我，转告社区，需要时发通知
     */
    private void onNewMessage(EMMessage message, boolean notify) {
        if (message == null) {
            return;
        }
        try {
            boolean isGroup = message.getChatType() != EMMessage.ChatType.Chat;
            String conversationName = isGroup ? message.getTo() : message.getFrom();

            if (isGroup) {
                // 被 @ 了，会话列表里提示
                if (ChatActivity.isNotCurrentChat(conversationName) && ChatMsgTypeHelper.hasAtMeForMsg(message)) {
                    ChatConversationModel model = ChatDataLoadHelper.getInstance().getChatConversationModelByMsg(message);
                    if (model != null) {
                        model.setBeAtFromEXT(true);
                    }
                }
                // 被邀请进群
                if (isInvitedMessage(message)) {
                    SoltefenGroupListenerHelper.getInstance().notifyCommunityInvited(conversationName,
                            message.getStringAttribute(ChatMsgTypeHelper.FROM_UID, message.getFrom()));
                }
                // 社区的群组消息
                Community community = CommunityFactory.getInstance().getCommunityByHXGroupId(conversationName);
                if (community != null) {
                    SoltefenMessageListenerHelper.getInstance().notifyNewMessage(1, community.getId());
                }
            }

            if (notify && ChatActivity.isNotCurrentChat(conversationName)
                    && ChatMsgTypeHelper.isSupporttedMessage(message)
                    && ChatModelHelper.getInstance().canPlayVoiceForEMMessage(message)) {
                getNotifier().onNewMsg(message);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "onNewMessage " + e.getMessage());
        }
    }

    /**
     * 建群或邀请成员的消息里有没有我
     */
    private boolean isInvitedMessage(EMMessage message) {
        String msgType = message.getStringAttribute(ChatMsgTypeHelper.MSG_TYPE, null);
        if (!ChatMsgTypeHelper.isCustomMessage(message) || !(ChatMsgTypeHelper.TYPE_CREATE_GROUP.equalsIgnoreCase(msgType)
                || ChatMsgTypeHelper.TYPE_INVITE_GROUP_MEMBER.equalsIgnoreCase(msgType))) {
            return false;
        }
        try {
            JSONArray users = message.getJSONArrayAttribute(ChatMsgTypeHelper.EM_CUSTOM_LIST);
            for (int i = 0; i < users.length(); i++) {
                JSONObject user = users.getJSONObject(i);
                if (GlobalVariables.isMe(user.optString("userId"))) {
                    return true;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 被移出群组或者群组被解散：通知会话列表和社区
     */
    private GroupChangeListener groupChangeListener = new GroupChangeListener() {
        @Override
        public void onUserRemoved(String groupId, String groupName) {
            EventBus.getDefault().post(new ChatUpdateEvent(ChatUpdateEvent.Action.RemovedFromGroup, groupId, groupName, true));
            Community community = CommunityFactory.getInstance().getCommunityByHXGroupId(groupId);
            if (community != null) {
                SoltefenGroupListenerHelper.getInstance().notifyKicked(community.getId());
            }
        }

        @Override
        public void onGroupDestroy(String groupId, String groupName) {
            EventBus.getDefault().post(new ChatUpdateEvent(ChatUpdateEvent.Action.DeleteGroup, groupId, groupName, true));
            Community community = CommunityFactory.getInstance().getCommunityByHXGroupId(groupId);
            if (community != null) {
                SoltefenGroupListenerHelper.getInstance().notifyCommunityDeleted(community.getId());
            }
        }
    };

    /**
     * 新消息通知：显示发送者名字和消息内容，点开进入对应的聊天页面
     */
    private static class SoltefenHXNotifier extends HXNotifier {

        @Override
        protected String getDisplayedText(EMMessage message, int newMsgCount) {
            String name = message.getStringAttribute(ChatMsgTypeHelper.FROM_NAME, null);
            if (TextUtils.isEmpty(name)) {
                name = message.getFrom();
            }
            String content;
            if (message.getBody() instanceof TextMessageBody && ChatMsgTypeHelper.isCustomMessage(message)) {
                return ChatClickSpanGeneralUtil.getCutsomMessageForSpan(message, false).toString();
            } else if (message.getBody() instanceof TextMessageBody) {
                content = ((TextMessageBody) message.getBody()).getMessage();
            } else if (message.getBody() instanceof ImageMessageBody) {
                content = appContext.getString(R.string.chat_conversation_image);
            } else if (message.getBody() instanceof VoiceMessageBody) {
                content = appContext.getString(R.string.chat_conversation_vioce);
            } else if (message.getBody() instanceof LocationMessageBody) {
                content = appContext.getString(R.string.chat_conversation_location);
            } else {
                content = "";
            }
            return name + ": " + content;
        }

        @Override
        protected Intent getLaunchIntent(EMMessage message) {
            boolean isGroup = message.getChatType() != EMMessage.ChatType.Chat;
            Intent intent = ChatActivity.getChatActivity(appContext, isGroup ? message.getTo() : message.getFrom(), false,
                    isGroup ? ChatActivity.CHATTYPE_GROUP : ChatActivity.CHATTYPE_SINGLE, SoltefenHXSDKHelper.class.getName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            return intent;
        }
    }
}
