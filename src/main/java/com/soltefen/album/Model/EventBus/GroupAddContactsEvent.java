/*
 * Event object carrying a list of users and an isAdd flag.
 */
package com.soltefen.album.Model.EventBus;

import com.soltefen.album.bean.User;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class GroupAddContactsEvent {
    public List<User> user;
    public boolean isAdd;

    /**
     * Users are copied into a fresh ArrayList, so the event owns its list.
     */
    public GroupAddContactsEvent(Collection<User> s, boolean isAdd) {
        this.isAdd = isAdd;
        user = new ArrayList<>();
        user.addAll(s);
    }
}
