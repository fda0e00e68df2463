/*
 * Stand-in for com.easemob.chat.EMConversation of the Easemob (HuanXin) IM SDK 2.x: the messages the
 * in-process IM stand-in keeps for one peer (a user, or a group by its id), with their unread state
 * and the conversation's extension field.
 */
package com.easemob.chat;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMConversation {

    public enum EMConversationType {Chat, GroupChat}

    private final String username;
    private final EMConversationType type;
    private final CopyOnWriteArrayList<EMMessage> messages = new CopyOnWriteArrayList<EMMessage>();
    private String extField = "";

    EMConversation(String username, EMConversationType type) {
        this.username = username;
        this.type = type;
    }

    /** The peer: a user name, or the group id of a group conversation. */
    public String getUserName() {
        return username;
    }

    public boolean isGroup() {
        return type == EMConversationType.GroupChat;
    }

    EMConversationType getType() {
        return type;
    }

    public EMMessage getLastMessage() {
        int size = messages.size();
        return size == 0 ? null : messages.get(size - 1);
    }

    /** All messages, oldest first (the live list). */
    public List<EMMessage> getAllMessages() {
        return messages;
    }

    public int getAllMsgCount() {
        return messages.size();
    }

    public int getUnreadMsgCount() {
        int count = 0;
        for (EMMessage message : messages) {
            if (message.unread) {
                count++;
            }
        }
        return count;
    }

    public void markAllMessagesAsRead() {
        for (EMMessage message : messages) {
            message.unread = false;
        }
    }

    /** The message with this id, which counts as read from now on; null if the conversation hasn't it. */
    public EMMessage getMessage(String msgId) {
        EMMessage message = findMessage(msgId);
        if (message != null) {
            message.unread = false;
        }
        return message;
    }

    /** Adds a message (kept once: a message already here by its id is not added again). */
    public synchronized void addMessage(EMMessage message) {
        if (findMessage(message.getMsgId()) == null) {
            messages.add(message);
        }
    }

    public String getExtField() {
        return extField;
    }

    public void setExtField(String extField) {
        this.extField = extField;
    }

    EMMessage findMessage(String msgId) {
        if (msgId == null) {
            return null;
        }
        for (EMMessage message : messages) {
            if (msgId.equals(message.getMsgId())) {
                return message;
            }
        }
        return null;
    }

    void clear() {
        messages.clear();
    }
}
