// Stand-in for GPUImage for Android 1.x (jp.co.cyberagent.android.gpuimage), an OpenGL ES renderer
// that can't run here (no GL under Robolectric). Applies its filters one after the other, in the order
// they were added.
package jp.co.cyberagent.android.gpuimage;

import java.util.ArrayList;
import java.util.List;

public class GPUImageFilterGroup extends GPUImageFilter {

    private final List<GPUImageFilter> filters = new ArrayList<GPUImageFilter>();

    public GPUImageFilterGroup() {
    }

    public void addFilter(GPUImageFilter filter) {
        if (filter != null) {
            filters.add(filter);
        }
    }

    @Override
    void apply(int[] pixels, int width, int height) {
        for (GPUImageFilter filter : filters) {
            filter.apply(pixels, width, height);
        }
    }

    @Override
    public void destroy() {
        for (GPUImageFilter filter : filters) {
            filter.destroy();
        }
    }
}
