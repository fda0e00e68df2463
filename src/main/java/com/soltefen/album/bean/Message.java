/*
 * Message entity for the local database, wired to a greenDAO DaoSession. It keeps the ids of its
 * moments in two forms: a JSON string column for storage and a list in memory. getMoments rebuilds
 * the list lazily, and initFromServer and setMomentInMessage keep the two forms in step. The user
 * is resolved lazily through the session, with UserFactory's cache as fallback. __setDaoSession
 * must run before delete, update or refresh; otherwise they throw DaoException, and getUser skips
 * the session lookup.
 */
package com.soltefen.album.bean;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.soltefen.album.DataFactory.MomentFactory;
import com.soltefen.album.DataFactory.MomentInMessageFactory;
import com.soltefen.album.DataFactory.UserFactory;
import com.soltefen.album.data.database.dao.DaoSession;
import com.soltefen.album.data.database.dao.MessageDao;
import com.soltefen.album.data.database.dao.UserDao;

import de.greenrobot.dao.DaoException;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * entity class for Messages table in the database.
 */
public class Message {

    /**
     * Database value for message's id.
     */
    private String id;


    /**
     * Database value for message's community id.
     */
    private String community_id;

    /**
     * Database value for message's user id.
     */
    private String user_id;

    /**
     * use to save to database from json.
     */
    private String moment_ids_string;

    /**
     * Database value for message's status.
     */
    private String status;

    /**
     * Database value for message's local status.
     */
    private String local_status;

    /**
     * Database value for message's local mark.
     */
    private Boolean is_local;

    /**
     * Database value for message's created time.
     */
    private Date created_at;

    /**
     * Database value for message's updated time.
     */
    private Date update_at;

    /**
     * moments belonging to this message.
     */
    private List<Moment> moments;
    /**
     * use to save to database from json.
     */
    private List<String> moment_ids;
    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient MessageDao myDao;

    /**
     * Cached user relation, together with the user_id it was loaded for, so a changed user_id
     * triggers a reload.
     */
    private User user_db;
    private String user_db__resolvedKey;

    public Message() {
    }

    public Message(String id) {
        this.id = id;
    }

    /**
     * Takes only the stored columns, so moments and moment_ids stay null until getMoments rebuilds
     * them from moment_ids_string.
     */
    public Message(String id, String community_id, String user_id, String moment_ids_string, String status, String local_status, Boolean is_local, Date created_at, Date update_at) {
        this.id = id;
        this.community_id = community_id;
        this.user_id = user_id;
        this.moment_ids_string = moment_ids_string;
        this.status = status;
        this.local_status = local_status;
        this.is_local = is_local;
        this.created_at = created_at;
        this.update_at = update_at;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also clears myDao, so later delete, update and refresh throw instead of
        // using a stale DAO.
        myDao = daoSession != null ? daoSession.getMessageDao() : null;
    }

    public String getId() {
        return id;
    }

    public void setId(String value) {
        this.id = value;
    }


    public String getCommunity_id() {
        return community_id;
    }

