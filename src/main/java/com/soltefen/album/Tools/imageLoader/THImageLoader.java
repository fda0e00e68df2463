/*
 * Configures the Universal Image Loader singleton and offers static shortcuts for displaying and
 * loading images. init must run once before any display or load call. It installs the custom
 * decoder and downloader, screen-sized caches and the default options. Display calls forward to
 * ImageLoader.displayImage and wrap the ImageView in THSmallImageView whenever a width and height
 * are given. Load calls deliver bitmaps through a listener or return them synchronously. A single
 * fade-in displayer is created lazily for callers to attach to their own options.
 */
package com.soltefen.album.Tools.imageLoader;

import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.soltefen.album.R;
import com.soltefen.album.SoltefenApplication;
import com.soltefen.album.Tools.util.DeviceUtils;
import com.soltefen.album.Tools.util.LogUtils;

public class THImageLoader {

    /**
     * Created by the first getBitmapDisplayer call and shared by all later callers.
     */
    private static BitmapDisplayer mBitmapDisplayer;

    public static void init() {
        // One eighth of the heap, capped at 32 MB. A 512 MB heap gives the 32 MB cap, while a 128
        // MB heap gives 16 MB.
        int memoryCacheMaxSize = Math.min((int) (Runtime.getRuntime().maxMemory() >> 3), 32 * 1024 * 1024);
        // Stays null if the builder throws. ImageLoader.init then receives null and throws
        // IllegalArgumentException.
        ImageLoaderConfiguration config = null;
        try {
            // Pool size is availableProcessors times 1.5, truncated, so 4 cores give 6 threads and
            // 1 core gives 1. denyCacheImageMultipleSizesInMemory drops other sizes of a URI from
            // memory when a new size is cached.
            config = new ImageLoaderConfiguration.Builder(
                    SoltefenApplication.getInstance())
                    .memoryCacheExtraOptions(DeviceUtils.screenWPixels,
                            DeviceUtils.screenHPixels)
                    .diskCacheExtraOptions(DeviceUtils.screenWPixels,
                            DeviceUtils.screenHPixels, null)
                    .threadPriority(Thread.NORM_PRIORITY + 2)
                    .threadPoolSize((int) (Runtime.getRuntime().availableProcessors() * 1.5))
                    .memoryCache(new LruMemoryCache(memoryCacheMaxSize))
                    .memoryCacheSize(memoryCacheMaxSize)
                    .diskCacheSize(64 * 1024 * 1024)
                    .denyCacheImageMultipleSizesInMemory()
                    .imageDecoder(new BaseImageDecoderForSolteFen(true))
                    .imageDownloader(new BaseImageDownloaderForSolteFen(
                                    SoltefenApplication.getInstance()))
                    .defaultDisplayImageOptions(
                            THDisplayImageOptions.getDefaultOptions()).build();
        } catch (Exception e) {
            LogUtils.e("nnn:" + e.getMessage());
            e.printStackTrace();
        }

        ImageLoader.getInstance().init(config);
    }

    /**
     *
     * load and display server photo
     *
     * @param imageUrl
     * @param aware    use to display photo
     */
    public static void displayPhotoWithWidth(String imageUrl, ImageAware aware) {
        // Null options make the loader use the defaults installed by init, and a null listener
        // means no callbacks.
        THImageLoader.displayPhotoAwareWithWidth(imageUrl, aware, null, null);
    }

    /**
     *
     * load and display server photo
     *
     * @param imageUrl
     * @param aware    use to display photo
     * @param options  DisplayImageOptions
     * @param listener callback listener
     */
    public static void displayPhotoAwareWithWidth(String imageUrl, ImageAware aware, DisplayImageOptions options, ImageLoadingListener listener) {
        // All ImageAware display calls end here. The aware object supplies the target size and
        // receives the bitmap.
        ImageLoader.getInstance().displayImage(imageUrl, aware, options, listener);
    }

    /**
     *
     * load and display server photo
     *
     * @param imageUrl
     * @param imageView use to display photo
     */
    public static void displayPhoto(String imageUrl, ImageView imageView) {
        THImageLoader.displayPhoto(imageUrl, imageView, null, null);
    }

    /**
     *
     * load and display server photo
     *
     * @param imageUrl
     * @param imageView use to display photo
     * @param options   DisplayImageOptions
     */
    public static void displayPhoto(String imageUrl, ImageView imageView, DisplayImageOptions options) {
        THImageLoader.displayPhoto(imageUrl, imageView, options, null);
    }

    /**
     *
     * load and display server photo
     *
     * @param imageUrl
     * @param imageView use to display photo
     * @param listener  callback listener
     */
    public static void displayPhoto(String imageUrl, ImageView imageView, ImageLoadingListener listener) {
        THImageLoader.displayPhoto(imageUrl, imageView, null, listener);
    }

    /**
     *
     * load and display server photo
     *
     * @param imageUrl
     * @param imageView use to display photo
     * @param options   DisplayImageOptions
     * @param listener  callback listener
     */
    public static void displayPhoto(String imageUrl, ImageView imageView, DisplayImageOptions options, ImageLoadingListener listener) {
        // All ImageView overloads that take no size end here, so the decode size comes from the
        // view itself.
        ImageLoader.getInstance().displayImage(imageUrl, imageView, options, listener);
    }

