// Stand-in for GPUImage for Android 1.x (jp.co.cyberagent.android.gpuimage), an OpenGL ES renderer
// that can't run here (no GL under Robolectric). Multiplies the image by the bitmap.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageMultiplyBlendFilter extends GPUImageTwoInputFilter {

    public GPUImageMultiplyBlendFilter() {
    }

    @Override
    float blend(float base, float overlay) {
        return base * overlay;
    }
}
