/*
 * Gives singleton access to the ChatModel table: the first getInstance call builds the helper and
 * fetches its dao from the THDatabaseLoader session, and a string-keyed lookup and a save are
 * added on top of THDaoHelper.
 */
package com.soltefen.album.Presenter.database.localdata;

import android.text.TextUtils;

import com.soltefen.album.Presenter.database.base.THDaoHelper;
import com.soltefen.album.Presenter.database.base.THDatabaseLoader;
import com.soltefen.album.bean.ChatModel;

public class ChatModelDaoHelper extends THDaoHelper<ChatModel> {

    //单例
    private static ChatModelDaoHelper instance = null;

    private ChatModelDaoHelper() {
        try {
            dao = THDatabaseLoader.getDaoSession().getChatModelDao();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static ChatModelDaoHelper getInstance() {
        if (instance == null) {
            instance = new ChatModelDaoHelper();
        }
        return instance;
    }

    public ChatModel getChatModel(final String key) {
        if (dao == null || TextUtils.isEmpty(key)) return null;
        return getDataByPrimaryKey(key);
    }

    public void saveChatModel(ChatModel chatModel) {
        if (dao == null) return;
        // The Success or Failure result of addData is dropped, so callers cannot tell whether the
        // write happened.
        addData(chatModel);
    }
}
