/*
 * Pairs the usn from a folder send with the returned server folder.
 */
package com.dalvetec.sync;

import com.soltefen.album.bean.Folder;

public class SendFolderResult {
    public long updateCount;
    public Folder serverFolder;
}
