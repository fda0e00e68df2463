/*
 * Event carrying a feed item model and a selected index within its moments.
 */
package com.soltefen.album.Model.EventBus;

import com.soltefen.album.Model.friend.FFShowItemModel;
import com.soltefen.album.bean.Moment;

import java.util.List;

public class FFPhotoDetailEvent {

	public int index;
	public FFShowItemModel mData;

	public FFPhotoDetailEvent(int index,FFShowItemModel list) {
		this.index = index;
		this.mData = list;
	}

	/**
	 * Returns null when either the model or its moments list is null.
	 */
	public List<Moment> getList(){
		return mData != null && mData.moments != null ? mData.moments : null;
	}
}
