// Stand-in for GPUImage for Android 1.x (jp.co.cyberagent.android.gpuimage), an OpenGL ES renderer
// that can't run here (no GL under Robolectric). Lays the bitmap over the image.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageNormalBlendFilter extends GPUImageTwoInputFilter {

    public GPUImageNormalBlendFilter() {
    }

    @Override
    float blend(float base, float overlay) {
        return overlay;
    }
}
