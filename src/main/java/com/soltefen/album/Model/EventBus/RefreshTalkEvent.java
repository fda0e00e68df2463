/*
 * Event carrying an optional feed item model, which stays null after the no-argument constructor.
 */
package com.soltefen.album.Model.EventBus;

import com.soltefen.album.Model.friend.FFShowItemModel;

public class RefreshTalkEvent {
	
	public FFShowItemModel data;
	
    public RefreshTalkEvent(FFShowItemModel data) {
    	this.data = data;
	}
    
    public RefreshTalkEvent() {
    	
	}

}
