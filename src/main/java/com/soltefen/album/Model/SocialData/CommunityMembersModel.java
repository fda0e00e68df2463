/*
 * A page of community members from the server. initFromServer prepares each member. saveToDB
 * stamps every member with the given community id, then hands it to CommunityMemberFactory.
 */
package com.soltefen.album.Model.SocialData;

import com.soltefen.album.DataFactory.CommunityMemberFactory;
import com.soltefen.album.bean.CommunityMember;

import java.util.List;

public class CommunityMembersModel {
    public List<CommunityMember> list;
    public String next_page;

    public void initFromServer() {
        if (list != null && list.size() > 0) {
            for (CommunityMember model :
                    list) {
                model.initFromServer();
            }
        }
    }

    public void saveToDB(String id) {
        if (list != null && list.size() > 0) {
            CommunityMemberFactory memberFactory = CommunityMemberFactory.getInstance();
            for (CommunityMember model :
                    list) {
                // The id is set before addMember, so each member is stored under this community.
                model.setCommunity_id(id);
                memberFactory.addMember(model);
            }
        }
    }
}
