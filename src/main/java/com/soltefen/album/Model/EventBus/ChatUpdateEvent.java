/*
 * Event describing a change to a group or friend chat, given by an Action, an id that is a group
 * id or a member's chat id, optional content, and whether it concerns a group.
 */
package com.soltefen.album.Model.EventBus;

public class ChatUpdateEvent {
    // Action 方法
    public enum Action {DeleteGroup, ExitGroup, CreateGroup, UpdateName, AddMembers, DeleteMembers, RemovedFromGroup;}

    public Action mAction;
    // 更新操作的ID  id可以是群ID(group_id)、好友环信ID(member_hx)
    public String id;
    // 更新操作的内容一般是组名
    public String content;
    // true ：群操作  false ：好友操作
    public boolean isGroup;
    // IamOwner 是我的群
    public boolean IamOwner;

    /**
     * Leaves content null; neither constructor sets IamOwner, so it stays false until assigned.
     */
    public ChatUpdateEvent(Action action, String id, boolean isGroup) {
        mAction = action;
        this.id = id;
        this.isGroup = isGroup;
    }

    public ChatUpdateEvent(Action action, String id, String content, boolean isGroup) {
        mAction = action;
        this.id = id;
        this.content = content;
        this.isGroup = isGroup;
    }

}
