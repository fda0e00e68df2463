package com.soltefen.album.DataFactory;

import com.soltefen.album.DataFactory.base.DataBaseFactory;
import com.soltefen.album.Presenter.database.localdata.ChatModelDaoHelper;
import com.soltefen.album.bean.ChatModel;

public class ChatModelFactory extends DataBaseFactory {

	private static ChatModelFactory instance = null;

	public static ChatModelFactory getInstance() {
		if (instance == null)
			instance = new ChatModelFactory();
		return instance;
	}

	private ChatModelFactory() {
		super();
		thDaoHelper = ChatModelDaoHelper.getInstance();
	}

	public void saveChatModel(ChatModel chatModel) {
		ChatModelDaoHelper.getInstance().saveChatModel(chatModel);
	}

	public void deleteChatModel(String hxName) {
		deleteDataByPrimaryKey(hxName);
	}
}
