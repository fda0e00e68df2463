/*
 * Initializes every user in the list with the flag false; a null list is skipped.
 */
package com.soltefen.album.Model.friend;

import com.soltefen.album.bean.User;

import java.util.List;

public class ContactUsersList {
    public List<User> list;

    public void initFromServer(){
        if(list!=null){
            for(User user:list){
                user.initFromServer(false);
            }
        }
    }
}
