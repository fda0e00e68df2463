package com.soltefen.album.Tools.util;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.soltefen.album.Model.LocalData.HomepageImageBean;
import com.soltefen.album.Model.ToolUtil.ImageOptions;
import com.soltefen.album.SoltefenApplication;
import com.soltefen.album.bean.Image;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 图片处理：着色、缩放、旋转、压缩、保存
 */
public class PhotoUtils {

    /**
     * 头像上传前压缩到的最大边长
     */
    private static final int AVATAR_MAX_SIDE = 640;

    /**
     * 把图片中不透明的部分改成 color
     */
    public static Bitmap changeBitmapColor(Bitmap src, int color) {
        if (src == null || src.isRecycled()) {
            return src;
        }
        Bitmap result = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(src, 0, 0, paint);
        return result;
    }

    public static Bitmap changeBitmapColor(int drawableRes, int color) {
        return changeBitmapColor(getBitmapFromDrawableId(drawableRes), color);
    }

    public static Bitmap changeBitmapColorRes(int drawableRes, int colorRes) {
        return changeBitmapColor(drawableRes, ResourceUtils.getColorResource(colorRes));
    }

    public static Drawable changeDrawableColor(Drawable drawable, ColorStateList colors) {
        if (drawable == null) {
            return null;
        }
        Drawable d = drawable.mutate();
        d.setTintList(colors);
        d.setTintMode(PorterDuff.Mode.SRC_IN);
        return d;
    }

    public static Drawable changeDrawableColorRes(int drawableRes, int colorRes) {
        return changeDrawableColor(ResourceUtils.getDrawable(drawableRes),
                ColorStateList.valueOf(ResourceUtils.getColorResource(colorRes)));
    }

    /**
     * 按下时为 pressedColor，其它时候为 normalColor
     */
    public static ColorStateList createColorStateList(int normalColor, int pressedColor) {
        return new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_pressed}, new int[]{}},
                new int[]{pressedColor, normalColor});
    }

    /**
     * 资源（图片或 xml drawable）转成 Bitmap
     */
    public static Bitmap getBitmapFromDrawableId(int drawableRes) {
        Bitmap bmp = BitmapFactory.decodeResource(ResourceUtils.getResource(), drawableRes);
        if (bmp != null) {
            return bmp;
        }
        Drawable drawable = ResourceUtils.getDrawable(drawableRes);
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bmp;
    }

    public static Bitmap resizeBitmap(int width, int height, Bitmap src) {
        if (src == null || src.isRecycled() || width <= 0 || height <= 0) {
            return src;
        }
        return Bitmap.createScaledBitmap(src, width, height, true);
    }

    /**
     * 顺时针旋转 degree 度
     */
    public static Bitmap rotateBitmap(int degree, Bitmap src) {
        if (src == null || src.isRecycled() || degree % 360 == 0) {
            return src;
        }
        Matrix m = new Matrix();
        m.postRotate(degree);
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), m, true);
    }

    /**
     * 保存图片：有透明通道的存为 PNG，否则存为 JPEG
     */
    public static boolean saveBitmapToFile(Bitmap bitmap, String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return bitmap != null && bitmap.hasAlpha() ? FileUtils.writeBitmap(file, bitmap) : FileUtils.writeBitmapJPEG(file, bitmap);
    }

    /**
     * 把照片缩小到最大边长 maxSide（按 exif 摆正），以 JPEG quality 写到 destPath
     *
     * @return destPath，失败时为 null
     */
    public static String pressPhotoToSmaller(String srcPath, String destPath, int maxSide, int quality) {
        if (TextUtils.isEmpty(srcPath) || TextUtils.isEmpty(destPath) || !new File(srcPath).exists()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int side = Math.max(options.outWidth, options.outHeight);
        int sample = 1;
        while (side / (sample * 2) >= maxSide) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bmp = BitmapFactory.decodeFile(srcPath, options);
        if (bmp == null) {
            return null;
        }
        int bmpSide = Math.max(bmp.getWidth(), bmp.getHeight());
        if (bmpSide > maxSide) {
            float scale = (float) maxSide / bmpSide;
            Bitmap scaled = Bitmap.createScaledBitmap(bmp, Math.max(1, Math.round(bmp.getWidth() * scale)),
                    Math.max(1, Math.round(bmp.getHeight() * scale)), true);
            if (scaled != bmp) {
                bmp.recycle();
                bmp = scaled;
            }
        }
        Bitmap rotated = rotateBitmap(ExifUtils.getExifDegree(srcPath), bmp);
        if (rotated != bmp) {
            bmp.recycle();
            bmp = rotated;
        }
        OutputStream out = null;
        try {
            File dest = new File(destPath);
            if (dest.getParentFile() != null && !dest.getParentFile().exists()) {
                dest.getParentFile().mkdirs();
            }
            out = new BufferedOutputStream(new FileOutputStream(dest));
            if (!bmp.compress(Bitmap.CompressFormat.JPEG, quality, out)) {
                return null;
            }
        } catch (IOException e) {
            return null;
        } finally {
            IoUtils.closeSilently(out);
            bmp.recycle();
        }
        return destPath;
    }

    /**
     * 上传用的头像文件：压缩后的缓存文件，压缩失败时用原图
     */
    public static String getPhotoAvatar(String path) {
        String result = pressPhotoToSmaller(path, FileUtils.getPhotoCacheFile().getAbsolutePath(), AVATAR_MAX_SIDE, 85);
        return result != null ? result : path;
    }

    /**
     * 系统相机保存照片的目录
     */
    public static String getSystemCameraTakePhotoFilePath() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        return dir.getAbsolutePath();
    }

    /**
     * 通知系统相册有新照片
     */
    public static void updateGallery(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path)));
        SoltefenApplication.getInstance().sendBroadcast(intent);
    }

    /**
     * 本地照片/视频文件的基本信息，文件不存在时为 null
     */
    public static ImageOptions getImageOptions(HomepageImageBean bean) {
        Image image = bean.getImage();
        if (image == null) {
            return null;
        }
        String path = image.getLocalPath();
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }
        ImageOptions options = new ImageOptions();
        options.url = path;
        options.length = file.length();
        if (ImageOptions.isPicture(image.getType())) {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, bounds);
            options.width = bounds.outWidth;
            options.height = bounds.outHeight;
        } else {
            options.width = IntegerUtil.getValue(image.getPicture_width());
            options.height = IntegerUtil.getValue(image.getPicture_height());
        }
        long takenAt = bean.getTaken_at_gmtInMillis();
        if (takenAt <= 0 || takenAt == Long.MAX_VALUE) {
            takenAt = ExifUtils.getExifDate(path);
        }
        if (takenAt <= 0) {
            takenAt = file.lastModified();
        }
        options.taken_at_gmt = takenAt;
        options.md5Hash = FileUtils.computeMd5Hash(path);
        return options;
    }
}
