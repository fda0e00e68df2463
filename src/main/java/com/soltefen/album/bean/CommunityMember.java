package com.soltefen.album.bean;

import android.text.TextUtils;

import com.soltefen.album.DataFactory.UserFactory;

import java.io.Serializable;
import java.util.Date;

/**
 * 群成员
 */
public class CommunityMember implements Serializable {

    private String id;
    private String community_id;
    private String user_id;
    private String invite_user_id;
    private Date created_at;

    public CommunityMember() {
    }

    public CommunityMember(String id) {
        this.id = id;
    }

    public CommunityMember(String id, String community_id, String user_id, String invite_user_id, Date created_at) {
        this.id = id;
        this.community_id = community_id;
        this.user_id = user_id;
        this.invite_user_id = invite_user_id;
        this.created_at = created_at;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCommunity_id() {
        return community_id;
    }

    public void setCommunity_id(String community_id) {
        this.community_id = community_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getInvite_user_id() {
        return invite_user_id;
    }

    public void setInvite_user_id(String invite_user_id) {
        this.invite_user_id = invite_user_id;
    }

    public Date getCreated_at() {
        return created_at;
    }

    public void setCreated_at(Date created_at) {
        this.created_at = created_at;
    }

    /**
     * 成员对应的用户（本地缓存，没有时向服务器获取）
     */
    public User getUserServer() {
        return TextUtils.isEmpty(user_id) ? null : UserFactory.getInstance().getCachedUser(user_id);
    }

    /**
     * 邀请此成员的用户
     */
    public User getInvitedUserServer() {
        return TextUtils.isEmpty(invite_user_id) ? null : UserFactory.getInstance().getCachedUser(invite_user_id);
    }

    public void initFromServer() {
        if (!TextUtils.isEmpty(user_id) && UserFactory.getInstance().getDataByPrimaryKey(user_id) == null) {
            UserFactory.getInstance().addWaitToCacheUser(user_id);
        }
    }
}
