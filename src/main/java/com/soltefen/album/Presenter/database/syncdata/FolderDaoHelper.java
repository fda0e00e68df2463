/*
 * Queries and updates Folder rows through a lazily created single helper bound to the shared
 * session's dao. Most reads filter by the current user and by the Active, Is_local and Dirty
 * flags. Deletion first removes the folder's moments through MomentFactory, then drops local-only
 * folders outright but keeps server folders as inactive, dirty rows.
 */
package com.soltefen.album.Presenter.database.syncdata;

import android.text.TextUtils;

import com.soltefen.album.DataFactory.MomentFactory;
import com.soltefen.album.Presenter.common.GlobalVariables;
import com.soltefen.album.Presenter.database.base.THDaoHelper;
import com.soltefen.album.Presenter.database.base.THDatabaseLoader;
import com.soltefen.album.Tools.util.ResultFactory.DataBaseResult;
import com.soltefen.album.Tools.util.UmengCommitUtil;
import com.soltefen.album.bean.Folder;
import com.soltefen.album.bean.SharedFolder;
import com.soltefen.album.data.database.dao.FolderDao.Properties;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class FolderDaoHelper extends THDaoHelper<Folder> {
	private static FolderDaoHelper instance;

	private FolderDaoHelper() {
		super();

		try {
			dao = THDatabaseLoader.getDaoSession().getFolderDao();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static FolderDaoHelper getInstance() {
		if (instance == null) {
			instance = new FolderDaoHelper();
		}

		return instance;
	}
	
	/**
	 * Matches any row with that exact name, whatever its user or Active flag.
	 */
	public boolean hasFolderWithName(String folderName) {
		List<Folder> folders = getDatasWhere(Properties.Name.eq(folderName));	
	
		if (folders != null && folders.size() > 0)
			return true;
		return false;
	}

	public List<Folder> getAllNeedShowFolders() {
		List<Folder> folders = null;
		if (dao == null)
			return folders;

		QueryBuilder<Folder> qb = dao.queryBuilder();
		// Only the current user's folders with Active true, so soft-deleted folders stay hidden.
		qb.where(qb.and(Properties.User_id.eq(GlobalVariables.getUser().getId()), Properties.Active.eq(true)));


		folders = qb.build().list();
		return folders;
	}

	public List<Folder> getAllNeedSendChangeFolders() {
		List<Folder> folders = null;
		if (dao == null)
			return folders;

		QueryBuilder<Folder> qb = dao.queryBuilder();
		// Selects never-uploaded (Is_local) or edited (Dirty) folders; a soft-deleted server
		// folder is inactive but dirty, so it is still returned.
		qb.where(qb.and(
				Properties.User_id.eq(GlobalVariables.getUser().getId()), 
				qb.or(Properties.Is_local.eq(true), Properties.Dirty.eq(true))));

		folders = qb.build().list();
		return folders;
	}

	public List<Folder> getFoldersByIds(List<String> folderIds) {
		List<Folder> toReturn = null;
		// A null or empty id list yields an empty list rather than null, and no query is run.
		if (folderIds != null && folderIds.size() > 0) {
			QueryBuilder<Folder> qb = dao.queryBuilder();
			qb.where(qb.and(Properties.Id.in(folderIds), Properties.Active.eq(true)));
			toReturn = qb.build().list();
		} else {
			toReturn = new ArrayList<Folder>();
		}
		return toReturn;
	}

	public DataBaseResult deleteFolder(Folder folder) {
		// The event is logged before any check, so it is counted even when deletion fails.
		UmengCommitUtil.onEvent("deleteFolder");
		
		if (dao == null) {
			return DataBaseResult.Failure;
		} else if (folder != null && folder.getIs_local()) {
			MomentFactory.getInstance().deleteMomentsInFolder(folder);
			return this.deleteDataByPrimaryKey(folder.getId());
		} else if (folder != null) {
			MomentFactory.getInstance().deleteMomentsInFolder(folder);
			// Inactive hides the folder from getAllNeedShowFolders; dirty makes
			// getAllNeedSendChangeFolders return it.
			folder.setActive(false);
			folder.setDirty(true);
			return this.addData(folder);
		}
		return DataBaseResult.Failure;
	}
	
	public void updateChildSParentToServerFolder(String oldParentFolderId, String serverFolderId)throws Exception{
		if(dao ==null||oldParentFolderId ==null||TextUtils.isEmpty(serverFolderId))
			return;
		
		QueryBuilder<Folder>qb =dao.queryBuilder();
			
		// Every child of the old parent, in any state, is repointed and saved one by one.
		List<Folder> childFolderList =qb.where(Properties.Parent_id.eq(oldParentFolderId)).build().list();
		if (childFolderList!=null) {
			for (Folder temp :childFolderList) {
				temp.setParent_id(serverFolderId);
				addData(temp);
			}
		}
		
	}
	
	public Folder getRootFolder(String userId){
		Folder rootFolder =null;
		if(dao ==null)
			return rootFolder;
		
		QueryBuilder<Folder>qb =dao.queryBuilder();
		qb.where(qb.and(Properties.Type.eq("root"), Properties.User_id.eq(userId)));
		List<Folder>folderList =qb.list();
		if(folderList !=null&&folderList.size()>0)
			rootFolder =folderList.get(0);
		
		
		return rootFolder;
	}
	
	public List<Folder>getAllNeedClearServerDatas(){
		List<Folder> folderList =null;
		if(dao ==null)
			return folderList;
		
		QueryBuilder<Folder>qb =dao.queryBuilder();
		// Returns non-local folders of every user, not only the current one.
		folderList =qb.where(Properties.Is_local.eq(false)).build().list();
		return folderList;
	}
	
	public Folder getFolderByClientId(String clientId) {
		List<Folder> sfs = getDatasWhere(Properties.Client_id.eq(clientId));
		
		if (sfs != null && sfs.size() > 0) {
			// Prefers a copy that is not local; with only local copies the first row is returned.
			for (Folder f : sfs) {
				if (!f.getIs_local()) {
					return f;
				}
			}
			return sfs.get(0);
		}
		
		return null;
	}
	
	public Folder getFolderBySharedFolder(SharedFolder f) {
		// f must be non-null; the same non-local-first rule applies.
		List<Folder> sfs = getDatasWhere(Properties.Id.eq(f.getFolder_id()));
		
		if (sfs != null && sfs.size() > 0) {
			for (Folder sf : sfs) {
				if (!sf.getIs_local()) {
					return sf;
				}
			}
			return sfs.get(0);
		}
		
		return null;
	}
}
