/*
 * Event carrying an untyped list and the index of its selected element.
 */
package com.soltefen.album.Model.EventBus;

import java.util.List;

public class ListObjsEvent {

	public List list = null;
	public int selectedIndex;

	public ListObjsEvent(List list, int selectedIndex) {
		this.list = list;
		this.selectedIndex = selectedIndex;
	}
}
