/*
 * Builds the folder lists shown by the album screens from a cached placeholder root folder, the
 * folders to show and the linked folders, combined in that order. Each list has a blocking variant
 * and an asynchronous one that runs it on the NormalEngine pool and hands the result to the
 * callback on the UI thread. The class also saves the user's folder order as one pipe-separated
 * string in GlobalSPHelper and loads it back into FoldersHelper.FOLDER_SORT_LIST. It can also turn
 * the flat folder table into a parent/child tree of Pairs.
 */
package com.soltefen.album.Presenter.folder;

import android.text.TextUtils;
import android.util.Pair;

import com.dalvetec.sync.SyncProcessService;
import com.soltefen.album.DataFactory.FolderFactory;
import com.soltefen.album.DataFactory.LinkedFolderFactory;
import com.soltefen.album.Presenter.DataCallback;
import com.soltefen.album.Presenter.common.GlobalSPHelper;
import com.soltefen.album.Presenter.common.GlobalVariables;
import com.soltefen.album.R;
import com.soltefen.album.SoltefenApplication;
import com.soltefen.album.Tools.threadPool.NormalEngine;
import com.soltefen.album.Tools.util.ResourceUtils;
import com.soltefen.album.Tools.util.StringUtils;
import com.soltefen.album.bean.Folder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class FoldersDataFactory {
    /**
     * Placeholder root folder, created on first use and kept until clearRootFolder, so every
     * caller sees the same random id until then.
     */
    private static Folder mRootFolder;

    public static void init() {
        // 预先数据准备 -- 并不影响流程
        NormalEngine.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                FoldersHelper.init();
            }
        });
    }

    public static Folder getRootFolder() {
        if (null == mRootFolder) {
            // The same random UUID fills the first three constructor arguments, and the folder
            // carries the current user's id and the localized all-photos title.
            String rootId = UUID.randomUUID().toString();
            mRootFolder = new Folder(rootId, rootId, rootId, false, true, GlobalVariables.getUser().getId(), GlobalVariables.getUser().getId(), StringUtils.getStringFromRes(R.string.allPhotos),
                    null, null, "0", false, Folder.FolderType.Root.toString(), null, 0l, GlobalVariables.getUser().getId(), new Date(), new Date(), false, false, true);
        }
        return mRootFolder;
    }

    public static void clearRootFolder() {
        mRootFolder = null;
    }

    /**
     * Static and synchronized, so concurrent background loads build their lists one at a time.
     */
    public static synchronized List<Folder> getSimplePureDataDirect(boolean hasRoot) {
        List<Folder> userFolders = new ArrayList<>();
        if (hasRoot) {
            userFolders.add(getRootFolder());
        }
        List<Folder> childrenFolders = FolderFactory.getInstance().getAllNeedShowFolders();
        // On a null result a sync is started and the list is returned without those folders. An
        // empty list is simply added.
        if (childrenFolders == null) {
            SyncProcessService.startSyncService();
        } else {
            userFolders.addAll(childrenFolders);
        }

        List<Folder> recommendFolders = LinkedFolderFactory.getInstance().getAllFoldersByLinkedFolder();
        userFolders.addAll(recommendFolders);


        return userFolders;
    }

    public static void getUserAllFolders(final boolean hasRoot, final DataCallback<List<Folder>> callback) {
        NormalEngine.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                callbackSuccess(getSimplePureDataDirect(hasRoot), callback);
            }
        });
    }

    public static List<Folder> getEditModeDataDirect() {
        return getSimplePureDataDirect(false);
    }

    public static void getEditModeData(final DataCallback<List<Folder>> callback) {
        NormalEngine.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                callbackSuccess(getEditModeDataDirect(), callback);
            }
        });
    }

    /** suggested folders, one per folder icon, not yet saved (FolderGuideActivity creates those picked) */
    public static List<Folder> getRecommendFolders() {
        List<Folder> result = new ArrayList<>();
        String userId = GlobalVariables.getUser().getId();
        for (String icon : ResourceUtils.getResource().getStringArray(R.array.selectIconWithOrder)) {
            // Each call makes fresh UUIDs, so the same icon gets a different id every time this
            // list is built.
            String id = UUID.randomUUID().toString();
            result.add(new Folder(id, id, null, false, true, userId, userId, icon, icon, "icon", null, false,
                    FoldersHelper.LOCAL_RECOMMEND_FOLDER, icon, 0l, userId, new Date(), new Date(), true, false, true));
        }
        return result;
    }

    public static Folder createFolder(String folderName, String icon, String icon_type, String color, String alias) {
        Folder bean = FolderFactory.getInstance().createFolderToDB(null, folderName, icon, icon_type, color, null, alias);
        return bean;
    }

    public static void deleteFolder(Folder folder) {
        FolderFactory.getInstance().deleteFolder(folder);
    }

    public static void saveFolderSortIndex(List<String> list) {
        // Joins ids with a trailing separator and then cuts the last character, so ["a", "b"]
        // gives "a|b|" and then "a|b". A null or empty list stores an empty string.
        StringBuffer sb = new StringBuffer();
        if (list != null) {
            for (String id : list) {
                sb.append(id);
                sb.append("|");
            }
        }
        String sortIndexStr = "";
        if (sb.length() > 1) {
            sortIndexStr = sb.toString().substring(0, sb.length() - 1);
        }
        GlobalSPHelper.setUserFolderSort(sortIndexStr);
    }

    public static void initFolderSortIndex() {
        String ids = GlobalSPHelper.getUserFolderSort();
        // Clears the list before filling it, so reloading never duplicates ids. "a|b" is split on
        // the escaped pipe into [a, b], and an empty stored value leaves the list empty.
        FoldersHelper.FOLDER_SORT_LIST.clear();
        if (!TextUtils.isEmpty(ids)) {
            String[] idArr = ids.split("\\|");
            FoldersHelper.FOLDER_SORT_LIST.addAll(Arrays.asList(idArr));
        }
    }

    /**
     * Posts the result to the UI thread. A null callback means the load runs but nothing is
     * delivered.
     */
    private static <T extends Object> void callbackSuccess(final T t, final DataCallback callback) {
        if (callback != null) {
            SoltefenApplication.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.dataLoadSuccess(t);
                }
            });
        }
    }

    public static List<Pair<Folder, ?>> getPureDataDirect() {
        List<Folder> list = FolderFactory.getInstance().getAllData();
        HashMap<String, List<Folder>> folderFilterMap = new HashMap<>();
        if (list != null) {
            for (Folder folder : list) {
                String folderParentId = folder.getParent_id();
                // Folders with a null or empty parent id are grouped under the "noParent" key,
                // which becomes the root of the tree.
                if (TextUtils.isEmpty(folderParentId)) {
                    folderParentId = "noParent";
                }
                if (folderFilterMap.containsKey(folderParentId)) {
                    folderFilterMap.get(folderParentId).add(folder);
                } else {
                    List<Folder> subFolderList = new ArrayList<>();
                    subFolderList.add(folder);
                    folderFilterMap.put(folderParentId, subFolderList);
                }
            }

        }
        // A folder whose parent id matches no folder in this list is never reached from the root
        // and is left out.
        List<Pair<Folder, ?>> result = getResultData("noParent", folderFilterMap);
        return result;
    }

    /**
     * Recursively pairs each child of parentId with the list built the same way for its own id.
     * For A with no parent and B under A, the result is [Pair(A, [Pair(B, [])])].
     */
    private static List<Pair<Folder, ?>> getResultData(String parentId, HashMap<String, List<Folder>> mData) {
        List<Pair<Folder, ?>> result = new ArrayList<>();
        List<Folder> subFolders = getSubFoldersById(parentId, mData);
        if (subFolders != null) {
            for (Folder folder : subFolders) {
                result.add(new Pair(folder, getResultData(folder.getId(), mData)));
            }
        }
        return result;

    }

    private static List<Folder> getSubFoldersById(String parentId, HashMap<String, List<Folder>> mData) {
        // Returns null when the parent has no children, which getResultData turns into an empty
        // list.
        return mData != null ? mData.get(parentId) : null;
    }

}
