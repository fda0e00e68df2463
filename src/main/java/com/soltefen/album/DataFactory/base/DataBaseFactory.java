/*
 * Gives data factories one set of save, delete, lookup, count and filtered-query operations, each
 * passed straight to the protected thDaoHelper, whose result is returned unchanged. thDaoHelper is
 * null until it is assigned, so it must be set before any of these methods is called.
 */
package com.soltefen.album.DataFactory.base;

import android.support.annotation.Nullable;

import com.soltefen.album.Presenter.database.base.THDaoHelper;
import com.soltefen.album.Tools.util.ResultFactory;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.query.WhereCondition;

import java.util.List;

public abstract class DataBaseFactory {

    //相册数据存取操作类
    protected THDaoHelper thDaoHelper;

    /**
     * 根据类型自动判断数据操作表
     */
    public <T> ResultFactory.DataBaseResult addData(T data) {
        return thDaoHelper.addData(data);
    }

    public ResultFactory.DataBaseResult deleteDataByPrimaryKey(Object key) {
        return thDaoHelper.deleteDataByPrimaryKey(key);
    }

    /**
     * The cast to T is unchecked, so a wrong T is only caught as a ClassCastException where the
     * caller assigns the result.
     */
    public <T> T getDataByPrimaryKey(Object key) {
        return (T) thDaoHelper.getDataByPrimaryKey(key);
    }

    public List getAllData() {
        return thDaoHelper.getAllData();
    }

    public <T> long getTotalCount() {
        return thDaoHelper.getTotalCount();
    }

    public ResultFactory.DataBaseResult deleteAll() {
        return thDaoHelper.deleteAll();
    }

    public boolean hasKey(String key) {
        return thDaoHelper.hasKey(key);
    }

    @Nullable
    public List getDatasWhere(WhereCondition whereCondition) {
        return  thDaoHelper.getDatasWhere(whereCondition);
    }

    /**
     * The where condition, order property and custom string are passed through unchanged; the
     * result can be null, as above.
     */
    @Nullable
    public List getDatasWhereAndOrder(WhereCondition whereCondition, Property orderProperty, String custom) {
        return thDaoHelper.getDatasWhereAndOrder(whereCondition,orderProperty,custom);
    }
}
