/*
 * Lazily created singleton that binds the inherited THDaoHelper methods to the session's
 * MomentComments DAO; it adds no queries of its own. If the session lookup throws, the exception
 * is printed and dao stays unset.
 */
package com.soltefen.album.Presenter.database.socialdata;

import com.soltefen.album.Presenter.database.base.THDaoHelper;
import com.soltefen.album.Presenter.database.base.THDatabaseLoader;
import com.soltefen.album.bean.MomentComments;

public class MomentCommentsDaoHelper extends THDaoHelper<MomentComments> {
    private static MomentCommentsDaoHelper instance;

    private MomentCommentsDaoHelper() {
        try {
            dao = THDatabaseLoader.getDaoSession().getMomentCommentsDao();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static MomentCommentsDaoHelper getInstance() {
        if (instance == null) {
            instance = new MomentCommentsDaoHelper();
        }
        return instance;
    }
}
