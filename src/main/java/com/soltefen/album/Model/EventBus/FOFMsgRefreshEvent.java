/*
 * Event carrying one feed item model whose messages need refreshing.
 */
package com.soltefen.album.Model.EventBus;

import com.soltefen.album.Model.friend.FFShowItemModel;

public class FOFMsgRefreshEvent {
	
	public FFShowItemModel mData;

    public FOFMsgRefreshEvent(FFShowItemModel model) {
    	mData = model;
	}

}
