package com.soltefen.album.View.processPics.model;

/**
 * 图片在编辑界面中显示的大小，挂件的坐标按它换算到图片上
 */
public class PositionScaleModel {

    public float validWidth;
    public float validHeight;

    /**
     * @return 显示大小到宽为width的图片的缩放比，未显示过时为0
     */
    public float getScaleTo(int width) {
        return validWidth > 0 ? width / validWidth : 0;
    }
}
