/*
 * Pushes one pending local change of a linked folder, folder, shared folder or moment to the
 * server and stores the server's copy locally. Each method takes the item's lock from
 * DataSyncLock, does the server call and database writes inside a synchronized block, then
 * releases the lock. The server's update sequence number is returned so callers can advance their
 * stored sync count. Any exception is logged, and the usn passed in comes back unchanged.
 */
package com.dalvetec.sync;

import android.text.TextUtils;

import com.soltefen.album.DataFactory.FolderFactory;
import com.soltefen.album.DataFactory.LinkedFolderFactory;
import com.soltefen.album.DataFactory.MomentFactory;
import com.soltefen.album.DataFactory.MomentInMessageFactory;
import com.soltefen.album.DataFactory.SharedFolderFactory;
import com.soltefen.album.Presenter.server.factory.FolderServiceFactory;
import com.soltefen.album.Presenter.server.factory.MomentServiceFactory;
import com.soltefen.album.Tools.util.LogUtils;
import com.soltefen.album.bean.Folder;
import com.soltefen.album.bean.LinkedFolder;
import com.soltefen.album.bean.Moment;
import com.soltefen.album.bean.SharedFolder;

import java.util.concurrent.atomic.AtomicInteger;

public class SendChangeDataHelper {
    /**
     * An active linked folder has its share name updated on the server and an inactive one is
     * deleted there; either reply replaces the local row.
     */
    public static long sendLinkedFolderChange(long usn, LinkedFolder folder) {
        AtomicInteger processLock = DataSyncLock.getDataLockForData(folder);
        synchronized (processLock) {
            try {
                boolean isLinked = folder.getActive();
                LinkedFolder serverLinkedFolder;
                if (isLinked) {
                    serverLinkedFolder = FolderServiceFactory.updateLinkedFolder(folder.getId(), folder.getShare_name());
                } else {
                    serverLinkedFolder = FolderServiceFactory.deleteLinkedFolder(folder.getId());
                }
                LinkedFolderFactory.getInstance().addServerSyncFolderToDB(serverLinkedFolder);
                // Reached only when both the server call and the database write succeed; otherwise
                // the usn passed in is returned.
                usn = serverLinkedFolder.getUsn();
            } catch (Exception e) {
                LogUtils.e("nightq", " linkedFolder sync = e  = " + e.getMessage());
            }
        }
        // Released outside the synchronized block; because exceptions are caught inside it, the
        // release still runs after a failed server call.
        DataSyncLock.releaseDataLockForData(folder, processLock);
        return usn;
    }

    /**
     * There are three cases: a local folder is created on the server, an active server folder is
     * updated, and an inactive one is deleted. The result carries the new usn, or the input usn on
     * failure, plus the server folder, which stays null when the server call throws.
     */
    public static SendFolderResult sendFolderChange(long usn, Folder folder) {
        SendFolderResult result = new SendFolderResult();
        AtomicInteger processLock = DataSyncLock.getDataLockForData(folder);
        Folder serverFolder = null;
        synchronized (processLock) {
            try {
                if (folder.getIs_local()) {
                    serverFolder = FolderServiceFactory.createFolder(folder.getClient_id(), folder.getParent_id(), folder.getName(), folder.getType(), folder.getAlias(), folder.getIcon(), folder.getIcon_type(), folder.getColorForServer());
                    // The server row is stored first. Moments and child folders are then
                    // re-pointed from the client id to the server id, and only after that is the
                    // local row, keyed by client id, deleted.
                    FolderFactory.getInstance().addServerSyncFolderToDB(serverFolder);
                    usn = serverFolder.getUsn();
                    MomentFactory.getInstance().updateLocalMomentToServerFolder(folder, serverFolder);
                    FolderFactory.getInstance().updateChildSParentToServerFolder(folder.getClient_id(), serverFolder.getId());
                    FolderFactory.getInstance().deleteDataByPrimaryKey(folder.getClient_id());
                } else if (folder.getActive()) {
                    serverFolder = FolderServiceFactory.updateFolder(folder.getId(), folder.getName(), folder.getParent_id(), folder.getIcon(), folder.getIcon_type(), folder.getColorForServer());
                    FolderFactory.getInstance().addServerSyncFolderToDB(serverFolder);
                    usn = serverFolder.getUsn();
                } else {
                    serverFolder = FolderServiceFactory.deleteFolder(folder.getId());
                    FolderFactory.getInstance().addServerSyncFolderToDB(serverFolder);
                    usn = serverFolder.getUsn();
                }
            } catch (Exception e) {
                LogUtils.e("nightq", " folder sync = e  = " + e.getMessage());
            }
        }
        DataSyncLock.releaseDataLockForData(folder, processLock);
        result.updateCount = usn;
        result.serverFolder = serverFolder;
        return result;
    }

