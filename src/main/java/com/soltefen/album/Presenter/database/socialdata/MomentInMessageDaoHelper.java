/*
 * Lazily created singleton over the greenDAO MomentInMessage table, whose rows pair a Message_id
 * with a Moment_id. It reads and deletes rows by Message_id, and rewrites Moment_id from one value
 * to another, saving each changed row through the inherited addData.
 */
package com.soltefen.album.Presenter.database.socialdata;

import android.text.TextUtils;

import com.soltefen.album.Presenter.database.base.THDaoHelper;
import com.soltefen.album.Presenter.database.base.THDatabaseLoader;
import com.soltefen.album.bean.MomentInMessage;
import com.soltefen.album.data.database.dao.MomentInMessageDao;

import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class MomentInMessageDaoHelper extends THDaoHelper<MomentInMessage> {

    private static MomentInMessageDaoHelper instance;

    private MomentInMessageDaoHelper() {
        try {
            dao = THDatabaseLoader.getDaoSession().getMomentInMessageDao();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static MomentInMessageDaoHelper getInstance() {
        if (instance == null) {
            instance = new MomentInMessageDaoHelper();
        }
        return instance;
    }

    /**
     * Returns null only when dao is null; messageID is used in the query as given.
     */
    public List<MomentInMessage> getMomentInMessage(String messageID){
        if (dao == null) {
            return null;
        }
        QueryBuilder<MomentInMessage> queryBuilder = dao.queryBuilder();
        queryBuilder.where(MomentInMessageDao.Properties.Message_id.eq(messageID));
        return queryBuilder.build().list();
    }

    public void deleteMomentInMessage(String momentId){
        if(dao!=null){
            QueryBuilder queryBuilder = dao.queryBuilder();
            // Matches the argument against Message_id, removing all rows with that message id.
            queryBuilder.where(MomentInMessageDao.Properties.Message_id.eq(momentId));
            DeleteQuery deleteQuery = queryBuilder.buildDelete();
            deleteQuery.executeDeleteWithoutDetachingEntities();
        }
    }

    /**
     * Every row with Moment_id equal to oldId gets newId and is saved one by one via addData. A
     * null oldId or empty newId does nothing.
     */
    public void updateLocalMomentToServer(String oldId,String newId){
        if(dao!=null&&oldId!=null&&!TextUtils.isEmpty(newId)){
            QueryBuilder queryBuilder = dao.queryBuilder();
            List<MomentInMessage> momentInMessagess= queryBuilder.where(MomentInMessageDao.Properties.Moment_id.eq(oldId)).build().list();
            if(momentInMessagess!=null){
                for(MomentInMessage messagess:momentInMessagess){
                    messagess.setMoment_id(newId);
                    addData(messagess);
                }
            }
        }
    }

}
