/*
 * Tracks typing indicators per sender. Incoming messages recognized as inputting messages are
 * reduced to the newest state per sender name, and that state is pushed to every registered
 * listener. A listener registering for one chat is given that chat's stored state immediately. The
 * state stays in memory until it is cleared by name.
 */
package com.soltefen.album.View.chat.helper;

import android.text.TextUtils;

import com.easemob.chat.EMMessage;

import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class ChatInputtingHelper {

    public static final long MSG_SEND_PERIOD = 5000;
    public static final long MSG_VALID_PERIOD = 8000;
    private static ChatInputtingHelper sInstance;

    /**
     * Latest state per sender name; a message older than the stored one does not replace it.
     */
    private ConcurrentMap<String, InputtingMsg> inputtingMsgs = new ConcurrentHashMap<String, InputtingMsg>();

    public static class InputtingMsg {
        public long msgTime;
        public String hxName;
        public boolean inputting;
        public InputtingMsg(long msgTime, String hxName, boolean inputting) {
            super();
            this.msgTime = msgTime;
            this.hxName = hxName;
            this.inputting = inputting;
        }
    }

    public static synchronized ChatInputtingHelper getInstance() {
        if (sInstance == null) {
            sInstance = new ChatInputtingHelper();
        }
        return sInstance;
    }

    public interface ChatInputtingListener {
        void someBodyInputing(InputtingMsg inputtingMsg);
    }
    /**
     * A Vector, so adding, removing and iterating are each synchronized; listeners run on the
     * thread that calls processEMMessage.
     */
    public Vector<ChatInputtingListener> listeners = new Vector<ChatInputtingListener>();


    public void processEMMessage(EMMessage message) {
        if (ChatMsgTypeHelper.isInputtingMsg(message)) {
            String hxName = message.getFrom();
            long msgTime = message.getMsgTime();
            // A missing TYPE_INPUTTING attribute counts as typing.
            boolean inputting = message.getBooleanAttribute("TYPE_INPUTTING", true);
            if (!TextUtils.isEmpty(hxName)) {
                saveInputtingMsgAndNotify(hxName, msgTime, inputting);
            }
        }
    }

    private void saveInputtingMsgAndNotify(String hxName, long msgTime, boolean inputting) {
        if (TextUtils.isEmpty(hxName)) {
            return;
        }

        // 只会保存最新的消息，较新的会取代原消息
        if (!inputtingMsgs.containsKey(hxName) || msgTime >= inputtingMsgs.get(hxName).msgTime) {
            InputtingMsg inputtingMsg = new InputtingMsg(msgTime, hxName, inputting);
            inputtingMsgs.put(hxName, inputtingMsg);

            for (ChatInputtingListener listener : listeners) {
                listener.someBodyInputing(inputtingMsg);
            }
        }
    }

    public InputtingMsg getInputtingMsgByHxName(String hxName) {
        return inputtingMsgs.get(hxName);
    }

    public void clearInputtingMsgByHxName(String hxName) {
        inputtingMsgs.remove(hxName);
    }

    /**
     * Adds the listener at most once, then replays the stored state for singleHxName even if the
     * listener was already registered.
     */
    public void addInputtingListener(String singleHxName, ChatInputtingListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }

        if (inputtingMsgs.containsKey(singleHxName)) {
            listener.someBodyInputing(inputtingMsgs.get(singleHxName));
        }
    }

    public void removeInputtingListener(ChatInputtingListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }
}
