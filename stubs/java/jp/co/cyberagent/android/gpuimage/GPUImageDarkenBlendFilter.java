// Stand-in for GPUImage for Android 1.x (jp.co.cyberagent.android.gpuimage), an OpenGL ES renderer
// that can't run here (no GL under Robolectric). Keeps the darker of the image and the bitmap, channel by channel.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageDarkenBlendFilter extends GPUImageTwoInputFilter {

    public GPUImageDarkenBlendFilter() {
    }

    @Override
    float blend(float base, float overlay) {
        return Math.min(base, overlay);
    }
}
