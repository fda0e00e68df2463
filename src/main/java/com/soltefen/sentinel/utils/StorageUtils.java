package com.soltefen.sentinel.utils;

import android.content.Context;

import java.io.File;

public class StorageUtils {

    /**
     * 日志文件的缓存目录：app 缓存目录下的 sentinel 目录（没有时创建）
     */
    public static File getCacheDirectory(Context context) {
        File dir = new File(context.getCacheDir(), "sentinel");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
