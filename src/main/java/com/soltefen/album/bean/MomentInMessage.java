/*
 * Links a message to a moment as a greenDAO entity, storing the message id plus the moment's
 * server id and client id, and resolving the related Moment. __setDaoSession must run before
 * getMoment_db, delete, update or refresh, which otherwise throw DaoException. getMoment tries the
 * lazily cached relation first, then MomentFactory by primary key, then by client id.
 */
package com.soltefen.album.bean;

import com.soltefen.album.DataFactory.MomentFactory;
import com.soltefen.album.Tools.util.LogUtils;
import com.soltefen.album.data.database.dao.DaoSession;
import com.soltefen.album.data.database.dao.MomentDao;
import com.soltefen.album.data.database.dao.MomentInMessageDao;

import de.greenrobot.dao.DaoException;

public class MomentInMessage {

	private Long id;  
	private String message_id;
	/**
	 * Client-side moment id; getMoment falls back to it when no moment matches moment_id.
	 */
	private String moment_client_id;
	/**
	 * Foreign key that getMoment_db passes to MomentDao.load.
	 */
	private String moment_id;

	/** Used to resolve relations */
	private transient DaoSession daoSession;

	/** Used for active entity operations. */
	private transient MomentInMessageDao myDao;

	private Moment moment_db;

	/**
	 * The moment_id that moment_db was last loaded or set for; null means nothing is resolved yet.
	 */
	private String moment_db__resolvedKey;

	public MomentInMessage() {
	}

	public MomentInMessage(Long id) {
		this.id = id;
	}

	public MomentInMessage(Long id, String message_id,
			String moment_client_id, String moment_id) {
		this.id = id;
		this.message_id = message_id;
		this.moment_client_id = moment_client_id;
		this.moment_id = moment_id;
	}

	/** called by internal mechanisms, do not call yourself. */
	public void __setDaoSession(DaoSession daoSession) {
		this.daoSession = daoSession;
		// Passing null clears myDao too, so later delete, update and refresh calls throw.
		myDao = daoSession != null ? daoSession.getMomentInMessageDao() : null;
	}

	public Long getId() {
		return this.id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getMessage_id() {
		return this.message_id;
	}

	public void setMessage_id(String message_id) {
		this.message_id = message_id;
	}

	public String getMoment_client_id() {
		return this.moment_client_id;
	}

	public void setMoment_client_id(String moment_client_id) {
		this.moment_client_id = moment_client_id;
	}

	public String getMoment_id() {
		return this.moment_id;
	}

	public void setMoment_id(String moment_id) {
		this.moment_id = moment_id;
	}

	/** To-one relationship, resolved on first access. */
	public Moment getMoment_db() {
		String __key = this.moment_id;
		// Reloads when nothing has been resolved yet or the key differs from the cached one.
		if (moment_db__resolvedKey == null
				|| moment_db__resolvedKey != __key) {
			if (daoSession == null) {
				throw new DaoException("Entity is detached from DAO context");
			}
			MomentDao targetDao = daoSession.getMomentDao();
			// The load runs outside the lock; only the pair of cache fields is written under it so
			// they change together.
			Moment moment_dbNew = targetDao.load(__key);
			synchronized (this) {
				moment_db = moment_dbNew;
				moment_db__resolvedKey = __key;
			}
		}
		return moment_db;
	}

	/** called by internal mechanisms, do not call yourself. */
	public void setMoment_db(Moment moment_db) {
		synchronized (this) {
			this.moment_db = moment_db;
			// Keeps the foreign key in line with the object and marks it resolved, so the next
			// getMoment_db returns it without a load; a null moment clears both.
			moment_id = (moment_db == null) ? null : moment_db.getId();
			moment_db__resolvedKey = moment_id;
		}
	}

    /** Convenient call for {@link de.greenrobot.dao.AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // myDao is set only through __setDaoSession.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /** Convenient call for {@link de.greenrobot.dao.AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** Convenient call for {@link de.greenrobot.dao.AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    public Moment getMoment() {
        Moment tmpMoment;
        // getMoment_db throws when detached, so the factory fallback runs only for an attached
        // entity whose moment_id loads no row.
        if (getMoment_db() != null) {
            tmpMoment = getMoment_db();
        } else {
            // first use new moment ID, failed, then use old moment client id
            tmpMoment = (Moment) MomentFactory.getInstance().getDataByPrimaryKey(getMoment_id());
            if (tmpMoment == null) {
               Moment tmpMoment1 = MomentFactory.getInstance().getMomentByClientId(getMoment_client_id());
                if (tmpMoment1 != null) {
                    tmpMoment = tmpMoment1;
                } else {
                    // Both factory lookups failed, so the method returns null after logging.
                    LogUtils.e("albumdev", "momentin message getMoment = " + tmpMoment1
                            + " id = " + getMoment_id() + " CLIENT id = " + getMoment_client_id());
                }
            }
        }
        return tmpMoment;
    }

}
