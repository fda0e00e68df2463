/*
 * Wraps the folder-sharing server calls so callers get the server's returned object or null, never
 * an exception. Each method makes the matching FolderServiceFactory call, which blocks until the
 * reply arrives, and logs any thrown exception under the "albumdev" tag. Apart from
 * rejectLinkedFolder, each method writes a non-null result into the local database through the
 * factory for that folder kind. Callers cannot tell a failed request from a null reply, and in
 * both cases the database is left untouched.
 */
package com.dalvetec.sync;

import com.soltefen.album.DataFactory.FolderFactory;
import com.soltefen.album.DataFactory.LinkedFolderFactory;
import com.soltefen.album.DataFactory.SharedFolderFactory;
import com.soltefen.album.Presenter.server.factory.FolderServiceFactory;
import com.soltefen.album.Tools.util.LogUtils;
import com.soltefen.album.bean.Folder;
import com.soltefen.album.bean.LinkedFolder;
import com.soltefen.album.bean.SharedFolder;

import retrofit.client.Response;

public class DataServerHelper {

    /**
     * A null folder throws inside the try block, so it is logged and null is returned, just like a
     * server failure.
     */
    public static SharedFolder createSharedFolder(Folder folder, String phone,
                                                  String phoneCode) {
        SharedFolder ret = null;
        try {
            ret = FolderServiceFactory.createSharedFolder(folder.getId(), phone, phoneCode);
        } catch (Exception e) {
            LogUtils.e("albumdev", "createSharedFolder e = " + e.getMessage());
        }

        if (ret != null) {
            SharedFolderFactory.getInstance().addServerSyncFolderToDB(ret);
        }
        
        return ret;
    }
    
    public static SharedFolder deleteSharedFolder(SharedFolder deleteFodler) {
        SharedFolder ret = null;
        try {
            ret = FolderServiceFactory.deleteSharedFolder(deleteFodler.getId());
        } catch (Exception e) {
            LogUtils.e("albumdev", "deleteSharedFolder e = " + e.getMessage());
        }
        
        // Even on delete, the returned SharedFolder goes through addServerSyncFolderToDB, and this
        // method removes no local row.
        if (ret != null) {
            // 添加到本地数据库
            SharedFolderFactory.getInstance().addServerSyncFolderToDB(ret);
        }
        
        return ret;
    }
    
    public static Folder dissolveSharedFolder(Folder dissolveFodler) {
        Folder ret = null;
        try {
            ret = FolderServiceFactory.dissolveSharedFolder(dissolveFodler.getId());
        } catch (Exception e) {
            LogUtils.e("albumdev", "dissolveSharedFolder e = " + e.getMessage());
        }
        
        // A dissolved share comes back as a plain Folder, so it is stored through FolderFactory
        // rather than SharedFolderFactory.
        if (ret != null) {
            // 添加到本地数据库
            FolderFactory.getInstance().addServerSyncFolderToDB(ret); 
        }
        
        return ret;
    }
    
    public static LinkedFolder createLinkedFolder(String id) {
        LinkedFolder ret = null;
        try {
            ret = FolderServiceFactory.createLinkedFolder(id);
        } catch (Exception e) {
            LogUtils.e("albumdev", "createLinkedFolder e = " + e.getMessage());
        }

        if (ret != null) {
            LinkedFolderFactory.getInstance().addServerSyncFolderToDB(ret);
        }
        return ret;
    }
    
    /**
     * This method makes no local write because the reply is a raw Response with no folder in it to
     * store; null means the call threw.
     */
    public static Response rejectLinkedFolder(String shared_folder_id) {
        Response ret = null;
        try {
            ret = FolderServiceFactory.rejectLinkedFolder(shared_folder_id);
        } catch (Exception e) {
            LogUtils.e("albumdev", "rejectLinkedFolder e = " + e.getMessage());
        }
        return ret;
    }
    
    public static LinkedFolder updateLinkedFolder(String id, String share_name) {
        LinkedFolder ret = null;
        try {
            ret = FolderServiceFactory.updateLinkedFolder(id, share_name);
        } catch (Exception e) {
            LogUtils.e("albumdev", "updateLinkedFolder e = " + e.getMessage());
        }
        // A rename stores the returned LinkedFolder, so the local copy takes the name the server
        // reports.
        if (ret != null) {
            LinkedFolderFactory.getInstance().addServerSyncFolderToDB(ret);
        }
        return ret;
    }
    
    public static LinkedFolder deleteLinkedFolder(String id) {
        LinkedFolder ret = null;
        try {
            ret = FolderServiceFactory.deleteLinkedFolder(id);
        } catch (Exception e) {
            LogUtils.e("albumdev", "deleteLinkedFolder e = " + e.getMessage());
        }
        
        if (ret != null) {
            LinkedFolderFactory.getInstance().addServerSyncFolderToDB(ret);
        }
        
        return ret;
    }
}
