/*
 * Plain record of a local device image: path, optional thumbnail path, capture time, size and
 * orientation.
 */
package com.soltefen.album.Model.LocalData;

import android.text.TextUtils;

public class SimpleLocalImageBean {
    public String id;
    public String path;
    public String thumbPath;
    public long dateTaken;
    public int width;
    public int height;
    public int orientation;

    /**
     * Uses the full path when thumbPath is null or empty.
     */
    public String getSmallImagePath() {
        if (TextUtils.isEmpty(thumbPath))
            return path;
        else
            return thumbPath;
    }
}
