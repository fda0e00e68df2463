/*
 * Holds one friend-of-friend relation row mapped by greenDAO. The row points at a User through
 * fof_id and also carries a shared note, an active flag and timestamps. The User is reached in
 * three ways: loaded lazily through the attached DaoSession in getFof, filled from a server
 * payload in initFromServer, or taken from the UserFactory cache in getFriendUser. setFof and
 * getFof change fof, fof_id and fof__resolvedKey together, and delete, update and refresh need
 * __setDaoSession to have been called with a non-null session first.
 */
package com.soltefen.album.bean;

import android.text.TextUtils;

import com.soltefen.album.DataFactory.UserFactory;
import com.soltefen.album.Tools.secretUtil.SecretHelper;
import com.soltefen.album.data.database.dao.DaoSession;
import com.soltefen.album.data.database.dao.FOFriendsDao;
import com.soltefen.album.data.database.dao.UserDao;

import de.greenrobot.dao.DaoException;

import java.util.Date;

public class FOFriends {

    private String id;
    private String shared_note;
    private String fof_id;
    private Boolean active;
    private Date created_at;
    private Date update_at;
    private User fof;
    /**
     * The fof_id value that fof was last loaded or set for; null means nothing has been resolved
     * yet.
     */
    private String fof__resolvedKey;

    /**
     * 是否是新添加上来的朋友关系
     */
    public boolean isNew;
    /**
     * used to resolve relations
     */
    private transient DaoSession daoSession;

    /**
     * used for active entity operations
     */
    private transient FOFriendsDao myDao;

    public FOFriends() {
    }

    public FOFriends(String id) {
        this.id = id;
    }

    public FOFriends(String id, String shared_note, String fof_id, Boolean active, Date created_at, Date update_at) {
        this.id = id;
        this.shared_note = shared_note;
        this.fof_id = fof_id;
        this.active = active;
        this.created_at = created_at;
        this.update_at = update_at;
    }

    /**
     * called by internal mechanisms, do not call yourself.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session leaves myDao null, so delete, update and refresh then throw DaoException.
        myDao = daoSession != null ? daoSession.getFOFriendsDao() : null;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getShared_note() {
        return shared_note;
    }

    public void setShared_note(String shared_note) {
        this.shared_note = shared_note;
    }

    public String getFof_id() {
        return fof_id;
    }

    public void setFof_id(String fof_id) {
        this.fof_id = fof_id;
    }

    public Boolean getActive() {
        return active;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    public Date getCreated_at() {
        return created_at;
    }

    public void setCreated_at(Date created_at) {
        this.created_at = created_at;
    }

    public Date getUpdate_at() {
        return update_at;
    }

    public void setUpdate_at(Date update_at) {
        this.update_at = update_at;
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public User getFof() {
        String __key = this.fof_id;
        // Loads again when nothing has been resolved yet or when the remembered key is not the
        // same String reference as the current fof_id; otherwise the cached fof is returned
        // without a query.
        if (fof__resolvedKey == null || fof__resolvedKey != __key) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            UserDao targetDao = daoSession.getUserDao();
            // A key with no matching row leaves fof null but still remembers the key, so the next
            // call with the unchanged fof_id returns null without a query.
            User fofNew = targetDao.load(__key);
            // fof and its key are written as a pair under the same lock that setFof takes.
            synchronized (this) {
                fof = fofNew;
                fof__resolvedKey = __key;
            }
        }
        return fof;
    }

    public void setFof(User fof) {
        synchronized (this) {
            this.fof = fof;
            // Keeps the foreign key and the resolved key in step with the new User, so a following
            // getFof returns it without a load; passing null clears fof_id.
            fof_id = fof == null ? null : fof.getId();
            fof__resolvedKey = fof_id;
        }
    }

    /**
     * Convenient call for {@link AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /**
     * Convenient call for {@link AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    public void initFromServer() {
        initFromServer(null);
    }

    public void initFromServer(String secretKey) {
        if (fof != null) {
            if (!TextUtils.isEmpty(secretKey) && !TextUtils.isEmpty(fof.getPhone())) {
                // The phone arrives AES-encrypted under secretKey and is replaced by its plain
                // form; with an empty key or phone it is left unchanged.
                String phone = SecretHelper.decryptAES(secretKey, fof.getPhone());
                fof.setPhone(phone);
            }
            fof.initFromServer(true);
            if (TextUtils.isEmpty(fof_id)) {
                fof_id = fof.getId();
            }
        } else if (!TextUtils.isEmpty(fof_id)) {
            // Ids unknown to the factory are queued for later caching, and fof then takes whatever
            // getCachedUser returns at this point.
            if (UserFactory.getInstance().getDataByPrimaryKey(fof_id) == null) {
                UserFactory.getInstance().addWaitToCacheUser(fof_id);
            }
            fof = UserFactory.getInstance().getCachedUser(fof_id);
        }
    }

    /**
     * Returns a User for display without throwing. It first tries the DAO relation and ignores a
     * detached session, then swaps in UserFactory's cached user when fof is still null or is
     * marked as not cached.
     */
    public User getFriendUser() {
        User u;
        if (fof == null) {
            try {
                u = getFof();
                fof = u;
            } catch (Exception e) {
            }
        }

        if (fof == null || (fof.getCached() != null && !fof.getCached())) {
            u = UserFactory.getInstance().getCachedUser(fof_id);
            fof = u;
        }

        u = fof;
        // As a last resort a bare User built from fof_id is returned, so the result is never null.
        return u == null ? new User(fof_id) : u;
    }
}
