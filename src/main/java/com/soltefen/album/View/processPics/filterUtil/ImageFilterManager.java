/*
 * Builds photo filters from GPUImage parts and applies them to bitmaps through one shared GPUImage
 * instance. getAllImageFilters turns a name array and an icon array into an ordered map keyed by
 * each icon's resource id. That same id is later passed to getGPUImageFilter, which maps it to a
 * recipe of tone curves, grayscale, saturation and texture blends. getGPUImageFilter destroys the
 * filter it returned before, so the manager holds at most one live filter, and filterImage runs a
 * given filter over a source bitmap. Blend textures are decoded near screen size and kept in a
 * soft-reference cache keyed by resource id, so recipes that share a texture reuse one bitmap
 * while memory allows.
 */
package com.soltefen.album.View.processPics.filterUtil;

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
import jp.co.cyberagent.android.gpuimage.GPUImageDarkenBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageMultiplyBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageNormalBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageScreenBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSoftLightBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;

public class ImageFilterManager {
    /**
     * Single renderer reused by every filterImage call; setFilter replaces its filter each time,
     * and the filter set by the last call stays on it until the next one.
     */
    private GPUImage mGpuImage;
    /**
     * Filter most recently returned by getGPUImageFilter. recycler destroys it, so a caller must
     * stop using that filter once it asks for another.
     */
    private GPUImageFilter lastGpuFilter = null;
    /**
     * Null until the first getAllImageFilters call fills it. Keys are icon resource ids, and
     * iteration follows the order of the resource arrays.
     */
    public LinkedHashMap<Integer, Model> mFilterMap;
    private static ImageFilterManager instance;

    /**
     * Blend textures keyed by drawable resource id. Soft references let the system reclaim them
     * under memory pressure, after which getResFitBmpOptions decodes them again.
     */
    SparseArray<SoftReference<Bitmap>> cache = new SparseArray<>();

    /**
     * One entry of the filter list. filterId and filterIconRes hold the same icon resource id, and
     * isNormal is true only for the first entry. As a non-static inner class, each instance keeps
     * a reference to the manager.
     */
    public class Model {
        public String filterName;
        public int filterId;
        public boolean isNormal;
        public int filterIconRes;
    }

    private ImageFilterManager() {
        mGpuImage = new GPUImage(SoltefenApplication.getInstance());
    }

    /**
     * Returns the one shared manager, creating it on the first call; the constructor reads the
     * application instance, so that must already exist.
     */
    public static ImageFilterManager getInstance() {
        if (ImageFilterManager.instance == null) {
            ImageFilterManager.instance = new ImageFilterManager();
        }
        return ImageFilterManager.instance;
    }

    /**
     * Returns a new filtered bitmap, or the source itself when the filter or source is null or the
     * source is recycled. When rendering throws, including OutOfMemoryError, the catch leaves
     * resultBmp null. Callers must therefore handle a null result separately from the
     * unchanged-source case.
     */
    public Bitmap filterImage(Bitmap source, GPUImageFilter imageFilter) {
        Bitmap resultBmp = source;
        if (imageFilter != null && source != null && !source.isRecycled()) {
            mGpuImage.setFilter(imageFilter);
            // Cleared before rendering so that a failure returns null rather than the unfiltered
            // source.
            resultBmp = null;
            try {
                resultBmp = mGpuImage.getBitmapWithFilterApplied(source);
            } catch (OutOfMemoryError | Exception e) {
            }
        }
        return resultBmp;
    }

    /**
     * Filter names, index-aligned with the icon array below; the name at index 0 becomes the
     * isNormal entry.
     */
    private String[] getAllImageFiltersName() {
        return ResourceUtils.getStringArray(R.array.imageFilterName);
    }

    private Integer[] getAllImageFiltersIcon() {
        return ResourceUtils.getResourceArray(R.array.imageFilterIcon);
    }

