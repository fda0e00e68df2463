/*
 * Keeps server-side linked folders in the local database and answers queries about them, through
 * one lazily created instance whose DAO helper is set in the constructor. Each incoming server
 * folder is applied under a per-folder sync lock. A stored copy with an equal or higher usn is
 * kept; otherwise the server copy is written. An inactive server folder instead removes its local
 * Folder, that folder's moments, its sync preferences and its own linked-folder row.
 */
package com.soltefen.album.DataFactory;

import com.dalvetec.sync.DataSyncLock;
import com.soltefen.album.DataFactory.base.DataBaseFactory;
import com.soltefen.album.Presenter.common.UserLinkedSyncSPHelper;
import com.soltefen.album.Presenter.database.syncdata.LinkedFolderDaoHelper;
import com.soltefen.album.bean.Folder;
import com.soltefen.album.bean.LinkedFolder;
import com.soltefen.album.bean.SharedFolder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class LinkedFolderFactory extends DataBaseFactory {
    private static LinkedFolderFactory instance;

    private LinkedFolderFactory() {
        thDaoHelper = LinkedFolderDaoHelper.getInstance();
    }

    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static LinkedFolderFactory getInstance() {
        if (instance == null) {
            instance = new LinkedFolderFactory();
        }
        return instance;
    }

    public void deleteAllNeedClearServerDatas() {
        LinkedFolderDaoHelper.getInstance().deleteAll();
    }

    public void addServerSyncFoldersToDB(List<LinkedFolder> folders) {
        if (folders != null && folders.size() > 0) {
            for (LinkedFolder folder : folders) {
                addServerSyncFolderToDB(folder);
            }
        }
    }

    public LinkedFolder addServerSyncFolderToDB(LinkedFolder folder) {
        LinkedFolder resultFolder = null;

        // The lock object is looked up per folder and is handed back to DataSyncLock after the
        // synchronized block ends.
        AtomicInteger lock = DataSyncLock.getDataLockForData(folder);
        synchronized (lock) {
            LinkedFolder findDBFolder = (LinkedFolder) getDataByPrimaryKey(folder.getId());

            if (findDBFolder != null) {
                // The dirty and clean branches apply the same usn rule. With a stored usn of 7, an
                // incoming usn of 5 or 7 keeps the stored row, and an incoming 8 overwrites it. If
                // either usn is null, the server copy is always written.
                if (findDBFolder.getDirty()) {
                    if (folder.getUsn() != null && findDBFolder.getUsn() != null
                            && findDBFolder.getUsn() >= folder.getUsn()) {
                        resultFolder = findDBFolder;
                    } else {
                        addServerFolderToDB(folder);
                        resultFolder = folder;
                    }
                } else {
                    if (folder.getUsn() != null && findDBFolder.getUsn() != null
                            && findDBFolder.getUsn() >= folder.getUsn()) {
                        resultFolder = findDBFolder;
                    } else {
                        addServerFolderToDB(folder);
                        resultFolder = folder;
                    }
                }
            } else {
                addServerFolderToDB(folder);
                resultFolder = folder;
            }
        }
        // The returned value is the stored row when it wins, and otherwise the incoming object.
        DataSyncLock.releaseDataLockForData(folder, lock);

        return resultFolder;
    }

    private void addServerFolderToDB(LinkedFolder folder) {
        // Active folders are upserted through the DAO helper; any other state triggers local
        // removal.
        if (folder.getActive()) {
            LinkedFolderDaoHelper.getInstance().addData(folder);
        } else {
            Folder findDBFolder = FolderFactory.getInstance()
                    .getFolderByLinkedFolder(folder);
            if (findDBFolder != null) {
                // 删除本文件夹以及图片
                MomentFactory.getInstance().deleteMomentsInFolder(findDBFolder);
                FolderFactory.getInstance().deleteDataByPrimaryKey(
                    findDBFolder.getId());
            }
            // Zeroes the stored update time, full-sync value and update count for this folder id.
            UserLinkedSyncSPHelper.setLinkedSyncUpdateTime(folder.getId(), 0L);
            UserLinkedSyncSPHelper.setLinkedSyncFullSync(folder.getId(), 0L);
            UserLinkedSyncSPHelper.setLinkedSyncUpdateCount(folder.getId(), 0L);

            LinkedFolderDaoHelper.getInstance().deleteDataByPrimaryKey(
                folder.getId());
        }
    }

    public List<LinkedFolder> getAllLinkedFolders() {
        // Returns only what the DAO helper selects as needing sync, not every stored row.
        return LinkedFolderDaoHelper.getInstance().getAllNeedSyncLinkedFolders();
    }

    public List<LinkedFolder> getAllNeedSendChangeLinkedFolders() {
        return LinkedFolderDaoHelper.getInstance()
                .getAllNeedSendChangeLinkedFolders();
    }

    /**
     * 获取所有得分类
     */
    public List<Folder> getAllFoldersByLinkedFolder() {
        // Always returns a list, possibly empty, never null.
        List<Folder> newFolders = new ArrayList<Folder>();
        List<LinkedFolder> linkedFodlers = getAllLinkedFolders();
        if (linkedFodlers == null || linkedFodlers.size() == 0) {
            return newFolders;
        }
        for (LinkedFolder linkedFolder : linkedFodlers) {
            Folder findDBFolder = FolderFactory.getInstance()
                    .getFolderByLinkedFolder(linkedFolder);
            // Linked folders with no matching local Folder are skipped, so the result can be
            // shorter than the linked-folder list.
            if (findDBFolder != null) {
                newFolders.add(findDBFolder);
            }
        }
        return newFolders;
    }

    public LinkedFolder getLinkedFolderByShareFolder(SharedFolder sharedFolder) {
        return LinkedFolderDaoHelper.getInstance().getLinkedFolderByShareFolder(
            sharedFolder);
    }
}
