/*
 * Event carrying a user, a temporary local avatar path, or both, depending on the constructor
 * used; any field not passed stays null.
 */
package com.soltefen.album.Model.EventBus;

import com.soltefen.album.bean.User;

public class UserInfoEvent {

	public User user;
	public String tmpAvatarLocalPath;

	public UserInfoEvent(User user) {
		this.user = user;
	}

	public UserInfoEvent(User user, String avatarLocalPath) {
		this.user = user;
		this.tmpAvatarLocalPath = avatarLocalPath;
	}

	public UserInfoEvent(String avatarLocalPath) {
		this.tmpAvatarLocalPath = avatarLocalPath;
	}
}
