/*
 * Lazily created helper over the shared-folder table. It finds the active shares of a folder,
 * collects Dirty rows awaiting upload, and resolves a linked folder to its share through the share
 * key. A failed session lookup leaves dao unset, which the query methods check before running.
 */
package com.soltefen.album.Presenter.database.syncdata;

import com.soltefen.album.Presenter.database.base.THDaoHelper;
import com.soltefen.album.Presenter.database.base.THDatabaseLoader;
import com.soltefen.album.Tools.util.ResultFactory;
import com.soltefen.album.bean.Folder;
import com.soltefen.album.bean.LinkedFolder;
import com.soltefen.album.bean.SharedFolder;
import com.soltefen.album.data.database.dao.SharedFolderDao;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class SharedFolderDaoHelper extends THDaoHelper<SharedFolder>{

	private static SharedFolderDaoHelper instance;

	private SharedFolderDaoHelper(){
		try {
			dao = THDatabaseLoader.getDaoSession().getSharedFolderDao();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static SharedFolderDaoHelper getInstance() {
		if (instance == null) {
			instance = new SharedFolderDaoHelper();
		}
		return instance;
	}

	/**
	 * 根据folder找到被分享的sharedfolder，并且是active的
	 * @param folder
	 * @return
	 */
	public List<SharedFolder> getSharedFoldersFromFolder(Folder folder) {
		if (dao == null || folder == null) {
			return null;
		}
        QueryBuilder<SharedFolder> query = dao.queryBuilder();
        // Both conditions are ANDed, and the oldest share comes first by Created_at.
        query.where(SharedFolderDao.Properties.Active.eq(true),SharedFolderDao.Properties.Folder_id.eq(folder.getId()));
        query.orderAsc(SharedFolderDao.Properties.Created_at);
        List<SharedFolder> dataList = query.build().list();
        return dataList;
	}

	/**
	 * 拿到所有被修改了的SharedFolder
	 * @return
	 */
	public List<SharedFolder> getAllNeedSendChangeSharedFolders() {
        if (this.dao == null) return null;
        
        QueryBuilder<SharedFolder> query = dao.queryBuilder();
        // Dirty rows are returned whether or not they are active, in no set order.
        query.where(SharedFolderDao.Properties.Dirty.eq(true));
        List<SharedFolder> dataList = query.build().list();
        return dataList;
	}

	public ResultFactory.DataBaseResult deleteSharedFolder(SharedFolder sharedFolder) {
		if (dao == null) {
			return ResultFactory.DataBaseResult.Failure;
		}
		return ResultFactory.DataBaseResult.Failure;
		
	}

	/**
	 * @param linkedFolder
	 * @return
	 */
	public SharedFolder getFolderByLinkedFolder(LinkedFolder linkedFolder) {
		// Share_key joins a linked folder to its share. If several rows carry the key, only the
		// first one returned is used.
		List<SharedFolder> folders = getDatasWhere(SharedFolderDao.Properties.Share_key.eq(linkedFolder.getShare_key()));
		if (folders != null && folders.size() > 0) {
			return folders.get(0);
		}
		return null;
	}

}
