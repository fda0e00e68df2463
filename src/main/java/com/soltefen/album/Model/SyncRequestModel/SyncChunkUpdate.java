/*
 * Groups the four kinds of items a sync chunk can carry. Any list may be null, and
 * SyncChunk.initFromServer checks each one for null and emptiness first.
 */
package com.soltefen.album.Model.SyncRequestModel;

import com.soltefen.album.bean.Folder;
import com.soltefen.album.bean.LinkedFolder;
import com.soltefen.album.bean.Moment;
import com.soltefen.album.bean.SharedFolder;

import java.util.List;

public class SyncChunkUpdate {

    public List<Moment> moments;
    public List<LinkedFolder> linkedFolders;
    public List<SharedFolder> sharedFolders;
    public List<Folder> folders;
    public SyncChunkUpdate() {
    }
}
