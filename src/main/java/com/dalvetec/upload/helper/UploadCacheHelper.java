/*
 * Manages the upload cache directory, and builds the paths of files placed in it. Formatted
 * pictures are written to these paths before upload. UploadCacheHelper is a lazily created
 * singleton, and its constructor creates the directory if it is missing.
 */
package com.dalvetec.upload.helper;

import android.text.TextUtils;

import com.soltefen.album.Tools.util.LogUtils;
import com.soltefen.album.Tools.util.StringUtils;
import com.soltefen.album.Tools.util.THUtils;

import java.io.File;

public class UploadCacheHelper {
    /**
     * Created on the first getInstance call and reused by every later call.
     */
    private static UploadCacheHelper mInstance;
    private File uploadCacheFile;

    public static UploadCacheHelper getInstance() {
        if (mInstance == null) {
            mInstance = new UploadCacheHelper();
        }
        return mInstance;
    }

    private UploadCacheHelper() {
        uploadCacheFile = new File(THUtils.getAppCacheDirUploadCachePath());
        if (!uploadCacheFile.exists()) {
            // A failed mkdirs is only logged, so later writes into this directory may fail.
            if (!uploadCacheFile.mkdirs()) {
                LogUtils.e("nightq", "failed to create upload cache directory");
            }
        }
    }

    /**
     * True only for a non-empty path under the cache directory whose file exists and has more than
     * zero bytes, so empty or outside files count as absent.
     */
    public boolean isUploadCacheFileAndExist(String path) {
        boolean ret = false;
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (path.startsWith(uploadCacheFile.getAbsolutePath()) && file.exists() && file.length() > 0L) {
                ret = true;
            }
        }
        return ret;
    }


    public synchronized String createUploadCacheFile(String path) {
        return createUploadCacheFile(path, "");
    }

    public synchronized String createUploadCacheFile(String path, String extName) {
        String retPath = null;
        // Only builds a path and does not create the file; for a source path "/a.jpg" and extName
        // ".png", the name is the MD5 of "/a.jpg", then the current milliseconds, then ".png".
        File destFile = new File(uploadCacheFile, StringUtils.generateMD5String(path) + System.currentTimeMillis() + extName);
        retPath = destFile.getAbsolutePath();
        return retPath;
    }

}
