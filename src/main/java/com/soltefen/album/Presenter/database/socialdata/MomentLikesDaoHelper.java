/*
 * Lazily created singleton that binds the inherited THDaoHelper methods to the DAO from
 * getMomentLikesDao, with entities typed as MomentComments; it adds no queries of its own. A
 * failed lookup is printed and leaves dao unset.
 */
package com.soltefen.album.Presenter.database.socialdata;

import com.soltefen.album.Presenter.database.base.THDaoHelper;
import com.soltefen.album.Presenter.database.base.THDatabaseLoader;
import com.soltefen.album.bean.MomentComments;

public class MomentLikesDaoHelper extends THDaoHelper<MomentComments> {
    private static MomentLikesDaoHelper instance;

    private MomentLikesDaoHelper() {
        try {
            dao = THDatabaseLoader.getDaoSession().getMomentLikesDao();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static MomentLikesDaoHelper getInstance() {
        if (instance == null) {
            instance = new MomentLikesDaoHelper();
        }
        return instance;
    }
}
