/*
 * Applies a GPUImage filter chain to bitmaps for the photo detail view, and lists the filters on
 * offer by name and icon. One lazily created instance holds a GPUImage bound to the application
 * context, the filter it last handed out, and a soft-reference cache of decoded blend bitmaps.
 * Callers get a filter from getGPUImageFilter, which destroys the previous one first, and then
 * pass it with a bitmap to filterImage. The filter group runs a tone curve, then grayscale, then a
 * multiply blend with an image resource scaled down to screen size.
 */
package com.soltefen.album.View.photoDetail.filterUtil;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseArray;

import com.soltefen.album.R;
import com.soltefen.album.SoltefenApplication;
import com.soltefen.album.Tools.util.DeviceUtils;
import com.soltefen.album.Tools.util.LogUtils;
import com.soltefen.album.Tools.util.ResourceUtils;

import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageMultiplyBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;

/**
 * 滤镜处理管理类
 */
public class ImageFilterManager {
    /**
     * Puts the filter on the shared GPUImage and renders a new bitmap. The input comes back
     * unchanged when the filter or image is null or the image is recycled. The result is null if
     * rendering throws, including OutOfMemoryError.
     */
    public Bitmap filterImage(Bitmap image, GPUImageFilter mGPUFilter) {
        Bitmap bmp;
        if (mGPUFilter == null || image == null || image.isRecycled()) {
            bmp = image;
        } else {
            mGpuImage.setFilter(mGPUFilter);
            bmp = null;
            try {
                bmp = mGpuImage.getBitmapWithFilterApplied(image);
            } catch (OutOfMemoryError | Exception e) {
            }
        }
        return bmp;
    }

    /**
     * filterId and filterIconRes both hold the same icon resource id.
     */
    public class Model {
        public int filterId;
        public String filterName;
        public int filterIconRes;
    }

    private static ImageFilterManager instance;

    /**
     * Creates the instance on the first call and returns that same one on every later call.
     */
    public static ImageFilterManager getInstance() {
        if (instance == null) {
            instance = new ImageFilterManager();
        }
        return instance;
    }

    private ImageFilterManager() {
    }

    /**
     * Filter most recently returned by getGPUImageFilter, kept so that recycler can destroy it.
     */
    private GPUImageFilter lastGpuFilter = null;
    // 图片处理gpu帮助类
    private GPUImage mGpuImage = new GPUImage(SoltefenApplication.getInstance());

    private String[] getAllImageFiltersName() {
        return ResourceUtils.getStringArray(R.array.imageFilterName);
    }

    private Integer[] getAllImageFiltersIcon() {
        return ResourceUtils.getResourceArray(R.array.imageFilterIcon);
    }

    public LinkedHashMap<Integer, Model> mFilterMap;

    /**
     * Built on the first call only, then served from mFilterMap. Entries keep array order and are
     * keyed by icon resource id, so two names with the same icon leave only the later entry. The
     * icon array must be at least as long as the name array.
     */
    public LinkedHashMap<Integer, Model> getAllImageFilters() {
        if (mFilterMap == null) {
            mFilterMap = new LinkedHashMap<>();
            String[] filterNames = getAllImageFiltersName();
            Integer[] filterIcons = getAllImageFiltersIcon();
            for (int i = 0; i < filterNames.length; i++) {
                Model model = new Model();
                model.filterId = filterIcons[i];
                model.filterName = filterNames[i];
                model.filterIconRes = model.filterId;
                mFilterMap.put(model.filterId, model);
            }
        }
        return mFilterMap;
    }

    /**
     * The earlier filter is destroyed before a new one is made, so a filter from a previous call
     * must not be used after this one.
     */
    public GPUImageFilter getGPUImageFilter(int index) {
        recycler();
        lastGpuFilter = createGPUImageFilter(index);
        return lastGpuFilter;
    }

    public void recycler() {
        if (lastGpuFilter != null) {
            lastGpuFilter.destroy();
            lastGpuFilter = null;
        }
    }

    /**
     * The index does not change the result; every call builds the same group.
     */
    private GPUImageFilter createGPUImageFilter(int index) {
        return createGPUImageFilter_REVEN();
    }

    private GPUImageFilter createGPUImageFilter_REVEN() {
        GPUImageFilterGroup mGPUFilter = null;
        mGPUFilter = new GPUImageFilterGroup();
        GPUImageToneCurveFilter curveFilter = new GPUImageToneCurveFilter();
        curveFilter.setFromCurveFileInputStream(ResourceUtils.openRawResource(R.raw.reven_1));
        mGPUFilter.addFilter(curveFilter);
        GPUImageGrayscaleFilter grayscaleFilter = new GPUImageGrayscaleFilter();
        mGPUFilter.addFilter(grayscaleFilter);
        GPUImageMultiplyBlendFilter multiplyBlendFilter = new GPUImageMultiplyBlendFilter();
        // The blend bitmap comes from the soft cache, so rebuilding the filter reuses the decoded
        // image while memory allows.
        multiplyBlendFilter.setBitmap(getResFitBmpOptions(R.mipmap.icon));
        mGPUFilter.addFilter(multiplyBlendFilter);
        return mGPUFilter;
    }

    SparseArray<SoftReference<Bitmap>> cache = new SparseArray<>();

    /**
     * 按屏幕尺寸缩小加载资源图片，并软引用缓存
     */
    private Bitmap getResFitBmpOptions(int resId) {
        Bitmap resultBmp;
        // A cache hit needs the reference present, not cleared, and its bitmap not recycled.
        // Otherwise the resource is decoded again and the entry replaced.
        if (cache.get(resId) != null && cache.get(resId).get() != null && !cache.get(resId).get().isRecycled()) {
            resultBmp = cache.get(resId).get();
        } else {
            BitmapFactory.Options bmpOpt = new BitmapFactory.Options();
            // This first pass reads only the dimensions, without allocating pixels.
            bmpOpt.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(ResourceUtils.getResource(), resId, bmpOpt);
            int sizeW = bmpOpt.outWidth / DeviceUtils.screenWPixels;
            int sizeH = bmpOpt.outHeight / DeviceUtils.screenHPixels;
            int size = Math.max(sizeW, sizeH);
            bmpOpt.inJustDecodeBounds = false;
            // Example: an image of 2160x1920 on a 1080x1920 screen gives sizeW 2, sizeH 1 and size
            // 2, so the sample size is 3. An image smaller than the screen gives size 0 and a
            // sample size of 1.
            bmpOpt.inSampleSize = size + 1;
            LogUtils.e("imgfilter", "filters w = " + bmpOpt.outWidth + "  h = " + bmpOpt.outHeight + " bmpOpt.inSampleSize = " + bmpOpt.inSampleSize);
            resultBmp = BitmapFactory.decodeResource(ResourceUtils.getResource(), resId, bmpOpt);
            cache.put(resId, new SoftReference<>(resultBmp));
        }
        return resultBmp;
    }
}
