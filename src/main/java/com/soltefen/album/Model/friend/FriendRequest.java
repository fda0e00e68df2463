/*
 * Extends Friends with an auto flag and a handling state that starts as UnDeal; each of the three
 * is-methods tests the state for one value.
 */
package com.soltefen.album.Model.friend;

import com.soltefen.album.bean.Friends;

public class FriendRequest extends Friends {
    public enum State{
        UnDeal,Accept,Refuse
    }
    public boolean auto;

    public State state=State.UnDeal;

    public boolean isUndeal(){
        return State.UnDeal==state;
    }
    public boolean isAccept(){
        return State.Accept==state;
    }
    public boolean isRefuse(){
        return State.Refuse==state;
    }
}
