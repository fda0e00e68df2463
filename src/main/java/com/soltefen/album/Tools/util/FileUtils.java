package com.soltefen.album.Tools.util;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.soltefen.album.SoltefenApplication;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 文件相关：缓存文件、复制、下载、MD5、MIME 类型
 */
public class FileUtils {

    /**
     * 下载进度
     */
    public interface FileDownloadListener {
        /**
         * @param process     百分比 0-100，总大小未知时为 -1
         * @param currentSize 已下载字节数
         * @param totalSize   总字节数，未知时为 -1
         */
        void onFileDownload(int process, long currentSize, long totalSize);
    }

    private static File ensureDir(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * 一个新的照片缓存文件（处理后的照片、头像等）
     */
    public static File getPhotoCacheFile() {
        File dir = ensureDir(new File(THUtils.getAppCacheDirCachePath()));
        return new File(dir, "photo_" + System.currentTimeMillis());
    }

    /**
     * 拍照用的临时照片文件（固定路径，系统相机把照片写到这里）
     */
    public static File getTmpPhotoCacheFile() {
        File dir = ensureDir(new File(THUtils.getAppTmpCacheDir()));
        return new File(dir, "tmp_photo.jpg");
    }

    /**
     * 拍照用的临时照片文件的路径
     */
    public static String getPhotoCacheFilePath() {
        return getTmpPhotoCacheFile().getAbsolutePath();
    }

    /**
     * 滤镜处理结果的文件
     */
    public static File getFilterCacheFile() {
        File dir = ensureDir(new File(THUtils.getProcessTmpDirPath()));
        return new File(dir, "filter_" + System.currentTimeMillis() + ".jpg");
    }

    /**
     * 保存到相册的照片文件
     *
     * @param name 文件名，为空时按时间生成
     */
    public static File createAPhotoFile(String name) {
        File dir = ensureDir(new File(THUtils.getAppExternalStorageDirectory()));
        if (TextUtils.isEmpty(name)) {
            name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + ".jpg";
        }
        return new File(dir, name);
    }

    public static boolean isFileExist(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static void copyFile(String srcPath, String destPath) throws IOException {
        File dest = new File(destPath);
        if (dest.getParentFile() != null) {
            ensureDir(dest.getParentFile());
        }
        InputStream in = new FileInputStream(srcPath);
        try {
            OutputStream out = new FileOutputStream(dest);
            try {
                copy(in, out, -1, null);
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    private static long copy(InputStream in, OutputStream out, long total, FileDownloadListener listener) throws IOException {
        byte[] buffer = new byte[8192];
        long current = 0;
        int lastProcess = -2;
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
            current += n;
            if (listener != null) {
                int process = total > 0 ? (int) (current * 100 / total) : -1;
                if (process != lastProcess) {
                    lastProcess = process;
                    listener.onFileDownload(process, current, total);
                }
            }
        }
        return current;
    }

    /**
     * 删除目录及其中的所有文件
     */
    public static boolean deleteDirectory(File dir) {
        if (dir == null || !dir.exists()) {
            return false;
        }
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    deleteDirectory(f);
                } else {
                    f.delete();
                }
            }
        }
        return dir.delete();
    }

    /**
     * 文件内容的 MD5（32 位小写十六进制），文件不可读时为 null
     */
    public static String computeMd5Hash(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        InputStream in = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            in = new FileInputStream(path);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                md.update(buffer, 0, n);
            }
            return StringUtils.toHexString(md.digest());
        } catch (IOException e) {
            return null;
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } finally {
            IoUtils.closeSilently(in);
        }
    }

    /**
     * 按扩展名取 MIME 类型；没有扩展名的图片按内容判断
     */
    public static String getMimeType(String path) {
        String mime = null;
        if (!TextUtils.isEmpty(path)) {
            String ext = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(path)).toString());
            if (TextUtils.isEmpty(ext)) {
                int dot = path.lastIndexOf('.');
                ext = dot >= 0 ? path.substring(dot + 1) : null;
            }
            if (!TextUtils.isEmpty(ext)) {
                mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase(Locale.US));
            }
            if (mime == null) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);
                mime = options.outMimeType;
            }
        }
        return mime != null ? mime : "application/octet-stream";
    }

    /**
     * content:// 或 file:// 的 Uri 对应的文件路径
     */
    public static String getRealPathFromURI(Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            cursor = SoltefenApplication.getInstance().getContentResolver().query(uri,
                    new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    public static boolean downloadFile(String url, String path) {
        return downloadFile(url, path, null);
    }

    /**
     * 下载文件到 path，先写临时文件，成功后再改名
     *
     * @return 是否成功
     */
    public static boolean downloadFile(String url, String path, FileDownloadListener listener) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(path)) {
            return false;
        }
        File dest = new File(path);
        if (dest.getParentFile() != null) {
            ensureDir(dest.getParentFile());
        }
        File tmp = new File(path + ".download");
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            if (conn.getResponseCode() / 100 != 2) {
                return false;
            }
            long total = conn.getContentLength();
            InputStream in = conn.getInputStream();
            try {
                OutputStream out = new BufferedOutputStream(new FileOutputStream(tmp));
                try {
                    copy(in, out, total, listener);
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
            if (dest.exists()) {
                dest.delete();
            }
            return tmp.renameTo(dest);
        } catch (IOException e) {
            tmp.delete();
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    public static String getFileFormatSize(long size) {
        return getFileFormatSize(size, false);
    }

    /**
     * 文件大小的显示，如 1.5MB
     *
     * @param withoutUnit 只要数字，不带单位
     */
    public static String getFileFormatSize(long size, boolean withoutUnit) {
        String[] units = {"B", "KB", "MB", "GB"};
        double value = size;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        String number = unit == 0 ? String.valueOf(size) : String.format(Locale.US, "%.1f", value);
        return withoutUnit ? number : number + units[unit];
    }

    /**
     * 保存为 PNG
     */
    public static boolean writeBitmap(File file, Bitmap bitmap) {
        return writeBitmap(file, bitmap, Bitmap.CompressFormat.PNG, 100);
    }

    public static boolean writeBitmapJPEG(File file, Bitmap bitmap) {
        return writeBitmap(file, bitmap, Bitmap.CompressFormat.JPEG, 90);
    }

    private static boolean writeBitmap(File file, Bitmap bitmap, Bitmap.CompressFormat format, int quality) {
        if (file == null || bitmap == null || bitmap.isRecycled()) {
            return false;
        }
        if (file.getParentFile() != null) {
            ensureDir(file.getParentFile());
        }
        OutputStream out = null;
        try {
            out = new BufferedOutputStream(new FileOutputStream(file));
            return bitmap.compress(format, quality, out);
        } catch (IOException e) {
            return false;
        } finally {
            IoUtils.closeSilently(out);
        }
    }

    /**
     * 读取 assets 里的文本文件，不存在时为 null
     */
    public static String readCharsFromAssetsFile(String fileName) {
        try {
            return IoUtils.readAllCharsAndClose(new InputStreamReader(
                    SoltefenApplication.getInstance().getAssets().open(fileName), "UTF-8"));
        } catch (IOException e) {
            return null;
        }
    }
}
