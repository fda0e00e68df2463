/*
 * Lazily created singleton over the greenDAO Message table, split by the Is_local flag. Community
 * queries exclude local messages and list them newest first, while the local-message queries
 * return only local rows, oldest first. Query methods return null when dao is null, which happens
 * if the constructor's session lookup threw.
 */
package com.soltefen.album.Presenter.database.socialdata;

import com.soltefen.album.Presenter.database.base.THDaoHelper;
import com.soltefen.album.Presenter.database.base.THDatabaseLoader;
import com.soltefen.album.bean.Message;
import com.soltefen.album.data.database.dao.MessageDao;

import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class MessageDaoHelper extends THDaoHelper<Message> {
    private static MessageDaoHelper instance;

    private MessageDaoHelper() {
        try {
            dao = THDatabaseLoader.getDaoSession().getMessageDao();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static MessageDaoHelper getInstance() {
        if (instance == null) {
            instance = new MessageDaoHelper();
        }
        return instance;
    }

    public List<Message> getMessagesInCommunity(String id) {
        // Stays null, not an empty list, when dao or id is null.
        List<Message> list=null;
        if(dao!=null&&id!=null){
            QueryBuilder queryBuilder = dao.queryBuilder();
            queryBuilder.where(queryBuilder.and(MessageDao.Properties.Community_id.eq(id), MessageDao.Properties.Is_local.notEq(true)));
            // Newest first by Created_at.
            queryBuilder.orderDesc(MessageDao.Properties.Created_at);
            list= queryBuilder.build().list();
        }
        return list;
    }


    /**
     * Deletes every message of the community, local ones included, without detaching entities
     * already loaded into the session.
     */
    public void deleteMessagesInCommunity(String id) {
        if(dao!=null&&id!=null){
            QueryBuilder queryBuilder = dao.queryBuilder();
            queryBuilder.where(MessageDao.Properties.Community_id.eq(id));
            DeleteQuery deleteQuery = queryBuilder.buildDelete();
            deleteQuery.executeDeleteWithoutDetachingEntities();
        }
    }


    public List<Message> getAllLocalMessages() {
        if(dao==null){
            return null;
        }
        QueryBuilder<Message> queryBuilder = dao.queryBuilder();
        queryBuilder.where(MessageDao.Properties.Is_local.eq(true));
        // Oldest first across all communities, so local messages are returned in the order they
        // were created.
        queryBuilder.orderAsc(MessageDao.Properties.Created_at);
        return queryBuilder.build().list();
    }

    public List<Message> getAllLocalMessages(String communityId) {
        if(dao==null){
            return null;
        }
        QueryBuilder<Message> queryBuilder = dao.queryBuilder();
        // Same as the overload above, limited to one community.
        queryBuilder.where(queryBuilder.and(MessageDao.Properties.Is_local.eq(true),MessageDao.Properties.Community_id.eq(communityId)));
        queryBuilder.orderAsc(MessageDao.Properties.Created_at);
        return queryBuilder.build().list();
    }
}
