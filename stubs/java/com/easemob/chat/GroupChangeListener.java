/*
 * Stand-in for com.easemob.chat.GroupChangeListener of the Easemob (HuanXin) IM SDK 2.x: told by
 * EMGroupManager when the current user is removed from a group or a group of theirs is dissolved.
 */
package com.easemob.chat;

public interface GroupChangeListener {

    void onUserRemoved(String groupId, String groupName);

    void onGroupDestroy(String groupId, String groupName);
}
