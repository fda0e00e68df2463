package com.soltefen.album.bean;

import android.text.TextUtils;

import com.soltefen.album.DataFactory.UserFactory;
import com.soltefen.album.Tools.secretUtil.SecretHelper;
import com.soltefen.album.data.database.dao.DaoSession;
import com.soltefen.album.data.database.dao.FriendsDao;
import com.soltefen.album.data.database.dao.UserDao;

import de.greenrobot.dao.DaoException;

import java.io.Serializable;
import java.util.Date;

public class Friends implements Serializable {

    private String id;
    private String user_id;
    private String friend_id;
    private String note;
    private Boolean active;
    private Date created_at;
    private Date update_at;
    private User friend;
    private String friend__resolvedKey;

    /**
     * used to resolve relations
     */
    private transient DaoSession daoSession;

    /**
     * used for active entity operations
     */
    private transient FriendsDao myDao;

    public Friends() {
    }

    public Friends(String id) {
        this.id = id;
    }

    public Friends(String id, String user_id, String friend_id, String note, Boolean active, Date created_at, Date update_at) {
        this.id = id;
        this.user_id = user_id;
        this.friend_id = friend_id;
        this.note = note;
        this.active = active;
        this.created_at = created_at;
        this.update_at = update_at;
    }

    /**
     * called by internal mechanisms, do not call yourself.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getFriendsDao() : null;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getFriend_id() {
        return friend_id;
    }

    public void setFriend_id(String friend_id) {
        this.friend_id = friend_id;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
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
    public User getFriend() {
        String __key = this.friend_id;
        if (friend__resolvedKey == null || friend__resolvedKey != __key) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            UserDao targetDao = daoSession.getUserDao();
            User friendNew = targetDao.load(__key);
            synchronized (this) {
                friend = friendNew;
                friend__resolvedKey = __key;
            }
        }
        return friend;
    }

    public void setFriend(User friend) {
        synchronized (this) {
            this.friend = friend;
            friend_id = friend == null ? null : friend.getId();
            friend__resolvedKey = friend_id;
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
        if (friend != null) {
            if (!TextUtils.isEmpty(secretKey) && !TextUtils.isEmpty(friend.getPhone())) {
                String phone = SecretHelper.decryptAES(secretKey, friend.getPhone());
                friend.setPhone(phone);
            }
            friend.initFromServer(true);
            if (TextUtils.isEmpty(friend_id)) {
                friend_id = friend.getId();
            }
        } else if (!TextUtils.isEmpty(friend_id)) {
            if (UserFactory.getInstance().getDataByPrimaryKey(friend_id) == null) {
                UserFactory.getInstance().addWaitToCacheUser(friend_id);
            }
            friend = UserFactory.getInstance().getCachedUser(friend_id);
        }
    }

    public User getFriendUser() {
        User u;
        if (friend == null) {
            try {
                u = getFriend();
                friend = u;
            } catch (Exception e) {
            }
        }

        if (friend == null || (friend.getCached() != null && !friend.getCached())) {
            u = UserFactory.getInstance().getCachedUser(friend_id);
            friend = u;
        }

        u = friend;
        return u == null ? new User(friend_id) : u;
    }
}
