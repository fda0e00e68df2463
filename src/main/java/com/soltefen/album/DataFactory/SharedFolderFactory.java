/*
 * Keeps the local store of shared folders in step with the server, as a single lazily created
 * instance whose database helper is the shared-folder DAO helper. Server batches go through
 * addServerSyncFoldersToDB one folder at a time. Each folder is compared by USN with the stored
 * copy under a per-item sync lock, then written if active or deleted if not. The other methods
 * pass queries and a full wipe straight to the DAO helper.
 */
package com.soltefen.album.DataFactory;

import com.dalvetec.sync.DataSyncLock;
import com.soltefen.album.DataFactory.base.DataBaseFactory;
import com.soltefen.album.Presenter.database.syncdata.SharedFolderDaoHelper;
import com.soltefen.album.bean.Folder;
import com.soltefen.album.bean.LinkedFolder;
import com.soltefen.album.bean.SharedFolder;

import java.util.List;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicInteger;

public class SharedFolderFactory extends DataBaseFactory {
	private static SharedFolderFactory instance = null;

	public static SharedFolderFactory getInstance() {
		if (instance == null)
			instance = new SharedFolderFactory();
		return instance;
	}

	private SharedFolderFactory() {
		super();
		thDaoHelper = SharedFolderDaoHelper.getInstance();
	}

	public void deleteAllNeedClearServerDatas() {
		SharedFolderDaoHelper.getInstance().deleteAll();
	}

	public Vector<SharedFolder> getSharedFoldersFromFolder(Folder folder) {
		return new Vector<SharedFolder>(SharedFolderDaoHelper.getInstance()
				.getSharedFoldersFromFolder(folder));
	}

	public List<SharedFolder> getAllNeedSendChangeSharedFolders() {
		return (SharedFolderDaoHelper.getInstance()
				.getAllNeedSendChangeSharedFolders());
	}

	public void addServerSyncFoldersToDB(List<SharedFolder> newDatas) {
		if (newDatas != null && newDatas.size() > 0) {
			for (SharedFolder mSharedFolder : newDatas) {
				addServerSyncFolderToDB(mSharedFolder);
			}
		}
	}

	/**
	 * Returns the stored copy when both USNs are set and the stored one is equal or higher;
	 * otherwise it writes the incoming folder and returns it. The dirty and clean branches apply
	 * the same test. Example: stored USN 7 with incoming 5 keeps the stored row, incoming 8
	 * replaces it, and a missing USN on either side also lets the incoming data through.
	 */
	public SharedFolder addServerSyncFolderToDB(SharedFolder newData) {
		AtomicInteger processLock = DataSyncLock.getDataLockForData(newData);
		SharedFolder result = newData;
		synchronized (processLock) {
			// 比较USN，看看是否需要更新
			SharedFolder localOldData = (SharedFolder) this
					.getDataByPrimaryKey(newData.getId());
			if (localOldData != null) {
				if (localOldData.getDirty()) {
					if (newData.getUsn() != null && localOldData.getUsn() != null
							&& localOldData.getUsn() >= newData.getUsn())
						result = localOldData;
					else {
						addServerFolderToDB(newData);
					}
				} else {
					if (newData.getUsn() != null && localOldData.getUsn() != null
							&& localOldData.getUsn() >= newData.getUsn())
						result = localOldData;
					else {
						addServerFolderToDB(newData);
					}
				}
			} else {
				addServerFolderToDB(newData);
			}
		}
		DataSyncLock.releaseDataLockForData(newData, processLock);
		return result;
	}

	private void addServerFolderToDB(SharedFolder newData) {
		// Inactive folders from the server are removed locally by id instead of being stored.
		if (newData.getActive()) {
			SharedFolderDaoHelper.getInstance().addData(newData);
		} else {
			SharedFolderDaoHelper.getInstance().deleteDataByPrimaryKey(
					newData.getId());
		}
	}

	public SharedFolder getFolderByLinkedFolder(LinkedFolder folder) {
		return SharedFolderDaoHelper.getInstance().getFolderByLinkedFolder(folder);
	}
}
