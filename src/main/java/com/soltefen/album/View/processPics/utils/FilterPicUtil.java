/*
 * Applies a GPUImage filter chosen by id to a bitmap, caches the result under the output path and
 * writes it to that file, either before returning or on the NormalEngine pool. filterPicture runs
 * each filter under filterLock and hands the write to saveFilterBmpToFile, whose writes all run
 * under filterSaveLock, so at most one filter and one write run at a time across threads.
 */
package com.soltefen.album.View.processPics.utils;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.soltefen.album.Tools.threadPool.NormalEngine;
import com.soltefen.album.Tools.util.LogUtils;
import com.soltefen.album.Tools.util.PhotoUtils;
import com.soltefen.album.View.processPics.filterUtil.ImageFilterManager;
import com.soltefen.album.View.processPics.model.FilterPicResult;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class FilterPicUtil {

    /**
     * Held by filterPicture for the whole filter, cache and save step.
     */
    public static Object filterLock = new Object();
    public static Object filterSaveLock = new Object();

    /**
     * 处理滤镜效果，并返回
     */
    public static FilterPicResult filterPicture(final Bitmap originBmp, final int filterId, final String filterdPicPath, final boolean needSave) {
        FilterPicResult result = null;
        long start = System.currentTimeMillis();

        // Returns a null result when there is nothing to filter.
        if (originBmp == null || originBmp.isRecycled()){
            return result;
        }

        synchronized (filterLock) {
            Bitmap filteredPhoto = null;
            boolean saveSuccess = false;
            try {
                GPUImageFilter filter = ImageFilterManager.getInstance().getGPUImageFilter(filterId);
                filteredPhoto = ImageFilterManager.getInstance().filterImage(originBmp, filter);
                LogUtils.e("nightq", "filter pic time = " + (System.currentTimeMillis() - start));
                //保存滤镜后图片信息
                BitmapCacheUtil.saveValidBmpToCache(filterdPicPath, filteredPhoto);

                if (filteredPhoto != null && !filteredPhoto.isRecycled()) {
                    //存本地文件
                    saveSuccess = saveFilterBmpToFile(filteredPhoto, filterdPicPath, needSave);
                }
            } catch (Exception e) {
                //do nothing
            }


            // A result exists only when saving reported success; with needSave false that success
            // is immediate, so the file may not exist yet when the result is returned, and any
            // exception above also gives null.
            if (filteredPhoto != null && saveSuccess) {
                result = new FilterPicResult(filterdPicPath, filteredPhoto);
            }
        }
        return result;
    }

    /**
     * 存filter后的文件，needSave为false时在后台保存并直接返回true
     */
    public static boolean saveFilterBmpToFile(final Bitmap filteredPhoto, final String filterdPicPath, final boolean needSave) {
        boolean result = false;
        if (needSave) {
            result = saveFilterBmpToFile(filteredPhoto, filterdPicPath);
        } else {
            // The background write's outcome is discarded, and it still waits on filterSaveLock.
            NormalEngine.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    saveFilterBmpToFile(filteredPhoto, filterdPicPath);
                }
            });

            result = true;
        }
        return result;
    }

    private static boolean saveFilterBmpToFile(Bitmap filteredPhoto, String filterdPicPath) {
        boolean result = false;
        synchronized (filterSaveLock) {
            // A null or recycled bitmap or an empty path gives false without writing.
            if (filteredPhoto != null && !filteredPhoto.isRecycled() && !TextUtils.isEmpty(filterdPicPath)) {
                result = PhotoUtils.saveBitmapToFile(filteredPhoto, filterdPicPath);
            }
        }
        return result;
    }

}