    public void setCommunity_id(String value) {
        this.community_id = value;
    }


    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String value) {
        this.user_id = value;
    }


    public String getMoment_ids_string() {
        return moment_ids_string;
    }

    public void setMoment_ids_string(String value) {
        this.moment_ids_string = value;
    }


    public String getStatus() {
        return status;
    }

    public void setStatus(String value) {
        this.status = value;
    }


    public String getLocal_status() {
        return local_status;
    }

    public void setLocal_status(String value) {
        this.local_status = value;
    }


    public Boolean getIs_local() {
        return is_local;
    }

    public void setIs_local(Boolean value) {
        this.is_local = value;
    }


    public Date getCreated_at() {
        return created_at;
    }

    public void setCreated_at(Date value) {
        this.created_at = value;
    }


    public Date getUpdate_at() {
        return update_at;
    }

    public void setUpdate_at(Date value) {
        this.update_at = value;
    }

    /** To-one relationship, resolved on first access. */
    private User getUser_db() {
        String __key = this.user_id;
        // Reloads when nothing has been resolved yet or when user_id differs from the key of the
        // last load.
        if (user_db__resolvedKey == null || user_db__resolvedKey != __key) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            UserDao targetDao = daoSession.getUserDao();
            // The load can return null when no user row has this id; the null is still cached
            // against the key.
            User user_dbNew = targetDao.load(__key);
            // Assigning both fields under the lock keeps user_db and its resolved key consistent
            // with each other.
            synchronized (this) {
                user_db = user_dbNew;
                user_db__resolvedKey = __key;
            }
        }
        return user_db;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void setUser_db(User newUser) {
        synchronized (this) {
            user_db = newUser;
            // Setting the relation also rewrites the foreign key, so a null user clears user_id
            // and the resolved key together.
            user_id = newUser == null ? null : newUser.getId();
            user_db__resolvedKey = user_id;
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
     * Prepares a server-sourced message for local storage. Each moment keeps its stored
     * authorityEdit value instead of the server copy's, and all moments are written to the
     * database. Ids are derived from the moments only when the server sent none. For example,
     * moments "a" and "b" with no moment_ids give moment_ids ["a","b"] and moment_ids_string
     * ["a","b"] as JSON.
     */
    @SuppressWarnings("ConstantConditions")
    public void initFromServer() {
        if (moments != null) {
            for (Moment moment : moments) {
                moment.initFromServer();

                Moment oldMoment = MomentFactory.getInstance().getDataByPrimaryKey(moment.getId());
                if (oldMoment != null) {
                    moment.setAuthorityEdit(oldMoment.getAuthorityEdit());
                }
            }
            MomentFactory.getInstance().addServerSyncMomentsToDB(moments);
            if (moment_ids == null) {
                moment_ids = new ArrayList<>();
                for (Moment moment : moments) {
                    moment_ids.add(moment.getId());
                }
            }
        }
        if (moment_ids != null) {
            moment_ids_string = new Gson().toJson(moment_ids);
        }
        // Marks the message as coming from the server rather than created locally.
        is_local = false;
    }

    /**
     * Lookup order: the cached list, then the in-memory ids, then the parsed JSON string, then the
     * join table when the string is empty. A parse failure is swallowed and returns null. The
     * join-table result is not cached in moments, so each such call queries again.
     */
    @SuppressWarnings("unchecked")
    public List<Moment> getMoments() {
        if (moments == null) {
            if (moment_ids == null) {
                if (TextUtils.isEmpty(moment_ids_string)) {
                    return getMomentsFromMomentInMessage();
                } else {
                    try {
                        moment_ids = new Gson().fromJson(moment_ids_string, new TypeToken<ArrayList<String>>() {
                        }.getType());
                        if (moment_ids != null) {
                            moments = MomentFactory.getInstance().getMomentByIds(moment_ids);
                        }
                    } catch (Exception ignored) {
                    }
                }
            } else {
                moments = MomentFactory.getInstance().getMomentByIds(moment_ids);
            }
        }
        return moments;
    }

    /**
     * Returns null when the message has no link rows. A link row whose moment is gone is deleted
     * as a side effect, so the result can be an empty list when every link was dangling.
     */
    public List<Moment> getMomentsFromMomentInMessage() {
        List<MomentInMessage> momentInMessageList = MomentInMessageFactory.getInstance().getMomentInMessage(this.getId());
        List<Moment> moments = null;
        if (momentInMessageList == null || momentInMessageList.size() == 0) {
            return null;
        } else {
            moments = new ArrayList<>();
            for (int i = 0; i < momentInMessageList.size(); i++) {
                MomentInMessage message = momentInMessageList.get(i);
                Moment moment = message.getMoment();
                if (moment == null) {
                    MomentInMessageFactory.getInstance().deleteDataByPrimaryKey(message.getId());
                } else {
                    if (moment != null)
                        moments.add(moment);
                }
            }
        }
        return moments;
    }

    /**
     * Updates only the ids and their JSON string; the cached moments list is left as it was, so
     * getMoments keeps returning the old list once it has been loaded. A null argument keeps the
     * current ids and just serialises them again.
     */
    public void setMomentInMessage(List<Moment> list) {
        if (list != null) {
            moment_ids = new ArrayList<>();
            for (Moment moment : list) {
                moment_ids.add(moment.getId());
            }
        }
        if (moment_ids != null) {
            moment_ids_string = new Gson().toJson(moment_ids);
        }
    }

    /**
     * Never returns null: it tries the session relation first, then UserFactory's cached user, and
     * finally a new User holding only user_id, which is not stored in user_db.
     */
    public User getUser() {
        if (user_db == null) {
            try {
                // Exceptions such as a detached session are swallowed so the cache fallback below
                // can still run.
                user_db = getUser_db();
            } catch (Exception ignored) {
            }
        }

        // A user explicitly marked as not cached is replaced with UserFactory's cached copy; a
        // null flag counts as usable.
        if (user_db == null || (user_db.getCached() != null && !user_db.getCached())) {
            user_db = UserFactory.getInstance().getCachedUser(user_id);
        }
        return user_db == null ? new User(user_id) : user_db;
    }
}
