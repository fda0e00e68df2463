package com.soltefen.album.HXSocial.applib.listener.helper;

/**
 * 社区收到新消息的监听
 */
public interface SoltefenMessageListener {

    /**
     * @param momentCount 新消息的条数
     * @param communityId 收到消息的社区
     */
    void onNewMessage(int momentCount, String communityId);
}
