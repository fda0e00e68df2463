/*
 * Reads image rows from the Android MediaStore and keeps an in-memory snapshot of them.
 * GetAllPhotosRunnable runs on NormalEngine, queries every image newest first, and builds three
 * results: the full list, the list of paths containing DCIM_CATALOG_NAME, and per-folder counts.
 * It then swaps all three into the shared fields at once. The constructor queues the first scan
 * and sets isInited when that scan reports success; readers that need the snapshot call isInit,
 * which polls that flag for up to 30 seconds. Separate one-off queries look up a single image by
 * id or path, a thumbnail path, or a taken date.
 */
package com.soltefen.album.Presenter.database.localdata;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.soltefen.album.DataFactory.LocalImageFactory;
import com.soltefen.album.Model.LocalData.SimpleLocalImageBean;
import com.soltefen.album.Model.ToolUtil.ImageOptions;
import com.soltefen.album.Presenter.DataCallback;
import com.soltefen.album.SoltefenApplication;
import com.soltefen.album.Tools.threadPool.NormalEngine;
import com.soltefen.album.Tools.util.DeviceUtils;
import com.soltefen.album.Tools.util.ExifUtils;
import com.soltefen.album.Tools.util.FileUtils;
import com.soltefen.album.Tools.util.LogUtils;
import com.soltefen.album.bean.LocalImage;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class MediaDBDataLoader {

    /**
     * Folder name used to pick camera photos: "DCIM" when DeviceUtils.isMeizu() returns true,
     * otherwise "Camera". It is matched as a substring of the full path, not as an exact folder
     * name.
     */
    public static final String DCIM_CATALOG_NAME = DeviceUtils.isMeizu() ? "DCIM" : "Camera";

    /**
     * Per-folder tally built during a scan. newestImgUrl is the small image path of the first
     * image seen in that folder, which is its newest because the scan cursor is ordered by
     * DATE_TAKEN descending.
     */
    public class CatalogInfo {
        public String name;
        public int imgCount;
        public String newestImgUrl;

        public CatalogInfo(String name, String newestImgUrl) {
            this.name = name;
            this.newestImgUrl = newestImgUrl;
            // Starts at 1 because an entry is only created for the first image found in its
            // folder.
            imgCount = 1;
        }

        /**
         * Counts one more image and returns this same object, so the scan can put it straight back
         * into the map.
         */
        public CatalogInfo add() {
            imgCount++;
            return this;
        }
    }

    private static MediaDBDataLoader instance;

    /**
     * Whole-library snapshot, newest first. It is null until the first scan finishes, and each
     * scan replaces it with a new list rather than editing it in place.
     */
    private ArrayList<SimpleLocalImageBean> cacheDataList = null;
    /**
     * Images whose path contains DCIM_CATALOG_NAME, in the same newest-first order; null until the
     * first scan.
     */
    private ArrayList<SimpleLocalImageBean> dcimCacheList = null;
    //以各个地址名为key，统计size和最新image
    private HashMap<String, CatalogInfo> catalogStatistics;
    /**
     * Set only by the constructor's callback after the first scan succeeds; isInit polls it.
     */
    private boolean isInited=false;

    /**
     * Created lazily on first call, and creating it starts the first background scan.
     */
    public static MediaDBDataLoader getInstance() {
        if (instance == null) {
            instance = new MediaDBDataLoader();
        }
        return instance;
    }

    private MediaDBDataLoader() {

        // Only success is acted on; GetAllPhotosRunnable never calls dataLoadFail.
        DataCallback callback = new DataCallback() {
            @Override
            public void dataLoadSuccess(Object data, Object... params) {
                isInited=true;
            }

            @Override
            public void dataLoadFail(Object... objects) {


            }
        };
        // Non-forced scan, so it returns without loading when another scan already holds
        // isRefreshing.
        NormalEngine.getInstance().submit(new GetAllPhotosRunnable(callback));
    }


    /**
     * 获取数据，总是异步重新读取，读取完成后 callback 回调
     *
     * @param callback 读取完成后的回调
     * @return 返回当前缓存的data，若无缓存，返回null
     */
    public ArrayList<SimpleLocalImageBean> getAllPhotos(DataCallback<List<SimpleLocalImageBean>> callback) {
        // Forced scan: it runs even while another scan is in progress. The returned list is the
        // previous snapshot, so it can be null on the first call or older than what the callback
        // later receives.
        NormalEngine.getInstance().submit(new GetAllPhotosRunnable(true, callback));

        return cacheDataList;
    }

    public List<SimpleLocalImageBean> getDCIMPhotos(DataCallback<List<SimpleLocalImageBean>> callback) {
        // The callback only fires when no DCIM snapshot exists yet; in that case this returns null
        // and the filtered list arrives through the callback. Once a scan has filled
        // dcimCacheList, the cached list is returned and the callback is never invoked.
        if (dcimCacheList == null) {
            getPhotosByCatalogName(MediaDBDataLoader.DCIM_CATALOG_NAME, callback);
        }
        return dcimCacheList;

    }

    /**
     * 根据文件夹名称，提取对应的图片
     * 异步等待初始化完成后，从缓存中筛选，结果通过 callback 回调
     */
    public void getPhotosByCatalogName(final String catalogName, final DataCallback<List<SimpleLocalImageBean>> callback) {
        NormalEngine.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                // Blocks this worker thread until the first scan finishes or 30 seconds pass.
                isInit();
                // Filters a copy so the shared snapshot that other readers hold is not altered.
                List<SimpleLocalImageBean> list = new ArrayList<SimpleLocalImageBean>(cacheDataList);
                Iterator<SimpleLocalImageBean> it = list.iterator();
                while (it.hasNext()) {
                    SimpleLocalImageBean x = it.next();
                    // Substring match on the full path, not on the folder name: with "Camera",
                    // both "/sdcard/DCIM/Camera/a.jpg" and "/sdcard/CameraRoll/b.jpg" are kept.
                    if (!x.path.contains(catalogName)) {
                        it.remove();
                    }
                }
                if(callback!=null){
                    // Called on the NormalEngine thread, not on the caller's thread.
                    callback.dataLoadSuccess(list);
                }
            }
        });

    }

    /**
     * Keyed by parent folder name. Null until the first scan completes; a new map replaces it
     * after each scan.
     */
    public HashMap<String, CatalogInfo> getCatalogStatistics() {
        return catalogStatistics;
    }

    public int getAllPhotoCount() {
        // Blocks the calling thread for up to 30 seconds while the first scan is pending; returns
        // 0 if there is still no snapshot after that.
        isInit();
        return cacheDataList==null?0:cacheDataList.size();
    }

    public SimpleLocalImageBean getNewestPhoto() {
        isInit();
        // Index 0 is the newest image because the scan reads rows by DATE_TAKEN descending.
        if (cacheDataList!=null&&cacheDataList.size()>0) {
            return cacheDataList.get(0);
        }else{
            return null;
        }
    }

    /**
     * 返回需要处理的图片根目录数组
     *
     * @return 如果返回null代表没有要处理的目录
     */
    private String[] getPhotoRootDirWhitelist() {
        // Entries in the asset file are separated by '|', so "DCIM|Pictures" becomes {"DCIM",
        // "Pictures"}; an empty or null text gives null.
        String dirFilterStr = FileUtils.readCharsFromAssetsFile("photo_dir_filter");
        String[] dirWhitelist = !TextUtils.isEmpty(dirFilterStr) ? dirFilterStr.split("\\|") : null;
        return dirWhitelist;
    }

    public SimpleLocalImageBean getLocalImageBeanById(String imageId) {
        SimpleLocalImageBean simpleLocalImageBean = new SimpleLocalImageBean();
        Cursor cursor = null;
        try {
            ContentResolver mContentResolver = SoltefenApplication.getInstance()
                    .getContentResolver();
            Uri IMAGE_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            // The column order fixes the indexes read below: 0 path, 1 taken date, 2 width, 3
            // height, 4 orientation.
            String[] columns = new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT, MediaStore.Images.Media.ORIENTATION};
            cursor = mContentResolver.query(IMAGE_URI, columns,
                    MediaStore.Images.Media._ID + " = ?", new String[]{imageId}, null);
            cursor.moveToFirst();
            if (cursor.getCount() > 0){
                // id is assigned only when a row is found, so it doubles as the found flag checked
                // after the query.
                simpleLocalImageBean.id = imageId;
                simpleLocalImageBean.path = cursor.getString(0);
                simpleLocalImageBean.dateTaken = cursor.getLong(1);
                simpleLocalImageBean.width = cursor.getInt(2);
                simpleLocalImageBean.height = cursor.getInt(3);
                simpleLocalImageBean.orientation = cursor.getInt(4);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally{
            if(cursor!=null){
                cursor.close();
            }
        }
        // No matching row, or any exception during the query, leaves id null and yields null.
        if (simpleLocalImageBean.id == null) {
            return null;
        } else {
            return simpleLocalImageBean;
        }
    }

    /**
     * 从系统媒体库读取这个路径的图片并存入本地图片库；媒体库还不知道这个文件时返回 null
     */
    public static LocalImage scannerLocalImageByPath(String imgPath) {
        LocalImage localImage = null;
        Cursor cursor = null;
        try {
            ContentResolver mContentResolver = SoltefenApplication.getInstance()
                    .getContentResolver();
            Uri IMAGE_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            // Indexes used below: 0 taken date, 1 orientation, 2 width, 3 height. Size and
            // last-modified time come from the file on disk instead.
            String[] columns = new String[]{MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.ORIENTATION, MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT};
            cursor = mContentResolver.query(IMAGE_URI, columns,
                    MediaStore.Images.Media.DATA + " = ?", new String[]{imgPath}, null);
            if (cursor != null && cursor.moveToFirst()) {
                File file = new File(imgPath);
                // Arguments are passed in the order orientation (1), width (2), height (3), with
                // the taken date (0) last.
                localImage = LocalImageFactory.getInstance().updateAndGetLocalImage(imgPath, null,
                        file.length(), file.lastModified(), ImageOptions.TYPE_PICTURE, cursor.getInt(1),
                        cursor.getInt(2), cursor.getInt(3), null, null, null, cursor.getLong(0));
            }
        } catch (Exception e) {
            // Failures are logged and the method returns null, the same as when no row matches.
            LogUtils.e("scannerLocalImageByPath ERROR:" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return localImage;
    }

    @Deprecated
    public void updateLocalImageFromSystem() {
    }


    private String getPhotoThumbnailPath(String imageId) {
        // Delegates with no local path and orientation 0.
        return getPhotoThumbnailPath(imageId, null, 0);
    }

    private String getPhotoThumbnailPath(String imageId, String localImagePath, int orientation) {
        String thumbPath = null;
        ContentResolver mContentResolver = SoltefenApplication.getInstance()
                .getContentResolver();
        Uri IMAGE_URI = MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI;
        String[] columns = new String[]{MediaStore.Images.Thumbnails._ID,
                MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA};
        // imageId is placed directly into the selection text rather than passed as a selection
        // argument.
        Cursor cursor = mContentResolver.query(IMAGE_URI, columns,
                MediaStore.Images.Thumbnails.IMAGE_ID + "=" + imageId, null, null);
        if (cursor != null) {
            try {
                // Null when the thumbnail table has no row for this image; a failure while reading
                // is logged and also leaves null.
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    thumbPath = cursor.getString(cursor
                            .getColumnIndex(MediaStore.Images.Thumbnails.DATA));
                }
            } catch (Exception e) {
                LogUtils.e("E>>>>" + e.getLocalizedMessage());
            } finally {
                cursor.close();
            }
        }
        return thumbPath;
    }


    /**
     * The caller owns the returned cursor and must close it. Rows come newest first, with columns
     * in the order id, path, taken date, orientation, which GetAllPhotosRunnable reads by index.
     */
    public Cursor getAllPhotosCursor() {
        Cursor cursor = null;
        try {
            ContentResolver mContentResolver = SoltefenApplication.getInstance()
                    .getContentResolver();
            Uri IMAGE_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            String[] columns = new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.ORIENTATION};
            cursor = mContentResolver.query(IMAGE_URI, columns,
                    null, null, MediaStore.Images.Media.DATE_TAKEN + " DESC");
            // Leaves the cursor on its first row, so callers read that row before calling
            // moveToNext.
            cursor.moveToFirst();
        } catch (Exception e) {
            // Returns null when the query throws.
            LogUtils.e("fastGetAllPhotosCursor ERROR:" + e.getMessage());
            e.printStackTrace();
        }
        return cursor;
    }


    /*
    * 获取图片拍摄时间：先检查"Pac_"图片的exif时间，否则查询系统媒体库，查不到时返回0
    * */
    public long getLocalImageTakenInSystemDB(String imgPath) {
        // Passing 0 as the fallback means a path without a usable "Pac_" exif date drops through
        // to the MediaStore lookup.
        long dateTakenFromSystemDb = checkPacPhotoTakenAt(imgPath, 0);

        if (dateTakenFromSystemDb <= 0) {
            Cursor cursor = null;
            try {
                ContentResolver mContentResolver = SoltefenApplication.getInstance()
                        .getContentResolver();
                Uri IMAGE_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                String[] columns = new String[]{MediaStore.Images.Media.DATE_TAKEN};
                cursor = mContentResolver.query(IMAGE_URI, columns,
                        MediaStore.Images.Media.DATA + " = ?", new String[]{imgPath}, null);
                cursor.moveToFirst();
                // Stays 0 when no MediaStore row has this exact path or the query fails.
                if (cursor.getCount() > 0) {
                    dateTakenFromSystemDb = cursor.getLong(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return dateTakenFromSystemDb;
    }

    /**
     * Photos whose names contain "Pac_" take their date from exif.
     *
     * @return if isn't such an image or it has no exif date, return dateTakenFromSystemDb directly. else return exif datetaken
     */
    private long checkPacPhotoTakenAt(String imgPath, long dateTakenFromSystemDb) {
        // Substring test on the whole path, so "Pac_" in a folder name also triggers the exif
        // read.
        if (imgPath.contains("Pac_")) {
            long exifDate = ExifUtils.getExifDate(imgPath);
            if (exifDate > 0) {
                return exifDate;
            }
        }
        return dateTakenFromSystemDb;
    }

    // Waits up to 60 * 500ms for the initial load to finish
    private void isInit() {
        // 60 polls of 500 ms cap the wait at 30 seconds. The method returns whether or not loading
        // finished, so callers still see a null cache if the scan has not completed.
        int waitMomentCount = 0;
        while (!isInited && waitMomentCount < 60) {
            waitMomentCount++;
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                // An interrupt is printed and polling continues.
                e.printStackTrace();
            }
        }
    }

    /**
     * Shared by all scans: a non-forced scan returns at once while it is set, and a forced one
     * runs anyway and clears it when done.
     */
    private static boolean isRefreshing = false;

    /**
     * 读取所有图片，异步操作
     */
    private class GetAllPhotosRunnable implements Runnable {
        /**
         * False unless set by the two-argument constructor, so the constructor's first scan is not
         * forced.
         */
        boolean focusRefresh;
        DataCallback<List<SimpleLocalImageBean>> callback;


        public GetAllPhotosRunnable(boolean focusRefresh, DataCallback<List<SimpleLocalImageBean>> callback) {
            this.focusRefresh = focusRefresh;
            this.callback = callback;
        }

        public GetAllPhotosRunnable(DataCallback<List<SimpleLocalImageBean>> callback) {
            this.callback = callback;
        }

        @Override
        public void run() {
            if (!focusRefresh && isRefreshing) {
                return;
            }
            isRefreshing = true;
            Cursor cursor = getAllPhotosCursor();
            // Results go into fresh local collections and are published only after the cursor is
            // done, so readers of the fields see either the old snapshot or the complete new one.
            ArrayList<SimpleLocalImageBean> allDatas = new ArrayList<SimpleLocalImageBean>();
            ArrayList<SimpleLocalImageBean> dcimCacheList = new ArrayList<>();
            HashMap<String, CatalogInfo> catalogStatistics = new HashMap<>();


            try {
                if (cursor != null && cursor.getCount() > 0) {
                    do {
                        SimpleLocalImageBean simpleLocalImageBean = new SimpleLocalImageBean();
                        simpleLocalImageBean.id = cursor.getString(0);
                        simpleLocalImageBean.path = cursor.getString(1);
                        simpleLocalImageBean.dateTaken = cursor.getLong(2);
                        simpleLocalImageBean.orientation=cursor.getInt(3);

                        //构建catalogStatistics
                        String[] tmpPath = simpleLocalImageBean.path.split("/");
                        // The folder key is the second-to-last path segment:
                        // "/storage/emulated/0/DCIM/Camera/IMG_1.jpg" splits into [..., "DCIM",
                        // "Camera", "IMG_1.jpg"], giving "Camera".
                        String catalog = tmpPath[tmpPath.length - 2];
                        if (!catalogStatistics.containsKey(catalog)) {
                            catalogStatistics.put(catalog, new CatalogInfo(catalog, simpleLocalImageBean.getSmallImagePath()));
                        } else {
                            catalogStatistics.put(catalog, catalogStatistics.get(catalog)
                                    .add());
                        }
                        //构建cacheDcimList
                        if (simpleLocalImageBean.path.contains(DCIM_CATALOG_NAME)) {
                            dcimCacheList.add(simpleLocalImageBean);
                        }

                        allDatas.add(simpleLocalImageBean);

                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                // An exception ends the loop, but the rows read so far are still published and
                // reported through dataLoadSuccess.
                LogUtils.e("GetAllPhotosRunnable ERROR:" + e.getMessage());
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            cacheDataList = allDatas;
            MediaDBDataLoader.this.dcimCacheList = dcimCacheList;
            MediaDBDataLoader.this.catalogStatistics = catalogStatistics;

            if (callback != null) {
                // Runs on the worker thread and receives the same list object just stored in
                // cacheDataList.
                callback.dataLoadSuccess(allDatas);
            }
            // Cleared only after the callback returns.
            isRefreshing = false;
        }
    }
}
