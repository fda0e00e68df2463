/*
 * Single instance whose only job is to bind the moment-likes DAO helper to the inherited
 * thDaoHelper field, so all behaviour comes from the base factory.
 */
package com.soltefen.album.DataFactory;

import com.soltefen.album.DataFactory.base.DataBaseFactory;
import com.soltefen.album.Presenter.database.socialdata.MomentLikesDaoHelper;

public class MomentLikesFactory extends DataBaseFactory {
	private static MomentLikesFactory instance = null;

	public static MomentLikesFactory getInstance() {
		if (instance == null)
			instance = new MomentLikesFactory();
		return instance;
	}

	private MomentLikesFactory() {
		super();
		thDaoHelper = MomentLikesDaoHelper.getInstance();
	}
}