    /**
     * Builds the map once and returns the same instance afterward, so any change a caller makes to
     * the public map persists. Entry i takes its name and its id from index i of the two arrays.
     * For example, with three names the map holds three entries in array order, and only the first
     * is marked isNormal.
     */
    public LinkedHashMap<Integer, Model> getAllImageFilters() {
        if (mFilterMap == null) {
            mFilterMap = new LinkedHashMap<>();

            String[] fiteerNameArr = getAllImageFiltersName();
            Integer[] filterIdArr = getAllImageFiltersIcon();//已经指定了icon的顺序
            for (int i = 0; i < fiteerNameArr.length; i++) {
                Model filterModel = new Model();
                // Only index 0 is flagged, whatever its id is.
                filterModel.isNormal = (i == 0);
                filterModel.filterId = filterIdArr[i];
                filterModel.filterName = fiteerNameArr[i];
                filterModel.filterIconRes = filterModel.filterId;

                // Keyed by icon id. If an id repeats, the later put replaces the earlier model,
                // but the key keeps its first position in the LinkedHashMap order.
                mFilterMap.put(filterModel.filterId, filterModel);
            }
        }
        return mFilterMap;
    }

    /**
     * Destroys the previously returned filter before building the new one. Each call therefore
     * yields a fresh filter whose curve files are read again; only textures still in the cache are
     * reused. Returns null for ids that createGPUImageFilter does not match.
     */
    public GPUImageFilter getGPUImageFilter(int filterId) {
        recycler();
        lastGpuFilter = createGPUImageFilter(filterId);
        return lastGpuFilter;
    }

    /**
     * Does nothing when no filter is held. Clearing the field after destroy keeps a second call
     * from destroying the same filter twice.
     */
    public void recycler() {
        if (lastGpuFilter != null) {
            lastGpuFilter.destroy();
            lastGpuFilter = null;
        }
    }

    /**
     * Maps a thumbnail resource id to its recipe. Any id not listed falls through to null. Because
     * filterImage returns the source unchanged when given a null filter, an unmatched id shows the
     * unfiltered image.
     */
    private GPUImageFilter createGPUImageFilter(int filterId) {
        switch (filterId) {
            case R.mipmap.filter_thumb_1977:
                return createGPUImageFilter_1977();
            case R.mipmap.filter_thumb_amaro:
                return createGPUImageFilter_AMARO();
            case R.mipmap.filter_thumb_brannan:
                return createGPUImageFilter_BRANNAN();
            case R.mipmap.filter_thumb_dreamy:
                return createGPUImageFilter_DREAMY();
            case R.mipmap.filter_thumb_drift:
                return createGPUImageFilter_DRIFT();
            case R.mipmap.filter_thumb_glacler:
                return createGPUImageFilter_GLACLER();
            case R.mipmap.filter_thumb_inkwell:
                return createGPUImageFilter_INKWELL();
            case R.mipmap.filter_thumb_kelvin:
                return createGPUImageFilter_KELVIN();
            case R.mipmap.filter_thumb_latent:
                return createGPUImageFilter_LATENT();
            case R.mipmap.filter_thumb_lomo:
                return createGPUImageFilter_LOMO();
            case R.mipmap.filter_thumb_moon:
                return createGPUImageFilter_MOON();
            case R.mipmap.filter_thumb_mulberry:
                return createGPUImageFilter_MULBERRY();
            case R.mipmap.filter_thumb_nashville:
                return createGPUImageFilter_NASHVILLE();
            case R.mipmap.filter_thumb_nostalgia:
                return createGPUImageFilter_NOSTALGIA();
            case R.mipmap.filter_thumb_perpetua:
                return createGPUImageFilter_PERPETUA();
            case R.mipmap.filter_thumb_reven:
                return createGPUImageFilter_REVEN();
            case R.mipmap.filter_thumb_rise:
                return createGPUImageFilter_RISE();
            case R.mipmap.filter_thumb_sunset:
                return createGPUImageFilter_SUNSET();
            case R.mipmap.filter_thumb_sutro:
                return createGPUImageFilter_SUTRO();
            case R.mipmap.filter_thumb_toaster:
                return createGPUImageFilter_TOASTER();
            case R.mipmap.filter_thumb_willow:
                return createGPUImageFilter_WILLOW();
            case R.mipmap.filter_thumb_x_pro:
                return createGPUImageFilter_XPRO();
        }
        return null;
    }

