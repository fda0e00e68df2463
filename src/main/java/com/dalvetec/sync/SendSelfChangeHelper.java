/*
 * Sends every pending local change in one pass: linked folders first, then folders, then shared
 * folders, then moments. Shared folders and moments are held back while they point at folders not
 * on the server. Sending folders first lets folders created in this pass get server ids before
 * those checks run. Each returned usn may advance the stored sync count, and the result says
 * whether nothing is left pending.
 */
package com.dalvetec.sync;

import com.soltefen.album.DataFactory.FolderFactory;
import com.soltefen.album.DataFactory.LinkedFolderFactory;
import com.soltefen.album.DataFactory.MomentFactory;
import com.soltefen.album.DataFactory.SharedFolderFactory;
import com.soltefen.album.Presenter.common.UserSPHelper;
import com.soltefen.album.bean.Folder;
import com.soltefen.album.bean.LinkedFolder;
import com.soltefen.album.bean.Moment;
import com.soltefen.album.bean.SharedFolder;

import java.util.List;

public class SendSelfChangeHelper {
    public static boolean sendSelfChange() {
        List<LinkedFolder> allNeedSendChangeLinkedFolders = null;
        List<Folder> allNeedSendChangeFolders = null;
        List<SharedFolder> allNeedSendChangeSharedFolders = null;
        List<Moment> allNeedSendChangeMoment = null;
        boolean needAgain = false;

        // updateCount carries over from call to call. A send that fails hands back the last usn
        // seen, starting from -1, which never passes the updateCount > 0 test.
        long updateCount = -1;
        allNeedSendChangeLinkedFolders = LinkedFolderFactory.getInstance().getAllNeedSendChangeLinkedFolders();
        if (allNeedSendChangeLinkedFolders != null && allNeedSendChangeLinkedFolders.size() > 0) {
            for (LinkedFolder folder : allNeedSendChangeLinkedFolders) {
                updateCount = SendChangeDataHelper.sendLinkedFolderChange(updateCount, folder);
                // Example: the stored count is 10 and usn 11 is stored. A later usn of 13, a gap
                // over one, sets needAgain. After that no usn is stored for the rest of the pass
                // and the method returns false.
                if (UserSPHelper.getSyncUpdateCount() + 1 < updateCount) {
                    needAgain = true;
                } else if (updateCount > 0 && !needAgain) {
                    UserSPHelper.setSyncUpdateCount(updateCount);
                }
            }
        }

        allNeedSendChangeFolders = FolderFactory.getInstance().getAllNeedSendChangeFolders();
        if (allNeedSendChangeFolders != null && allNeedSendChangeFolders.size() > 0) {
            for (Folder folder : allNeedSendChangeFolders) {
                updateCount = SendChangeDataHelper.sendFolderChange(updateCount, folder).updateCount;
                if (UserSPHelper.getSyncUpdateCount() + 1 < updateCount) {
                    needAgain = true;
                } else if (updateCount > 0 && !needAgain) {
                    UserSPHelper.setSyncUpdateCount(updateCount);
                }
            }
        }
        allNeedSendChangeSharedFolders = SharedFolderFactory.getInstance().getAllNeedSendChangeSharedFolders();
        if (allNeedSendChangeSharedFolders != null && allNeedSendChangeSharedFolders.size() > 0) {
            for (SharedFolder folder : allNeedSendChangeSharedFolders) {
                // A shared folder is sent only once its folder exists on the server.
                if (!FolderFactory.getInstance().isServerFolder(folder.getFolder_id())) {
                    continue;
                }
                updateCount = SendChangeDataHelper.sendSharedFolderChange(updateCount, folder);
                if (UserSPHelper.getSyncUpdateCount() + 1 < updateCount) {
                    needAgain = true;
                } else if (updateCount > 0 && !needAgain) {
                    UserSPHelper.setSyncUpdateCount(updateCount);
                }
            }
        }
        allNeedSendChangeMoment = MomentFactory.getInstance().getAllNeedSendChangeMoment();
        if (allNeedSendChangeMoment != null && allNeedSendChangeMoment.size() > 0) {
            for (Moment moment : allNeedSendChangeMoment) {
                boolean hasLocalFolder = false;
                List<String> folder_ids = moment.getFolderIds();
                // Each folder id is resolved. Ids with no folder are removed from the moment,
                // while a folder that exists only locally marks the moment as held back.
                for (int i = 0; i < folder_ids.size(); i++) {
                    String folder_id = folder_ids.get(i);
                    Folder realFolder = FolderFactory.getInstance().getFolderByGeneralId(folder_id);
                    moment.updateFolderId(realFolder);
                    //不是自己的图集，并且用户上传了新动态
                    if (realFolder != null && realFolder.getShared() && folder_ids.size() != 1&&moment.getActive()) {
                        MomentFactory.getInstance().deleteFolderFromMomentsToDB(moment, realFolder.getId());
                        MomentFactory.getInstance().addMomentToFolder(moment, null, realFolder);
                    }
                    boolean isLocalFolder = realFolder == null || !FolderFactory.getInstance().isServerFolder(realFolder.getId());

                    if (isLocalFolder) {
                        if (realFolder == null) {
                            MomentFactory.getInstance().deleteFolderFromMomentsToDB(moment, folder_id);
                            // Steps back so the same index is read again after the id has been
                            // removed from the moment.
                            i--;
                        } else {
                            hasLocalFolder = true;
                        }
                    }
                }
                // A moment that came from the server is sent even when it still lists a local
                // folder.
                if (!hasLocalFolder || moment.isSourceServer()) {
                    updateCount = SendChangeDataHelper.sendMomentChange(moment, updateCount);
                    if (UserSPHelper.getSyncUpdateCount() + 1 < updateCount) {
                        needAgain = true;
                    } else if (updateCount > 0 && !needAgain) {
                        UserSPHelper.setSyncUpdateCount(updateCount);
                    }
                }
            }
        }
        boolean allDataDown = false;
        allNeedSendChangeLinkedFolders = LinkedFolderFactory.getInstance().getAllNeedSendChangeLinkedFolders();
        allNeedSendChangeSharedFolders = SharedFolderFactory.getInstance().getAllNeedSendChangeSharedFolders();
        allNeedSendChangeFolders = FolderFactory.getInstance().getAllNeedSendChangeFolders();
        allNeedSendChangeMoment = MomentFactory.getInstance().getAllNeedSendChangeMoment();
        // The lists are fetched again because sending changes what is pending. The pass is
        // complete only when all four are non-null and empty and no usn gap was seen.
        allDataDown = allNeedSendChangeFolders != null && allNeedSendChangeFolders.size() == 0
                && allNeedSendChangeMoment != null && allNeedSendChangeMoment.size() == 0
                && (allNeedSendChangeLinkedFolders != null && allNeedSendChangeLinkedFolders.size() == 0)
                && (allNeedSendChangeSharedFolders != null && allNeedSendChangeSharedFolders.size() == 0)
                && !needAgain;
        return allDataDown;
    }
}
