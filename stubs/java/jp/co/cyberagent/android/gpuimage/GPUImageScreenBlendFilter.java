// Stand-in for GPUImage for Android 1.x (jp.co.cyberagent.android.gpuimage), an OpenGL ES renderer
// that can't run here (no GL under Robolectric). Screens the bitmap onto the image (the inverse of multiplying the inverses).
package jp.co.cyberagent.android.gpuimage;

public class GPUImageScreenBlendFilter extends GPUImageTwoInputFilter {

    public GPUImageScreenBlendFilter() {
    }

    @Override
    float blend(float base, float overlay) {
        return 1f - (1f - base) * (1f - overlay);
    }
}
