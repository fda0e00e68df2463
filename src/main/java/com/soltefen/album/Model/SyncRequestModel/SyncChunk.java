/*
 * Carries one chunk of sync results: the server time, an update count, a chunk high usn and a
 * SyncChunkUpdate of moments and folders. initFromServer walks every received item so each one
 * runs its own initFromServer step.
 */
package com.soltefen.album.Model.SyncRequestModel;

import com.soltefen.album.bean.Folder;
import com.soltefen.album.bean.LinkedFolder;
import com.soltefen.album.bean.Moment;
import com.soltefen.album.bean.SharedFolder;

public class SyncChunk {
    public long current_time;
    public int update_count;
    public int chunk_high_usn;

    public SyncChunkUpdate data;


    public SyncChunk() {
    }

    /**
     * Null data, or a null or empty list, is skipped. Lists are handled in this order: linked
     * folders, shared folders, folders, then moments.
     */
    public void initFromServer() {
        if (null != data) {
            if (null != data.linkedFolders && data.linkedFolders.size() > 0) {
                for (LinkedFolder aData : data.linkedFolders) {
                    aData.initFromServer();
                }
            }
            if (null != data.sharedFolders && data.sharedFolders.size() > 0) {
                for (SharedFolder aData : data.sharedFolders) {
                    aData.initFromServer();
                }
            }
            if (null != data.folders && data.folders.size() > 0) {
                for (Folder aData : data.folders) {
                    aData.initFromServer();
                }
            }
            if (null != data.moments && data.moments.size() > 0) {
                for (Moment aData : data.moments) {
                    aData.initFromServer();
                    // Every synced moment is marked editable. This call comes after
                    // initFromServer, so its value is the one left in place even if that step sets
                    // edit authority.
                    aData.setAuthorityEdit(true);
                }
            }
        }
    }
}
