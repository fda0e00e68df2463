package com.soltefen.album.Tools.imageLoader;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

/**
 * 按指定的宽高加载图片的 ImageView（不按 View 的实际尺寸）
 */
public class THSmallImageView extends ImageViewAware {

    private final int width;
    private final int height;

    public THSmallImageView(ImageView imageView, int width, int height) {
        super(imageView);
        this.width = width;
        this.height = height;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    public ImageView getImageView() {
        return getWrappedView();
    }
}
