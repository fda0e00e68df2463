/*
 * Event carrying a compose model and a position; clear resets them to null and 0, the same values
 * an unset event would have.
 */
package com.soltefen.album.Model.EventBus;

import com.soltefen.album.View.processPics.model.ProcessComposeModel;

public class ToProcessPicEvent {
	
	public ProcessComposeModel mData;
	public int position = 0;
	
    public ToProcessPicEvent(ProcessComposeModel data, int position) {
    	mData = data;
    	this.position = position;
	}
    
    public void clear() {
    	mData = null;
    	position = 0;
	}

}
