/*
 * Event with one flag that is false unless the one-argument constructor sets it.
 */
package com.soltefen.album.Model.EventBus;

public class FriendUpdateEvent {
	
	public boolean isUpdateFromServer = false;
	
    public FriendUpdateEvent() {	
	}
    
    public FriendUpdateEvent(boolean isUpdateFromServer) {
    	this.isUpdateFromServer = isUpdateFromServer;
   	}

}
