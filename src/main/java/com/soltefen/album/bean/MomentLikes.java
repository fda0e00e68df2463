package com.soltefen.album.bean;

import java.util.Date;

/**
 * 动态的喜欢，与评论同样的结构
 */
public class MomentLikes extends MomentComments {

    public MomentLikes() {
    }

    public MomentLikes(String id) {
        super(id);
    }

    public MomentLikes(String id, String moment_id, String user_id, String display_name, String profile_picture, String content, String reply_name, String reply_user_id, String emoticon, String type, Boolean privacy, Date created_at) {
        super(id, moment_id, user_id, display_name, profile_picture, content, reply_name, reply_user_id, emoticon, type, privacy, created_at);
    }
}
