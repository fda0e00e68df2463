/*
 * Holds a list of moment comments received from the server, with an initFromServer hook that
 * tolerates a null list.
 */
package com.soltefen.album.Model.MomentSocialData;

import com.soltefen.album.bean.MomentComments;

import java.util.List;

public class MomentCommentsList {
    public List<MomentComments> list;

    public void initFromServer(){
        if(list!=null){
            for(MomentComments c:list){
            }
        }
    }
}
