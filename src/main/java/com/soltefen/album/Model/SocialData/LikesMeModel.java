/*
 * One user entry with profile fields and a comment count held as a string.
 */
package com.soltefen.album.Model.SocialData;

public class LikesMeModel {
    public String id;
    public String name;
    public String profile_picture;
    public String gender;
    public String easemob_username;
    public String comment_count;
    public String phone_digest;
}
