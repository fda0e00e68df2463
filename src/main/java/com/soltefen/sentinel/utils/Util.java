package com.soltefen.sentinel.utils;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Util {

    private static Context context;

    public static void setContext(Context c) {
        context = c;
    }

    /**
     * 目录中所有文件（不含子目录）的路径，按名称排序
     */
    public static List<String> getFilesOfFolder(File folder) {
        List<String> result = new ArrayList<String>();
        File[] files = folder != null ? folder.listFiles() : null;
        if (files != null) {
            Arrays.sort(files);
            for (File f : files) {
                if (f.isFile()) {
                    result.add(f.getAbsolutePath());
                }
            }
        }
        return result;
    }
}
