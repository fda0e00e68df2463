/*
 * A page of community messages plus the next page number. initFromServer runs initFromServer on
 * each message and skips a null list.
 */
package com.soltefen.album.Model.SocialData;

import com.soltefen.album.bean.Message;

import java.util.List;

public class CommunityContentModel {
    public Integer next_page;
    public List<Message> list;

    public void initFromServer() {
        if (list != null) {
            for (Message msg :
                    list) {
                msg.initFromServer();
            }
        }
    }
}
