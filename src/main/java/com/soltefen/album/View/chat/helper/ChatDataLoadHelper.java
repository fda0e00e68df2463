/*
 * Builds and caches the chat-list models. A background pass wraps every local chat conversation in
 * a ChatConversationModel and orders them newest first, using the later of draft time and last
 * message time. It then splits them into a normal list and a temporary list. Single lookups search
 * the normal list, then the temporary list, then a side map of models built on demand, and build
 * and store a new model when none is found. Each pass removes from that side map every
 * conversation it rebuilds. When live temporary chats remain, the pass schedules itself to run
 * again on the application handler.
 */
package com.soltefen.album.View.chat.helper;

import android.text.TextUtils;
import android.util.Pair;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.soltefen.album.DataFactory.FriendsFactory;
import com.soltefen.album.Model.chat.ChatConversationModel;
import com.soltefen.album.SoltefenApplication;
import com.soltefen.album.Tools.threadPool.NormalEngine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import retrofit.Callback;

public class ChatDataLoadHelper {
    /**
     * Lazily created shared instance, handed out by getInstance.
     */
    private static ChatDataLoadHelper mInstance;

    /**
     * Normal conversations from the last pass, newest first; the field is assigned a freshly built
     * list at the end of each pass instead of being edited in place.
     */
    protected List<ChatConversationModel> conversationsCache;
    /**
     * Temporary conversations from the last pass that were not expired and had a nonzero creation
     * time; read by the unread and count getters below.
     */
    public List<ChatConversationModel> conversationsTmpCache;
    
    /**
     * Models built by loadConversationModel for chats found in neither list, keyed by the
     * conversation's user name. A pass removes the entry for every conversation it wraps
     * successfully, so the lists take over from then on.
     */
    protected ConcurrentHashMap<String, ChatConversationModel> cacheMap = new ConcurrentHashMap<String, ChatConversationModel>();
    /**
     * Held for the whole of each pass, so two submitted loads cannot interleave their list
     * assignments.
     */
    protected Object cacheLock = new Object();


    /**
     * Synchronized so concurrent first calls all receive the same instance.
     */
    public static synchronized ChatDataLoadHelper getInstance() {
        if (mInstance == null) {
            mInstance = new ChatDataLoadHelper();
        }
        return mInstance;
    }

    public ChatDataLoadHelper() {
    }

