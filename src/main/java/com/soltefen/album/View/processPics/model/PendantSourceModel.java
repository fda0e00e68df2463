/*
 * Holds a pendant image source identified by a path and keeps its decoded Bitmap in memory.
 * getBitmap looks in the instance field first, then in BitmapCacheUtil, and only then decodes
 * through loadBitmap, either on the calling thread or as a task on NormalEngine. A successful
 * decode is stored in the shared cache and reported through the registered OnImageLoadCallback, so
 * a caller that got null from an asynchronous request receives the bitmap later.
 */
package com.soltefen.album.View.processPics.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.soltefen.album.SoltefenApplication;
import com.soltefen.album.Tools.imageloader.MyImageLoader;
import com.soltefen.album.Tools.threadPool.NormalEngine;
import com.soltefen.album.Tools.util.DeviceUtils;
import com.soltefen.album.View.processPics.utils.BitmapCacheUtil;

public class PendantSourceModel{
    public String path;

    public String url;
    public Bitmap mBitmap;

    public OnImageLoadCallback mOnImageLoadCallback;

    public PendantSourceModel(String url){
        path = url;
    }

    /**
     * Only the path is copied. The copy starts with no bitmap and no callback, so it either loads
     * again or finds the bitmap in the shared cache.
     */
    public PendantSourceModel clone(){
        PendantSourceModel result = new PendantSourceModel(path);
        return result;
    }

    public void setOnImageLoadCallback(OnImageLoadCallback l){
        mOnImageLoadCallback = l;
        // Registering a callback also starts an asynchronous load when nothing is cached yet. If a
        // bitmap is already available, the callback fires right away instead.
        Bitmap bitmap = getBitmap(SoltefenApplication.getInstance());
        if(bitmap != null && mOnImageLoadCallback != null){
            mOnImageLoadCallback.onImageLoaded(bitmap);
        }
    }

    public void recycle(){
        mBitmap = null;
    }

    public void load(Context context){
        // Synchronous load. mBitmap ends up null when the path is empty or decoding fails.
        mBitmap = getBitmap(context, true);
    }

    public void saveBmp(Bitmap bmp){
        mBitmap = bmp;
        BitmapCacheUtil.saveValidBmpToCache(path, bmp);
    }

    public Bitmap getBitmap(Context context) {
       return getBitmap(context, false);
    }

    /**
     * 获取Bitmap；isSync为false且缓存中没有时，在后台加载并返回null
     */
    public Bitmap getBitmap(final Context context, boolean isSync) {
        Bitmap result;
        if(mBitmap != null && !mBitmap.isRecycled()){
            result = mBitmap;
        }else{
            result = BitmapCacheUtil.getValidBmpFromCache(path);
            if(result == null || result.isRecycled()){
                if(isSync){
                    result = loadBitmap(context);
                }else {
                    result = null;
                    // Background path: the caller gets null now, and loadBitmap later delivers the
                    // result through the callback. That result goes to the cache, not to mBitmap.
                    NormalEngine.getInstance().submit(new Runnable(){
                        public void run() {
                            loadBitmap(context);
                        }
                    });
                }
            }
        }
        return result;
    }

    public interface OnImageLoadCallback{
        void onImageLoaded(Bitmap bmp);
    }

    private Bitmap loadBitmap(Context context){
        Bitmap result = null;
        String currUrl = path;
        if(!TextUtils.isEmpty(currUrl)){
            // Checked again because the cache may have been filled since getBitmap looked. A cache
            // hit here returns without calling the callback.
            result = BitmapCacheUtil.getValidBmpFromCache(currUrl);
            if(result == null || result.isRecycled()){
                // The bitmap is decoded at the screen size from DeviceUtils. Only a non-null,
                // non-recycled result is cached and announced.
                result = MyImageLoader.loadScreenBitmapFromUrl(context,
                        DeviceUtils.screenWPixels,
                        DeviceUtils.screenHPixels, currUrl);
                if(result != null && !result.isRecycled()){
                    BitmapCacheUtil.saveValidBmpToCache(currUrl, result);
                    if(mOnImageLoadCallback != null){
                        mOnImageLoadCallback.onImageLoaded(result);
                    }
                }
            }
        }

        return result;
    }
}
