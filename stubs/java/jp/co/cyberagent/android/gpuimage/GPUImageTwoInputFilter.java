// Stand-in for GPUImage for Android 1.x (jp.co.cyberagent.android.gpuimage), an OpenGL ES renderer
// that can't run here (no GL under Robolectric). The base of the blend filters: the bitmap given to
// setBitmap is scaled to the image's size and blended onto it pixel by pixel, weighted by its alpha;
// without a bitmap the image stays as it is.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

public abstract class GPUImageTwoInputFilter extends GPUImageFilter {

    private Bitmap bitmap;

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** One channel of the blend: base and overlay values in 0..1. */
    abstract float blend(float base, float overlay);

    @Override
    void apply(int[] pixels, int width, int height) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        Bitmap scaled = bitmap.getWidth() == width && bitmap.getHeight() == height
                ? bitmap : Bitmap.createScaledBitmap(bitmap, width, height, true);
        int[] overlay = new int[width * height];
        scaled.getPixels(overlay, 0, width, 0, 0, width, height);
        if (scaled != bitmap) {
            scaled.recycle();
        }
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            int o = overlay[i];
            float a = (o >>> 24) / 255f;
            float r = red(c);
            float g = green(c);
            float b = blue(c);
            pixels[i] = argb(c >>> 24,
                    r + (blend(r, red(o)) - r) * a,
                    g + (blend(g, green(o)) - g) * a,
                    b + (blend(b, blue(o)) - b) * a);
        }
    }

    @Override
    public void destroy() {
        bitmap = null;
    }
}
