/*
 * Sends pending changes for folders the user reaches through linked folders.
 * sendLinkedFoldersChange walks every linked folder and stops at the first one whose pass reports
 * unfinished work. Each pass sends the folder itself if it is dirty, then its pending moments, and
 * advances the stored sync count as usns come back.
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

public class SendLinkedChangeHelper {
    /**
     * Returns true when there are no linked folders or every pass finished; a false pass ends the
     * loop and leaves later folders for another call.
     */
    public static boolean sendLinkedFoldersChange() {
        List<LinkedFolder> willSyncLinkedFolders = null;
        willSyncLinkedFolders = LinkedFolderFactory.getInstance().getAllLinkedFolders();
        if (willSyncLinkedFolders != null) {
            for (LinkedFolder folder : willSyncLinkedFolders) {
                boolean finish = sendLinkedChange(folder);
                if (!finish) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * @return 所有相册动态操作都完成
     */
    private static boolean sendLinkedChange(LinkedFolder linkedFolder) {
        Folder folder1 = FolderFactory.getInstance().getFolderByLinkedFolder(linkedFolder);
        // Nothing is sent for a linked folder whose folder is missing or not yet on the server,
        // and that counts as finished.
        if (folder1 == null || !FolderFactory.getInstance().isServerFolder(folder1.getId())) {
            return true;
        }
        boolean needAgain = false;
        long updateCount = -1;
        Folder folder = FolderFactory.getInstance().getFolderByLinkedFolder(linkedFolder);
        if (folder != null && folder.getDirty() != null && folder.getDirty() && folder.getActive()) {
            updateCount = SendChangeDataHelper.sendFolderChange(updateCount, folder).updateCount;
            // The stored count advances only while each returned usn is at most one past it. With
            // a stored count of 10, usn 11 is stored, but usn 13 sets needAgain and stops further
            // updates for this pass. A failed send returns the previous usn, so at most the same
            // count is stored again.
            if (UserSPHelper.getSyncUpdateCount() + 1 < updateCount) {
                needAgain = true;
            } else if (updateCount > 0 && !needAgain) {
                UserSPHelper.setSyncUpdateCount(updateCount);
            }
        }
        List<Moment> allNeedSendChangeLinkedMoment = MomentFactory.getInstance().getAllNeedSendChangeLinkedMoment(folder1);
        if (allNeedSendChangeLinkedMoment != null && allNeedSendChangeLinkedMoment.size() > 0) {
            for (Moment moment : allNeedSendChangeLinkedMoment) {
                if (!moment.isSourceServer()) {
                    continue;
                }
                // The user's own moments here are deleted locally instead of sent. Other server
                // moments that are in more than this folder are removed from it and added back
                // before their change is sent.
                if (moment.isMyMoment()) {
                    MomentFactory.getInstance().deleteMoment(moment, false);
                } else {
                    if (!moment.checkOnlyTheFolder(folder1.getId()) && moment.getActive()) {
                        MomentFactory.getInstance().deleteFolderFromMomentsToDB(moment, folder1.getId());
                        MomentFactory.getInstance().addMomentToFolder(moment, null, folder1);
                    }
                    updateCount = SendChangeDataHelper.sendMomentChange(moment, updateCount);
                    if (UserSPHelper.getSyncUpdateCount() + 1 < updateCount) {
                        needAgain = true;
                    } else if (updateCount > 0 && !needAgain) {
                        UserSPHelper.setSyncUpdateCount(updateCount);
                    }
                }

            }
        }
        // The result does not use needAgain but checks the global pending lists. It is true only
        // when both pending moments and pending shared folders are empty, and false if either
        // query returns null.
        boolean allDataDown = false;
        List<SharedFolder> allNeedSendChangeSharedFolders = SharedFolderFactory.getInstance().getAllNeedSendChangeSharedFolders();
        List<Moment> allNeedSendChangeMoment = MomentFactory.getInstance().getAllNeedSendChangeMoment();
        allDataDown = allNeedSendChangeMoment != null && allNeedSendChangeMoment.size() == 0 && (allNeedSendChangeSharedFolders != null && allNeedSendChangeSharedFolders.size() == 0)
                ;
        return allDataDown;
    }
}
