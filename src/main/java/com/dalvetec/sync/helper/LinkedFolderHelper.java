package com.dalvetec.sync.helper;

import com.dalvetec.sync.SyncProcessService;
import com.soltefen.album.DataFactory.FolderFactory;
import com.soltefen.album.DataFactory.LinkedFolderFactory;
import com.soltefen.album.bean.Folder;
import com.soltefen.album.bean.LinkedFolder;
import com.soltefen.album.bean.SharedFolder;

import java.util.List;

public class LinkedFolderHelper {

    /**
     * 文件夹要共享给别人之前的处理：文件夹（别人共享给我的，还有我接受共享的记录）要先同步到服务器
     *
     * @return 现在是否可以共享；不能时已启动同步
     */
    public static boolean processSharedFolder(Folder folder) {
        boolean synced = FolderFactory.getInstance().isServerFolder(folder.getId())
                && (folder.getDirty() == null || !folder.getDirty());
        if (synced && !folder.isMyFolder()) {
            LinkedFolder linkedFolder = null;
            List<SharedFolder> sharedFolders = folder.getShareadFolder();
            if (sharedFolders != null) {
                for (SharedFolder sharedFolder : sharedFolders) {
                    linkedFolder = LinkedFolderFactory.getInstance().getLinkedFolderByShareFolder(sharedFolder);
                    if (linkedFolder != null) {
                        break;
                    }
                }
            }
            synced = linkedFolder != null && (linkedFolder.getDirty() == null || !linkedFolder.getDirty());
        }
        if (!synced) {
            SyncProcessService.startSyncService();
        }
        return synced;
    }
}
