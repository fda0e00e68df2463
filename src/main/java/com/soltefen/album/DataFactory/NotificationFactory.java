/*
 * Single instance whose only job is to bind the notification DAO helper to the inherited
 * thDaoHelper field, so all behaviour comes from the base factory.
 */
package com.soltefen.album.DataFactory;

import com.soltefen.album.DataFactory.base.DataBaseFactory;
import com.soltefen.album.Presenter.database.syncdata.NotificationDaoHelper;

public class NotificationFactory extends DataBaseFactory {

	private static NotificationFactory instance = null;

	public static NotificationFactory getInstance() {
		if (instance == null)
			instance = new NotificationFactory();
		return instance;
	}

	private NotificationFactory() {
		super();
		thDaoHelper = NotificationDaoHelper.getInstance();
	}
}
