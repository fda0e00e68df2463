/*
 * Event carrying one friendship model, which the constructor stores as given.
 */
package com.soltefen.album.Model.EventBus;

import com.soltefen.album.Model.friend.FriendshipModel;

public class PeopleProfileEvent {

	public FriendshipModel friendshipModel;

	public PeopleProfileEvent(FriendshipModel friendship) {
		this.friendshipModel = friendship;
	}

}
