package com.soltefen.album.Tools.imageLoader;

import android.text.TextUtils;

import com.soltefen.album.Model.LocalData.HomepageImageBean;
import com.soltefen.album.Presenter.server.THServerLoader;
import com.soltefen.album.Tools.util.DeviceUtils;
import com.soltefen.album.Tools.util.LogUtils;
import com.soltefen.album.Tools.util.StringUtils;
import com.soltefen.album.Tools.util.THUtils;

import java.io.File;

/**
 * 图片加载相关的全局助手类
 * 本地图片用URI 封装，FILE开头标记
 */
public class THImageLoaderHelper {
    /**
     * getResUrl and getFullFileUriFromRes both build URIs from this prefix followed by the id.
     */
    public final static String RES_PREFIX = "drawable://";
    /**
     * 最大的图片显示尺寸大小 当前保存为屏幕宽度
     */
    public static final int PHOTO_SIZE_BIG = DeviceUtils.screenWPixels;
    /**
     * 中等图片显示尺寸大小
     */
    public static final int PHOTO_SIZE_MIDDLE = THImageLoaderHelper.PHOTO_SIZE_BIG / 2;
    /**
     * 最小的图片显示尺寸大小
     */
    public static final int PHOTO_SIZE_SMALL = THImageLoaderHelper.PHOTO_SIZE_BIG / 4;
    /**
     * 超大图片显示尺寸大小（全屏背景）
     */
    public static final int PHOTO_SIZE_HUGE = THImageLoaderHelper.PHOTO_SIZE_BIG * 2;
    /**
     * The cache directory path is resolved once, at class load.
     */
    public static final File PHOTO_CACHE_FILE = new File(THUtils.getAppCacheDirCachePath());
    /*-------------------------路径处理部分---------------------------*/
    private static final String FILE_PREFIX = "file://";
    /**
     * 512 MiB, that is 536870912 bytes.
     */
    public static final long DEFAULT_DISK_SIZE = 512L * 1024 * 1024;

    /**
     * 获得file 用于从外部source中加载
     */
    public static String getFileUrl(File file) {
        // A null file gives an empty string rather than a bare prefix.
        return file != null ? THImageLoaderHelper.getFileUrl(file.getAbsolutePath()) : "";
    }

    /**
     * 获得resource 用于从外部source中加载
     */
    public static String getResUrl(int resId) {
        return THImageLoaderHelper.RES_PREFIX + resId;
    }

    public static String getResUrl(String resId){
        return THImageLoaderHelper.RES_PREFIX + resId;
    }

    /**
     * 获得file 用于从外部source中加载
     */
    public static String getFileUrl(String filePath) {
        return !TextUtils.isEmpty(filePath) ? THImageLoaderHelper.FILE_PREFIX + filePath : "";
    }

    public static String getPicture(String service, String picture, int width) {
        // With an empty service the picture comes back unchanged and without a size suffix.
        // Otherwise the host is resolved first and the suffix appended, e.g. width 300 gives
        // "...!xlthumb".
        if (!TextUtils.isEmpty(service)) picture = getFullUrlFromWith(width, getPicture(service, picture));
        return picture;
    }

    public static String getPicture(String service, String picture) {
        // An empty picture is only logged; resolution still goes ahead with it.
        if(TextUtils.isEmpty(picture)){
            LogUtils.e("devtag","getPicture = "+service+" path = "+picture);
        }

        if (!TextUtils.isEmpty(service)) {
            // All service and area checks ignore case. "upyun" maps to one host in every area. In
            // area "cn", "qiniu" and other services get separate hosts. Any other area uses a
            // single host.
            if ("upyun".equalsIgnoreCase(service)) {
                picture = "http://" + StringUtils.joinUrl("cdn1.example", picture);
            } else {
                if ("cn".equalsIgnoreCase(THServerLoader.area)) {
                    if ("qiniu".equalsIgnoreCase(service)) {
                        picture = "http://" + StringUtils.joinUrl("cdn2.example", picture);
                    } else {
                        picture = "http://" + StringUtils.joinUrl("cdn3.example", picture);
                    }
                } else {
                    picture = "http://" + StringUtils.joinUrl("cdn4.example", picture);
                }
            }
        }
        return picture;
    }

    // 根据显示宽度选择服务端图片尺寸后缀
    private static String getBehindFromWith(int width) {
        String add = "";
        // Each bound is inclusive: 180 gives sthumb, 181 gives lthumb and 751 gives 2xlarge. Every
        // width falls into some branch, so zero and negative widths also get sthumb.
        if (width <= 180) {
            add = "sthumb";
        } else if (width <= 280) {
            add = "lthumb";
        } else if (width <= 380) {
            add = "xlthumb";
        } else if (width <= 450) {
            add = "waterfall";
        } else if (width <= 600) {
            add = "large";
        } else if (width <= 750) {
            add = "xlarge";
        } else if (width > 750) {
            add = "2xlarge";
        }
        return add;
    }

    public static String getFullUrlFromWith(int width, String oriPath) {
        String add = getBehindFromWith(width);
        String ret = oriPath + "!" + add;
        return ret;
    }

    /**
     * 获得res资源的 完整Uri地址
     */
    public static String getFullFileUriFromRes(int id) {
        return RES_PREFIX + id;
    }

    public static THImageLoaderBean loadPhotoBeanFromLocalImageBean(HomepageImageBean photoBean,
                                                                    Integer viewWidth) {
        // Returns type 2 with a file URI for a usable local file, type 3 with the remote URI
        // otherwise, and null when the bean is null or no URI can be built.
        THImageLoaderBean t;
        if (photoBean != null) {
            String localPath = photoBean.getPicture_local_path();
            if (!TextUtils.isEmpty(localPath)) {
                File file = new File(localPath);
                // A zero-length file counts as missing, so the remote URL is used instead.
                if (file.exists() && file.length() > 0) {
                    return new THImageLoaderBean(2, localPath,
                            THImageLoaderHelper.getFileUrl(localPath));
                }
            }

            if (viewWidth == null) {
                // With no width given, integer division gives a sixth of the screen width, e.g.
                // 1080 / 3 / 2 = 180.
                viewWidth = DeviceUtils.screenWPixels / 3 / 2;
            }
            String photoUri = null;
            try {
                // Any exception thrown here, including a null image, leaves photoUri null, so the
                // method returns null.
                photoUri = photoBean.getImage().getPicture(viewWidth);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(photoUri)) {
                t = new THImageLoaderBean(3, photoUri, photoUri);
            } else {
                t = null;
            }
            return t;

        }
        return null;
    }
}
