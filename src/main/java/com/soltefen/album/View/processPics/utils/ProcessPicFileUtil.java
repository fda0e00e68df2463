package com.soltefen.album.View.processPics.utils;

import com.soltefen.album.Tools.util.FileUtils;
import com.soltefen.album.Tools.util.THUtils;

import java.io.File;

/**
 * 处理图片的临时文件（旋转、滤镜、合成的结果），发布后清掉
 */
public class ProcessPicFileUtil {

    private static ProcessPicFileUtil instance;

    public static synchronized ProcessPicFileUtil getInstance() {
        if (instance == null) {
            instance = new ProcessPicFileUtil();
        }
        return instance;
    }

    private File getCacheDir() {
        File dir = new File(THUtils.getProcessTmpDirPath());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * @return 临时目录下名为name的文件的路径
     */
    public String createCacheFile(String name) {
        return new File(getCacheDir(), name).getAbsolutePath();
    }

    public void clearCache() {
        FileUtils.deleteDirectory(getCacheDir());
    }
}
