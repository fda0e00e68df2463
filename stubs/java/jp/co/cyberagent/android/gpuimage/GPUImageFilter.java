// Stand-in for GPUImage for Android 1.x (jp.co.cyberagent.android.gpuimage), an OpenGL ES renderer
// that can't run here (no GL under Robolectric). The base filter, which leaves the image as it is;
// the filters below work on the image's ARGB pixels in plain Java.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageFilter {

    public GPUImageFilter() {
    }

    /** Filters the image in place: width * height unpremultiplied ARGB pixels, row by row. */
    void apply(int[] pixels, int width, int height) {
    }

    /** Lets go of what the filter holds. */
    public void destroy() {
    }

    static int clamp(float value) {
        int v = Math.round(value * 255f);
        return v < 0 ? 0 : (v > 255 ? 255 : v);
    }

    static int argb(int alpha, float r, float g, float b) {
        return (alpha << 24) | (clamp(r) << 16) | (clamp(g) << 8) | clamp(b);
    }

    static float red(int color) {
        return ((color >> 16) & 0xff) / 255f;
    }

    static float green(int color) {
        return ((color >> 8) & 0xff) / 255f;
    }

    static float blue(int color) {
        return (color & 0xff) / 255f;
    }

    static float luminance(float r, float g, float b) {
        return 0.2125f * r + 0.7154f * g + 0.0721f * b;
    }
}
