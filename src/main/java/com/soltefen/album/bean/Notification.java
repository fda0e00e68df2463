package com.soltefen.album.bean;

import java.util.Date;

/**
 * 通知
 */
public class Notification {

    private String id;
    private String content;
    private Date created_at;

    public Notification() {
    }

    public Notification(String id) {
        this.id = id;
    }

    public Notification(String id, String content, Date created_at) {
        this.id = id;
        this.content = content;
        this.created_at = created_at;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Date getCreated_at() {
        return created_at;
    }

    public void setCreated_at(Date created_at) {
        this.created_at = created_at;
    }
}
