/*
 * Reads LinkedFolder rows through a lazily created single helper bound to the shared session's
 * dao: all active links, all dirty links, or the link matching a shared folder's share key.
 */
package com.soltefen.album.Presenter.database.syncdata;

import com.soltefen.album.Presenter.database.base.THDaoHelper;
import com.soltefen.album.Presenter.database.base.THDatabaseLoader;
import com.soltefen.album.bean.LinkedFolder;
import com.soltefen.album.bean.SharedFolder;
import com.soltefen.album.data.database.dao.LinkedFolderDao;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class LinkedFolderDaoHelper extends THDaoHelper<LinkedFolder> {
	private static LinkedFolderDaoHelper instance;

	private LinkedFolderDaoHelper() {
		super();
		
		try {
			dao = THDatabaseLoader.getDaoSession().getLinkedFolderDao();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static LinkedFolderDaoHelper getInstance() {
		if (instance == null) {
			instance = new LinkedFolderDaoHelper();
		}
		
		return instance;
	}

	public List<LinkedFolder> getAllNeedSyncLinkedFolders() {
		List<LinkedFolder> linksFolders = null;
		if (dao == null)
			return linksFolders;

		QueryBuilder<LinkedFolder> qb = dao.queryBuilder();
		// No user filter is applied, so every active link is returned.
		qb.where(LinkedFolderDao.Properties.Active.eq(true));

		linksFolders = qb.build().list();
		return linksFolders;
	}

	public List<LinkedFolder> getAllNeedSendChangeLinkedFolders() {
		List<LinkedFolder> linksFolders = null;
		if (dao == null)
			return linksFolders;

		QueryBuilder<LinkedFolder> qb = dao.queryBuilder();
		// Dirty rows are returned whether active or not.
		qb.where(LinkedFolderDao.Properties.Dirty.eq(true));

		linksFolders = qb.build().list();
		return linksFolders;
	}
	
	public LinkedFolder getLinkedFolderByShareFolder(SharedFolder sharedFolder) {
		// sharedFolder must be non-null because its share key is read first; with several matches
		// the first row wins.
		List<LinkedFolder> rs = getDatasWhere(LinkedFolderDao.Properties.Share_key.eq(sharedFolder.getShare_key()));
		
		if (rs != null && rs.size() > 0) {
			return rs.get(0);
		}
		
		return null;
	}
}
