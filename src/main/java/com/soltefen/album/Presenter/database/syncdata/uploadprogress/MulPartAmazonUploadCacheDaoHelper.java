/*
 * Stores and removes per-part progress rows for multipart uploads, keyed by a string and ordered
 * by their Value column, through a DAO taken from the shared database session. One instance is
 * created on the first getInstance call and reused. The query method feeds the delete method, and
 * each saved row also carries the upload id, part number, ETag and the credential fields copied
 * from an UploadTokenFile. Failures inside delete and insert are logged and reported as false
 * instead of thrown.
 */
package com.soltefen.album.Presenter.database.syncdata.uploadprogress;

import android.util.Log;

import com.dalvetec.upload.models.UploadTokenFile;
import com.soltefen.album.Presenter.database.base.THDaoHelper;
import com.soltefen.album.Presenter.database.base.THDatabaseLoader;
import com.soltefen.album.bean.MulPartAmazonUploadCache;
import com.soltefen.album.data.database.dao.MulPartAmazonUploadCacheDao;

import de.greenrobot.dao.query.Query;

import java.util.List;

public class MulPartAmazonUploadCacheDaoHelper extends THDaoHelper<MulPartAmazonUploadCache> {
    private static MulPartAmazonUploadCacheDaoHelper instance = null;

    /**
     * If obtaining the DAO throws, the error is only printed, and getInstance still creates and
     * caches the instance.
     */
    private MulPartAmazonUploadCacheDaoHelper() {
        try {
            dao = THDatabaseLoader.getDaoSession().getMulPartAmazonUploadCacheDao();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static MulPartAmazonUploadCacheDaoHelper getInstance() {
        if (instance == null) {
            instance = new MulPartAmazonUploadCacheDaoHelper();
        }
        return instance;
    }

    public boolean deleteAmazonUploadCache(String key, int from) {
        boolean flag = false;
        try {
            List<MulPartAmazonUploadCache> list = getAmazonUploadCache(key);
            // Treats from as a 1-based position and clamps it to at least 1, with rows ordered by
            // Value. With from = 3, rows at indexes 2 onward are deleted, and from = 0 deletes all
            // of them. A from past the end deletes nothing but still returns true.
            from = from < 1 ? 1 : from;
            if (list.size() >= from - 1) {
                for (int i = from - 1; i < list.size(); i++) {
                    dao.delete(list.get(i));
                }
            }
            flag = true;
        } catch (Exception e) {
            Log.e("deleteAmazonUploadCache", e.getMessage());
        }
        return flag;
    }

    public List<MulPartAmazonUploadCache> getAmazonUploadCache(String key) {
        Query query = dao.queryBuilder().where(
                MulPartAmazonUploadCacheDao.Properties.Key.eq(key)
        ).orderAsc(MulPartAmazonUploadCacheDao.Properties.Value).build();
        return query.list();
    }

    public boolean updateAmazonUploadCache(String key, String upload_id, long value, long offset, int part_number, String e_tag, UploadTokenFile tokenFile) {
        long index = -1;
        try {
            MulPartAmazonUploadCache tmpCache = new MulPartAmazonUploadCache();
            tmpCache.setKey(key);
            tmpCache.setUpload_id(upload_id);
            tmpCache.setValue(value);
            tmpCache.setOffset(offset);
            tmpCache.setPart_number(part_number);
            tmpCache.setE_tag(e_tag);
            tmpCache.setBucket(tokenFile.bucket);
            tmpCache.setRegion(tokenFile.region);
            tmpCache.setPictures(tokenFile.pictures);
            tmpCache.setVideos(tokenFile.videos);
            tmpCache.setExpiration(tokenFile.expiration);
            tmpCache.setExpires_in(tokenFile.expires_in);
            tmpCache.setToken_start_time(tokenFile.tokenStartTime);
            tmpCache.setSession_token(tokenFile.session_token);
            tmpCache.setAccess_key_id(tokenFile.access_key_id);
            tmpCache.setSecret_access_key(tokenFile.secret_access_key);
            // Always inserts a new row and never updates an existing one. A null tokenFile or a
            // failing insert is caught, leaving index at -1, so the method returns false.
            index = dao.insert(tmpCache);
        } catch (Exception e) {
            Log.e("updateAmazonUploadCache", e.getMessage());
        }
        return index >= 0 ? true : false;
    }
}
