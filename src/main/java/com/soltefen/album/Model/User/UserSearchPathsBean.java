/*
 * Holds one person on a search path: name, ids and profile picture.
 */
package com.soltefen.album.Model.User;

public class UserSearchPathsBean {
    public String name;
    public String id;
    public String user_id;
    public String profile_picture;
}
