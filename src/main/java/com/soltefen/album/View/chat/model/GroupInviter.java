/*
 * Pairs one invitee's user id with a display name, for use in a GroupInvitation's inviters list.
 */
package com.soltefen.album.View.chat.model;

/**
 * 群聊邀请实例模型
 */
public class GroupInviter{
    public GroupInviter(String id, String name) {
        userId = id;
        userName = name;
    }

    public String userId;
    public String userName;
}