    /**
     * Three tone curves applied in series, then a screen blend with a texture. The group renders
     * its filters in the order they were added, so reordering the addFilter calls changes the
     * output.
     */
    private GPUImageFilter createGPUImageFilter_MOON() {
        GPUImageFilterGroup filtergroup = new GPUImageFilterGroup();
        GPUImageToneCurveFilter ticf = new GPUImageToneCurveFilter();
        ticf.setFromCurveFileInputStream(ResourceUtils.openRawResource(R.raw.moon_1));
        filtergroup.addFilter(ticf);

        ticf = new GPUImageToneCurveFilter();
        ticf.setFromCurveFileInputStream(ResourceUtils.openRawResource(R.raw.moon_2));
        filtergroup.addFilter(ticf);

        ticf = new GPUImageToneCurveFilter();
        ticf.setFromCurveFileInputStream(ResourceUtils.openRawResource(R.raw.moon_3));
        filtergroup.addFilter(ticf);

        GPUImageScreenBlendFilter sbf = new GPUImageScreenBlendFilter();
        // Screen blend can only lighten: each channel becomes 1-(1-a)(1-b) in the 0..1 range, so a
        // black texture area leaves the image unchanged.
        sbf.setBitmap(getResFitBmpOptions(R.mipmap.moon_4));
        filtergroup.addFilter(sbf);
        return filtergroup;
    }

    /**
     * Uses only tone curves, so building it decodes no texture bitmap.
     */
    private GPUImageFilter createGPUImageFilter_MULBERRY() {
        GPUImageFilterGroup filtergroup = new GPUImageFilterGroup();
        GPUImageToneCurveFilter ticf = new GPUImageToneCurveFilter();
        ticf.setFromCurveFileInputStream(ResourceUtils.openRawResource(R.raw.mulberry_1));
        filtergroup.addFilter(ticf);

        ticf = new GPUImageToneCurveFilter();
        ticf.setFromCurveFileInputStream(ResourceUtils.openRawResource(R.raw.mulberry_2));
        filtergroup.addFilter(ticf);
        ticf = new GPUImageToneCurveFilter();
        ticf.setFromCurveFileInputStream(ResourceUtils.openRawResource(R.raw.mulberry_3));
        filtergroup.addFilter(ticf);

        return filtergroup;
    }

    /**
     * Soft-light texture first, then a multiply with the same texture AMARO uses, then a curve.
     * The shared texture comes from the cache while it is still held.
     */
    private GPUImageFilter createGPUImageFilter_PERPETUA() {
        GPUImageFilterGroup filtergroup = new GPUImageFilterGroup();

        GPUImageSoftLightBlendFilter sbf = new GPUImageSoftLightBlendFilter();
        sbf.setBitmap(getResFitBmpOptions(R.mipmap.perpetua_1));
        filtergroup.addFilter(sbf);

        GPUImageMultiplyBlendFilter mbf = new GPUImageMultiplyBlendFilter();
        mbf.setBitmap(getResFitBmpOptions(R.mipmap.amaro_2));
        filtergroup.addFilter(mbf);

        GPUImageToneCurveFilter ticf = new GPUImageToneCurveFilter();
        ticf.setFromCurveFileInputStream(ResourceUtils.openRawResource(R.raw.perpetua_3));
        filtergroup.addFilter(ticf);

        return filtergroup;
    }

    /**
     * A curve, then a multiply blend. Multiply can only darken, because each channel becomes a
     * times b in the 0..1 range; a white texture area leaves the image unchanged.
     */
    private GPUImageFilter createGPUImageFilter_AMARO() {
        GPUImageFilterGroup filtergroup = new GPUImageFilterGroup();
        GPUImageToneCurveFilter ticf = new GPUImageToneCurveFilter();
        ticf.setFromCurveFileInputStream(ResourceUtils.openRawResource(R.raw.amaro_1));
        filtergroup.addFilter(ticf);

        GPUImageMultiplyBlendFilter sbf = new GPUImageMultiplyBlendFilter();
        sbf.setBitmap(getResFitBmpOptions(R.mipmap.amaro_2));
        filtergroup.addFilter(sbf);

        return filtergroup;
    }

