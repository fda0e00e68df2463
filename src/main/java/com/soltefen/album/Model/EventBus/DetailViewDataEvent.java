/*
 * Event carrying a list of items and the selected index, with optional paging, community, folder
 * and message-group fields that callers assign directly.
 */
package com.soltefen.album.Model.EventBus;

import com.soltefen.album.Model.LocalData.HomepageMsgGroupBean;

import java.util.ArrayList;
import java.util.List;

public class DetailViewDataEvent<T> {

	public List<T> data;
	public int selectIndex;
	public Integer nextPage;
	public String communityId;
	public String folderId;
	public List<HomepageMsgGroupBean> msgGroupBeans;

	public DetailViewDataEvent(int index, List<T> images) {
		selectIndex = index;
		this.data = images;
	}

	@Override
	public DetailViewDataEvent clone() {
		return new DetailViewDataEvent<T>(selectIndex, new ArrayList<T>(data));
	}

}
