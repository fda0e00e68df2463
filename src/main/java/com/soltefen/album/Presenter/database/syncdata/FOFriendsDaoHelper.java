/*
 * Gives one lazily created helper for FOFriends rows; the first getInstance call binds dao from
 * the shared session, and reset later rebinds it to a new session from daoMaster.
 */
package com.soltefen.album.Presenter.database.syncdata;

import com.soltefen.album.Presenter.database.base.THDaoHelper;
import com.soltefen.album.Presenter.database.base.THDatabaseLoader;
import com.soltefen.album.bean.Friends;

public class FOFriendsDaoHelper extends THDaoHelper<Friends> {
	private static FOFriendsDaoHelper instance;
	
	private FOFriendsDaoHelper() {
		super();
		
		// A failed session lookup is only printed, not rethrown.
		try {
			dao = THDatabaseLoader.getDaoSession().getFOFriendsDao();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static FOFriendsDaoHelper getInstance() {
		if (instance == null) {
			instance = new FOFriendsDaoHelper();
		}
		
		return instance;
	}
	
	public void reset(){
		dao = THDatabaseLoader.daoMaster.newSession().getFOFriendsDao();
	}
}
