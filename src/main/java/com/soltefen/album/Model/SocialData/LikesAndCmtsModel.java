/*
 * Like state plus like and comment counts for one moment.
 */
package com.soltefen.album.Model.SocialData;

public class LikesAndCmtsModel {

    public boolean is_like;
    public int likes_count;
    public int comments_count;
    public String momentId;


}
