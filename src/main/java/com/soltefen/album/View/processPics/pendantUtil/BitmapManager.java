package com.soltefen.album.View.processPics.pendantUtil;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.soltefen.album.R;
import com.soltefen.album.Tools.util.DeviceUtils;
import com.soltefen.album.Tools.util.PhotoUtils;
import com.soltefen.album.Tools.util.ResourceUtils;

/**
 * 挂件控制按钮的图片（编辑、删除、缩放、左右翻转、上下翻转），按固定大小缓存
 */
public class BitmapManager {

    private static final int BTN_SIZE = DeviceUtils.dpToPx(28);

    private static Bitmap editBmp;
    private static Bitmap deleteBmp;
    private static Bitmap scaleBmp;
    private static Bitmap turnLeftBmp;
    private static Bitmap turnUpBmp;

    public static Bitmap getEditBitmap() {
        if (isInvalid(editBmp)) {
            editBmp = loadBtnBitmap(R.mipmap.btn_icon_edit_normal, 0);
        }
        return editBmp;
    }

    public static Bitmap getDeleteBitmap() {
        if (isInvalid(deleteBmp)) {
            deleteBmp = loadBtnBitmap(R.mipmap.btn_icon_sticker_delete_normal, 0);
        }
        return deleteBmp;
    }

    public static Bitmap getScaleBitmap() {
        if (isInvalid(scaleBmp)) {
            scaleBmp = loadBtnBitmap(R.mipmap.ic_arrow, 0);
        }
        return scaleBmp;
    }

    public static Bitmap getTurnLeftBmp() {
        if (isInvalid(turnLeftBmp)) {
            turnLeftBmp = loadBtnBitmap(R.mipmap.btn_icon_back_normal, 0);
        }
        return turnLeftBmp;
    }

    public static Bitmap getTurnUpBmp() {
        if (isInvalid(turnUpBmp)) {
            turnUpBmp = loadBtnBitmap(R.mipmap.btn_icon_back_normal, 90);
        }
        return turnUpBmp;
    }

    private static boolean isInvalid(Bitmap bmp) {
        return bmp == null || bmp.isRecycled();
    }

    private static Bitmap loadBtnBitmap(int res, int degree) {
        Bitmap src = BitmapFactory.decodeResource(ResourceUtils.getResource(), res);
        return PhotoUtils.rotateBitmap(degree, PhotoUtils.resizeBitmap(BTN_SIZE, BTN_SIZE, src));
    }
}
