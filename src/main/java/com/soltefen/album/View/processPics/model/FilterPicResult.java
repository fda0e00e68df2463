package com.soltefen.album.View.processPics.model;

import android.graphics.Bitmap;

/**
 * 滤镜处理的结果：保存的文件路径和图片
 */
public class FilterPicResult {

    public String path;
    public Bitmap bitmap;

    public FilterPicResult(String path, Bitmap bitmap) {
        this.path = path;
        this.bitmap = bitmap;
    }
}
