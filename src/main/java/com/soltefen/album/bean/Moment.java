/*
 * Holds one album moment as a database entity: its stored columns, an image link loaded on demand,
 * and the list of folders it belongs to. __setDaoSession attaches the entity to a DaoSession, and
 * delete, update, refresh and getImage_db need that session. Folder membership is kept twice:
 * folder_ids_str is the column, in the list's toString form such as "[a, b]", and folder_ids is
 * the same data parsed into a list. Each method that changes membership rewrites folder_ids_str
 * and sets dirty. getImage looks for the image through the relation first and then through
 * ImageFactory, and it can tell MomentFactory to relink a local moment to an uploaded image.
 */
package com.soltefen.album.bean;

import android.text.TextUtils;

import com.soltefen.album.DataFactory.FolderFactory;
import com.soltefen.album.DataFactory.ImageFactory;
import com.soltefen.album.DataFactory.MomentFactory;
import com.soltefen.album.Presenter.common.GlobalVariables;
import com.soltefen.album.data.database.dao.DaoSession;
import com.soltefen.album.data.database.dao.ImageDao;
import com.soltefen.album.data.database.dao.MomentDao;

import de.greenrobot.dao.DaoException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Moment implements Serializable {

    private String client_id;
    private String id;
    private String parent_id;
    /**
     * getFolderIds parses this string back into a list by removing quotes, brackets and spaces and
     * then splitting on commas, so folder IDs must not contain those characters.
     */
    private String folder_ids_str;
    private String user_id;
    private String owner_id;
    private String caption;
    private String image_id;
    private String source_id;
    private Long usn;
    private Integer location;
    /**
     * getTaken_at_gmtInMillis multiplies this value by 1000, so it is read as seconds.
     */
    private Long taken_at_gmt;
    private java.util.Date created_at;
    private java.util.Date update_at;

	private String linked_folder_id;
    private Boolean is_local;
    private Boolean contain_local_image;
    private Boolean dirty;
    private Boolean active;
    private Boolean trashed;
    private Boolean authorityEdit;  //是否可编辑

    /**
     * Cache filled by getImage. It is separate from image_db and, unlike the DAO fields, is not
     * transient.
     */
    private Image image;
    public List<MomentComments> likes;
    public List<MomentComments> comments;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient MomentDao myDao;

    /**
     * Cached result of the image_id relation. It is valid only while image_db__resolvedKey is the
     * same String instance as image_id.
     */
    private Image image_db;

    private String image_db__resolvedKey;

    /**
     * Null means folder_ids_str has not been parsed yet; getFolderIds fills it on first use.
     */
    private List<String> folder_ids;

    public Moment() {
    }

    public Moment(String id) {
        this.id = id;
    }

    /**
     * This constructor fills only the column fields. folder_ids, image, likes and comments stay
     * null until they are parsed or loaded later.
     */
    public Moment(String client_id, String id, String parent_id,
            String folder_ids_str, String user_id, String owner_id, String caption,
            String image_id, String source_id, Long usn, Integer location,
            Long taken_at_gmt, java.util.Date created_at, java.util.Date update_at,
            String linked_folder_id, Boolean is_local, Boolean contain_local_image,
            Boolean dirty, Boolean active, Boolean trashed, Boolean authorityEdit) {
        this.client_id = client_id;
        this.id = id;
        this.parent_id = parent_id;
        this.folder_ids_str = folder_ids_str;
        this.user_id = user_id;
        this.owner_id = owner_id;
        this.caption = caption;
        this.image_id = image_id;
        this.source_id = source_id;
        this.usn = usn;
        this.location = location;
        this.taken_at_gmt = taken_at_gmt;
        this.created_at = created_at;
        this.update_at = update_at;
        this.linked_folder_id = linked_folder_id;
        this.is_local = is_local;
        this.contain_local_image = contain_local_image;
        this.dirty = dirty;
        this.active = active;
        this.trashed = trashed;
        this.authorityEdit = authorityEdit;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also clears myDao, so delete, update and refresh then throw DaoException.
        myDao = daoSession != null ? daoSession.getMomentDao() : null;
    }

	public String getClient_id() {
		return this.client_id;
	}

	public void setClient_id(String client_id) {
		this.client_id = client_id;
	}

	public String getId() {
		return this.id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getParent_id() {
		return this.parent_id;
	}

	public void setParent_id(String parent_id) {
		this.parent_id = parent_id;
	}

	public String getFolder_ids_str() {
		return this.folder_ids_str;
	}

	public void setFolder_ids_str(String folder_ids_str) {
		this.folder_ids_str = folder_ids_str;
	}

	public String getUser_id() {
		return this.user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getOwner_id() {
		return this.owner_id;
	}

	public void setOwner_id(String owner_id) {
		this.owner_id = owner_id;
	}

	public String getCaption() {
		return this.caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public String getImage_id() {
		return this.image_id;
	}

	public void setImage_id(String image_id) {
		this.image_id = image_id;
	}

	public String getSource_id() {
		return this.source_id;
	}

	public void setSource_id(String source_id) {
		this.source_id = source_id;
	}

	public Long getUsn() {
		return this.usn;
	}

	public void setUsn(Long usn) {
		this.usn = usn;
	}

	public Integer getLocation() {
		return this.location;
	}

	public void setLocation(Integer location) {
		this.location = location;
	}

	public Long getTaken_at_gmt() {
		return this.taken_at_gmt;
	}

	public void setTaken_at_gmt(Long taken_at_gmt) {
		this.taken_at_gmt = taken_at_gmt;
	}

	public java.util.Date getCreated_at() {
		return this.created_at;
	}

	public void setCreated_at(java.util.Date created_at) {
		this.created_at = created_at;
	}

	public java.util.Date getUpdate_at() {
		return this.update_at;
	}

	public void setUpdate_at(java.util.Date update_at) {
		this.update_at = update_at;
	}

	public String getLinked_folder_id() {
		return this.linked_folder_id;
	}

	public void setLinked_folder_id(String linked_folder_id) {
		this.linked_folder_id = linked_folder_id;
	}

	public Boolean getIs_local() {
		return this.is_local;
	}

	public void setIs_local(Boolean is_local) {
		this.is_local = is_local;
	}

	public Boolean getContain_local_image() {
		return this.contain_local_image;
	}

	public void setContain_local_image(Boolean contain_local_image) {
		this.contain_local_image = contain_local_image;
	}

	public Boolean getDirty() {
		return this.dirty;
	}

	public void setDirty(Boolean dirty) {
		this.dirty = dirty;
	}

	public Boolean getActive() {
		return this.active;
	}

	public void setActive(Boolean active) {
		this.active = active;
	}

    public Boolean getTrashed() {
        return this.trashed;
    }

    public void setTrashed(Boolean trashed) {
        this.trashed = trashed;
    }

    public Boolean getAuthorityEdit() {
        return this.authorityEdit;
    }

    public void setAuthorityEdit(Boolean authorityEdit) {
        this.authorityEdit = authorityEdit;
    }

    /** To-one relationship, resolved on first access. */
    public Image getImage_db() {
        String __key = this.image_id;
        // Keys are compared with != on references, so an equal value held in a different String
        // instance still causes a fresh load.
        if (image_db__resolvedKey == null || image_db__resolvedKey != __key) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ImageDao targetDao = daoSession.getImageDao();
            // If no row matches, null is cached together with the key, and later calls return null
            // without reloading until image_id changes.
            Image image_dbNew = targetDao.load(__key);
            // Both fields are written together under the lock, so a caller synchronized on this
            // never sees a new image paired with an old key.
            synchronized (this) {
                image_db = image_dbNew;
                image_db__resolvedKey = __key;
            }
        }
        return image_db;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void setImage_db(Image image_db) {
        synchronized (this) {
            this.image_db = image_db;
            // image_id is taken from the image and stored as the resolved key, so the next
            // getImage_db returns this object without a database load.
            image_id = (image_db == null) ? null : image_db.getId();
            image_db__resolvedKey = image_id;
        }
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /**
     * Marks the moment as server-side and clean. folder_ids_str is rebuilt only if a parsed list
     * is already present.
     */
    public void initFromServer() {
        is_local = false;
        dirty = false;
        if (image != null) {
            image.initFromServer();
        }
        if (folder_ids != null) {
            folder_ids_str = folder_ids.toString();
        }
    }

    public void setFolderIds(List<String> folder_ids) {
        if (folder_ids == null) {
            // A null argument stores an empty list with a null string, so getFolderIds returns
            // that list without parsing anything.
            this.folder_ids = new ArrayList<String>();
            this.folder_ids_str = null;
        } else {
            this.folder_ids = folder_ids;
            this.folder_ids_str = folder_ids.toString();
        }
        // dirty is set even when the new list equals the old one.
        setDirty(true);
    }

    public void preLoadFolderIds() {
        if (folder_ids == null) {
            getFolderIds();
        }
    }

    public List<String> getFolderIds() {
        if (folder_ids != null) {
            return folder_ids;
        } else if (!TextUtils.isEmpty(folder_ids_str)) {
            // Example: "[\"a\", \"b\"]" becomes "a,b" and then ["a","b"]. A stored "[]" becomes
            // "", which yields an empty list.
            String oo = folder_ids_str.replace("\"", "").replace("[", "").replace("]", "").replace(" ", "");
            String[] folders = oo.split("\\,");
            // The result is copied into an ArrayList because Arrays.asList is fixed-size, and
            // addFolder and updateFolderId change this list in place.
            folder_ids = oo.isEmpty() ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(folders));
        }
        // Makes sure the field is never null after this call, because belongFolder and other
        // callers loop over folder_ids right after calling getFolderIds.
        if (folder_ids == null) {
            folder_ids = new ArrayList<String>();
        }
        return folder_ids;
    }
    
    /**
     * Returns the IDs joined by commas with no spaces or brackets, for example [a, b] gives "a,b".
     */
    public String getFolderIdsString(){
    	String str = getFolderIds().toString();
    	return str.replace("\"", "").replace("[", "").replace("]", "").replace(" ", "");
    }

    public void addFolder(String folderId) {
        // belongFolder ignores case, so an ID that differs only in letter case is not added a
        // second time.
        if (!belongFolder(folderId)) {
        	List<String> folds = getFolderIds();
        	folds.add(folderId);
        	
            // getFolderIds returns the live list, so folds already holds the new ID; only the
            // column string needs rebuilding.
            this.folder_ids_str = getFolderIds().toString();
            setDirty(true);
        }
    }

    /**
     * Returns false for a null or empty ID; otherwise it compares against each folder ID ignoring
     * case.
     */
    public boolean belongFolder(String localFolderId) {

        if (TextUtils.isEmpty(localFolderId)) {
            return false;
        } else {
            // Called for its side effect of filling folder_ids before the loop reads the field.
            getFolderIds();
            for (String tmp : folder_ids) {
                if (localFolderId.equalsIgnoreCase(tmp)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Lookup order: the cached image, then the DAO relation, then ImageFactory by primary key,
     * then ImageFactory by client ID. The first non-null result is cached in image.
     */
    public Image getImage() {
        if (TextUtils.isEmpty(getImage_id())) {
            return null;
        }

        if (image != null) {
            return image;
        }

        try {
            // Any exception is swallowed, including the DaoException thrown when the entity is
            // detached, so the lookup falls through to ImageFactory.
            image = getImage_db();
        } catch (Exception e) {
        }

        if (image != null) {
            return image;
        }
		image = (Image) ImageFactory.getInstance().getDataByPrimaryKey(getImage_id());
        if (image != null) {
            return image;
        }

        // try to get image use image client id
        image = ImageFactory.getInstance().getImageByClientId(getImage_id());

        // Acts only when the moment is local and active (both Boolean values non-null and true)
        // and the image found by client ID has is_local explicitly false.
        if (image != null && getIs_local() != null && getIs_local() && getActive() != null && getActive()
                && image.getIs_local() != null && !image.getIs_local()) {
            //如果动态是本地的，而图片在服务器上， 更新动态
            MomentFactory.getInstance().updateLocalImageToServerForMoment(getImage_id(), image);
        }

        return image;
    }

    public Long getTaken_at_gmtInMillis() {
        // taken_at_gmt must be non-null, because unboxing null throws NullPointerException. For
        // example, 1500 becomes 1500000.
        return taken_at_gmt * 1000L;
    }

    public String getSourceId() {
        // Falls back to the moment's own id when it has no source_id.
        return TextUtils.isEmpty(getSource_id()) ? getId() : getSource_id();
    }

    /**
     * Returns false only if the source moment, found by primary key or by client ID, is marked
     * local. Otherwise it returns true, and when source_id was set it also clears it.
     */
    public boolean isSourceServer() {
        if (!TextUtils.isEmpty(getSource_id())) {
            Moment sourceMoment = (Moment) MomentFactory.getInstance().getDataByPrimaryKey(getSource_id());
            if (sourceMoment != null && sourceMoment.getIs_local() != null && sourceMoment.getIs_local()) {
                return false;

            }
            // the source id may still be a client id
            sourceMoment = MomentFactory.getInstance().getMomentByClientId(getSource_id());
            if (sourceMoment != null && sourceMoment.getIs_local() != null && sourceMoment.getIs_local()) {
                return false;
            }
            // source_id is cleared only in memory; nothing is saved here.
            setSource_id(null);
            return true;
        }
        return true;
    }

    /**
     * Returns true as soon as one folder, looked up through FolderFactory, is shared. Folders that
     * cannot be found are skipped.
     */
    public boolean checkIsMyShared() {
        getFolderIds();
        for (String folderId : folder_ids) {
            Folder folder = FolderFactory.getInstance().getFolderByGeneralId(folderId);
            if (folder != null && folder.getShared()) {
                return true;
            }
        }
        return false;
    }

    public boolean checkOnlyTheFolder(String folderId) {
        getFolderIds();
        // Any folder count other than exactly one gives false, including an empty list.
        if (folder_ids.size() != 1) {
            return false;
        }
        if (!TextUtils.isEmpty(folderId) && folderId.equalsIgnoreCase(folder_ids.get(0))) {
            return true;
        }
        return false;
    }

    public void updateFolderId(Folder folder) {
        // Returns early when the folder has no server ID or its server ID equals its client ID,
        // since there is no distinct ID to swap in.
        if (folder == null || TextUtils.isEmpty(folder.getId()) || folder.getId().equalsIgnoreCase(folder.getClient_id())) {
            return;
        }
        if (belongFolder(folder.getClient_id())) {
            // Replaces the folder's client ID with its server ID. addFolder then rewrites
            // folder_ids_str and sets dirty.
            this.folder_ids.remove(folder.getClient_id());
            addFolder(folder.getId());
        }
    }

    public boolean canEdit() {
        // A null authorityEdit counts as not editable.
        return this.authorityEdit != null && this.authorityEdit;
    }

	public boolean isMyMoment(){
        String ownerId = getOwner_id();
        String myId = GlobalVariables.getUser().getId();
        // Compares owner_id with the current user's id ignoring case; owner_id must be non-null.
        // isCreatedByMe does the same check against user_id instead.
        return ownerId.equalsIgnoreCase(myId);
    }

    public boolean isCreatedByMe(){
        String ownerId = getUser_id();
        String myId = GlobalVariables.getUser().getId();
        return ownerId.equalsIgnoreCase(myId);
    }
}
