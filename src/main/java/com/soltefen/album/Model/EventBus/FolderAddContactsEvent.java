/*
 * Event object carrying users, a boolean isAdd flag and an optional folder id.
 */
package com.soltefen.album.Model.EventBus;

import com.soltefen.album.bean.User;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class FolderAddContactsEvent {
    public List<User> user;
    public boolean isAdd;
    public String folderId;

    /**
     * Copies users into a new list, so later changes to the caller's collection don't show here;
     * folderId stays null.
     */
    public FolderAddContactsEvent(Collection<User> s, boolean isAdd) {
        this.isAdd = isAdd;
        user = new ArrayList<>();
        user.addAll(s);
    }

    public FolderAddContactsEvent(String folderId, Collection<User> s, boolean isAdd) {
        this.folderId = folderId;
        this.isAdd = isAdd;
        user = new ArrayList<>();
        user.addAll(s);
    }
}
