package com.soltefen.album.Tools.util;

import android.media.ExifInterface;
import android.text.TextUtils;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 照片的 exif 信息
 */
public class ExifUtils {

    private static final String EXIF_DATE_FORMAT = "yyyy:MM:dd HH:mm:ss";

    /**
     * exif 的方向值（ExifInterface.ORIENTATION_*），没有时为 ORIENTATION_NORMAL
     */
    public static int getExifOrientation(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            return exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e) {
            return ExifInterface.ORIENTATION_NORMAL;
        }
    }

    /**
     * exif 方向值对应的顺时针旋转角度
     */
    static int getExifDegree(String path) {
        switch (getExifOrientation(path)) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }

    /**
     * exif 的拍摄时间（毫秒），没有时为 0
     */
    public static long getExifDate(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            String date = exif.getAttribute(ExifInterface.TAG_DATETIME_ORIGINAL);
            if (TextUtils.isEmpty(date)) {
                date = exif.getAttribute(ExifInterface.TAG_DATETIME);
            }
            if (!TextUtils.isEmpty(date)) {
                Date d = new SimpleDateFormat(EXIF_DATE_FORMAT, Locale.US).parse(date);
                return d != null ? d.getTime() : 0;
            }
        } catch (IOException e) {
        } catch (ParseException e) {
        }
        return 0;
    }

    /**
     * 把拍摄时间（毫秒）写入照片的 exif
     */
    public static boolean saveExifDate(long takenAt, String path) {
        if (takenAt <= 0 || TextUtils.isEmpty(path)) {
            return false;
        }
        try {
            ExifInterface exif = new ExifInterface(path);
            String date = new SimpleDateFormat(EXIF_DATE_FORMAT, Locale.US).format(new Date(takenAt));
            exif.setAttribute(ExifInterface.TAG_DATETIME, date);
            exif.setAttribute(ExifInterface.TAG_DATETIME_ORIGINAL, date);
            exif.saveAttributes();
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
