package com.soltefen.album.Presenter.server.service;

import com.soltefen.album.Model.SyncRequestModel.SyncChunk;
import com.soltefen.album.Model.SyncRequestModel.SyncState;

import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

public interface SyncRequestService {

    @GET("/sync/state")
    public SyncState getSyncState();

    // the changes with usn > since, at most max of them
    @GET("/sync/chunks")
    public SyncChunk getSyncChunk(@Query("since") long since, @Query("max") int max);

    @GET("/linked_folders/{id}/sync/state")
    public SyncState getLinkedFolderSyncState(@Path("id") String linked_folder_id);

    @GET("/linked_folders/{id}/sync/chunks")
    public SyncChunk getLinkedFolderSyncChunk(@Path("id") String linked_folder_id, @Query("since") long since, @Query("max") int max);
}
