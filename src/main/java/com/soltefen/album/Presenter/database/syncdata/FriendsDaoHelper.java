/*
 * Reads the current user's friend rows through a lazily created single helper bound to the shared
 * session's dao; getMyFriendsCount and getFriends build on the same user and Active filters.
 */
package com.soltefen.album.Presenter.database.syncdata;

import android.text.TextUtils;

import com.soltefen.album.Presenter.common.GlobalVariables;
import com.soltefen.album.Presenter.database.base.THDaoHelper;
import com.soltefen.album.Presenter.database.base.THDatabaseLoader;
import com.soltefen.album.bean.Friends;
import com.soltefen.album.data.database.dao.FriendsDao;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class FriendsDaoHelper extends THDaoHelper<Friends> {
	private static FriendsDaoHelper instance;
	
	private FriendsDaoHelper() {
		super();
		
		try {
			dao = THDatabaseLoader.getDaoSession().getFriendsDao();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static FriendsDaoHelper getInstance() {
		if (instance == null) {
			instance = new FriendsDaoHelper();
		}
		
		return instance;
	}
	
	public List<Friends> getMyFriends(){
		List<Friends> friendsList =null;
		
		if (dao == null)
			return friendsList;
		
		QueryBuilder<Friends>qb =dao.queryBuilder();
		// Keeps rows of the current user, excluding those whose Active is false.
		qb.where(qb.and(FriendsDao.Properties.User_id.eq(GlobalVariables.getUser().getId())
				,FriendsDao.Properties.Active.notEq(false))
				);
		
		friendsList =qb.build().list();
		return friendsList;
	}
	
	public int getMyFriendsCount() {
		final List<Friends> fs = getMyFriends();
		// A missing dao makes getMyFriends return null, which counts as 0 here.
		return fs != null ? fs.size() : 0;
	}
	
	public Friends getFriends(String friendsId){
		Friends friends =null;
		// A null or empty id returns null without querying.
		if (dao == null || TextUtils.isEmpty(friendsId))
			return friends;
		
		QueryBuilder<Friends>qb =dao.queryBuilder();
		qb.where(qb.and(FriendsDao.Properties.User_id.eq(GlobalVariables.getUser().getId())
				,FriendsDao.Properties.Friend_id.eq(friendsId)
				,FriendsDao.Properties.Active.notEq(false))
				);	
		
		List<Friends> list =qb.build().list();
		// If several rows match, the first one is returned.
		if ( list !=null&&list.size()>0 ) {
			friends =list.get(0);
		}
		
		return friends;
	}
}
