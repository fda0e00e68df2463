/*
 * Initializes each FOFriends entry, can mark it new, and registers it with the shared
 * FOFriendsFactory instance. next and next_since carry paging values.
 */
package com.soltefen.album.Model.friend;

import com.soltefen.album.DataFactory.FOFriendsFactory;
import com.soltefen.album.bean.FOFriends;

import java.util.List;

public class FOFriendsList {

    public String next_since;
    public boolean next;
    public List<FOFriends> list;

    public void initFromServer(boolean setNew) {
        if (list != null) {
            for (FOFriends user : list) {
                user.initFromServer();
                // With setNew false, isNew is left as it was; this code only ever sets it to true.
                if(setNew){
                    user.isNew=true;
                }
                FOFriendsFactory.getInstance().addServerFriend(user);
            }
        }
    }

}
