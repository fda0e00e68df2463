/*
 * A share record linking a folder to the user who shares it (user_id) and the user it is shared
 * with (share_to), stored through SharedFolderDao. The two User links load lazily from the
 * DaoSession given to __setDaoSession, and delete, update and refresh also need that session.
 * initFromServer readies a record that came from the server: it clears dirty, keeps the ids and
 * User objects in step, and queues unknown users in UserFactory. getUser and getReceiverUser try
 * the DAO, then the UserFactory cache, then a placeholder User, so neither returns null.
 */
package com.soltefen.album.bean;

import android.text.TextUtils;

import com.soltefen.album.DataFactory.UserFactory;
import com.soltefen.album.Presenter.common.GlobalVariables;
import com.soltefen.album.data.database.dao.DaoSession;
import com.soltefen.album.data.database.dao.SharedFolderDao;
import com.soltefen.album.data.database.dao.UserDao;

import de.greenrobot.dao.DaoException;

import java.io.Serializable;

public class SharedFolder implements Serializable {

	private String id;
	private String user_id;
	private String share_key;
	private String folder_id;

	/**
	 * Public, not set by any constructor and without accessors, so callers read and write it
	 * directly.
	 */
	public String folder_name;
	private String name;
	private Long usn;
	private String share_to;
	private Boolean accepted;
	private java.util.Date created_at;
	private java.util.Date update_at;
	/**
	 * initFromServer sets this to false.
	 */
	private Boolean dirty;
	private Boolean active;

	/**
	 * Used to resolve relations
	 */
	private transient DaoSession daoSession;

	/**
	 * Used for active entity operations.
	 */
	private transient SharedFolderDao myDao;

	private User sharer;

	/**
	 * The user_id value that sharer was last loaded or set for; getSharer reloads whenever user_id
	 * is no longer this same reference.
	 */
	private String sharer__resolvedKey;

	private User receiver;

	private String receiver__resolvedKey;

	public SharedFolder() {
	}

	public SharedFolder(String id) {
		this.id = id;
	}

	public SharedFolder(String id, String user_id, String share_key, String folder_id, String name, Long usn, String share_to, Boolean accepted, java.util.Date created_at, java.util.Date update_at, Boolean dirty, Boolean active) {
		this.id = id;
		this.user_id = user_id;
		this.share_key = share_key;
		this.folder_id = folder_id;
		this.name = name;
		this.usn = usn;
		this.share_to = share_to;
		this.accepted = accepted;
		this.created_at = created_at;
		this.update_at = update_at;
		this.dirty = dirty;
		this.active = active;
	}

	/**
	 * called by internal mechanisms, do not call yourself.
	 */
	public void __setDaoSession(DaoSession daoSession) {
		this.daoSession = daoSession;
		myDao = daoSession != null ? daoSession.getSharedFolderDao() : null;
	}