    public static void displayPhotoWithWidth(String imageUrl, ImageView imageView, int
            width) {
        // Square target: width is reused as the height.
        THImageLoader.displayPhotoWithWidth(imageUrl, imageView, width, width);
    }

    public static void displayPhotoWithWidth(String imageUrl, ImageView imageView, int
            width, int height) {
        // Wraps the view together with the requested width and height in THSmallImageView, and
        // uses the default options.
        THImageLoader.displayPhotoAwareWithWidth(imageUrl, new THSmallImageView(imageView, width, height), null, null);
    }

    public static void displayPhotoWithWidth(String imageUrl, ImageView imageView, int
            width, int height, ImageLoadingListener listener) {
        THImageLoader.displayPhotoAwareWithWidth(imageUrl, new THSmallImageView(imageView, width, height), null, listener);
    }

    public static void displayPhotoWithWidth(String imageUrl, ImageView imageView, int width, int height, DisplayImageOptions options) {
        THImageLoader.displayPhotoAwareWithWidth(imageUrl, new THSmallImageView(imageView, width, height), options, null);
    }

    public static void displayPhotoWithWidth(String imageUrl, ImageView imageView, int width, int height,
                                             DisplayImageOptions options, ImageLoadingListener listener) {
        THImageLoader.displayPhotoAwareWithWidth(imageUrl, new THSmallImageView(imageView, width, height), options, listener);
    }


    public static void loadPhotoWithWidth(String imageUrl, DisplayImageOptions options,
                                          ImageLoadingListener listener) {
        // Loads without a view and hands the bitmap to the listener. No target size is given, so
        // the library picks one.
        ImageLoader.getInstance().loadImage(imageUrl, options, listener);
    }

    public static void loadPhotoWithWidth(String imageUrl, int width,
                                          ImageLoadingListener listener) {
        // Square target size, so a width of 200 asks for 200x200.
        ImageSize imageSize = new ImageSize(width, width);
        ImageLoader.getInstance().loadImage(imageUrl, imageSize, null, listener);
    }

    public static void loadPhotoWithWidth(String imageUrl, int width,
                                          DisplayImageOptions options, ImageLoadingListener listener) {
        ImageSize imageSize = new ImageSize(width, width);
        ImageLoader.getInstance().loadImage(imageUrl, imageSize, options, listener);
    }

    /**
     * 用于加载资源文件
     *
     * @param resource
     */
    public static Bitmap loadResource(int resource) {
        // loadImageSync blocks the calling thread until the resource URI is decoded, through the
        // same decoder as every other image.
        String resourceUri = THImageLoaderHelper.getResUrl(resource);
        return ImageLoader.getInstance().loadImageSync(resourceUri);
    }

    public static Bitmap syncLoadPhotoWithWidth(String uri, int width) {
        ImageSize imageSize = new ImageSize(width, width);
        // Blocks until decoding finishes, with a square target of width pixels.
        return ImageLoader.getInstance().loadImageSync(uri, imageSize);
    }

    public static void displayRoundImage(String imageUrl, ImageView imageView) {
        // Uses a square PHOTO_SIZE_SMALL target with the rounded avatar preset.
        THImageLoader.displayPhotoWithWidth(imageUrl, imageView, THImageLoaderHelper.PHOTO_SIZE_SMALL, THImageLoaderHelper.PHOTO_SIZE_SMALL, THDisplayImageOptions.getRoundedOptions());
    }

    public static void displayResourceImage(int resource, ImageView imageView) {
        String resourceUri = THImageLoaderHelper.getResUrl(resource);
        // Local photo options keep the result in memory only.
        ImageLoader.getInstance().displayImage(resourceUri, imageView, THDisplayImageOptions.getLocalPhotoOptions());
    }

    public static void displayUserAvatar(String imageUrl, ImageView imageView) {
        // A null or empty URL shows the default avatar directly, without a loader request.
        if (TextUtils.isEmpty(imageUrl)) {
            imageView.setImageResource(R.drawable.round_avatar_default);
        } else {
            THImageLoader.displayRoundImage(imageUrl, imageView);
        }
    }

    /**
     * Sets the bitmap at once. It fades in over 400 ms only for network or disk-cache loads, so
     * memory-cache hits appear without animation.
     */
    public static BitmapDisplayer getBitmapDisplayer() {
        if (mBitmapDisplayer == null) {
            mBitmapDisplayer = new BitmapDisplayer() {
                @Override
                public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
                    imageAware.setImageBitmap(bitmap);
                    if (loadedFrom == LoadedFrom.NETWORK || loadedFrom == LoadedFrom.DISC_CACHE) {
                        View imageView = imageAware.getWrappedView();
                        // The fade also requires a wrapped view that still exists, is visible, and
                        // runs on API level 11 or higher.
                        if (imageView != null && Build.VERSION.SDK_INT > 10 && imageView.getVisibility() == View.VISIBLE) {
                            FadeInBitmapDisplayer.animate(imageView, 400);
                        }
                    }
                }
            };
        }
        return mBitmapDisplayer;
    }
}