    /**
     * Submits a full rebuild to the NormalEngine pool and, from inside that task, reports the
     * normal list to the callback if one is given, with a null response argument.
     */
    public void loadConversationsWithRecentChat(final Callback<List<ChatConversationModel>> callback) {

        NormalEngine.getInstance().submit(new Runnable() {

            @Override
            public void run() {
                synchronized (cacheLock) {

                    // The SDK's conversation table; holding its monitor while iterating keeps
                    // other threads from changing it mid-iteration, which would otherwise make the
                    // iterator fail.
                    Hashtable<String, EMConversation> emConversations = EMChatManager.getInstance().getAllConversations();

                    List<Pair<Long, ChatConversationModel>> sortList = new ArrayList<Pair<Long, ChatConversationModel>>();

                    // 遍历时锁定会话表
                    synchronized (emConversations) {
                        for (EMConversation conversation : emConversations.values()) {
                            // A conversation with no messages is marked read, so any unread count
                            // left on it is cleared.
                            if (conversation.getAllMessages().size() == 0) {
                                conversation.markAllMessagesAsRead();
                            }

                            try {
                                // An exception while building or timing one model drops only that
                                // conversation from this pass; its cacheMap entry also stays,
                                // because the removal below is skipped.
                                ChatConversationModel conversationModel = new ChatConversationModel(conversation);

                                conversationModel.checkLastMsg();

                            // 判断这次消息从什么时候拿
                            long createLocalTime = 0;
                            long msgTime = 0;

                                if (conversationModel.hasDraft()) {
                                    if (conversationModel.getDraftAtFromEXT() > 0) {
                                        createLocalTime = conversationModel.getDraftAtFromEXT();
                                    }
                                }
                                if (conversation.getLastMessage() != null) {
                                    msgTime = conversation.getLastMessage().getMsgTime();
                                }

                            // The sort key is the later of draft time and last message time. For
                            // example, a draft at 5000 and a last message at 3000 sorts as 5000,
                            // and a conversation with neither keeps 0 and sinks to the end.
                            long lastChatMsgTime = Math.max(createLocalTime, msgTime);

                            sortList.add(new Pair<Long, ChatConversationModel>(lastChatMsgTime, conversationModel));
                            // The rebuilt model supersedes any on-demand one, so later lookups
                            // find it in the lists instead.
                            cacheMap.remove(conversation.getUserName());
                            } catch (Exception e) {
                                // 忽略无法构建的会话
                            }
                        }
                    }

                    try {
                        // A sort failure is only logged, and the pass continues with whatever
                        // order the list then has.
                        sortConversationByLastChatTime(sortList);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    List<ChatConversationModel> normalChatList = new ArrayList<ChatConversationModel>();
                    List<ChatConversationModel> tmpChatList = new ArrayList<ChatConversationModel>();

                    // Friend names are fetched once per pass and handed to every model's
                    // post-construction setup.
                    List<String> friendHxNames = FriendsFactory.getInstance().getMyFriendsHxNames();

                    // Starts at Long.MAX_VALUE so the first live temporary chat's expiry wins the
                    // min below.
                    long recentestExpiredTime = Long.MAX_VALUE;

                    for (Pair<Long, ChatConversationModel> sortItem : sortList) {
                        sortItem.second.initModelAfterConstruct(friendHxNames);
                        // A normal chat loses any temporary-chat record, both the cached and the
                        // stored copy, through ChatModelHelper.deleteChatModel.
                        if (!sortItem.second.isTemporary) {
                            ChatModelHelper.getInstance().deleteChatModel(sortItem.second.mEMConversation.getUserName());
                            normalChatList.add(sortItem.second);
                        } else {
                            // 临时消息可能已经过期
                            if (sortItem.second.getOrCreateChatModel().state != ChatModelHelper.ChatState.StateExpired && sortItem.second.getOrCreateChatModel().getCreated_at().getTime() != 0) {
                                // 最近即将过期的
                                recentestExpiredTime = Math.min(sortItem.second.getOrCreateChatModel().getExpiredTime(), recentestExpiredTime);
                            // Only live temporary chats with a real creation time reach this list;
                            // expired ones and zero-time records are left out of both lists.
                            tmpChatList.add(sortItem.second);
                            }
                        }
                    }

                    if (tmpChatList.size() > 0) {
                        // Floors the delay at one second: an expiry value of 200 schedules the
                        // rerun after 1000 ms, while 90000 stays 90000; with no temporary chats no
                        // rerun is posted.
                        recentestExpiredTime = Math.max(recentestExpiredTime, 1000);
                        SoltefenApplication.getInstance().getHandler().postDelayed(tmpChatFinishRunnable, recentestExpiredTime);
                    }


                    // Assigned only after the whole pass, so readers never see a partly filled
                    // list.
                    conversationsTmpCache = tmpChatList;
                    conversationsCache = normalChatList;

                    if (callback != null) {
                        callback.success(conversationsCache, null);
                    }
                }
            }
        });
    }

    /**
     * Finds or builds the model for one chat name, where type 2 means a group conversation, and
     * throws IllegalArgumentException for a null or empty name. The list lookups ignore case,
     * while the cacheMap lookup uses the exact name.
     */
    public ChatConversationModel loadConversationModel(String hxName, int type) {
        if (TextUtils.isEmpty(hxName)) {
            throw new IllegalArgumentException();
        }

        ChatConversationModel conversationModel = null;

        // 先从普通会话缓存查找
        if (conversationsCache != null) {
            // The field is re-read on every step, so a pass replacing the list mid-scan can raise
            // an exception; it is swallowed and the search moves on.
            try {
                for (int i = 0; i < conversationsCache.size(); i++) {
                    conversationModel = conversationsCache.get(i);
                    if (hxName.equalsIgnoreCase(conversationModel.mEMConversation.getUserName())) {
                        return conversationModel;
                    }
                }
            } catch (Exception exception) {

            }

        }

        // 普通会话中没有找到，进行tmpCache查找
        if (conversationsTmpCache != null) {
            try {
                for (int i = 0; i < conversationsTmpCache.size(); i++) {
                    conversationModel = conversationsTmpCache.get(i);
                    if (hxName.equalsIgnoreCase(conversationModel.mEMConversation.getUserName())) {
                        return conversationModel;
                    }
                }
            } catch (Exception exception) {

            }
        }

        // 两个Cache里面都没找到的话，从cacheMap或者本地会话获取
        if (cacheMap.containsKey(hxName)) {
            conversationModel = cacheMap.get(hxName);
        } else {

            // Found nowhere: the SDK returns or creates the conversation. The new model is put in
            // cacheMap before its setup runs, so it stays cached even if setup throws.
            EMConversation emConversation = getEMConversation(hxName, type);
            try {
                conversationModel = new ChatConversationModel(emConversation);
                cacheMap.put(emConversation.getUserName(), conversationModel);
                // Passes null here, where a full pass passes the friend list.
                conversationModel.initModelAfterConstruct(null);
                if (!conversationModel.isTemporary) {
                    ChatModelHelper.getInstance().deleteChatModel(hxName);
                } else if (conversationModel.isTemporary && conversationModel.getOrCreateChatModel().state == ChatModelHelper.ChatState.StateExpired) {
                }
            } catch (Exception e) {
                
            }
        }

        return conversationModel;
    }

    public EMConversation getEMConversation(String hxName, int type) {
        // Type 2 asks the SDK for a group conversation; any other value, including 1, asks for a
        // single chat.
        EMConversation emConversation = EMChatManager.getInstance().getConversation(hxName, type == 2);
        return emConversation;
    }

    /**
     * Single chats are keyed by the sender and group chats by the group id in the recipient field;
     * any other chat type returns null.
     */
    public ChatConversationModel getChatConversationModelByMsg(EMMessage message) {
        ChatConversationModel conversationModel = null;
        if (message.getChatType() == EMMessage.ChatType.Chat) {
            conversationModel = loadConversationModel(message.getFrom(), 1);
        } else if (message.getChatType() == EMMessage.ChatType.GroupChat) {
            conversationModel = loadConversationModel(message.getTo(), 2);
        }

        return conversationModel;
    }

    /**
     * Refreshes a group model from the server and keeps the old group when the fetch returns null,
     * then reloads its members. It ignores null or non-group models and runs the server call on
     * the calling thread.
     */
    public void loadGroupChatFromServer(ChatConversationModel conversationModel) {
        if (conversationModel == null || !conversationModel.isGroup()) {
            return;
        }

        EMGroup emGroup = loadGroupFromServer(conversationModel.chatGroup.getGroupId());
        if (emGroup != null) {
            conversationModel.chatGroup = emGroup;
        }
        conversationModel.getChatMembers(true, false);
    }

    /**
     * Returns null for an empty id or when the fetch fails. On success the group is also written
     * to the local group store, and a failure while saving still returns the fetched group.
     */
    public EMGroup loadGroupFromServer(String groupId) {
        EMGroup emGroup = null;

        if (TextUtils.isEmpty(groupId)) {
            return emGroup;
        }

        try {
            emGroup = EMGroupManager.getInstance().getGroupFromServer(groupId);
            // 保存到本地
            EMGroupManager.getInstance().createOrUpdateLocalGroup(emGroup);
        } catch (Exception e) {
        }

        return emGroup;
    }

    private void sortConversationByLastChatTime(List<Pair<Long, ChatConversationModel>> conversationList) {
        Collections.sort(conversationList, new Comparator<Pair<Long, ChatConversationModel>>() {
            @Override
            public int compare(Pair<Long, ChatConversationModel> con1, Pair<Long, ChatConversationModel> con2) {

                // Orders by descending time, so keys 300, 100, 200 end as 300, 200, 100; equal
                // keys keep their relative order because Collections.sort is stable.
                if (con1.first.longValue() == con2.first.longValue()) {
                    return 0;
                } else if (con2.first > con1.first) {
                    return 1;
                } else {
                    return -1;
                }
            }
        });
    }


    /**
     * Records now as the last-viewed time, clears the BeAt flag and marks every SDK message in the
     * conversation read. Null models and models without a conversation are ignored.
     */
    public void markAllMessagesAsRead(ChatConversationModel conversationModel) {
        if (conversationModel == null || conversationModel.mEMConversation == null) {
            return;
        }
        // 记录最后查看时间
        conversationModel.setLastMsgAtFromEXT(System.currentTimeMillis());
        conversationModel.setBeAtFromEXT(false);
        conversationModel.mEMConversation.markAllMessagesAsRead();
    }

    /**
     * Posted by a pass while temporary chats remain; it reruns the pass without a callback so that
     * expired chats drop out of the temporary list.
     */
    public Runnable tmpChatFinishRunnable = new Runnable() {
        @Override
        public void run() {
            loadConversationsWithRecentChat(null);
        }
    };

    /**
     * Sums unread counts over the temporary list; an exception midway returns the partial sum, and
     * a null list gives 0.
     */
    public int getChatTmpUnread() {
        int count = 0;
        if (conversationsTmpCache == null) {
            return count;
        }

        try {
        for (int i =0 ; i < conversationsTmpCache.size(); i++) {
            count += conversationsTmpCache.get(i).getUnread();
        }
        } catch (Exception e) {
        }

        return count;
    }

    public int getChatTmpCount() {
        return conversationsTmpCache == null ? 0 : conversationsTmpCache.size();
    }
}
