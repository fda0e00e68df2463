// Stand-in for GPUImage for Android 1.x (jp.co.cyberagent.android.gpuimage), an OpenGL ES renderer
// that can't run here (no GL under Robolectric). Soft light: the bitmap darkens the image where it is
// dark and lightens it where it is light, gently (the W3C compositing formula).
package jp.co.cyberagent.android.gpuimage;

public class GPUImageSoftLightBlendFilter extends GPUImageTwoInputFilter {

    public GPUImageSoftLightBlendFilter() {
    }

    @Override
    float blend(float base, float overlay) {
        if (overlay <= 0.5f) {
            return base - (1f - 2f * overlay) * base * (1f - base);
        }
        float d = base <= 0.25f ? ((16f * base - 12f) * base + 4f) * base : (float) Math.sqrt(base);
        return base + (2f * overlay - 1f) * (d - base);
    }
}
