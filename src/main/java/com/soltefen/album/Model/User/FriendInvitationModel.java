/*
 * Holds an invitation link and text. picture is preset to a fixed image until it is overwritten.
 */
package com.soltefen.album.Model.User;

public class FriendInvitationModel {
    public String url;
    public String invitation;
    public String picture = "http://cdn.example/assets/images/6du.png";
}