    /**
     * The texture blend comes before the curve here, so the curve also reshapes what the texture
     * contributed.
     */
    private GPUImageFilter createGPUImageFilter_RISE() {
        GPUImageFilterGroup filtergroup = new GPUImageFilterGroup();
        GPUImageMultiplyBlendFilter mbf = new GPUImageMultiplyBlendFilter();
        mbf.setBitmap(getResFitBmpOptions(R.mipmap.rise_1));
        filtergroup.addFilter(mbf);

        GPUImageToneCurveFilter ticf = new GPUImageToneCurveFilter();
        ticf.setFromCurveFileInputStream(ResourceUtils.openRawResource(R.raw.rise_2));
        filtergroup.addFilter(ticf);

        return filtergroup;
    }

    /**
     * Shares its texture with LOMO and REVEN, but uses a screen blend where those two use
     * multiply.
     */
    private GPUImageFilter createGPUImageFilter_XPRO() {
        GPUImageFilterGroup filtergroup = new GPUImageFilterGroup();

        GPUImageToneCurveFilter ticf = new GPUImageToneCurveFilter();
        ticf.setFromCurveFileInputStream(ResourceUtils.openRawResource(R.raw.xpro_1));
        filtergroup.addFilter(ticf);

        GPUImageScreenBlendFilter sbf = new GPUImageScreenBlendFilter();
        sbf.setBitmap(getResFitBmpOptions(R.mipmap.lomo_5));
        filtergroup.addFilter(sbf);

        return filtergroup;
    }

    /**
     * Four curves in series. Each curve's output is the next curve's input, so their effects
     * compose rather than average.
     */
    private GPUImageFilter createGPUImageFilter_DRIFT() {
        GPUImageFilterGroup filtergroup = new GPUImageFilterGroup();
        GPUImageToneCurveFilter ticf = new GPUImageToneCurveFilter();
        ticf.setFromCurveFileInputStream(ResourceUtils.openRawResource(R.raw.drift_1));
        filtergroup.addFilter(ticf);
        ticf = new GPUImageToneCurveFilter();
        ticf.setFromCurveFileInputStream(ResourceUtils.openRawResource(R.raw.drift_2));
        filtergroup.addFilter(ticf);
        ticf = new GPUImageToneCurveFilter();
        ticf.setFromCurveFileInputStream(ResourceUtils.openRawResource(R.raw.drift_3));
        filtergroup.addFilter(ticf);
        ticf = new GPUImageToneCurveFilter();
        ticf.setFromCurveFileInputStream(ResourceUtils.openRawResource(R.raw.drift_4));
        filtergroup.addFilter(ticf);
        GPUImageMultiplyBlendFilter mbf = new GPUImageMultiplyBlendFilter();
        mbf.setBitmap(getResFitBmpOptions(R.mipmap.drift_5));
        filtergroup.addFilter(mbf);
        return filtergroup;
    }

    /**
     * Grayscale runs first, so the curve after it works from a gray image rather than the original
     * colors.
     */
    private GPUImageFilter createGPUImageFilter_WILLOW() {
        GPUImageFilterGroup filtergroup = new GPUImageFilterGroup();
        GPUImageGrayscaleFilter glf = new GPUImageGrayscaleFilter();
        filtergroup.addFilter(glf);
        GPUImageToneCurveFilter ticf = new GPUImageToneCurveFilter();
        ticf.setFromCurveFileInputStream(ResourceUtils.openRawResource(R.raw.willow_2));
        filtergroup.addFilter(ticf);
        return filtergroup;
    }

