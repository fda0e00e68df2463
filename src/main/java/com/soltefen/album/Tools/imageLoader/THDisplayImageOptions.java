/*
 * Builds the DisplayImageOptions presets used across the loader: default and black-background
 * photos, memory-only local photos, no-cache photos, rounded avatars and folders, rotated photos,
 * and notification icons. Fixed presets are built lazily on first call and reused from static
 * fields. Rotating, notification and nonstandard-radius options are rebuilt on every call.
 * Rotation is attached as a pre-processor, applied before the bitmap is cached in memory. The
 * notification resize is a post-processor, applied after the bitmap leaves the memory cache.
 */
package com.soltefen.album.Tools.imageLoader;

import android.graphics.Bitmap;
import android.os.Build;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;
import com.soltefen.album.R;
import com.soltefen.album.Tools.util.DeviceUtils;
import com.soltefen.album.Tools.util.PhotoUtils;

public class THDisplayImageOptions {

    /**
     * Each cached field is filled by its getter on first use and then returned unchanged.
     */
    private static DisplayImageOptions defaultOptions;
    private static DisplayImageOptions defaultBlackOptions;
    private static DisplayImageOptions localPhotoOptions;
    private static DisplayImageOptions roundedOptions;
    private static DisplayImageOptions customFolderRoundedOptions;
    private static DisplayImageOptions roundedNoCacheOptions;
    private static DisplayImageOptions noCachePhotoOptions;

    /**
     * EXACTLY scaling with EXIF orientation, memory and disk caching, ARGB_8888 and a loading
     * color. THImageLoader.init also installs this preset as the global default.
     */
    public static DisplayImageOptions getDefaultOptions() {
        if (defaultOptions == null) {
            defaultOptions = new DisplayImageOptions.Builder()
                    .resetViewBeforeLoading(true)
                    .considerExifParams(true)
                    .cacheInMemory(true)// 是否内存缓存
                    .cacheOnDisk(true)// 是否SD卡缓存
                    .bitmapConfig(Bitmap.Config.ARGB_8888)
                    .showImageOnLoading(R.color.img_loading_bg)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .build();
        }
        return defaultOptions;
    }

    /**
     * Same as the default preset except for the black placeholder shown while loading.
     */
    public static DisplayImageOptions getDefaultBlackBGOptions() {
        if (defaultBlackOptions == null) {
            defaultBlackOptions = new DisplayImageOptions.Builder()
                    .resetViewBeforeLoading(true)
                    .considerExifParams(true)
                    .cacheInMemory(true)// 是否内存缓存
                    .cacheOnDisk(true)// 是否SD卡缓存
                    .bitmapConfig(Bitmap.Config.ARGB_8888)
                    .showImageOnLoading(R.color.bg_black)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .build();
        }
        return defaultBlackOptions;
    }

    /**
     * Keeps memory caching but leaves disk caching off. THImageLoaderBean uses it for non-network
     * types, and THImageLoader uses it for resource images.
     */
    public static DisplayImageOptions getLocalPhotoOptions() {
        if (localPhotoOptions == null) {
            localPhotoOptions = new DisplayImageOptions.Builder()
                    .resetViewBeforeLoading(true)
                    .cacheInMemory(true)// 是否内存缓存
                    .bitmapConfig(Bitmap.Config.ARGB_8888)
                    .considerExifParams(true)
                    .showImageOnLoading(R.color.img_loading_bg)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .build();
        }
        return localPhotoOptions;
    }

    /**
     * Caches in neither memory nor disk and ignores EXIF orientation, so each display decodes the
     * source again.
     */
    public static DisplayImageOptions getNoCachePhotoOptions() {
        if (noCachePhotoOptions == null) {
            noCachePhotoOptions = new DisplayImageOptions.Builder()
                    .resetViewBeforeLoading(true)
                    .bitmapConfig(Bitmap.Config.ARGB_8888)
                    .showImageOnLoading(R.color.img_loading_bg)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .build();
        }
        return noCachePhotoOptions;
    }

