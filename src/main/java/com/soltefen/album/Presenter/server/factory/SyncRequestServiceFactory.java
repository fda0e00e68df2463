/*
 * Forwards synchronous sync-state and sync-chunk requests to
 * THServerLoader.getSyncRequestService(), either for the account as a whole or for one linked
 * folder. Each method blocks the calling thread and passes any exception to the caller.
 */
package com.soltefen.album.Presenter.server.factory;

import com.soltefen.album.Model.SyncRequestModel.SyncChunk;
import com.soltefen.album.Model.SyncRequestModel.SyncState;
import com.soltefen.album.Presenter.server.THServerLoader;

public class SyncRequestServiceFactory {



    public static SyncState getSyncState() throws Exception{
        return THServerLoader.getSyncRequestService().getSyncState();
    }

    /**
     * since and max are forwarded unchanged; the linked-folder variant takes the same pair plus
     * the folder id.
     */
    public static SyncChunk getSyncChunk(long since,int max) throws Exception{
        return THServerLoader.getSyncRequestService().getSyncChunk(since, max);
    }

    public static SyncState getLinkedFolderSyncState(String id) throws Exception{
      return THServerLoader.getSyncRequestService().getLinkedFolderSyncState(id);
    }

    public static SyncChunk getLinkedFolderSyncChunk(String linked_albums_id, long since, int max) throws Exception{
        return THServerLoader.getSyncRequestService().getLinkedFolderSyncChunk(linked_albums_id, since, max);
    }
}