    /**
     * A normal blend draws the texture over the curved image according to the texture's alpha, so
     * transparent texture areas keep the curved image.
     */
    private GPUImageFilter createGPUImageFilter_NOSTALGIA() {
        GPUImageFilterGroup filtergroup = new GPUImageFilterGroup();
        GPUImageToneCurveFilter ticf = new GPUImageToneCurveFilter();
        ticf.setFromCurveFileInputStream(ResourceUtils.openRawResource(R.raw.nostalgia_1));
        filtergroup.addFilter(ticf);

        GPUImageNormalBlendFilter sbf = new GPUImageNormalBlendFilter();
        sbf.setBitmap(getResFitBmpOptions(R.mipmap.nostalgia_2));
        filtergroup.addFilter(sbf);

        return filtergroup;
    }

    private GPUImageFilter createGPUImageFilter_BRANNAN() {
        GPUImageFilterGroup filtergroup = new GPUImageFilterGroup();
        GPUImageToneCurveFilter ticf = new GPUImageToneCurveFilter();
        ticf.setFromCurveFileInputStream(ResourceUtils.openRawResource(R.raw.brannan_1));
        filtergroup.addFilter(ticf);

        GPUImageScreenBlendFilter sbf = new GPUImageScreenBlendFilter();
        sbf.setBitmap(getResFitBmpOptions(R.mipmap.brannan_2));
        filtergroup.addFilter(sbf);

        return filtergroup;
    }

    /**
     * A single curve inside a group; the output is the same as the curve alone.
     */
    private GPUImageFilter createGPUImageFilter_DREAMY() {
        GPUImageFilterGroup filtergroup = new GPUImageFilterGroup();
        GPUImageToneCurveFilter ticf = new GPUImageToneCurveFilter();
        ticf.setFromCurveFileInputStream(ResourceUtils.openRawResource(R.raw.dreamy_1));
        filtergroup.addFilter(ticf);
        return filtergroup;
    }

    /**
     * Same structure as WILLOW, with a different curve file.
     */
    private GPUImageFilter createGPUImageFilter_INKWELL() {
        GPUImageFilterGroup filtergroup = new GPUImageFilterGroup();
        GPUImageGrayscaleFilter glf = new GPUImageGrayscaleFilter();
        filtergroup.addFilter(glf);

        GPUImageToneCurveFilter ticf = new GPUImageToneCurveFilter();
        ticf.setFromCurveFileInputStream(ResourceUtils.openRawResource(R.raw.inkweel_2));
        filtergroup.addFilter(ticf);

        return filtergroup;
    }

    private GPUImageFilter createGPUImageFilter_NASHVILLE() {
        GPUImageFilterGroup filtergroup = new GPUImageFilterGroup();
        GPUImageToneCurveFilter ticf = new GPUImageToneCurveFilter();
        ticf.setFromCurveFileInputStream(ResourceUtils.openRawResource(R.raw.nashville_1));
        filtergroup.addFilter(ticf);

        GPUImageScreenBlendFilter sbf = new GPUImageScreenBlendFilter();
        sbf.setBitmap(getResFitBmpOptions(R.mipmap.nashville_2));
        filtergroup.addFilter(sbf);

        return filtergroup;
    }

    /**
     * Five steps in order: a curve, reduced saturation, two more curves, and a multiply texture.
     */
    private GPUImageFilter createGPUImageFilter_LOMO() {
        GPUImageFilterGroup filtergroup = new GPUImageFilterGroup();

        GPUImageToneCurveFilter ticf = new GPUImageToneCurveFilter();
        ticf.setFromCurveFileInputStream(ResourceUtils.openRawResource(R.raw.lomo_1));
        filtergroup.addFilter(ticf);

        // 0.7 is below GPUImage's neutral saturation of 1.0, so colors are muted before the later
        // curves act on them.
        GPUImageSaturationFilter sf = new GPUImageSaturationFilter(0.7f);
        filtergroup.addFilter(sf);

        ticf = new GPUImageToneCurveFilter();
        ticf.setFromCurveFileInputStream(ResourceUtils.openRawResource(R.raw.lomo_3));
        filtergroup.addFilter(ticf);

        ticf = new GPUImageToneCurveFilter();
        ticf.setFromCurveFileInputStream(ResourceUtils.openRawResource(R.raw.lomo_4));
        filtergroup.addFilter(ticf);

        GPUImageMultiplyBlendFilter sbf = new GPUImageMultiplyBlendFilter();
        sbf.setBitmap(getResFitBmpOptions(R.mipmap.lomo_5));
        filtergroup.addFilter(sbf);

        return filtergroup;
    }