    /**
     * A new object is built each call. When rotate is a multiple of 360 the processor is null, so
     * no rotation is applied and EXIF orientation is not considered.
     */
    public static DisplayImageOptions getRotateBmpDisplayOption(final int rotate) {
        return new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)// 是否内存缓存
                .cacheOnDisk(true)// 是否SD卡缓存
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .showImageOnLoading(R.color.img_loading_bg)
                .imageScaleType(ImageScaleType.EXACTLY)
                .preProcessor(getRotateBmpProcessor(rotate))
                .build();
    }

    public static DisplayImageOptions getRotateBlackBmpDisplayOption(final int rotate){
        return new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)// 是否内存缓存
                .cacheOnDisk(true)// 是否SD卡缓存
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .imageScaleType(ImageScaleType.EXACTLY)
                .preProcessor(getRotateBmpProcessor(rotate))
                .showImageOnLoading(R.color.bg_black)
                .build();
    }

    /**
     * Returns null when rotate % 360 is 0, for example 0, 360 or -720. Any other value is passed
     * to rotateBitmap as given, so 450 stays 450.
     */
    private static BitmapProcessor getRotateBmpProcessor(final int rotate) {
        if (rotate % 360 == 0) {
            return null;
        }
        BitmapProcessor rotateProcessor = new BitmapProcessor() {
            @Override
            public Bitmap process(Bitmap bitmap) {
                return PhotoUtils.rotateBitmap(rotate, bitmap);
            }
        };
        return rotateProcessor;
    }

    /**
     * Corner radius is 180 pixels. No bitmap config or scale type is set, so the library defaults
     * apply.
     */
    public static DisplayImageOptions getRoundedOptions() {
        if (roundedOptions == null) {
            roundedOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.round_avatar_default)
                    .resetViewBeforeLoading(true)
                    .cacheInMemory(true)// 是否内存缓存
                    .cacheOnDisk(true)// 是否SD卡缓存
                    .displayer(new RoundedBitmapDisplayer(180))
                    .build();
        }
        return roundedOptions;
    }

    /**
     * The 2 dp radius is converted to pixels once, when the cached preset is first built.
     */
    public static DisplayImageOptions getCustomFolderRoundedOptions() {
        if (customFolderRoundedOptions == null) {
            customFolderRoundedOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.arc_dark_gray)
                    .resetViewBeforeLoading(true)
                    .cacheInMemory(true)// 是否内存缓存
                    .cacheOnDisk(true)// 是否SD卡缓存
                    .displayer(new RoundedBitmapDisplayer(DeviceUtils.dpToPx(2)))
                    .build();
        }
        return customFolderRoundedOptions;
    }

    /**
     * A radius of 0 returns the square default preset, and a radius equal to 2 dp in pixels reuses
     * the cached folder preset. Any other radius builds a new options object per call. For
     * example, where 2 dp is 6 px, radius 6 gets the cached preset and radius 8 a fresh one.
     */
    public static DisplayImageOptions getCustomFolderRoundedOptions(int radius) {
        return radius == 0 ? THDisplayImageOptions.getDefaultOptions() : radius == DeviceUtils.dpToPx(2) ? getCustomFolderRoundedOptions() :
                new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.arc_dark_gray)
                        .resetViewBeforeLoading(true)
                        .cacheInMemory(true)// 是否内存缓存
                        .cacheOnDisk(true)// 是否SD卡缓存
                        .displayer(new RoundedBitmapDisplayer(radius))
                        .build();
    }

    /**
     * Rounded like the avatar preset, but with no caching and no loading placeholder.
     */
    public static DisplayImageOptions getRoundedNoCacheOptions() {
        if (roundedNoCacheOptions == null) {
            roundedNoCacheOptions = new DisplayImageOptions.Builder()
                    .resetViewBeforeLoading(true)
                    .displayer(new RoundedBitmapDisplayer(180))
                    .build();

        }
        return roundedNoCacheOptions;
    }

    /**
     * Built fresh on every call. Each bitmap is resized to the platform's large notification icon
     * size just before display.
     */
    public static DisplayImageOptions getNotificationDisplayImageOptions() {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.ARGB_8888).postProcessor(new BitmapProcessor() {
                    @Override
                    public Bitmap process(Bitmap bitmap) {
                        int mLargeIconWidth;
                        int mLargeIconHeight;
                        // The notification_large_icon dimensions exist only from Honeycomb on, so
                        // older versions use a 64 dp square.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                            mLargeIconWidth = DeviceUtils.dpToPx(64);
                            mLargeIconHeight = mLargeIconWidth;
                        } else {
                            mLargeIconWidth = DeviceUtils.getDimension(android.R.dimen.notification_large_icon_width);
                            mLargeIconHeight = DeviceUtils.getDimension(android.R.dimen.notification_large_icon_height);
                        }
                        return PhotoUtils.resizeBitmap(mLargeIconWidth, mLargeIconHeight, bitmap);
                    }
                }).build();
    }
}
