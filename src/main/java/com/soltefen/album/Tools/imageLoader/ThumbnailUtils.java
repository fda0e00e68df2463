package com.soltefen.album.Tools.imageLoader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.provider.MediaStore;

import com.soltefen.album.Tools.util.ExifUtils;
import com.soltefen.album.Tools.util.PhotoUtils;

/**
 * 本地照片和视频的缩略图
 */
public class ThumbnailUtils {

    private static final int TARGET_SIZE_MINI_THUMBNAIL = 320;
    private static final int TARGET_SIZE_MICRO_THUMBNAIL = 96;

    /**
     * @param kind MediaStore.Video.Thumbnails.MINI_KIND 或 MICRO_KIND
     */
    public static Bitmap createVideoThumbnail(String filePath, int kind) {
        return android.media.ThumbnailUtils.createVideoThumbnail(filePath, kind);
    }

    /**
     * @param kind MediaStore.Images.Thumbnails.MINI_KIND 或 MICRO_KIND
     */
    public static Bitmap createImageThumbnail(String filePath, int kind) {
        return createImageThumbnailWithSide(filePath, kind == MediaStore.Images.Thumbnails.MICRO_KIND
                ? TARGET_SIZE_MICRO_THUMBNAIL : TARGET_SIZE_MINI_THUMBNAIL);
    }

    /**
     * 短边不小于 side 的缩略图（按 2 的幂缩小解码），按 exif 方向摆正
     */
    public static Bitmap createImageThumbnailWithSide(String filePath, int side) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int minSide = Math.min(options.outWidth, options.outHeight);
        int sample = 1;
        while (side > 0 && minSide / (sample * 2) >= side) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bmp = BitmapFactory.decodeFile(filePath, options);
        if (bmp == null) {
            return null;
        }
        int degree;
        switch (ExifUtils.getExifOrientation(filePath)) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                degree = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                degree = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                degree = 270;
                break;
            default:
                degree = 0;
        }
        Bitmap rotated = PhotoUtils.rotateBitmap(degree, bmp);
        if (rotated != bmp) {
            bmp.recycle();
        }
        return rotated;
    }
}
