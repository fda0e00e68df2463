/*
 * Wraps a list of messages. initFromServer runs each message's initFromServer and skips a null
 * list.
 */
package com.soltefen.album.Model.SocialData;

import com.soltefen.album.bean.Message;

import java.util.List;

public class MessagesCreateModel {

    public List<Message> messages;

    public void initFromServer() {

        if(messages!=null){
            for(Message msg:messages){
                msg.initFromServer();
            }
        }
    }
}
