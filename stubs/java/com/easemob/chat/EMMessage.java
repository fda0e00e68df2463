/*
 * Stand-in for com.easemob.chat.EMMessage of the Easemob (HuanXin) IM SDK 2.x: one chat message (type,
 * body, sender, receiver, time, extension attributes, direction and status) as the in-process IM
 * stand-in keeps it.
 */
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.LinkedHashMap;
import java.util.Map;

public class EMMessage {

    /**
     * The SDK's Type also has VIDEO and FILE, but this stub has only these five types, so no
     * message here is of either.
     */
    public enum Type {TXT, IMAGE, LOCATION, VOICE, CMD}

    public enum ChatType {Chat, GroupChat, ChatRoom}

    public enum Direct {SEND, RECEIVE}

    public enum Status {SUCCESS, FAIL, INPROGRESS, CREATE}

    public Direct direct;
    public Status status = Status.CREATE;
    /** A sent message: the peer has read it. A received message: its read ack has been sent. */
    public boolean isAcked;

    /** A received message nobody has looked at yet. */
    boolean unread;

    private final Type type;
    private String msgId;
    private long msgTime;
    private String from;
    private String to;
    private ChatType chatType = ChatType.Chat;
    private MessageBody body;
    private final Map<String, Object> attributes = new LinkedHashMap<String, Object>();

    private EMMessage(Type type, Direct direct) {
        this.type = type;
        this.direct = direct;
        this.msgId = ChatService.newId();
        this.msgTime = System.currentTimeMillis();
    }

    /** A message the current user is going to send. */
    public static EMMessage createSendMessage(Type type) {
        EMMessage message = new EMMessage(type, Direct.SEND);
        message.from = ChatService.currentUser();
        return message;
    }

    /** A message as it arrives from the service (used with {@link EMChatManager#deliverMessage}). */
    public static EMMessage createReceiveMessage(Type type) {
        EMMessage message = new EMMessage(type, Direct.RECEIVE);
        message.unread = true;
        return message;
    }

    public void addBody(MessageBody body) {
        this.body = body;
    }

    public MessageBody getBody() {
        return body;
    }

    public Type getType() {
        return type;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public ChatType getChatType() {
        return chatType;
    }

    /** The receiver: a user name, or the group id of a group message. */
    public void setReceipt(String to) {
        this.to = to;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public String getMsgId() {
        return msgId;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setAttribute(String key, String value) {
        attributes.put(key, value);
    }

    public void setAttribute(String key, boolean value) {
        attributes.put(key, value);
    }

    public void setAttribute(String key, JSONArray value) {
        attributes.put(key, value);
    }

    public String getStringAttribute(String key, String defaultValue) {
        Object value = attributes.get(key);
        return value instanceof String ? (String) value : defaultValue;
    }

    public boolean getBooleanAttribute(String key, boolean defaultValue) {
        Object value = attributes.get(key);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    public JSONArray getJSONArrayAttribute(String key) throws EaseMobException {
        Object value = attributes.get(key);
        if (value instanceof JSONArray) {
            return (JSONArray) value;
        }
        if (value instanceof String) {
            try {
                return new JSONArray((String) value);
            } catch (JSONException e) {
                throw new EaseMobException("attribute " + key + " is not a JSON array");
            }
        }
        throw new EaseMobException("no JSON array attribute " + key);
    }

    /** The conversation this message belongs to, seen from the side that keeps it. */
    String conversationKey() {
        if (chatType != ChatType.Chat) {
            return to;
        }
        return direct == Direct.RECEIVE ? from : to;
    }

    boolean isGroupMessage() {
        return chatType != ChatType.Chat;
    }

    /** The copy a receiving user's store gets: same id, time, sender, attributes; received and unread. */
    EMMessage copyForReceiver() {
        EMMessage copy = new EMMessage(type, Direct.RECEIVE);
        copy.msgId = msgId;
        copy.msgTime = msgTime;
        copy.from = from;
        copy.to = to;
        copy.chatType = chatType;
        copy.body = body == null ? null : body.copyForReceiver();
        for (Map.Entry<String, Object> entry : attributes.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof JSONArray) {
                try {
                    value = new JSONArray(value.toString());
                } catch (JSONException e) {
                    // a JSONArray always reads back its own text
                }
            }
            copy.attributes.put(entry.getKey(), value);
        }
        copy.status = Status.SUCCESS;
        copy.unread = true;
        return copy;
    }
}
