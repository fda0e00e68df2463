/*
 * Event carrying an int code for the content type to refresh.
 */
package com.soltefen.album.Model.EventBus;

public class RefreshFOFListEvent {
	
	public int refreshContentType;
	
    public RefreshFOFListEvent(int type) {
    	this.refreshContentType = type;
   	}    

}
