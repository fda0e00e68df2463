/*
 * Event carrying a feed item to post, with flags for posting to the feed and posting
 * synchronously; singlePhotoPath and singlePhotoUrl are not set by the constructor.
 */
package com.soltefen.album.Model.EventBus;

import com.soltefen.album.Model.friend.FFShowItemModel;

public class PostFOFMsgEvent {
	
	public FFShowItemModel data;
	public boolean isPostToFOF;
	public boolean isPostSync;
	public String singlePhotoPath;
	public String singlePhotoUrl;
	
    public PostFOFMsgEvent(FFShowItemModel ffShowItemModel, boolean isPostToFOF, boolean isPostSync) {
    	this.data = ffShowItemModel;
    	this.isPostToFOF = isPostToFOF;
    	this.isPostSync = isPostSync;
	}

}
