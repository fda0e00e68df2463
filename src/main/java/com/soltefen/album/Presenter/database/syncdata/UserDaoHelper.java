/*
 * Lazily created helper over the cached user table. A row whose Cached flag is false is a
 * placeholder awaiting profile data, while a row with Cached true or null counts as a real cached
 * user. The lookups either collect placeholders or skip them. Users can be found by id, by Easemob
 * username, or by phone and phone code.
 */
package com.soltefen.album.Presenter.database.syncdata;

import android.text.TextUtils;

import com.soltefen.album.Presenter.database.base.THDaoHelper;
import com.soltefen.album.Presenter.database.base.THDatabaseLoader;
import com.soltefen.album.bean.User;
import com.soltefen.album.data.database.dao.UserDao;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class UserDaoHelper extends THDaoHelper<User>{

	private static UserDaoHelper instance;

	private UserDaoHelper(){
		try {
			dao = THDatabaseLoader.getDaoSession().getUserDao();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static UserDaoHelper getInstance() {
		if (instance == null) {
			instance = new UserDaoHelper();
		}
		return instance;
	}

	/**
	 * 找出还未正确获取过资料的用户（cached为false）
	 * @return
	 */
	public List<User> getAllUnCachedUsery() {
		if (this.dao == null) return null;
		
		QueryBuilder<User> query = dao.queryBuilder();
		// Only rows whose Cached is exactly false match, which are the placeholders.
		query.where(query.and(UserDao.Properties.Cached.isNotNull(),UserDao.Properties.Cached.eq(false)));
		List<User> dataList = query.build().list();
		return dataList;
	}

	/**
	 * 取得缓存在数据库中的User
	 * @param userId
	 * @return
	 */
	public User getCachedUserFromDB(String userId) {
		if (dao == null && TextUtils.isEmpty(userId)) {
			return null;
		}
		User user = (User) getDataByPrimaryKey(userId);
		// A null Cached is treated as cached; only an explicit false makes the lookup return null.
		if (user == null || (user.getCached() != null && !user.getCached())) {
			//没有找到user
			return null;
		} else {
			return user;			
		}
	}
	
	/**
	 * 通过easemob_username，获取到user
	 * @param easemob_username
	 * @return
	 */
	public User getUserByHXName(String easemob_username) {
		if (dao == null && TextUtils.isEmpty(easemob_username)) {
			return null;
		}
		QueryBuilder<User> query = dao.queryBuilder();
		query.where(UserDao.Properties.Easemob_username.eq(easemob_username));
		List<User> dataList = query.build().list();
		// If several users share the username, the first row returned is used.
		if (dataList != null && dataList.size() > 0) {
			return dataList.get(0);
		}
		return null;
	}

	/**
	 * 找到还需要从服务器取得名称的User
	 * @param phone
	 * @param phoneCode
	 * @return
	 */
	public List<User> getUserWithoutName(String phone,String phoneCode) {
		if (dao == null && TextUtils.isEmpty(phone) && TextUtils.isEmpty(phoneCode)) {
			return null;
		}
		QueryBuilder<User> query = dao.queryBuilder();
		// All three must hold: same phone, same code, and IsServerName false, meaning the name has
		// not yet come from the server.
		query.where(query.and(UserDao.Properties.Phone.eq(phone),UserDao.Properties.Phone_code.eq(phoneCode),UserDao.Properties.IsServerName.eq(false)));
		List<User> dataList = query.build().list();
		return dataList;
	}

	/**
	 * 根据phone和phoneCode获取到保存在数据库中的user
	 * @param phone
	 * @param phoneCode
	 * @return
	 */
	public List<User> getUserByPhone(String phone, String phoneCode) {
		if (dao == null && TextUtils.isEmpty(phone)) {
			return null;
		}
		QueryBuilder<User> query = dao.queryBuilder();
		//cached为false，是用来占位的user，真正存在的是cached为true和null的
		if (TextUtils.isEmpty(phoneCode)) {
			query.where(query.and(UserDao.Properties.Phone.eq(phone),UserDao.Properties.Cached.notEq(false)));
		} else {
			query.where(query.and(UserDao.Properties.Phone.eq(phone),UserDao.Properties.Phone_code.eq(phoneCode),UserDao.Properties.Cached.notEq(false)));
		}
		List<User> dataList = query.build().list();
		return dataList;
	}

}
