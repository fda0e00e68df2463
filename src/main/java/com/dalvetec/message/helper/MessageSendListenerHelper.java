/*
 * Keeps a process-wide list of send listeners and passes each completed send to all of them. Add
 * skips a listener that is already registered, remove skips one that is absent, and every access
 * locks the list itself.
 */
package com.dalvetec.message.helper;

import com.soltefen.album.bean.Community;
import com.soltefen.album.bean.Message;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MessageSendListenerHelper {
    private static MessageSendListenerHelper sInstance;

    private List<MessageSendListener> sList = new ArrayList<MessageSendListener>();

    public static synchronized MessageSendListenerHelper getInstance() {
        if (sInstance == null) {
            sInstance = new MessageSendListenerHelper();
        }
        return sInstance;
    }

    public void addListener(MessageSendListener listener) {
        synchronized (sList) {
            if (!sList.contains(listener)) {
                sList.add(listener);
            }
        }
    }

    public void removeListener(MessageSendListener listener) {
        synchronized (sList) {
            if (sList.contains(listener)) {
                sList.remove(listener);
            }
        }
    }

    /**
     * Calls each listener in registration order on the caller's thread while holding the list
     * lock, so add and remove from other threads wait until all callbacks return.
     */
    public void onSendCompleted(Community comment, List<Message> messages) {
        synchronized (sList) {
            Iterator<MessageSendListener> iter = sList.iterator();
            while (iter.hasNext()) {
                MessageSendListener listener = (MessageSendListener) iter.next();
                listener.onSendCompleted(comment, messages);
            }
        }
    }
}
