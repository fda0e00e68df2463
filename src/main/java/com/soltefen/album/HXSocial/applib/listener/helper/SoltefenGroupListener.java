package com.soltefen.album.HXSocial.applib.listener.helper;

/**
 * 群组（社区）变化的监听：被踢出、群组被解散、被邀请进群
 */
public interface SoltefenGroupListener {

    /**
     * 自己被踢出了社区
     */
    void onKicked(String communityId);

    /**
     * 社区被解散了
     */
    void onCommunityDeleted(String communityId);

    /**
     * 被邀请进了群组
     */
    void onCommunityInvited(String groupId, String inviter);
}
