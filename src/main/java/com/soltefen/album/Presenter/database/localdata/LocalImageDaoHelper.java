/*
 * Singleton helper over the LocalImage table, keyed by file path, that lists images newest first,
 * writes an image only when its stored copy is missing or stale, and finds images by MD5 checksum.
 * The dao is fetched on the first getInstance call; if that throws, each method returns null or
 * its input.
 */
package com.soltefen.album.Presenter.database.localdata;

import android.text.TextUtils;

import com.soltefen.album.Presenter.database.base.THDaoHelper;
import com.soltefen.album.Presenter.database.base.THDatabaseLoader;
import com.soltefen.album.Tools.util.FileUtils;
import com.soltefen.album.bean.Image;
import com.soltefen.album.bean.LocalImage;
import com.soltefen.album.data.database.dao.LocalImageDao;

import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class LocalImageDaoHelper extends THDaoHelper<LocalImage> {

    //单例
    private static LocalImageDaoHelper instance = null;

    private LocalImageDaoHelper() {
        try {
            dao = THDatabaseLoader.getDaoSession().getLocalImageDao();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static LocalImageDaoHelper getInstance() {
        if (instance == null) {
            instance = new LocalImageDaoHelper();
        }
        return instance;
    }

    /**
     * 获取本地数据库中所有的图片
     */
    public List<LocalImage> getAllLocalImages() {
        if (dao == null) return null;
        QueryBuilder<LocalImage> qb = dao.queryBuilder();
        // Sorts by capture time, latest first.
        qb.orderDesc(LocalImageDao.Properties.Taken_at_gmt);
        List<LocalImage> list = qb.build().list();
        return list;
    }

    /**
     * 更新照片到数据库
     *
     * @param localImage 需要更新的图片
     */
    public LocalImage updateLocalImageToDB(LocalImage localImage) {
        if (dao == null) return localImage;
        // localImage must be non-null, since its path is read as the lookup key.
        LocalImage localImageInDB = getDataByPrimaryKey(localImage.getPath());
        // Writes when nothing is stored, the stored row has no checksum, or the stored modify time
        // is older: stored 100 and incoming 200 writes the incoming image, while incoming 100
        // returns the stored row instead.
        if (localImageInDB == null
                || TextUtils.isEmpty(localImageInDB.getCheck_sum())
                || localImageInDB.getLast_modify_time() < localImage.getLast_modify_time()) {
            if (TextUtils.isEmpty(localImage.getCheck_sum())) {
                // The MD5 is computed from the file only when the caller did not supply one.
                localImage.setCheck_sum(FileUtils.computeMd5Hash(localImage.getPath()));
            }
            dao.insertOrReplace(localImage);
        } else {
            localImage = localImageInDB;
        }
        return localImage;
    }

    public List<LocalImage> getSameLocalImages(String md5, long taken_at_gmt) {
        List result = null;
        // taken_at_gmt only gates the call here; matching below uses the checksum alone.
        if (dao == null || md5 == null || taken_at_gmt == 0L) return null;
        QueryBuilder<Image> qb = dao.queryBuilder();
        qb.where(LocalImageDao.Properties.Check_sum.eq(md5));
        Query<Image> query;
        if ((query = qb.build()) != null) {
            result = query.list();
        }
        return result;
    }
}
