package com.soltefen.album.Model.ToolUtil;

import com.soltefen.album.bean.Image;

/**
 * 媒体文件的类型判断，以及一个本地文件的基本信息（路径、大小、宽高、拍摄时间、MD5）。
 */
public class ImageOptions {

    public static final String TYPE_PICTURE = "picture";
    public static final String TYPE_VIDEO = "video";

    public String url;
    public long length;
    public int width;
    public int height;
    public long taken_at_gmt;
    public String md5Hash;

    /**
     * 没有类型的老数据按照片处理
     */
    public static boolean isPicture(String type) {
        return type == null || TYPE_PICTURE.equalsIgnoreCase(type);
    }

    public static boolean isVideo(String type) {
        return TYPE_VIDEO.equalsIgnoreCase(type);
    }

    /**
     * 照片或视频的文件大小
     */
    public static long getSize(Image image) {
        Long size = isPicture(image.getType()) ? image.getPicture_file_size() : image.getVideo_file_size();
        return size == null ? 0 : size;
    }
}
