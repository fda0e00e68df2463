/*
 * Manages files in the chat directory through a lazily created singleton whose constructor creates
 * the directory if it is missing. One method checks whether a path is a non-empty file inside that
 * directory. The other methods build new file paths there without creating the files.
 */
package com.soltefen.album.View.chat.helper;

import android.text.TextUtils;

import com.soltefen.album.Tools.util.LogUtils;
import com.soltefen.album.Tools.util.StringUtils;
import com.soltefen.album.Tools.util.THUtils;

import java.io.File;

public class CharFileHelper {

    private File cacheFile;
    private static CharFileHelper mInstance;

    public static CharFileHelper getInstance() {
        if (mInstance == null) {
            mInstance = new CharFileHelper();
        }
        return mInstance;
    }

    private CharFileHelper() {
        cacheFile = new File(THUtils.getChatDirPath());
        if (!cacheFile.exists()) {
            if (!cacheFile.mkdirs())
                LogUtils.e("nightq", "failed to create upload cache directory");
        }
    }

    public boolean iscacheFileAndExist(String path) {
        boolean result = false;
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            // The path must start with the directory's absolute path, so relative paths, paths in
            // other directories and empty files all return false.
            if (path.startsWith(cacheFile.getAbsolutePath()) && file.exists() && file.length() > 0) {
                result = true;
            }
        }
        return result;
    }

    public synchronized  String createcacheFile(String key) {
        return createcacheFile(key, "");
    }

    public synchronized  String createcacheFile(String key, String suffix) {
        // The name is the MD5 of the key, then the current milliseconds, then the suffix; for
        // example, a suffix of ".jpg" gives hash + millis + ".jpg". The same key in different
        // milliseconds gives different names, and only the path string is returned.
        return new File(cacheFile, StringUtils.generateMD5String(key) + System.currentTimeMillis() + suffix).getAbsolutePath();
    }


}
