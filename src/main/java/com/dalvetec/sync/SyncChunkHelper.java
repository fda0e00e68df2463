/*
 * Downloads server changes into the local store in chunks. syncSelfChunk pages through the user's
 * own change log, and syncLinkedFolders then does the same for each linked folder, each tracking a
 * position (the highest USN received), a last sync time and a full-sync threshold in preferences.
 * Both fetch a sync state and reset the stored position when the last sync time is older than the
 * threshold. They then request chunks from the current position until it reaches the server's
 * update count, passing each chunk to processDownChunk, which splits records by active flag and
 * hands them to the data factories. Every false result is preceded by a call to the listener's
 * onSyncFailed.
 */
package com.dalvetec.sync;

import com.dalvetec.sync.helper.SyncProcessListenerHelper;
import com.soltefen.album.DataFactory.FolderFactory;
import com.soltefen.album.DataFactory.LinkedFolderFactory;
import com.soltefen.album.DataFactory.MomentFactory;
import com.soltefen.album.DataFactory.SharedFolderFactory;
import com.soltefen.album.Model.SyncRequestModel.SyncChunk;
import com.soltefen.album.Model.SyncRequestModel.SyncState;
import com.soltefen.album.Presenter.common.UserLinkedSyncSPHelper;
import com.soltefen.album.Presenter.common.UserSPHelper;
import com.soltefen.album.Presenter.server.factory.SyncRequestServiceFactory;
import com.soltefen.album.Tools.util.LogForServer;
import com.soltefen.album.Tools.util.LogUtils;
import com.soltefen.album.bean.Folder;
import com.soltefen.album.bean.LinkedFolder;
import com.soltefen.album.bean.Moment;
import com.soltefen.album.bean.SharedFolder;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SyncChunkHelper {

    /**
     * 同步服务器数据到本地
     */
    public static SyncSelfChunkResult syncSelfChunk() {
        // Both result flags start false; isFullSync becomes true only in the reset branch below.
        SyncSelfChunkResult result = new SyncSelfChunkResult();
        SyncState syncState = null;
        try {
            // If this call throws or returns null, syncState stays null. The reset decision then
            // uses the threshold stored by an earlier run, the download loop is skipped, and the
            // final check reports failure.
            syncState = SyncRequestServiceFactory.getSyncState();
            UserSPHelper.setFullSyncBefore(syncState.full_sync_before);
        } catch (Exception e) {
            LogUtils.e("nightq", "getSyncState e = " + e.getMessage());
        }

        // These are read after the server threshold has been stored, so the comparison below uses
        // the fresh value when the state call succeeded.
        long fullSyncBefore = UserSPHelper.getFullSyncBefore();
        long lastSyncTime = UserSPHelper.getLastSyncTime();
        long currentPosition = UserSPHelper.getSyncUpdateCount();

        // 如果首次同步，或者全量同步 清之前数据
        if (lastSyncTime < fullSyncBefore) {
            // Because processDownChunk is called with !isFullSync, a full sync passes false for
            // needTagFolderNew.
            result.isFullSync = true;
            currentPosition = 0;
            // Local server-origin data and every linked folder's sync records are cleared before
            // downloading again from position 0.
            UserLinkedSyncSPHelper.clearAllData(); //清空所有linked sync 记录
            UserSPHelper.setFullSyncBefore(0);
            UserSPHelper.setLastSyncTime(0);
            UserSPHelper.setSyncUpdateCount(0);

            LinkedFolderFactory.getInstance().deleteAllNeedClearServerDatas();
            SharedFolderFactory.getInstance().deleteAllNeedClearServerDatas();
            FolderFactory.getInstance().deleteAllNeedClearServerDatas();
            MomentFactory.getInstance().deleteAllNeedClearServerDatas();
        }

        // 服务器端有数据更新
        if (syncState != null && syncState.update_count > 0) {
            long updateCout = syncState.update_count;
            while (currentPosition < updateCout) {

                // The first request is kept small at 10 and later ones take up to 100, capped at
                // what remains. For example, with update_count 250: from 0 it asks for 10; from
                // 240 it asks for 10; from 5 of 5 it would not loop at all.
                int maxCount = 100;
                if (currentPosition == 0) {
                    maxCount = 10;
                }
                if (maxCount > updateCout - currentPosition) {
                    maxCount = (int) (updateCout - currentPosition);
                }
                SyncChunk syncChunk = null;
                try {
                    // The inner try turns a request exception into a null chunk, so it is handled
                    // as the failed-fetch return below rather than by the outer catch's break.
                    try {
                        syncChunk = SyncRequestServiceFactory.getSyncChunk(currentPosition, maxCount);
                    } catch (Exception e) {
                        LogUtils.e("nightq", " 同步 getSyncChunk e = " + e.getMessage());
                        LogForServer.e("同步失败", " 同步 失败 getSyncChunk  " + e.getMessage());
                    }

                    if (syncChunk == null || syncChunk.data == null) { // 同步失败，返回失败结果交给调用方重试
                        SyncProcessListenerHelper.getInstance().onSyncFailed();
                        LogUtils.e("nightq", " 同步 失败返回 syncChunk.data ＝= null " + new Date().toString());
                        result.syncSuccess = false;
                        return result;
                    }

                    // The chunk is applied before its high USN is checked, so a chunk with
                    // chunk_high_usn 0 is still written, but the position is not advanced.
                    processDownChunk(syncChunk, !result.isFullSync);
                    LogUtils.e("nightq", "syncChunk.chunk_high_usn = " + syncChunk.chunk_high_usn);
                    // Without this return, currentPosition would be set to 0 and the loop would
                    // request the start of the log again.
                    if (syncChunk.chunk_high_usn == 0) {
                        SyncProcessListenerHelper.getInstance().onSyncFailed();
                        LogUtils.e("nightq", " 同步 失败返回 chunk_high_usn == 0" + new Date().toString());
                        LogForServer.e("同步失败", " 同步 失败返回 chunk_high_usn == 0" + new Date().toString());
                        result.syncSuccess = false;
                        return result;
                    }

                    // The loop bound is refreshed from each chunk, so it follows updates that the
                    // server counts during this run.
                    updateCout = syncChunk.update_count;
                    currentPosition = syncChunk.chunk_high_usn;
                    // Progress is saved after every chunk, so a later call resumes from here
                    // unless a full sync resets it. current_time is the value the next run
                    // compares against full_sync_before.
                    UserSPHelper.setSyncUpdateCount(currentPosition);


                    UserSPHelper.setLastSyncTime(syncChunk.current_time);

                } catch (Exception e) {
                    LogUtils.e("nightq", " 同步 e = " + e.getMessage());
                    LogForServer.e("同步失败", " 同步 失败返回 syncSelfChunk  " + e.getMessage());
                    break;
                }

            }
        }

        // Success is measured against the update count from the initial state, not the refreshed
        // one. With update_count 0 the loop is skipped and the result is success whenever the
        // state was fetched.
        if (syncState != null && UserSPHelper.getSyncUpdateCount() >= syncState.update_count) {
            result.syncSuccess = true;
        } else {
            SyncProcessListenerHelper.getInstance().onSyncFailed();
            LogUtils.e("nightq", " 同步 失败返回" + new Date().toString());
            result.syncSuccess = false;
        }

        return result;
    }

    /**
     * 同步所有 LinkedFolder 的服务器数据到本地
     */
    public static boolean syncLinkedFolders(boolean isFullSync) {

        // Stops at the first folder that fails, so later folders wait for another run; a null or
        // empty list counts as success.
        List<LinkedFolder> willSyncLinkedFolders = LinkedFolderFactory.getInstance().getAllLinkedFolders();
        if (willSyncLinkedFolders != null) {
            for (LinkedFolder linkedFolder : willSyncLinkedFolders) {
                if (!syncLinkedFolder(linkedFolder, isFullSync)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Follows the same fetch, reset, chunk loop and final check as syncSelfChunk, but keyed by
     * folder id. No local data is cleared on reset, the chunk size is 10 at position 0 and 100
     * otherwise, and needTagFolderNew comes from the caller's isFullSync.
     */
    private static boolean syncLinkedFolder(LinkedFolder linkedFolder, boolean isFullSync) {
        String linkedFolderId = linkedFolder.getId();

        SyncState syncState = null;
        try {
            syncState = SyncRequestServiceFactory.getLinkedFolderSyncState(linkedFolderId);
            UserLinkedSyncSPHelper.setLinkedSyncFullSync(linkedFolderId, syncState.full_sync_before);
        } catch (Exception e) {
            LogUtils.e("nightq", "getLinkedFolderSyncState e = " + e.getMessage());
        }

        long fullSyncBefore = UserLinkedSyncSPHelper.getLinkedSyncFullSync(linkedFolderId);
        long lastSyncTime = UserLinkedSyncSPHelper.getLinkedSyncUpdateTime(linkedFolderId);
        long currentPosition = UserLinkedSyncSPHelper.getLinkedSyncUpdateCount(linkedFolderId);

        // 如果首次同步，或者全量同步 清之前数据
        if (lastSyncTime < fullSyncBefore) {
            currentPosition = 0;
            UserLinkedSyncSPHelper.setLinkedSyncFullSync(linkedFolderId, 0);
            UserLinkedSyncSPHelper.setLinkedSyncUpdateTime(linkedFolderId, 0);
            UserLinkedSyncSPHelper.setLinkedSyncUpdateCount(linkedFolderId, 0);
        }

        // 服务器端有数据更新
        if (syncState != null && syncState.update_count > 0) {
            long updateCout = syncState.update_count;
            while (currentPosition < updateCout) {

                int maxCount = 100;
                if (currentPosition == 0) {
                    maxCount = 10;
                }
                SyncChunk syncLinkedChunk = null;
                try {

                    try {
                        // Exceptions here leave the chunk null and return false below, without
                        // falling through to the outer break.
                        syncLinkedChunk = SyncRequestServiceFactory.getLinkedFolderSyncChunk(linkedFolderId, currentPosition, maxCount);
                    } catch (Exception e) {
                        LogUtils.e("nightq", " 同步 linked getSyncChunk e = " + e.getMessage());
                        LogForServer.e("同步失败", " 同步 linked 失败 getSyncChunk  " + e.getMessage());
                    }

                    if (syncLinkedChunk == null || syncLinkedChunk.data == null) {
                        SyncProcessListenerHelper.getInstance().onSyncFailed();
                        LogUtils.e("nightq", " syncLinkedChunk 同步 失败返回 syncChunk.data ＝= null " + new Date().toString());
                        return false;
                    }

                    processDownChunk(syncLinkedChunk, !isFullSync);
                    LogUtils.e("nightq", "syncLinkedChunk.chunk_high_usn = " + syncLinkedChunk.chunk_high_usn);
                    // Returning stops the position being set back to 0 and the log being requested
                    // again from its start.
                    if (syncLinkedChunk.chunk_high_usn == 0) {
                        SyncProcessListenerHelper.getInstance().onSyncFailed();
                        LogUtils.e("nightq", " syncLinkedChunk 同步 失败返回 chunk_high_usn == 0" + new Date().toString());
                        LogForServer.e("同步失败", "syncLinkedChunk 同步 失败返回 chunk_high_usn == 0" + new Date().toString());
                        return false;
                    }

                    updateCout = syncLinkedChunk.update_count;
                    currentPosition = syncLinkedChunk.chunk_high_usn;
                    // Count and time are saved per chunk, so the folder resumes from here on the
                    // next call.
                    UserLinkedSyncSPHelper.setLinkedSyncUpdateCount(linkedFolderId, currentPosition);
                    UserLinkedSyncSPHelper.setLinkedSyncUpdateTime(linkedFolderId, syncLinkedChunk.current_time);

                } catch (Exception e) {
                    LogUtils.e("nightq", "syncLinkedChunk e = " + e.getMessage());
                    LogForServer.e("同步失败", " 同步 失败返回 syncLinkedChunk  " + e.getMessage());
                    break;
                }

            }
        }

        // Compares saved progress with the initial state's update count; a failed state fetch
        // always reports failure.
        if (syncState != null && UserLinkedSyncSPHelper.getLinkedSyncUpdateCount(linkedFolderId) >= syncState.update_count) {
            return true;
        } else {
            SyncProcessListenerHelper.getInstance().onSyncFailed();
            LogUtils.e("nightq", " syncLinkedChunk 同步 失败返回" + new Date().toString());
            return false;
        }
    }

    /**
     * 处理同步数据
     *
     * @param syncChunk 服务器返回的同步数据块
     */
    private static void processDownChunk(SyncChunk syncChunk, boolean needTagFolderNew) {

        // LinkedFolder
        List<LinkedFolder> updateLinkedFolders = new ArrayList<LinkedFolder>();
        // Records whose active flag is true go to the update lists and the rest to the delete
        // lists. A null or empty list adds nothing, and each factory then receives an empty list.
        List<LinkedFolder> deleteLinkedFolders = new ArrayList<LinkedFolder>();
        if (syncChunk.data.linkedFolders != null && syncChunk.data.linkedFolders.size() > 0) {
            for (LinkedFolder linkedFolder : syncChunk.data.linkedFolders) {
                if (linkedFolder.getActive() == true) {
                    updateLinkedFolders.add(linkedFolder);
                } else {
                    deleteLinkedFolders.add(linkedFolder);
                }
            }
        }

        // Folder
        List<Folder> updateFolders = new ArrayList<Folder>();
        List<Folder> deleteFolders = new ArrayList<Folder>();
        if (syncChunk.data.folders != null && syncChunk.data.folders.size() > 0) {
            for (Folder folder : syncChunk.data.folders) {
                if (folder.getActive() == true) {
                    updateFolders.add(folder);
                } else {
                    deleteFolders.add(folder);
                }
            }
        }

        // SharedFolder
        List<SharedFolder> updateSharedFolders = new ArrayList<SharedFolder>();
        List<SharedFolder> deleteSharedFolders = new ArrayList<SharedFolder>();
        if (syncChunk.data.sharedFolders != null && syncChunk.data.sharedFolders.size() > 0) {
            for (SharedFolder folder : syncChunk.data.sharedFolders) {

                if (folder.getActive() == true) {
                    updateSharedFolders.add(folder);
                } else {
                    deleteSharedFolders.add(folder);
                }
            }
        }

        // Moment
        List<Moment> updateMoments = new ArrayList<Moment>();
        List<Moment> deleteMoments = new ArrayList<Moment>();
        if (syncChunk.data.moments != null && syncChunk.data.moments.size() > 0) {
            for (Moment moment : syncChunk.data.moments) {
                if (moment.getActive() == true) {
                    updateMoments.add(moment);
                } else {
                    deleteMoments.add(moment);
                }
            }
        }

        // Active records are written in the order linked folders, folders, shared folders,
        // moments.
        LinkedFolderFactory.getInstance().addServerSyncFoldersToDB(updateLinkedFolders);
        FolderFactory.getInstance().addServerSyncFoldersToDB(updateFolders);
        SharedFolderFactory.getInstance().addServerSyncFoldersToDB(updateSharedFolders);
        MomentFactory.getInstance().addServerSyncMomentsToDB(updateMoments);

        // 先存更新，再处理删除
        MomentFactory.getInstance().addServerSyncMomentsToDB(deleteMoments); //删除Moments
        // Inactive records go through the same add methods in the reverse order, starting with
        // moments and ending with linked folders.
        SharedFolderFactory.getInstance().addServerSyncFoldersToDB(deleteSharedFolders); //删除SharedFolder
        FolderFactory.getInstance().addServerSyncFoldersToDB(deleteFolders); //删除Folder
        LinkedFolderFactory.getInstance().addServerSyncFoldersToDB(deleteLinkedFolders); //删除LinkedFolder
    }
}
