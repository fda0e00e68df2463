/*
 * Lazily created singleton that points the shared DataBaseFactory helper at
 * MomentCommentsDaoHelper, so inherited data methods act on moment comments.
 */
package com.soltefen.album.DataFactory;

import com.soltefen.album.DataFactory.base.DataBaseFactory;
import com.soltefen.album.Presenter.database.socialdata.MomentCommentsDaoHelper;

public class MomentCommentsFactory extends DataBaseFactory {
    private static MomentCommentsFactory instance;

    private MomentCommentsFactory() {
        thDaoHelper = MomentCommentsDaoHelper.getInstance();
    }

    /**
     * Creates the instance on first call and returns that same object afterwards.
     */
    public static MomentCommentsFactory getInstance() {
        if (instance == null) {
            instance = new MomentCommentsFactory();
        }

        return instance;
    }
}
