/*
 * Stand-in for com.easemob.chat.EMGroup of the Easemob (HuanXin) IM SDK 2.x: a chat group (id, name,
 * owner, members incl. the owner, public or not) as the in-process IM stand-in hands it out: a snapshot
 * of the service's group.
 */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMGroup {

    private final String groupId;
    String groupName;
    String description;
    final String owner;
    final boolean isPublic;
    final boolean allowInvites;
    final List<String> members;

    EMGroup(String groupId, String groupName, String description, String owner, boolean isPublic,
            boolean allowInvites, List<String> members) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.description = description;
        this.owner = owner;
        this.isPublic = isPublic;
        this.allowInvites = allowInvites;
        this.members = new ArrayList<String>(members);
    }

    EMGroup snapshot() {
        return new EMGroup(groupId, groupName, description, owner, isPublic, allowInvites, members);
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    /** The member names, the owner first. */
    public List<String> getMembers() {
        return members;
    }

    public String getOwner() {
        return owner;
    }

    public boolean isPublic() {
        return isPublic;
    }
}
