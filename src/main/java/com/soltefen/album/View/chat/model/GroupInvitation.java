/*
 * Records who sent a group chat invitation, by id and display name, with an invitee list that
 * starts empty and can be added to directly.
 */
package com.soltefen.album.View.chat.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 群聊邀请实例模型
 */
public class GroupInvitation{
    public GroupInvitation(String user, String name) {
        inviteBy = user;
        inviteByName = name;
        inviters = new ArrayList<GroupInviter>();
    }
    public String inviteBy;
    public String inviteByName;
    public List<GroupInviter> inviters;
}
