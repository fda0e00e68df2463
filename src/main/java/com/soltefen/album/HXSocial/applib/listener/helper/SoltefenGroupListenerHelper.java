package com.soltefen.album.HXSocial.applib.listener.helper;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 管理 {@link SoltefenGroupListener}，环信群组事件由 SoltefenHXSDKHelper 转发到这里
 */
public class SoltefenGroupListenerHelper {

    private static SoltefenGroupListenerHelper mInstance;

    private CopyOnWriteArrayList<SoltefenGroupListener> listeners = new CopyOnWriteArrayList<SoltefenGroupListener>();

    public static synchronized SoltefenGroupListenerHelper getInstance() {
        if (mInstance == null) {
            mInstance = new SoltefenGroupListenerHelper();
        }
        return mInstance;
    }

    public void addSoltefenGroupListener(SoltefenGroupListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeSoltefenGroupListener(SoltefenGroupListener listener) {
        listeners.remove(listener);
    }

    public void notifyKicked(String communityId) {
        for (SoltefenGroupListener listener : listeners) {
            listener.onKicked(communityId);
        }
    }

    public void notifyCommunityDeleted(String communityId) {
        for (SoltefenGroupListener listener : listeners) {
            listener.onCommunityDeleted(communityId);
        }
    }

    public void notifyCommunityInvited(String groupId, String inviter) {
        for (SoltefenGroupListener listener : listeners) {
            listener.onCommunityInvited(groupId, inviter);
        }
    }
}
