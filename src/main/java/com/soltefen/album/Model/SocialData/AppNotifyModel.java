/*
 * Carries shared-folder invitations from the server. initFromServer runs each invitation's own
 * initFromServer and does nothing on a null list.
 */
package com.soltefen.album.Model.SocialData;

import com.soltefen.album.bean.SharedFolder;

import java.util.List;

public class AppNotifyModel {
    public List<SharedFolder> invitations;

    public void initFromServer() {


        if(invitations!=null){
            for(SharedFolder sf:invitations){
                sf.initFromServer();
            }
        }

    }
}
