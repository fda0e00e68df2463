package com.soltefen.album.DataFactory;

import com.soltefen.album.DataFactory.base.DataBaseFactory;
import com.soltefen.album.Presenter.database.syncdata.FOFriendsDaoHelper;
import com.soltefen.album.bean.FOFriends;

public class FOFriendsFactory extends DataBaseFactory {

	private static FOFriendsFactory instance = null;

	public static FOFriendsFactory getInstance() {
		if (instance == null)
			instance = new FOFriendsFactory();
		return instance;
	}

	private FOFriendsFactory() {
		super();
		thDaoHelper = FOFriendsDaoHelper.getInstance();
	}

	public void addServerFriend(FOFriends friend) {
		if (friend != null) {
			if (friend.getActive()) {
				addData(friend);
			} else {
				deleteDataByPrimaryKey(friend.getId());
			}
		}
	}
}
