/*
 * Wraps a greenDAO AbstractDao, set by subclasses, with guarded insert, load, delete, count and
 * query calls that report outcomes as ResultFactory.DataBaseResult, null, false or 0 instead of
 * throwing when the dao is missing. Each method checks dao first, so a subclass whose dao lookup
 * failed gets these failure values from every call.
 */
package com.soltefen.album.Presenter.database.base;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.soltefen.album.Tools.util.ResultFactory;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

import java.util.List;

public abstract class THDaoHelper<T> implements THDaoHelperInterface {
    /**
     * Assigned by each subclass constructor and left null if that lookup throws.
     */
    protected AbstractDao dao;

    @Override
    public <T> ResultFactory.DataBaseResult addData(T data) {
        if (dao == null || data == null) return ResultFactory.DataBaseResult.Failure;
        // insertOrReplace overwrites any existing row with the same key; a returned row id of -1
        // is reported as Failure.
        if (dao.insertOrReplace(data) == -1) {
            return ResultFactory.DataBaseResult.Failure;
        }
        return ResultFactory.DataBaseResult.Success;
    }

    @Override
    public ResultFactory.DataBaseResult deleteDataByPrimaryKey(Object userId) {
        if (dao == null || userId == null) return ResultFactory.DataBaseResult.Failure;
        // Reports Success whether or not a row with this key existed.
        dao.deleteByKey(userId);
        return ResultFactory.DataBaseResult.Success;
    }

    @Override
    public <T> T getDataByPrimaryKey(Object userId) {
        if (dao == null || userId == null) return null;
        return (T) dao.load(userId);
    }

    @Override
    public List getAllData() {
        if (dao == null) return null;
        return dao.loadAll();
    }


    @Override
    public <T> long getTotalCount() {
        if (dao == null) return 0;
        QueryBuilder<T> qb = dao.queryBuilder();
        // Counts every row, since no where condition is added.
        return qb.buildCount().count();
    }

    @Override
    public ResultFactory.DataBaseResult deleteAll() {
        if (dao == null) return ResultFactory.DataBaseResult.Failure;
        dao.deleteAll();
        return ResultFactory.DataBaseResult.Success;
    }

    @Override
    public boolean hasKey(String key) {
        if (dao == null || TextUtils.isEmpty(key)) return false;
        return dao.load(key) != null;
    }

    @Nullable
    @Override
    public List<T> getDatasWhere(WhereCondition whereCondition) {
        // Passing null order arguments means no ordering is applied to the result.
        return getDatasWhereAndOrder(whereCondition, null, null);
    }

    @Nullable
    @Override
    public List getDatasWhereAndOrder(WhereCondition whereCondition, Property ascPro, String orderCustom) {
        if (dao == null || whereCondition == null) return null;
        QueryBuilder<T> qb = dao.queryBuilder();
        qb.where(whereCondition);
        // The custom order text, such as "DESC", is applied to ascPro only when that text is
        // non-empty; otherwise ascPro is ignored.
        if (!TextUtils.isEmpty(orderCustom))
            qb.orderCustom(ascPro, orderCustom);
        Query<T> query;
        if ((query = qb.build()) != null) {
            return query.list();
        }
        return null;
    }
}
