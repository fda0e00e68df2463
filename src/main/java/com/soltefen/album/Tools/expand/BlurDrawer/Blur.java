package com.soltefen.album.Tools.expand.BlurDrawer;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * 图片模糊（三次盒式模糊，近似高斯模糊）
 */
public class Blur {

    /**
     * @param radius 模糊半径（像素）
     * @return 模糊后的新图片
     */
    public static Bitmap apply(Context context, Bitmap source, int radius) {
        int w = source.getWidth();
        int h = source.getHeight();
        int[] pixels = new int[w * h];
        source.getPixels(pixels, 0, w, 0, 0, w, h);
        int r = Math.max(1, radius / 3);
        int[] tmp = new int[pixels.length];
        for (int i = 0; i < 3; i++) {
            blurPass(pixels, tmp, w, h, r, true);
            blurPass(tmp, pixels, w, h, r, false);
        }
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, w, 0, 0, w, h);
        return result;
    }

    /**
     * 一行（或一列）内取 [i - r, i + r] 的平均值
     */
    private static void blurPass(int[] src, int[] dst, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0, red = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - r); k <= Math.min(length - 1, i + r); k++) {
                    int p = horizontal ? src[line * w + k] : src[k * w + line];
                    a += p >>> 24;
                    red += (p >> 16) & 0xFF;
                    g += (p >> 8) & 0xFF;
                    b += p & 0xFF;
                    n++;
                }
                int index = horizontal ? line * w + i : i * w + line;
                dst[index] = ((a / n) << 24) | ((red / n) << 16) | ((g / n) << 8) | (b / n);
            }
        }
    }
}
