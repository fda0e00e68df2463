/*
 * Plain record of a member's id, community id, nickname, join date and social-message since
 * marker.
 */
package com.soltefen.album.Model.SocialData;

import java.util.Date;

public class CommunityMemberModel {
    public String id;
    public String community_id;
    public String nickname;
    public Date community_since;
    public String social_message_since;

    public void initFromServer() {

    }

}
