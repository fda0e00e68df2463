/*
 * Orders folders for display. Root folders come first. Other folders follow their position in
 * FoldersHelper.FOLDER_SORT_LIST. Two folders that are both missing from that list fall back to
 * creation time, oldest first.
 */
package com.soltefen.album.Presenter.folder;

import com.soltefen.album.bean.Folder;

import java.util.Comparator;

public class FolderComparator implements Comparator<Folder> {
    private static FolderComparator instance;

    private FolderComparator() {
    }

    public static FolderComparator getInstance() {
        if (instance == null) {
            instance = new FolderComparator();
        }
        return instance;
    }

    @Override
    public int compare(Folder f1, Folder f2) {

        int result;

        String clientID1 = f1.getClient_id();
        String clientID2 = f2.getClient_id();

        if (f1.isRootFolder()) {
            result = -1;
        } else if (f2.isRootFolder()) {
            result = 1;
        } else {

            int index1 = FoldersHelper.FOLDER_SORT_LIST.indexOf(clientID1);
            int index2 = FoldersHelper.FOLDER_SORT_LIST.indexOf(clientID2);

            // indexOf returns -1 for a client id that is not in the list. Only when both ids are
            // missing is creation time used.
            if (index1 == -1 && index2 == -1) {

                //按创建时间进行排序（越早越靠前）
                long createMillis1 = f1.getCreated_at().getTime();
                long createMillis2 = f2.getCreated_at().getTime();

                result = Long.compare(createMillis1, createMillis2);

            } else if (index1 < index2) {
                //根据默认的排序顺序进行排序
                result = -1;
            } else {
                // When only one folder is listed, the missing one has index -1 and so sorts first.
                // For example, indexes -1 and 3 return -1.
                result = 1;
            }
        }

        return result;
    }

}
