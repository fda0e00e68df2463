// Stand-in for GPUImage for Android 1.x (jp.co.cyberagent.android.gpuimage), an OpenGL ES renderer
// that can't run here (no GL under Robolectric). Moves each pixel away from (saturation > 1) or towards
// (saturation < 1) its luminance; 1 leaves it unchanged, 0 makes it grey.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageSaturationFilter extends GPUImageFilter {

    private final float saturation;

    public GPUImageSaturationFilter(float saturation) {
        this.saturation = saturation;
    }

    @Override
    void apply(int[] pixels, int width, int height) {
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            float r = red(c);
            float g = green(c);
            float b = blue(c);
            float l = luminance(r, g, b);
            pixels[i] = argb(c >>> 24, l + (r - l) * saturation, l + (g - l) * saturation, l + (b - l) * saturation);
        }
    }
}
