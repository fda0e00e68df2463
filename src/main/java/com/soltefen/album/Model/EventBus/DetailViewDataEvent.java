package com.soltefen.album.Model.EventBus;

import java.util.ArrayList;
import java.util.List;

public class DetailViewDataEvent<T> {

	public List<T> data;
	public int selectIndex;
	public Integer nextPage;
	public String communityId;
	public String folderId;

	public DetailViewDataEvent(int index, List<T> images) {
		selectIndex = index;
		this.data = images;
	}

	@Override
	public DetailViewDataEvent clone() {
		return new DetailViewDataEvent<T>(selectIndex, new ArrayList<T>(data));
	}

}
