package com.soltefen.album.DataFactory;

import android.text.TextUtils;

import com.dalvetec.sync.DataSyncLock;
import com.soltefen.album.DataFactory.base.DataBaseFactory;
import com.soltefen.album.Presenter.common.GlobalVariables;
import com.soltefen.album.Presenter.database.syncdata.FolderDaoHelper;
import com.soltefen.album.Tools.util.ResultFactory;
import com.soltefen.album.bean.Folder;
import com.soltefen.album.bean.LinkedFolder;
import com.soltefen.album.bean.SharedFolder;
import com.soltefen.album.bean.User;

import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class FolderFactory extends DataBaseFactory {
    private static FolderFactory instance = null;

    private FolderFactory() {
        this.thDaoHelper = FolderDaoHelper.getInstance();
    }

    public static FolderFactory getInstance() {
        if (instance == null) {
            instance = new FolderFactory();
        }

        return instance;
    }

    public void addServerSyncFoldersToDB(List<Folder> folders) {
        if (folders != null && folders.size() > 0) {
            for (Folder folder : folders) {
               addServerSyncFolderToDB(folder);
            }
        }
    }

    public Folder addServerSyncFolderToDB(Folder folder){
        // Each folder gets its own lock from DataSyncLock, and the finally block releases it on
        // every exit, including the early returns inside.
        AtomicInteger lock = DataSyncLock.getDataLockForData(folder);
        try {
            synchronized (lock) {
                Folder oldFolder = (Folder)getDataByPrimaryKey(folder.getId());

                if(oldFolder == null){
                    addServerFolderToDB(folder);
                    return folder;
                }
                else{
                    if(oldFolder.getDirty()) {
                        // The local copy is kept only when both usn values are set and the local
                        // one is at least the server's. For example, local 5 against server 5
                        // keeps local, while server 6 overwrites it. A null usn on either side
                        // lets the server copy win, even over unsent local edits.
                        if (folder.getUsn() != null && oldFolder.getUsn() != null && oldFolder.getUsn() >= folder.getUsn()) {
                            return oldFolder;
                        } else {
                            addServerFolderToDB(folder);
                            return folder;
                        }
                    }
                    else{
                        // Same usn rule as for dirty folders: server 6 replaces local 5, and a
                        // null usn on either side also lets the server copy win.
                        if (folder.getUsn() != null && oldFolder.getUsn() != null && oldFolder.getUsn() >= folder.getUsn()) {
                            return oldFolder;
                        }
                        else{
                            addServerFolderToDB(folder);
                            return folder;
                        }
                    }
                }
            }
        }
        finally {
            if(folder != null) {
                DataSyncLock.releaseDataLockForData(folder, lock);
            }
        }
    }

    private void addServerFolderToDB(Folder folderData){
        // An inactive server folder stands for a deletion, so the row is removed together with the
        // moments stored in that folder.
        if(folderData.getActive()) {
            FolderDaoHelper.getInstance().addData(folderData);
        }
        else {
            FolderDaoHelper.getInstance().deleteDataByPrimaryKey(folderData.getId());
            MomentFactory.getInstance().deleteMomentsInFolder(folderData);
        }
    }

    private Folder createFolder(String parent_folder_id, String name, String icon, String icon_type, String color, String type, String alias, Date datetime){

        // The same random UUID is passed as the first two constructor arguments.
        String id = UUID.randomUUID().toString();
        return new Folder(id,
                id,
                parent_folder_id,
                false,
                false,
                GlobalVariables.getUser().getId(),
                GlobalVariables.getUser().getId(),
                name,
                icon,
                icon_type,
                color,
                false,
                type,
                alias,
                0L,
                GlobalVariables.getUser().getId(),
                datetime,
                datetime,
                true,
                true,
                true);
    }

    public Folder createFolderToDB(String parent_folder_id, String name, String icon, String icon_type, String color, String type, String alias){
        Folder folder = null;

        // Only a non-empty name creates and stores a folder; otherwise null is returned and
        // nothing is written.
        if(isValidFolder(name) == ResultFactory.FolderResult.NameValid){
            folder = createFolder(parent_folder_id, name, icon, icon_type, color, type, alias, new Date());

            FolderDaoHelper.getInstance().addData(folder);
        }

        return folder;
    }

    public Folder updateFolderToDB(Folder folder){

        // The folder is marked dirty before saving. On a database Failure the caller gets null
        // instead of the folder.
        folder.setDirty(true);

        // addData is the only write here; an update goes through the same call as an insert.
        if(FolderDaoHelper.getInstance().addData(folder) == ResultFactory.DataBaseResult.Failure){
            folder = null;
        }

        return folder;
    }

    public List<User> getFolderSharersByString(String invitedUsers){
        return null;
    }

    private ResultFactory.FolderResult isValidFolder(String name) {
        if (TextUtils.isEmpty(name)) {
            return ResultFactory.FolderResult.NotNull;
        }
        return ResultFactory.FolderResult.NameValid;
    }

    public List<Folder> getAllNeedSendChangeFolders(){
        return FolderDaoHelper.getInstance().getAllNeedSendChangeFolders();
    }

    public List<Folder> getAllNeedShowFolders(){
        return FolderDaoHelper.getInstance().getAllNeedShowFolders();
    }

    public List<Folder> getFoldersByIds(List<String> folderIds){
        return FolderDaoHelper.getInstance().getFoldersByIds(folderIds);
    }

    public ResultFactory.DataBaseResult deleteFolder(Folder delFolder){
        AtomicInteger lock = DataSyncLock.getDataLockForData(delFolder);
        try {
            synchronized (lock) {
                return FolderDaoHelper.getInstance().deleteFolder(delFolder);
            }
        }
        finally {
            if (delFolder != null) {
                DataSyncLock.releaseDataLockForData(delFolder, lock);
            }
        }
    }

    public void deleteAllNeedClearServerDatas(){

        List<Folder> folders = FolderDaoHelper.getInstance().getAllNeedClearServerDatas();
        if(folders != null && folders.size() > 0){
            for(int i=0; i<folders.size(); i++){
                deleteDataByPrimaryKey(folders.get(i).getId());
            }
        }
    }

    public void updateChildSParentToServerFolder(String oldParentId, String serverFolderId) throws Exception{
        FolderDaoHelper.getInstance().updateChildSParentToServerFolder(oldParentId, serverFolderId);
    }

    public boolean isServerFolder(String folder_id){
        Folder folder = getFolderByGeneralId(folder_id);

        // Counts as a server folder only when active is true and is_local is null or false; a null
        // active flag counts as not active.
        return folder != null && folder.getActive() != null &&
                folder.getActive() && (folder.getIs_local() == null || !folder.getIs_local());
    }

    public Folder getFolderByGeneralId(String folder_id){

        if(TextUtils.isEmpty(folder_id)){
            return null;
        }

        // The primary key is tried first, then the client id, so either form of id finds the
        // folder.
        Folder folder = (Folder)getInstance().getDataByPrimaryKey(folder_id);
        if(folder == null){
            folder = getInstance().getFolderByClientId(folder_id);
        }

        return folder;

    }

    public Folder getFolderByClientId(String clientId){
        return FolderDaoHelper.getInstance().getFolderByClientId(clientId);
    }

    public Folder getFolderByLinkedFolder(LinkedFolder folder){
        SharedFolder sharedFolder = SharedFolderFactory.getInstance().getFolderByLinkedFolder(folder);
        // Null when no shared folder matches the linked folder.
        if(sharedFolder == null){
            return null;
        }
        else{
            return FolderDaoHelper.getInstance().getFolderBySharedFolder(sharedFolder);
        }
    }
}
