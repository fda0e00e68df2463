package com.soltefen.album.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Date;

/**
 * 动态的评论或喜欢（type 为 "comment" 或 "like"）
 */
public class MomentComments implements Serializable {

    public static final String TYPE_LIKE = "like";

    private String id;
    private String moment_id;
    private String user_id;
    private String display_name;
    private String profile_picture;
    private String content;
    private String reply_name;
    public String reply_user_id;
    public String emoticon;
    private String type;
    private Boolean privacy;
    private Date created_at;

    public String emoticon_url;
    public String image_path;
    private String moment_comments_uri;
    /**
     * 本地标记：通知是否已读
     */
    public boolean isReaded;

    public MomentComments() {
    }

    public MomentComments(String id) {
        this.id = id;
    }

    public MomentComments(String id, String moment_id, String user_id, String display_name, String profile_picture, String content, String reply_name, String reply_user_id, String emoticon, String type, Boolean privacy, Date created_at) {
        this.id = id;
        this.moment_id = moment_id;
        this.user_id = user_id;
        this.display_name = display_name;
        this.profile_picture = profile_picture;
        this.content = content;
        this.reply_name = reply_name;
        this.reply_user_id = reply_user_id;
        this.emoticon = emoticon;
        this.type = type;
        this.privacy = privacy;
        this.created_at = created_at;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMoment_id() {
        return moment_id;
    }

    public void setMoment_id(String moment_id) {
        this.moment_id = moment_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getDisplay_name() {
        return display_name;
    }

    public void setDisplay_name(String display_name) {
        this.display_name = display_name;
    }

    public String getProfile_picture() {
        return profile_picture;
    }

    public void setProfile_picture(String profile_picture) {
        this.profile_picture = profile_picture;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getReply_name() {
        return reply_name;
    }

    public void setReply_name(String reply_name) {
        this.reply_name = reply_name;
    }

    public String getReply_user_id() {
        return reply_user_id;
    }

    public void setReply_user_id(String reply_user_id) {
        this.reply_user_id = reply_user_id;
    }

    public String getEmoticon() {
        return emoticon;
    }

    public void setEmoticon(String emoticon) {
        this.emoticon = emoticon;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Boolean getPrivacy() {
        return privacy;
    }

    public void setPrivacy(Boolean privacy) {
        this.privacy = privacy;
    }

    public Date getCreated_at() {
        return created_at;
    }

    public void setCreated_at(Date created_at) {
        this.created_at = created_at;
    }

    public String getMoment_comments_uri() {
        return moment_comments_uri;
    }

    public boolean isLike() {
        return TYPE_LIKE.equals(type);
    }

    public boolean isReply() {
        return !TextUtils.isEmpty(reply_user_id);
    }

    public boolean isPrivacy() {
        return privacy != null && privacy;
    }
}
