/*
 * Gives single-instance access to moments attached to messages. Each method forwards to the
 * moment-in-message DAO helper, which the constructor also stores in the inherited thDaoHelper
 * field.
 */
package com.soltefen.album.DataFactory;

import com.soltefen.album.DataFactory.base.DataBaseFactory;
import com.soltefen.album.Presenter.database.socialdata.MomentInMessageDaoHelper;
import com.soltefen.album.bean.MomentInMessage;

import java.util.List;

public class MomentInMessageFactory extends DataBaseFactory {
	private static MomentInMessageFactory instance = null;

	public static MomentInMessageFactory getInstance() {
		if (instance == null)
			instance = new MomentInMessageFactory();
		return instance;
	}

	private MomentInMessageFactory() {
		super();
		thDaoHelper = MomentInMessageDaoHelper.getInstance();
	}

	public List<MomentInMessage> getMomentInMessage(String messageId) {
		return MomentInMessageDaoHelper.getInstance()
				.getMomentInMessage(messageId);
	}

	public void deleteMomentInMessage(String messageId) {
		MomentInMessageDaoHelper.getInstance().deleteMomentInMessage(messageId);
	}

	/**
	 * Replaces stored references to the old client id with the server id, so the argument order
	 * matters: old id first, server id second.
	 */
	public void updateLocalMomentToServer(String oldClientId, String serverId) {
		MomentInMessageDaoHelper.getInstance().updateLocalMomentToServer(
				oldClientId, serverId);
	}
}