    private GPUImageFilter createGPUImageFilter_GLACLER() {
        GPUImageFilterGroup filtergroup = new GPUImageFilterGroup();
        GPUImageToneCurveFilter ticf = new GPUImageToneCurveFilter();
        ticf.setFromCurveFileInputStream(ResourceUtils.openRawResource(R.raw.glacier_1));
        filtergroup.addFilter(ticf);

        GPUImageScreenBlendFilter sbf = new GPUImageScreenBlendFilter();
        sbf.setBitmap(getResFitBmpOptions(R.mipmap.glacier_2));
        filtergroup.addFilter(sbf);

        return filtergroup;
    }

    /**
     * Reuses the NOSTALGIA overlay texture with a different curve, so the cache can serve both
     * recipes from one bitmap.
     */
    private GPUImageFilter createGPUImageFilter_LATENT() {
        GPUImageFilterGroup filtergroup = new GPUImageFilterGroup();
        GPUImageToneCurveFilter ticf = new GPUImageToneCurveFilter();
        ticf.setFromCurveFileInputStream(ResourceUtils.openRawResource(R.raw.latent_1));
        filtergroup.addFilter(ticf);

        GPUImageNormalBlendFilter sbf = new GPUImageNormalBlendFilter();
        sbf.setBitmap(getResFitBmpOptions(R.mipmap.nostalgia_2));
        filtergroup.addFilter(sbf);

        return filtergroup;
    }

    /**
     * A darken blend keeps the smaller of image and texture per channel, then a curve reshapes the
     * result.
     */
    private GPUImageFilter createGPUImageFilter_SUTRO() {
        GPUImageFilterGroup filtergroup = new GPUImageFilterGroup();
        GPUImageDarkenBlendFilter sbf = new GPUImageDarkenBlendFilter();
        sbf.setBitmap(getResFitBmpOptions(R.mipmap.sutro_1));
        filtergroup.addFilter(sbf);

        GPUImageToneCurveFilter ticf = new GPUImageToneCurveFilter();
        ticf.setFromCurveFileInputStream(ResourceUtils.openRawResource(R.raw.sutro_2));
        filtergroup.addFilter(ticf);

        return filtergroup;
    }

    private GPUImageFilter createGPUImageFilter_TOASTER() {
        GPUImageFilterGroup filtergroup = new GPUImageFilterGroup();
        GPUImageToneCurveFilter ticf = new GPUImageToneCurveFilter();
        ticf.setFromCurveFileInputStream(ResourceUtils.openRawResource(R.raw.toaster_1));
        filtergroup.addFilter(ticf);

        GPUImageScreenBlendFilter sbf = new GPUImageScreenBlendFilter();
        sbf.setBitmap(getResFitBmpOptions(R.mipmap.toaster_2));
        filtergroup.addFilter(sbf);

        return filtergroup;
    }

    /**
     * Three curves and no texture, like MULBERRY.
     */
    private GPUImageFilter createGPUImageFilter_SUNSET() {
        GPUImageFilterGroup filtergroup = new GPUImageFilterGroup();
        GPUImageToneCurveFilter ticf = new GPUImageToneCurveFilter();
        ticf.setFromCurveFileInputStream(ResourceUtils.openRawResource(R.raw.sunset_1));
        filtergroup.addFilter(ticf);

        ticf = new GPUImageToneCurveFilter();
        ticf.setFromCurveFileInputStream(ResourceUtils.openRawResource(R.raw.sunset_2));
        filtergroup.addFilter(ticf);

        ticf = new GPUImageToneCurveFilter();
        ticf.setFromCurveFileInputStream(ResourceUtils.openRawResource(R.raw.sunset_3));
        filtergroup.addFilter(ticf);

        return filtergroup;
    }

