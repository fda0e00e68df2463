/*
 * Event carrying two user lists, one of users already selected who cannot be deselected and one of
 * users who cannot be selected.
 */
package com.soltefen.album.Model.EventBus;

import com.soltefen.album.bean.User;

import java.util.List;

public class SelectUserEvent {

	public List<User> unEnabledSelectList;// 外来已经选好，且不可取消的用户（本应用不选的用户）
	public List<User> unEnabledUnSelectList;// 外来不选的，且不可选择的用户（输入的用户是群聊的用户或是自己）
	
	/**
	 * Leaves both lists null, so users of the event must check for null before reading them.
	 */
	public SelectUserEvent() {
		this(null, null);
	}
	
	public SelectUserEvent(List<User> unEnabledSelectList, List<User> unEnabledUnSelectList) {
		this.unEnabledSelectList = unEnabledSelectList;
		this.unEnabledUnSelectList = unEnabledUnSelectList;
	}

}
