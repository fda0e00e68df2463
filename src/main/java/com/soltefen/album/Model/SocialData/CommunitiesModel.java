/*
 * One page of communities with the paging fields next_since and next. initFromServer initializes
 * each community and skips a null list.
 */
package com.soltefen.album.Model.SocialData;

import com.soltefen.album.bean.Community;

import java.util.List;

public class CommunitiesModel {
    public String next_since;
    public boolean next;
    public List<Community> list;

    public void initFromServer(){
        if(list!=null){
            for(Community c:list){
                c.initFromServer();
            }
        }
    }
}
