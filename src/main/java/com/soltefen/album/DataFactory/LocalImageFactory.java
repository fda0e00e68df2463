/*
 * Builds LocalImage records keyed by file path, writes them through LocalImageDaoHelper, and
 * returns the stored rows after pruning any whose file is missing or empty. Reading all rows also
 * schedules a background pass on BackTaskEngine. That pass counts the system photo cursor and
 * compares the count with the local row count.
 */
package com.soltefen.album.DataFactory;

import android.database.Cursor;
import android.text.TextUtils;

import com.soltefen.album.DataFactory.base.DataBaseFactory;
import com.soltefen.album.Presenter.common.GlobalSPHelper;
import com.soltefen.album.Presenter.database.localdata.LocalImageDaoHelper;
import com.soltefen.album.Presenter.database.localdata.MediaDBDataLoader;
import com.soltefen.album.Tools.threadPool.BackTaskEngine;
import com.soltefen.album.bean.LocalImage;

import java.io.File;
import java.util.List;

public class LocalImageFactory extends DataBaseFactory {
    private static LocalImageFactory instance;

    private LocalImageFactory() {
        thDaoHelper = LocalImageDaoHelper.getInstance();
    }

    public static LocalImageFactory getInstance() {
        if (instance == null) {
            instance = new LocalImageFactory();
        }
        return instance;
    }

    public LocalImage newLocalImage(String path, String check_sum,
            Long file_size, Long last_modify_time, String type,
            Integer orientation, Integer media_width, Integer media_height,
            Integer video_duration, String location, String thumbnail_path,
            Long taken_at_gmt) {
        LocalImage image = null;
        // An empty or null path yields null, and updateAndGetLocalImage then returns before any
        // database write.
        if (TextUtils.isEmpty(path)) {
            image = null;
        } else {
            image = new LocalImage(path);
            image.setCheck_sum(check_sum);
            image.setFile_size(file_size);
            image.setLast_modify_time(last_modify_time);
            image.setType(type);
            image.setOrientation(orientation);
            image.setMedia_width(media_width);
            image.setMedia_height(media_height);
            image.setVideo_duration(video_duration);
            image.setLocation(location);
            image.setThumbnail_path(thumbnail_path);
            image.setTaken_at_gmt(taken_at_gmt);
        }
        return image;
    }

    public LocalImage updateAndGetLocalImage(String path, String check_sum,
            Long file_size, Long last_modify_time, String type,
            Integer orientation, Integer media_width, Integer media_height,
            Integer video_duration, String location, String thumbnail_path,
            Long taken_at_gmt) {
        LocalImage image = null;
        if (TextUtils.isEmpty(path)) {
            return image;
        }

        image = newLocalImage(path, check_sum, file_size, last_modify_time,
            type, orientation, media_width, media_height, video_duration,
            location, thumbnail_path, taken_at_gmt);
        // Returns whatever the helper's update gives back, not the object built on the previous
        // line.
        return LocalImageDaoHelper.getInstance().updateLocalImageToDB(image);
    }

    public List<LocalImage> getAllLocalImagesExist() {
        List<LocalImage> localImages = getAllLocalImages();
        if (localImages != null) {
            // Stale entries are deleted from the database by path and removed from the list. The
            // index then steps back because removal shifts later items left: with three items and
            // index 1 removed, i becomes 0, the loop increments it to 1, and the item that moved
            // into slot 1 is checked.
            for (int i = 0; i < localImages.size(); i++) {
                File file = new File(localImages.get(i).getPath());
                if (!file.exists() || file.length() <= 0) {
                    deleteDataByPrimaryKey(localImages.get(i).getPath());
                    localImages.remove(i);
                    i--;
                }
            }
        }
        return localImages;
    }

    // 获取数据库中所有的图片，不变更
    private List<LocalImage> getAllLocalImages() {
        List<LocalImage> localDBList = LocalImageDaoHelper.getInstance()
                .getAllLocalImages();

        // 本地数据库有数据，才需要更新本地数据库
        if (localDBList != null && localDBList.size() > 0) {
            // Only submits a background task, so the list returned here is the state read before
            // that task runs.
            updateLocalDB(false);
        }
        return localDBList;
    }

    public void updateLocalDB(boolean isForce) {
        final long ago = GlobalSPHelper.getTimeStoreAllImage();
        final boolean isForceUpdate = isForce;

        BackTaskEngine.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                // 1. local database:localList
                List<LocalImage> localDBList = LocalImageDaoHelper.getInstance()
                        .getAllLocalImages();
                // 2. System database:localCount
                Cursor c = null;
                // Stays -1 when the loader returns no cursor or throws, because the exception is
                // swallowed.
                int localCount = -1;
                try {
                    c = MediaDBDataLoader.getInstance().getAllPhotosCursor();
                    if (c != null) {
                        localCount = c.getCount();
                    }
                } catch (Exception rue) {
                } finally {
                    // The cursor is closed in finally, so it is released even when getCount
                    // throws.
                    if (c != null) {
                        c.close();
                    }
                }
                if (localCount > -1 && localDBList != null
                        && localCount != localDBList.size() || isForceUpdate
                        || System.currentTimeMillis() - ago <= 600000L) {
                }
            }
        });
    }

    /**
     * 获取本地库图片相同的数据
     * 
     * @param md5Hash
     *            文件 md5 值
     * @param length
     *            文件大小
     * @return 返回该图片在本地库中所有copy list
     */
    public List<LocalImage> getSameLocalImages(String md5Hash, long length) {
        return LocalImageDaoHelper.getInstance().getSameLocalImages(md5Hash,
            length);
    }
}
