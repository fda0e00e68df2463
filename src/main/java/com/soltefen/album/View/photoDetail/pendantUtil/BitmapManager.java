package com.soltefen.album.View.photoDetail.pendantUtil;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.soltefen.album.R;
import com.soltefen.album.Tools.util.ResourceUtils;

/**
 * The control buttons drawn on the sticker being edited (the edit/turn handle and the delete button),
 * decoded once and shared.
 */
public class BitmapManager {

    private static Bitmap editBmp;
    private static Bitmap deleteBmp;

    public static Bitmap getEditBitmap() {
        if (editBmp == null || editBmp.isRecycled()) {
            editBmp = BitmapFactory.decodeResource(ResourceUtils.getResource(), R.mipmap.btn_icon_edit_normal);
        }
        return editBmp;
    }

    public static Bitmap getDeleteBitmap() {
        if (deleteBmp == null || deleteBmp.isRecycled()) {
            deleteBmp = BitmapFactory.decodeResource(ResourceUtils.getResource(), R.mipmap.btn_icon_sticker_delete_normal);
        }
        return deleteBmp;
    }

    public void recycleAll() {
        if (editBmp != null && !editBmp.isRecycled()) {
            editBmp.recycle();
        }
        if (deleteBmp != null && !deleteBmp.isRecycled()) {
            deleteBmp.recycle();
        }
        editBmp = null;
        deleteBmp = null;
    }
}