    /**
     * An inactive shared folder is deleted on the server and the reply is stored. For an active
     * one the usn comes from the local record itself, since that record is what gets stored.
     */
    public static long sendSharedFolderChange(long usn, SharedFolder sharedFolder) {
        AtomicInteger processLock = DataSyncLock.getDataLockForData(sharedFolder);
        synchronized (processLock) {
            try {
                boolean isSharedFolder = sharedFolder.getActive();
                SharedFolder serverSharedFolder;
                if (isSharedFolder) {
                    // 共享记录在服务器上没有可修改的内容：重新发送邀请，本地记录即为服务器的记录
                    FolderServiceFactory.reinviteSharedFolder(sharedFolder.getId());
                    sharedFolder.setDirty(false);
                    serverSharedFolder = sharedFolder;
                    SharedFolderFactory.getInstance().addData(serverSharedFolder);
                } else {
                    serverSharedFolder = FolderServiceFactory.deleteSharedFolder(sharedFolder.getId());
                    SharedFolderFactory.getInstance().addServerSyncFolderToDB(serverSharedFolder);
                }
                usn = serverSharedFolder.getUsn();
            } catch (Exception e) {
                LogUtils.e("nightq", " sharedFolder sync = e  = " + e.getMessage());
            }
        }
        DataSyncLock.releaseDataLockForData(sharedFolder, processLock);
        return usn;
    }

    /**
     * Takes its arguments in the reverse order of the folder methods. is_local is a Boolean, so
     * null is treated as not local.
     */
    public static long sendMomentChange(Moment moment, long usn) {
        AtomicInteger processLock = DataSyncLock.getDataLockForData(moment);
        synchronized (processLock) {
            try {
                if (moment.getIs_local() != null && moment.getIs_local()) {
                    Moment serverMoment = null;
                    serverMoment = MomentServiceFactory.createMoment(moment.getOwner_id(), moment.getClient_id(), moment.getFolderIdsString(), moment.getImage_id(), moment.getCaption(), moment.getTaken_at_gmt());
                    // When the reply lacks a client id, the local one is copied in before storing.
                    // Message links are switched from the client id to the server id, and the
                    // local row keyed by client id is deleted last.
                    if (TextUtils.isEmpty(serverMoment.getClient_id())) {
                        serverMoment.setClient_id(moment.getClient_id());
                    }
                    MomentFactory.getInstance().addServerSyncMomentToDB(serverMoment);
                    MomentInMessageFactory.getInstance().updateLocalMomentToServer(moment.getClient_id(), serverMoment.getId());
                    usn = serverMoment.getUsn();
                    MomentFactory.getInstance().deleteDataByPrimaryKey(moment.getClient_id());
                } else if (moment.getActive()) {
                    String caption = TextUtils.isEmpty(moment.getCaption()) ? "" : moment.getCaption();
                    Moment serverMoment = MomentServiceFactory.updateMoment(moment.getId(), moment.getFolderIdsString(), caption, moment.getTrashed());
                    MomentFactory.getInstance().addServerSyncMomentToDB(serverMoment);
                    usn = serverMoment.getUsn();
                } else {
                    Moment serverMoment = MomentServiceFactory.deleteMoment(moment.getId());
                    MomentFactory.getInstance().addServerSyncMomentToDB(serverMoment);
                    usn = serverMoment.getUsn();
                }
            } catch (Exception e) {
                LogUtils.e("nightq", " moment sync = e  = " + e.getMessage());
            }
        }
        DataSyncLock.releaseDataLockForData(moment, processLock);
        return usn;
    }
}
