/*
 * Lazily created single helper that binds the generic THDaoHelper base to the notification table
 * of the shared database session, adding no queries of its own.
 */
package com.soltefen.album.Presenter.database.syncdata;

import com.soltefen.album.Presenter.database.base.THDaoHelper;
import com.soltefen.album.Presenter.database.base.THDatabaseLoader;
import com.soltefen.album.bean.Notification;

public class NotificationDaoHelper extends THDaoHelper<Notification>{

	private static NotificationDaoHelper instance;

	private NotificationDaoHelper(){
		try {
			dao = THDatabaseLoader.getDaoSession().getNotificationDao();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static NotificationDaoHelper getInstance() {
		if (instance == null) {
			instance = new NotificationDaoHelper();
		}
		return instance;
	}


}
