/*
 * An unread count together with a list of users.
 */
package com.soltefen.album.Model.SocialData;

import com.soltefen.album.bean.User;

import java.util.List;

public class MessageUnreadModel{
    public Integer count;
    public List<User> users;
}
