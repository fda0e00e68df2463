/*
 * Page of messages with the paging fields next_min and next. initFromServer initializes each
 * message and skips a null list.
 */
package com.soltefen.album.Model.SocialData;

import com.soltefen.album.bean.Message;

import java.util.List;

public class MessageAllModel {
    public String next_min;
    public boolean next;
    public List<Message> list;


    public void initFromServer() {

        if(list!=null){
            for(Message msg:list){
                msg.initFromServer();;
            }
        }
    }
}
