/*
 * Declares the storage operations THDaoHelper implements for every entity helper: insert, key
 * lookup and deletion, full loads, counts and filtered, optionally ordered queries.
 */
package com.soltefen.album.Presenter.database.base;

import com.soltefen.album.Tools.util.ResultFactory;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.query.WhereCondition;

import java.util.List;

public interface THDaoHelperInterface {
    <T> ResultFactory.DataBaseResult addData(T data);


    ResultFactory.DataBaseResult deleteDataByPrimaryKey(Object primaryKey);

    <T> T getDataByPrimaryKey(Object primaryKey);

    List getAllData();

    <T> long getTotalCount();

    ResultFactory.DataBaseResult deleteAll();

    boolean hasKey(String key);

    List getDatasWhere(WhereCondition whereCondition);

    /**
     * orderCustom is the order text applied to ascPro, such as "DESC".
     */
    List getDatasWhereAndOrder(WhereCondition whereCondition, Property ascPro, String orderCustom);
}
