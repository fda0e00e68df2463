/*
 * Event with no data; only its type carries the signal.
 */
package com.soltefen.album.Model.EventBus;

public class RefreshFriendRequestEvent {

    public RefreshFriendRequestEvent() {
    	
	}
    
}
