/*
 * Describes what the homepage shows: a folder, a community, or neither, which counts as root. A
 * set community makes the root, trash and sub-folder checks false, while getId looks at the folder
 * first.
 */
package com.soltefen.album.Model.LocalData;

import com.soltefen.album.Presenter.folder.FoldersDataFactory;
import com.soltefen.album.Presenter.folder.FoldersHelper;
import com.soltefen.album.bean.Community;
import com.soltefen.album.bean.Folder;

/**
 * 首页查询的Type实体
 */

public class HomepageTypeBean {
    public Folder mFolder;
    public Community mCommunity;

    public HomepageTypeBean() {
    }

    public HomepageTypeBean(Folder folder) {
        mFolder = folder;
    }

    public HomepageTypeBean(Community community) {
        mCommunity = community;
    }

    public void updateCommunity(Community community) {
        mCommunity = community;
    }

    /**
     * Prefixes keep ids apart: folder "12" gives "F12", community "12" gives "C12", and an empty
     * bean gives "Root".
     */
    public String getId() {
        if (mFolder != null) {
            return "F" + mFolder.getId();
        } else if (mCommunity != null) {
            return "C" + mCommunity.getId();
        }
        return "Root";
    }

    /**
     * True with no community and either no folder or a root folder.
     */
    public boolean isRootFolder() {
        return mCommunity == null && (mFolder == null || mFolder.isRootFolder());
    }

    public boolean isTrashFolder() {
        return mCommunity == null && mFolder != null && FoldersHelper.isTrashBin(mFolder);
    }

    /**
     * Clears the community and points at the factory's root folder, returning this for chaining.
     */
    public HomepageTypeBean setToRoot() {
        mCommunity = null;
        mFolder = FoldersDataFactory.getRootFolder();
        return this;
    }

    public boolean isSubFolder() {
        return mCommunity == null && mFolder != null && !mFolder.isRootFolder();
    }

    public String getAlias() {
        return mFolder != null ? mFolder.getAlias() : null;
    }

    public String getFolderId() {
        return mFolder != null ? mFolder.getId() : null;
    }

    public String getCommunityId() {
        return mCommunity != null ? mCommunity.getId() : null;
    }

    public boolean isCommnuity() {
        return mCommunity != null;
    }

}
