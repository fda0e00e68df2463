/*
 * Lazily created singleton over the greenDAO Community table that finds a community by its
 * Group_id. If the session lookup in the constructor throws, dao stays null and lookups return
 * null.
 */
package com.soltefen.album.Presenter.database.socialdata;

import com.soltefen.album.Presenter.database.base.THDaoHelper;
import com.soltefen.album.Presenter.database.base.THDatabaseLoader;
import com.soltefen.album.bean.Community;
import com.soltefen.album.data.database.dao.CommunityDao;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class CommunityDaoHelper extends THDaoHelper<Community> {

    private static CommunityDaoHelper instance;

    private CommunityDaoHelper() {
        try {
            dao = THDatabaseLoader.getDaoSession().getCommunityDao();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static CommunityDaoHelper getInstance() {
        if (instance == null) {
            instance = new CommunityDaoHelper();
        }
        return instance;
    }

    /**
     * Returns the first row whose Group_id equals id, or null when id is null, dao is missing, or
     * nothing matches.
     */
    public Community getCommunityByHXGroupId(String id) {
        Community group = null;
        if (dao != null && id != null) {
            QueryBuilder queryBuilder = dao.queryBuilder();
            queryBuilder.where(CommunityDao.Properties.Group_id.eq(id));
            List<Community> groupList = queryBuilder.build().list();
            if (groupList != null && groupList.size() > 0) {
                group = groupList.get(0);
            }
        }
        return group;
    }
}
