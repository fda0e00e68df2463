/*
 * Keeps the records that decide whether a one-to-one chat is temporary and when it expires. It
 * holds them in an in-memory map over ChatModelFactory's stored records, keyed by chat name and
 * loaded lazily through init. A lookup reuses a stored record or rebuilds one from the
 * conversation's first or last message time, and deletes the conversation's history when all of it
 * is expired. Each record holds a creation time, where zero means no chat yet, a creator, and a
 * can_notify flag that lets only one voice message per sender play until the flag is set true
 * again.
 */
package com.soltefen.album.View.chat.helper;

import android.content.Context;

import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.soltefen.album.DataFactory.ChatModelFactory;
import com.soltefen.album.Model.chat.ChatConversationModel;
import com.soltefen.album.Presenter.common.GlobalVariables;
import com.soltefen.album.View.chat.ChatActivity;
import com.soltefen.album.bean.ChatModel;

import java.util.Date;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class ChatModelHelper {
    /**
     * One day in milliseconds, 86,400,000, used as the validity window of a temporary chat.
     */
    public static final long ONE_DAY = 24 * 60 * 60 * 1000;

    private static ChatModelHelper sInstance;

    public enum ChatState {
        // 普通消息
        StateNormal,
        // 临时会话，一天后过期
        StateTmp,
        // 永远不能复活
        StateExpired,
    }

    /**
     * Null until init loads it. If the factory returns null the map stays null, and the code below
     * still builds and saves records but caches none.
     */
    private ConcurrentMap<String, ChatModel> chatModels;

    public static synchronized ChatModelHelper getInstance() {
        if (sInstance == null) {
            sInstance = new ChatModelHelper();
        }
        return sInstance;
    }

    /**
     * Replaces the whole map with a fresh copy of every stored record.
     */
    public void updateCache() {
        List<ChatModel> models = ChatModelFactory.getInstance().getAllData();

        if (models == null) {
            return;
        }

        chatModels = new ConcurrentHashMap<String, ChatModel>();
        for (ChatModel model : models) {
            chatModels.put(model.getId(), model);
        }
    }

    public void init() {
        if (chatModels == null) {
            updateCache();
        }
    }

    /**
     * Always asks for an expired record to be replaced.
     */
    public synchronized ChatModel getOrCreateChatModel(EMConversation conversation) {
        return getOrCreateChatModel(conversation, true);
    }
    /**
     *
     * 获取本地或者创建一个新的model
     *
     * @param conversation
     * @param needCreateIfExpired 即使已经过期了也需要创建新的tmpChat
     */
    public synchronized ChatModel getOrCreateChatModel(EMConversation conversation, boolean needCreateIfExpired) {
        init();
        ChatModel chatModel = null;

        String hxName = conversation.getUserName();
        if (chatModels != null) {
            chatModel = chatModels.get(hxName);
        }

        // A stored record is reused when three things hold: it exists, it has a nonzero creation
        // time or the conversation has no messages, and it is not expired or the caller accepts an
        // expired one. Otherwise a record is rebuilt from the messages; for example, a zero-time
        // record on a conversation that now has messages is rebuilt.
        if (chatModel != null
                && (conversation.getAllMsgCount() == 0 || chatModel.getCreated_at().getTime() != 0)
                && (chatModel.initChatModelState() != ChatState.StateExpired || !needCreateIfExpired)) {
            chatModel = chatModels.get(hxName);
            chatModel.initChatModelState();
        } else {
            chatModel = createOrUpdateTmpChatModelFromMessage(conversation, chatModel);
        }


        return chatModel;
    }

    /**
     * 从聊天记录中恢复创建Model，可能是T的，也有可能是自己T的，也有可能是已经过期的
     */
    private ChatModel createOrUpdateTmpChatModelFromMessage(EMConversation conversation, ChatModel oldModel) {
        ChatModel chatModel = new ChatModel();

        if (conversation.getAllMessages() == null || conversation.getAllMessages().size() == 0) {
            // 没有聊天记录，返回0记录的createdAt
            createModel(chatModel, conversation.getUserName(), 0, GlobalVariables.getUser().getEasemob_username());
        } else {
            EMMessage firstMsg = conversation.getAllMessages().get(0);
            EMMessage lastMsg = conversation.getAllMessages().get(conversation.getAllMessages().size() - 1);

            long firstMsgTime = firstMsg.getMsgTime();
            long lastMsgTime = lastMsg.getMsgTime();

            if (oldModel != null && oldModel.getCreated_at() != null && oldModel.initChatModelState() == ChatState.StateExpired) {
                // 选择之后的消息来做createAt
                // 向左边容忍1500毫秒
                if (lastMsgTime - 1500 > oldModel.getCreated_at().getTime() + ONE_DAY) {
                    if (ChatModel.isExpired(lastMsgTime) != ChatState.StateExpired) {
                        createModel(chatModel, conversation.getUserName(), lastMsg.getMsgTime(), lastMsg.getFrom());
                    } else {
                        ChatControlUtil.deleteConversation(conversation, true);

                        // 创建一个空的
                        createModel(chatModel, conversation.getUserName(), 0, GlobalVariables.getUser().getEasemob_username());
                    }
                } else {
                    ChatControlUtil.deleteConversation(conversation, true);

                    // 创建一个空的
                    createModel(chatModel, conversation.getUserName(), 0, GlobalVariables.getUser().getEasemob_username());
                }
                
            } else if (ChatModel.isExpired(firstMsgTime) == ChatState.StateExpired) {
                if (ChatModel.isExpired(lastMsgTime) == ChatState.StateExpired) {
                    ChatControlUtil.deleteConversation(conversation, true);

                    // 删除本地数据库，也删除聊天记录
                    createModel(chatModel, conversation.getUserName(), 0, GlobalVariables.getUser().getEasemob_username());
                } else {
                    createModel(chatModel, conversation.getUserName(), lastMsg.getMsgTime(), lastMsg.getFrom());
                }
            } else {
                // Otherwise the first message's time and sender become the creation time and the
                // creator.
                createModel(chatModel, conversation.getUserName(), firstMsg.getMsgTime(), firstMsg.getFrom());
            }
        }

        // Every rebuilt record is persisted, and cached when the map exists, before its state is
        // computed.
        ChatModelFactory.getInstance().saveChatModel(chatModel);

        if (chatModels != null) {
            chatModels.put(chatModel.getId(), chatModel);
        }

        chatModel.initChatModelState();
        return chatModel;
    }

    /**
     * Fills the id, the creation time in milliseconds (0 meaning no chat yet) and the creator into
     * an existing record.
     */
    public void createModel(ChatModel model, String idName, long time, String createBy) {
        model.setId(idName);
        model.setCreated_at(new Date(time));
        model.setCreated_by(createBy);
    }

    /**
     * 创建一个临时会话，并打开聊天页面
     * @param context
     * @param toChatUserName
     */
    public void createTmpChat(Context context, String toChatUserName) {
        init();
        ChatConversationModel conversationModel = ChatDataLoadHelper.getInstance().loadConversationModel(toChatUserName, 1);
        // An expired temporary chat is overwritten, in the store and in the map, by a zero-time
        // record created by the current user.
        if (conversationModel.isTemporary && conversationModel.getOrCreateChatModel() != null && conversationModel.getOrCreateChatModel().state == ChatState.StateExpired) {
            ChatModel model = new ChatModel();
            model.setId(toChatUserName);
            model.setCreated_at(new Date(0));
            model.setCreated_by(GlobalVariables.getUser().getEasemob_username());

            ChatModelFactory.getInstance().saveChatModel(model);

            if (chatModels != null) {
                chatModels.put(model.getId(), model);
            }
        }

        // 更新下
        ChatDataLoadHelper.getInstance().loadConversationsWithRecentChat(null);

        ChatActivity.startChatActivity(context, toChatUserName);
    }


    /**
     * Removes the record from both the map and the store.
     */
    public void deleteChatModel(String hxName) {
        if (chatModels != null) {
            chatModels.remove(hxName);
        }
        ChatModelFactory.getInstance().deleteChatModel(hxName);
    }

    public boolean isValidChatModel(ChatModel chatModel) {
        // Valid when the creation time is 0, or when now lies between the creation time and one
        // day later, inclusive; a record created at 1,000 is valid from 1,000 through 86,401,000.
        if (chatModel.getCreated_at().getTime() == 0
                || (chatModel.getCreated_at().getTime() <= System.currentTimeMillis() && chatModel.getCreated_at().getTime() + ONE_DAY >= System.currentTimeMillis())) {
            return true;
        }

        return false;
    }

    /**
     * 对于单聊：
     * 1. 过期的不需要播放，之后在聊天界面中，可以销毁
     * 2. 不停的收到语音，只播放一遍
     * @param message
     */
    public boolean canPlayVoiceForEMMessage(EMMessage message) {
        // Group messages and senders without a record always play. For a sender with a record, an
        // expired chat or a false can_notify refuses playback; otherwise the message plays and
        // can_notify is stored as false, so later voice messages from that sender are refused.
        if (message.getChatType() == EMMessage.ChatType.Chat) {
            init();
            String hxName = message.getFrom();
            // 在已经有聊天model的情况下
            if (chatModels != null && chatModels.containsKey(hxName)) {
                // 不在过期 && can_notify = true;
                // 对于过期必须重复初始化
                ChatModel chatModel = chatModels.get(hxName);
                chatModel.initChatModelState();
                if (chatModel.state == ChatState.StateExpired || (chatModel.getCan_notify() != null && !chatModel.getCan_notify())) {
                    return false;
                } else {
                    // 截断后面一直收到对方的语音
                    saveChatModelCanNotify(hxName, false);
                    return true;
                }
            }
        }

        return true;
    }

    /**
     * 保存可不可以播放音频
     * @param hxName
     * @param canNotify
     */
    public void saveChatModelCanNotify(String hxName, boolean canNotify) {
        // Requires the map to have been loaded by init; senders without a record are left
        // unchanged.
        ChatModel chatModel = chatModels.get(hxName);
        if (chatModel != null) {
            chatModel.setCan_notify(canNotify);
            ChatModelFactory.getInstance().saveChatModel(chatModel);
            chatModels.put(hxName, chatModel);
        }
    }

}