    private GPUImageFilter createGPUImageFilter_1977() {
        GPUImageFilterGroup filtergroup = new GPUImageFilterGroup();
        GPUImageToneCurveFilter ticf = new GPUImageToneCurveFilter();
        ticf.setFromCurveFileInputStream(ResourceUtils.openRawResource(R.raw.f_1977_1));
        filtergroup.addFilter(ticf);

        GPUImageScreenBlendFilter sbf = new GPUImageScreenBlendFilter();
        sbf.setBitmap(getResFitBmpOptions(R.mipmap.f_1997_2));
        filtergroup.addFilter(sbf);

        return filtergroup;
    }

    private GPUImageFilter createGPUImageFilter_KELVIN() {
        GPUImageFilterGroup filtergroup = new GPUImageFilterGroup();
        GPUImageToneCurveFilter ticf = new GPUImageToneCurveFilter();
        ticf.setFromCurveFileInputStream(ResourceUtils.openRawResource(R.raw.kelvin_1));
        filtergroup.addFilter(ticf);
        return filtergroup;
    }

    /**
     * The curve comes before grayscale, so it changes how each channel weighs into the gray value.
     * The multiply texture then darkens the gray result, and it can tint that result if the
     * texture has color.
     */
    private GPUImageFilter createGPUImageFilter_REVEN() {

        GPUImageFilterGroup filtergroup = new GPUImageFilterGroup();

        GPUImageToneCurveFilter ticf = new GPUImageToneCurveFilter();
        ticf.setFromCurveFileInputStream(ResourceUtils.openRawResource(R.raw.reven_1));
        filtergroup.addFilter(ticf);

        GPUImageGrayscaleFilter glf = new GPUImageGrayscaleFilter();
        filtergroup.addFilter(glf);

        GPUImageMultiplyBlendFilter sbf = new GPUImageMultiplyBlendFilter();
        sbf.setBitmap(getResFitBmpOptions(R.mipmap.lomo_5));
        filtergroup.addFilter(sbf);

        return filtergroup;
    }

    /**
     * Returns the texture for a resource id, decoded near screen size and cached. A cache hit
     * needs the reference entry, its referent and a non-recycled bitmap all to be present;
     * otherwise the resource is decoded again and the entry replaced.
     */
    private Bitmap getResFitBmpOptions(int bmpResId) {

        Bitmap resultBmp;

        if (cache.get(bmpResId) != null && cache.get(bmpResId).get() != null && !cache.get(bmpResId).get().isRecycled()) {
            resultBmp = cache.get(bmpResId).get();
        } else {
            BitmapFactory.Options bmpOpt = new BitmapFactory.Options();
            // The first pass only fills outWidth and outHeight, without allocating pixels, so the
            // sample size can be chosen before the real decode.
            bmpOpt.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(ResourceUtils.getResource(), bmpResId, bmpOpt);

            // downsample blend textures to roughly the screen size
            int scale = Math.max((int) bmpOpt.outWidth / DeviceUtils.screenWPixels, (int) bmpOpt.outHeight / DeviceUtils.screenHPixels);
            // Switched back so the second decode produces pixels. The bounds in outWidth and
            // outHeight stay set for the log below.
            bmpOpt.inJustDecodeBounds = false;
            // scale is the larger of the integer width and height ratios of image to screen, and
            // adding 1 keeps inSampleSize at least 1. Example: a 2160x1440 texture on a 1080x1920
            // screen gives max(2, 0) = 2, so inSampleSize is 3; a 720x720 texture gives 0 and
            // decodes at full size. The decoder rounds values that are not powers of two down, so
            // 3 decodes as 2.
            bmpOpt.inSampleSize = scale + 1;

            // Runs only on cache misses, so repeated lines for one texture show it being decoded
            // again.
            LogUtils.e("filterdev", "filters w = " + bmpOpt.outWidth + "  h = " + bmpOpt.outHeight + " bmpOpt.inSampleSize = " + bmpOpt.inSampleSize);

            resultBmp = BitmapFactory.decodeResource(ResourceUtils.getResource(), bmpResId, bmpOpt);
            // A null decode result is also stored. Its null referent then fails the hit check, so
            // the next call decodes again.
            cache.put(bmpResId, new SoftReference<>(resultBmp));
        }
        return resultBmp;
    }
}
