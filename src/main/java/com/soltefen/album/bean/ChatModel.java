package com.soltefen.album.bean;

import com.soltefen.album.View.chat.helper.ChatModelHelper;

import java.util.Date;

/**
 * 单聊会话的本地记录：临时会话从 created_at 起一天后过期，created_at 为 0 的是普通会话。
 */
public class ChatModel {

    private String id;
    private Boolean is_tmp;
    private Boolean can_notify;
    private String created_by;
    private Date created_at;

    public ChatModelHelper.ChatState state;

    public ChatModel() {
    }

    public ChatModel(String id) {
        this.id = id;
    }

    public ChatModel(String id, Boolean is_tmp, Boolean can_notify, String created_by, Date created_at) {
        this.id = id;
        this.is_tmp = is_tmp;
        this.can_notify = can_notify;
        this.created_by = created_by;
        this.created_at = created_at;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Boolean getIs_tmp() {
        return is_tmp;
    }

    public void setIs_tmp(Boolean is_tmp) {
        this.is_tmp = is_tmp;
    }

    public Boolean getCan_notify() {
        return can_notify;
    }

    public void setCan_notify(Boolean can_notify) {
        this.can_notify = can_notify;
    }

    public String getCreated_by() {
        return created_by;
    }

    public void setCreated_by(String created_by) {
        this.created_by = created_by;
    }

    public Date getCreated_at() {
        return created_at;
    }

    public void setCreated_at(Date created_at) {
        this.created_at = created_at;
    }

    /**
     * 过期时间：临时会话开始一天后
     */
    public long getExpiredTime() {
        return (created_at == null ? 0 : created_at.getTime()) + ChatModelHelper.ONE_DAY;
    }

    public ChatModelHelper.ChatState initChatModelState() {
        state = isExpired(created_at == null ? 0 : created_at.getTime());
        return state;
    }

    /**
     * @param createdTime 临时会话的开始时间，0 表示普通会话
     */
    public static ChatModelHelper.ChatState isExpired(long createdTime) {
        if (createdTime == 0) {
            return ChatModelHelper.ChatState.StateNormal;
        } else if (createdTime + ChatModelHelper.ONE_DAY >= System.currentTimeMillis()) {
            return ChatModelHelper.ChatState.StateTmp;
        } else {
            return ChatModelHelper.ChatState.StateExpired;
        }
    }
}
