/*
 * Holds one photo for the homepage feed, pairing an Image with the Moment it was posted in, the
 * folder ids it belongs to, and the moment's like and comment lists. Getters prefer the moment's
 * data and fall back to the image. The like and comment lists are cached from the moment on first
 * read, and their setters write to both the cache and the moment. isMyMoment fills in missing
 * folders and moment through MomentFactory. Liking edits the cached list in place for the current
 * user taken from GlobalVariables.
 */
package com.soltefen.album.Model.LocalData;

import android.text.TextUtils;

import com.soltefen.album.DataFactory.MomentFactory;
import com.soltefen.album.Presenter.common.GlobalVariables;
import com.soltefen.album.Tools.imageLoader.THImageLoaderHelper;
import com.soltefen.album.bean.Image;
import com.soltefen.album.bean.Moment;
import com.soltefen.album.bean.MomentComments;
import com.soltefen.album.bean.User;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class HomepageImageBean implements Serializable {
    public String messageId;
    public long messageCreatAt;
    public User user;
    public Moment mMoment;
    /**
     * When false, isMyMoment returns true without doing any lookups.
     */
    public boolean hasSyncState = true;
    private List<MomentComments> momentLikes;
    private List<MomentComments> momentCmts;
    private File mLocalFile;
    /**
     * Folder ids of the moments this image appears in. It is a set, so a folder shared by several
     * moments is held once.
     */
    private HashSet<String> folders = new HashSet<>(2);
    private Image mImage;

    /**
     * Starts with an empty Image so that setters such as setId have an object to write to.
     */
    public HomepageImageBean() {
        mImage = new Image();
    }

    public HomepageImageBean(Image image) {
        setImage(image);
    }

    public HomepageImageBean(Image image, Moment moment) {
        setImage(image);
        mMoment = moment;
    }

    public HomepageImageBean(Moment moment) {
        this.mMoment = moment;
        setImage(moment.getImage());
    }

    /**
     * Replaces the folder set with the union of the given moments' folder ids. A null argument
     * only clears the set, and each moment's getFolderIds must be non-null.
     */
    public void setParentFolder(List<Moment> s) {
        folders.clear();
        if (s == null)
            return;
        for (Moment m : s) {
            List<String> ss = m.getFolderIds();
            for (String st :
                    ss) {
                folders.add(st);
            }
        }
    }

    public void addParentFolder(String folderId) {
        folders.add(folderId);
    }

    /**
     * folderId must be non-null because equals is called on it. At most one entry is removed, and
     * the set holds no duplicates anyway.
     */
    public void removeParentFolder(String folderId) {
        Iterator<String> iterator = folders.iterator();
        while (iterator.hasNext()) {
            String next = iterator.next();
            if (folderId.equals(next)) {
                iterator.remove();
                break;
            }
        }
    }

    public boolean isInFolderByFolderId(String folderId) {
        return folders.contains(folderId);
    }

    /**
     * mLocalFile is only replaced when the new image has a non-empty local path; otherwise the
     * previous file is kept.
     */
    public void setImage(Image image) {
        this.mImage = image;
        if (image != null && !TextUtils.isEmpty(image.getLocalPath())) {
            mLocalFile = new File(image.getLocalPath());
        }
    }

    public Image getImage() {
        return mImage;
    }

    /**
     * The moment's capture time wins over the image's, and 0 is returned when neither is present.
     */
    public long getTaken_at_gmtInMillis() {
        if (mMoment != null)
            return mMoment.getTaken_at_gmtInMillis();
        else if (mImage != null)
            return mImage.getTaken_at_gmtInMillis();
        return 0;
    }

    public String getId() {
        if (mMoment != null)
            return mMoment.getId();
        else
            return mImage.getId();
    }

    public void setId(String id) {
        mImage.setId(id);
    }

    public String getPicture_local_path() {
        return mImage != null ? mImage.getPicture_local_path() : null;
    }

    public void setParent_id(String parentId) {
        mImage.setParent_id(parentId);
    }

    public String getParent_id() {
        return mImage.getParent_id();
    }

    public void setIs_local(boolean b) {
        mImage.setIs_local(b);
    }

    public boolean getIs_local() {
        // Defaults to true when there is no image or its local flag is unset.
        return mImage != null && mImage.getIs_local() != null ? mImage.getIs_local() : true;
    }


    public String getMedia_type() {
        return mImage.getType();
    }

    public void setMedia_type(String type) {

        mImage.setType(type);
    }

    public String getCheckKey() {
        return mImage.getChecksum();
    }

    public String getCaption() {

        return mMoment != null ? mMoment.getCaption() : null;
    }


    /**
     * A local image becomes a file URL of its local path, while others ask the image for a URL
     * sized to targetSize. Returns null with no image.
     */
    public String getPhotoUrl(int targetSize) {
        String photoUrl = null;
        if (getImage() != null) {
            if (getImage().getIs_local() != null && getImage().getIs_local()) {
                photoUrl = THImageLoaderHelper.getFileUrl(getPicture_local_path());
            } else {
                photoUrl = getImage().getPicture(targetSize);
            }
        }

        return photoUrl;
    }

    /**
     * While folders is empty, this loads the moments holding this image, fills folders from them,
     * and adopts the first one if mMoment is unset. If there is still no moment, it takes the
     * newest one. The result is true when that moment's owner is the current user or the image
     * lies in any folder. With no folders found, the lookup repeats on each call.
     */
    public boolean isMyMoment() {
        if (!hasSyncState) {
            return true;
        }
        if (folders.size() < 1) {
            List<Moment> subMoment = MomentFactory.getInstance().getMomentsByImageId(getImage().getId());
            setParentFolder(subMoment);
            if (mMoment == null) {
                mMoment = subMoment.size() > 0 ? subMoment.get(0) : null;
            }
        }
        if (mMoment == null) {
            mMoment = MomentFactory.getInstance().getNewestMomentByImageId(getImage().getId());
        }
        return mMoment != null && (mMoment.getOwner_id().equalsIgnoreCase(GlobalVariables.getUser().getId()) ||
                folders.size() > 0);
    }


    /**
     * If the moment has no like list, a fresh empty list is cached here but not attached to the
     * moment, so likes added to it stay off the moment.
     */
    public List<MomentComments> getMomentLikes() {

        if (momentLikes == null) {
            if (mMoment != null) {
                momentLikes = mMoment.likes;
            }
            if (momentLikes == null) {
                momentLikes = new ArrayList<>();
            }
        }

        return momentLikes;
    }

    public List<MomentComments> getMomentCmts() {
        if (momentCmts == null) {
            if (mMoment != null) {
                momentCmts = mMoment.comments;//评论
            }
            if (momentCmts == null) {
                momentCmts = new ArrayList<>();
            }
        }

        return momentCmts;
    }

    public void setMomentCmts(List<MomentComments> ml) {
        if (mMoment != null) {
            mMoment.comments = ml;
        }
        this.momentCmts = ml;
    }


    /**
     * Matches like entries to the current user by user id, so every entry needs a non-null user
     * id.
     */
    public boolean hasMomentLiked() {
        User u = GlobalVariables.getUser();
        for (MomentComments ml :
                getMomentLikes()) {
            if (ml.getUser_id().equals(u.getId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds a like from the current user's id, name and picture, stamped with the current time,
     * and appends it to the cached list.
     */
    private void addMomentLikes() {
        MomentComments ml = new MomentComments();
        User u = GlobalVariables.getUser();
        ml.setUser_id(u.getId());
        ml.setDisplay_name(u.getDisplayName());
        ml.setProfile_picture(u.getProfile_picture());
        ml.setCreated_at(new Date());

        getMomentLikes().add(ml);
    }

    private void removeMomentLikes() {
        User u = GlobalVariables.getUser();
        Iterator<MomentComments> iterator = getMomentLikes().iterator();
        while (iterator.hasNext()) {
            MomentComments ml = iterator.next();
            if (ml.getUser_id().equals(u.getId())) {
                iterator.remove();
                break;
            }
        }
    }

    /**
     * Checks before changing anything, so liking twice adds one entry and unliking an unliked
     * image does nothing.
     */
    public void setLiked(boolean isLiked) {
        if (isLiked) {
            if (!hasMomentLiked()) {
                addMomentLikes();
            }
        } else {
            if (hasMomentLiked()) {
                removeMomentLikes();
            }
        }
    }

    /**
     * Sets both lists. A null ml makes the next getMomentLikes reread the moment, which then
     * yields a new empty list.
     */
    public void setMomentLikes(List<MomentComments> ml) {
        if (mMoment != null) {
            mMoment.likes = ml;
        }
        this.momentLikes = ml;
    }
}