	public String getId() {
		return this.id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUser_id() {
		return this.user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getShare_key() {
		return this.share_key;
	}

	public void setShare_key(String share_key) {
		this.share_key = share_key;
	}

	public String getFolder_id() {
		return this.folder_id;
	}

	public void setFolder_id(String folder_id) {
		this.folder_id = folder_id;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Long getUsn() {
		return this.usn;
	}

	public void setUsn(Long usn) {
		this.usn = usn;
	}

	public String getShare_to() {
		return this.share_to;
	}

	public void setShare_to(String share_to) {
		this.share_to = share_to;
	}

	public Boolean getAccepted() {
		return this.accepted;
	}

	public void setAccepted(Boolean accepted) {
		this.accepted = accepted;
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

	/**
	 * To-one relationship, resolved on first access.
	 */
	private User getSharer() {
		String __key = this.user_id;
		// This compares references, not string contents, so an equal id held in a different String
		// instance still triggers a reload.
		if (sharer__resolvedKey == null || sharer__resolvedKey != __key) {
			if (daoSession == null) {
				throw new DaoException("Entity is detached from DAO context");
			}
			UserDao targetDao = daoSession.getUserDao();
			User sharerNew = targetDao.load(__key);
			// The load runs outside the lock, and only the pair assignment is locked, so sharer
			// and its key change together.
			synchronized (this) {
				sharer = sharerNew;
				sharer__resolvedKey = __key;
			}
		}
		return sharer;
	}

	/**
	 * called by internal mechanisms, do not call yourself.
	 */
	public void setSharer(User sharer) {
		synchronized (this) {
			this.sharer = sharer;
			// user_id follows the given User, and the key is set to match, so the next getSharer
			// returns this object without a DAO load.
			user_id = (sharer == null) ? null : sharer.getId();
			sharer__resolvedKey = user_id;
		}
	}

	/**
	 * To-one relationship, resolved on first access.
	 */
	private User getReceiver() {
		String __key = this.share_to;
		if (receiver__resolvedKey == null
				|| receiver__resolvedKey != __key) {
			if (daoSession == null) {
				throw new DaoException("Entity is detached from DAO context");
			}
			UserDao targetDao = daoSession.getUserDao();
			User receiverNew = targetDao.load(__key);
			synchronized (this) {
				receiver = receiverNew;
				receiver__resolvedKey = __key;
			}
		}
		return receiver;
	}

	/**
	 * called by internal mechanisms, do not call yourself.
	 */
	public void setReceiver(User receiver) {
		synchronized (this) {
			this.receiver = receiver;
			// Same as setSharer: share_to takes the receiver's id, so getReceiver will not reload.
			share_to = (receiver == null) ? null : receiver.getId();
			receiver__resolvedKey = share_to;
		}
	}

	/**
	 * Convenient call for {@link AbstractDao#delete(Object)}. Entity must
	 * attached to an entity context.
	 */
	public void delete() {
		if (myDao == null) {
			throw new DaoException("Entity is detached from DAO context");
		}
		myDao.delete(this);
	}

	/**
	 * Convenient call for {@link AbstractDao#update(Object)}. Entity must
	 * attached to an entity context.
	 */
	public void update() {
		if (myDao == null) {
			throw new DaoException("Entity is detached from DAO context");
		}
		myDao.update(this);
	}

	/**
	 * Convenient call for {@link AbstractDao#refresh(Object)}. Entity must
	 * attached to an entity context.
	 */
	public void refresh() {
		if (myDao == null) {
			throw new DaoException("Entity is detached from DAO context");
		}
		myDao.refresh(this);
	}

	/**
	 * Example: with sharer null and user_id "u1", a missing "u1" in UserFactory is queued for
	 * caching, and sharer becomes whatever getCachedUser returns, possibly null.
	 */
	public void initFromServer() {

		this.dirty = false;
		if (this.sharer != null) {
			user_id = this.sharer.getId();
		} else if (!TextUtils.isEmpty(this.user_id)) {
			// getCachedUser is still called after queuing, so sharer may remain null until the
			// cache is filled.
			Object tmpUser = UserFactory.getInstance().getDataByPrimaryKey(user_id);
			if (tmpUser == null) {
				UserFactory.getInstance().addWaitToCacheUser(user_id);
			}
			this.sharer = UserFactory.getInstance().getCachedUser(user_id);
		}

		if (receiver != null) {
			share_to = receiver.getId();
		} else if (!TextUtils.isEmpty(share_to)) {
			receiver = UserFactory.getInstance().getCachedUser(share_to);
		} else {
			// A record with no receiver id is treated as shared with the current user from
			// GlobalVariables.
			share_to = GlobalVariables.getUser().getId();
			receiver = UserFactory.getInstance().getCachedUser(share_to);
		}

		// This runs after all three branches, so a receiver still not found in the cache is queued
		// by id, including the current-user default.
		if (receiver == null) {
			Object tmpUser = UserFactory.getInstance().getDataByPrimaryKey(share_to);
			if (tmpUser == null) {
				UserFactory.getInstance().addWaitToCacheUser(share_to);
			}
		}

	}

	/**
	 * The sharer is looked up by user_id, first through the DAO and then through the UserFactory
	 * cache.
	 */
	public User getUser() {
		if (sharer == null) {
			try {
				// A detached entity throws DaoException here; it is swallowed so the cache
				// fallback below still runs.
				sharer = getSharer();
			} catch (Exception e) {
			}
		}

		// A sharer whose getCached() is explicitly false is swapped for the UserFactory copy; a
		// null getCached() keeps the current object.
		if (sharer == null || (sharer.getCached() != null && !sharer.getCached())) {
			if (!TextUtils.isEmpty(user_id)) {
				sharer = UserFactory.getInstance().getCachedUser(user_id);
			}
		}

		if (sharer == null) {
			// The placeholder carries only the id and is not stored in sharer, so the next call
			// tries the lookups again.
			return new User(this.user_id);
		}

		return sharer;
	}

	/**
	 * Follows getUser step for step, keyed by share_to and using receiver.
	 */
	public User getReceiverUser() {
		if (receiver == null) {
			try {
				receiver = getReceiver();
			} catch (Exception e) {
			}
		}

		if (receiver == null || (receiver.getCached() != null && !receiver.getCached())) {
			if (!TextUtils.isEmpty(share_to)) {
				receiver = UserFactory.getInstance().getCachedUser(share_to);
			}
		}

		if (receiver == null) {
			// As in getUser, this id-only User is returned without being kept.
			return new User(this.share_to);
		}

		return receiver;
	}
}
