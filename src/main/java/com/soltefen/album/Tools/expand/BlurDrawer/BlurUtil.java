package com.soltefen.album.Tools.expand.BlurDrawer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;

public class BlurUtil {

    /**
     * 把 view 画成缩小 downSampling 倍的图片（用于模糊）
     */
    public static Bitmap drawViewToBitmap(View view, int width, int height, int downSampling) {
        float scale = 1f / Math.max(1, downSampling);
        int w = Math.max(1, (int) (width * scale));
        int h = Math.max(1, (int) (height * scale));
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(scale, scale);
        view.draw(canvas);
        return bitmap;
    }

    public static void setAlpha(ImageView view, float alpha) {
        view.setAlpha(alpha);
    }
}
