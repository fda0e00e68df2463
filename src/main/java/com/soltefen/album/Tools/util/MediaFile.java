package com.soltefen.album.Tools.util;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * 按扩展名判断媒体文件类型
 */
public class MediaFile {

    private static final Set<String> VIDEO_EXTENSIONS = new HashSet<String>(Arrays.asList(
            "mp4", "m4v", "3gp", "3gpp", "3g2", "3gpp2", "mkv", "webm", "ts", "avi", "mov", "wmv", "asf", "flv", "mpg", "mpeg"));

    /**
     * @param uri 文件路径或 file:// 地址
     */
    public static boolean isVideoMedia(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return false;
        }
        int dot = uri.lastIndexOf('.');
        if (dot < 0 || dot < uri.lastIndexOf('/')) {
            return false;
        }
        return VIDEO_EXTENSIONS.contains(uri.substring(dot + 1).toLowerCase(Locale.US));
    }
}
