package com.soltefen.album.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * 接受了的共享文件夹
 */
public class LinkedFolder implements Serializable {

    private String id;
    private String user_id;
    private String shared_folder_id;
    private String share_key;
    private String share_name;
    private Long usn;
    private Date created_at;
    private Date update_at;
    private Boolean dirty;
    private Boolean active;

    public LinkedFolder() {
    }

    public LinkedFolder(String id) {
        this.id = id;
    }

    public LinkedFolder(String id, String user_id, String shared_folder_id, String share_key, String share_name, Long usn, Date created_at, Date update_at, Boolean dirty, Boolean active) {
        this.id = id;
        this.user_id = user_id;
        this.shared_folder_id = shared_folder_id;
        this.share_key = share_key;
        this.share_name = share_name;
        this.usn = usn;
        this.created_at = created_at;
        this.update_at = update_at;
        this.dirty = dirty;
        this.active = active;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getShared_folder_id() {
        return shared_folder_id;
    }

    public void setShared_folder_id(String shared_folder_id) {
        this.shared_folder_id = shared_folder_id;
    }

    public String getShare_key() {
        return share_key;
    }

    public void setShare_key(String share_key) {
        this.share_key = share_key;
    }

    public String getShare_name() {
        return share_name;
    }

    public void setShare_name(String share_name) {
        this.share_name = share_name;
    }

    public Long getUsn() {
        return usn;
    }

    public void setUsn(Long usn) {
        this.usn = usn;
    }

    public Date getCreated_at() {
        return created_at;
    }

    public void setCreated_at(Date created_at) {
        this.created_at = created_at;
    }

    public Date getUpdate_at() {
        return update_at;
    }

    public void setUpdate_at(Date update_at) {
        this.update_at = update_at;
    }

    public Boolean getDirty() {
        return dirty;
    }

    public void setDirty(Boolean dirty) {
        this.dirty = dirty;
    }

    public Boolean getActive() {
        return active;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    public void initFromServer() {
        this.dirty = false;
    }
}
