package com.soltefen.album.HXSocial.applib.listener.helper;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 管理 {@link SoltefenMessageListener}，社区群组里的环信新消息由 SoltefenHXSDKHelper 转发到这里
 */
public class SoltefenMessageListenerHelper {

    private static SoltefenMessageListenerHelper mInstance;

    private CopyOnWriteArrayList<SoltefenMessageListener> listeners = new CopyOnWriteArrayList<SoltefenMessageListener>();

    public static synchronized SoltefenMessageListenerHelper getInstance() {
        if (mInstance == null) {
            mInstance = new SoltefenMessageListenerHelper();
        }
        return mInstance;
    }

    public void addSoltefenMessageListener(SoltefenMessageListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeSoltefenMessageListener(SoltefenMessageListener listener) {
        listeners.remove(listener);
    }

    public void notifyNewMessage(int momentCount, String communityId) {
        for (SoltefenMessageListener listener : listeners) {
            listener.onNewMessage(momentCount, communityId);
        }
    }
}
