/*
 * Unread likes and comments for a community with paging markers. Both counts come from one pass
 * that splits the list on isLike.
 */
package com.soltefen.album.Model.SocialData;

import com.soltefen.album.bean.MomentComments;

import java.io.Serializable;
import java.util.List;

public class CommunityUnreadModel implements Serializable{
    private boolean inited =false;
    public String last_since;
    public String next_since;
    public List<MomentComments> list;

    private int likesCount=0;
    private  int commentsCount=0;

    public int getLikesCount(){
        inited();
        return likesCount;
    }

    public int getCommentsCount(){
        inited();
        return commentsCount;
    }

    /**
     * The flag is set before counting, so the list is counted once on the first count read, and
     * later additions are ignored. For example, two likes and one comment give 2 and 1.
     */
    private void inited(){
        if(!inited){
            inited=true;
            if(list!=null&&list.size()>0){
                for(MomentComments mc:list){
                    if(mc.isLike()){
                        likesCount++;
                    }else{
                        commentsCount++;
                    }
                }
            }
        }
    }
}
