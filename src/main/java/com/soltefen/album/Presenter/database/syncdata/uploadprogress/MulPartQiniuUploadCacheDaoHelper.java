/*
 * Keeps an upload progress string per key in a database table, reading, replacing and deleting
 * rows through a DAO from the shared database session. Reads and updates use the first row found
 * for the key, with rows ordered by their Value column, while delete removes every row for the
 * key. One instance is created on the first getInstance call and reused.
 */
package com.soltefen.album.Presenter.database.syncdata.uploadprogress;

import com.soltefen.album.Presenter.database.base.THDaoHelper;
import com.soltefen.album.Presenter.database.base.THDatabaseLoader;
import com.soltefen.album.Tools.util.LogUtils;
import com.soltefen.album.bean.MulPartQiniuUploadCache;
import com.soltefen.album.data.database.dao.MulPartQiniuUploadCacheDao;

import de.greenrobot.dao.query.Query;

import java.util.List;

public class MulPartQiniuUploadCacheDaoHelper extends THDaoHelper<MulPartQiniuUploadCache> {
    private static MulPartQiniuUploadCacheDaoHelper instance = null;

    private MulPartQiniuUploadCacheDaoHelper() {
        try {
            dao = THDatabaseLoader.getDaoSession().getMulPartQiniuUploadCacheDao();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static MulPartQiniuUploadCacheDaoHelper getInstance() {
        if (instance == null) {
            instance = new MulPartQiniuUploadCacheDaoHelper();
        }
        return instance;
    }

    public boolean deleteQiniuUploadCache(String key) {
        boolean flag = false;
        try {
            // An exception is logged and leaves the result false. A key with no rows still returns
            // true.
            List<MulPartQiniuUploadCache> list = getQiniuUploadCache(key);
            if (list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    dao.delete(list.get(i));
                }
            }
            flag = true;
        } catch (Exception e) {
            LogUtils.e("deleteQiniuUploadCache", e.getMessage());
        }
        return flag;
    }

    public String getQiniuUploadCacheString(String key) {
        String valueString = "";
        // Returns an empty string when the key has no row. Unlike delete, a failure in the query
        // here is not caught.
        List<MulPartQiniuUploadCache> list = getQiniuUploadCache(key);
        if (list.size() > 0) {
            valueString = list.get(0).getValue();
        }
        return valueString;
    }

    private List<MulPartQiniuUploadCache> getQiniuUploadCache(String key) {
        Query query = dao.queryBuilder().where(
                MulPartQiniuUploadCacheDao.Properties.Key.eq(key)
        ).orderAsc(MulPartQiniuUploadCacheDao.Properties.Value).build();
        return query.list();
    }

    public void updateQiniuUploadCache(String key, String value) {
        // Updates the first row for the key in place, or inserts a new row when none exists, so
        // repeated calls keep a single row per key as long as only this method writes it.
        List<MulPartQiniuUploadCache> list = getQiniuUploadCache(key);
        if (list != null && list.size() > 0) {
            MulPartQiniuUploadCache tmpCache = list.get(0);
            tmpCache.setValue(value);
            dao.update(tmpCache);
        } else {
            MulPartQiniuUploadCache tmpCache = new MulPartQiniuUploadCache();
            tmpCache.setKey(key);
            tmpCache.setValue(value);
            dao.insert(tmpCache);
        }
    }
}
