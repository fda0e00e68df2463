package com.soltefen.album.View.processPics.utils;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 处理图片时用的内存缓存（滤镜结果、贴纸、气泡背景），按占用的字节数淘汰
 */
public class BitmapCacheUtil {

    private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getRowBytes() * value.getHeight();
        }
    };

    /**
     * @return 缓存中未回收的图片，没有时为null
     */
    public static Bitmap getValidBmpFromCache(String key) {
        if (key == null) {
            return null;
        }
        Bitmap bmp = cache.get(key);
        if (bmp != null && bmp.isRecycled()) {
            cache.remove(key);
            bmp = null;
        }
        return bmp;
    }

    public static void saveValidBmpToCache(String key, Bitmap bmp) {
        if (key != null && bmp != null && !bmp.isRecycled()) {
            cache.put(key, bmp);
        }
    }
}
