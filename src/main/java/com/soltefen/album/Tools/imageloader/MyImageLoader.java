package com.soltefen.album.Tools.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.soltefen.album.Model.LocalData.HomepageImageBean;
import com.soltefen.album.R;
import com.soltefen.album.SoltefenApplication;
import com.soltefen.album.Tools.expand.BlurDrawer.Blur;
import com.soltefen.album.Tools.imageLoader.THImageLoaderHelper;
import com.soltefen.album.Tools.util.PhotoUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 基于 Glide 的图片加载：显示到 ImageView，或只加载 Bitmap 后回调
 */
public class MyImageLoader {

    /**
     * 圆角半径取这个值时显示为圆形
     */
    private static final float ROUND_CIRCLE = Float.MAX_VALUE;

    private static final int BLUR_RADIUS = 12;

    private static final Handler sUIHandler = new Handler(Looper.getMainLooper());

    private static Context appContext(Context context) {
        Context c = context != null ? context : SoltefenApplication.getInstance();
        return c.getApplicationContext() != null ? c.getApplicationContext() : c;
    }

    /**
     * Glide 只能在 UI 线程开始显示请求
     */
    private static void runOnUiThread(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            sUIHandler.post(r);
        }
    }

    /**
     * 只加载原图 Bitmap，结果通过 listener 回调
     */
    public static void displayPhotoWithGlide(Context context, String url, ImageLoadListener listener) {
        displayPhotoWithGlide(context, url, null, false, 0, 0, listener);
    }

    public static void displayPhotoWithGlide(Context context, String url, ImageView imageView, ImageLoadListener listener) {
        displayPhotoWithGlide(context, url, imageView, false, 0, 0, listener);
    }

    public static void displayPhotoWithGlide(Context context, String url, ImageView imageView, int placeholderRes, ImageLoadListener listener) {
        displayPhotoWithGlide(context, url, imageView, false, 0, placeholderRes, listener);
    }

    /**
     * 显示照片（本地有文件时用本地文件）
     *
     * @param size 需要的服务端图片尺寸，见 THImageLoaderHelper.PHOTO_SIZE_*
     */
    public static void displayPhotoWithGlide(Context context, HomepageImageBean bean, ImageView imageView, int size) {
        displayPhotoWithGlide(context, bean, imageView, 0, size);
    }

    public static void displayPhotoWithGlide(Context context, HomepageImageBean bean, ImageView imageView, int placeholderRes, int size) {
        displayPhotoWithGlide(context, bean != null ? bean.getPhotoUrl(size) : null, imageView, false, 0, placeholderRes, null);
    }

    /**
     * @param url            图片地址（http、file:// 等）
     * @param imageView      为空时只加载 Bitmap 并回调 listener
     * @param centerCrop     居中裁剪（imageView 为空时裁成 PHOTO_SIZE_SMALL 的正方形）
     * @param radius         圆角半径（像素），0 为直角，Float.MAX_VALUE 为圆形
     * @param placeholderRes 加载中和失败时显示的资源，0 为不显示
     * @param listener       可为空
     */
    public static void displayPhotoWithGlide(final Context context, final String url, final ImageView imageView, final boolean centerCrop,
                                             final float radius, final int placeholderRes, final ImageLoadListener listener) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Context ctx = appContext(imageView != null ? imageView.getContext() : context);
                BitmapRequestBuilder<String, Bitmap> request = Glide.with(ctx).load(url).asBitmap();
                if (placeholderRes != 0) {
                    request.placeholder(placeholderRes).error(placeholderRes);
                }
                List<BitmapTransformation> transformations = new ArrayList<BitmapTransformation>();
                if (centerCrop) {
                    transformations.add(new CenterCrop(ctx));
                }
                if (radius > 0) {
                    transformations.add(new RoundTransformation(ctx, radius));
                }
                if (!transformations.isEmpty()) {
                    request.transform(transformations.toArray(new BitmapTransformation[transformations.size()]));
                }
                if (listener != null) {
                    request.listener(new RequestListener<String, Bitmap>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                            listener.onFailed(e, url);
                            return false;
                        }

                        @Override
                        @SuppressWarnings("unchecked")
                        public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            listener.onSuccess(resource, url);
                            return false;
                        }
                    });
                }
                if (imageView != null) {
                    request.into(imageView);
                } else if (centerCrop) {
                    request.into(new EmptyTarget(THImageLoaderHelper.PHOTO_SIZE_SMALL, THImageLoaderHelper.PHOTO_SIZE_SMALL));
                } else {
                    request.into(new EmptyTarget(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL));
                }
            }
        });
    }

    public static void displayPhotoWithUrl(String url, ImageView imageView) {
        displayPhotoWithGlide(imageView.getContext(), url, imageView, null);
    }

    /**
     * 显示为圆形
     */
    public static void displayRoundImage(String url, ImageView imageView) {
        displayPhotoWithGlide(imageView.getContext(), url, imageView, true, ROUND_CIRCLE, 0, null);
    }

    /**
     * 圆形头像，没有头像时显示默认头像
     */
    public static void displayUserAvatar(String url, ImageView imageView) {
        if (TextUtils.isEmpty(url)) {
            Glide.clear(imageView);
            imageView.setImageResource(R.drawable.round_avatar_default);
        } else {
            displayPhotoWithGlide(imageView.getContext(), url, imageView, true, ROUND_CIRCLE, R.drawable.round_avatar_default, null);
        }
    }

    public static void displayResourceImage(int resId, ImageView imageView) {
        Glide.clear(imageView);
        imageView.setImageResource(resId);
    }

    /**
     * 显示资源 id、地址、Bitmap 或 Drawable
     */
    public static void displayAnything(Object resOrUrl, ImageView imageView) {
        if (resOrUrl instanceof Integer) {
            displayResourceImage((Integer) resOrUrl, imageView);
        } else if (resOrUrl instanceof String) {
            displayPhotoWithUrl((String) resOrUrl, imageView);
        } else if (resOrUrl instanceof Bitmap) {
            Glide.clear(imageView);
            imageView.setImageBitmap((Bitmap) resOrUrl);
        } else if (resOrUrl instanceof Drawable) {
            Glide.clear(imageView);
            imageView.setImageDrawable((Drawable) resOrUrl);
        } else {
            Glide.clear(imageView);
            imageView.setImageDrawable(null);
        }
    }

    /**
     * 显示模糊后的图片（用作背景）
     */
    public static void displayBlurAnything(final String url, final ImageView imageView) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Context ctx = appContext(imageView.getContext());
                Glide.with(ctx).load(url).asBitmap().transform(new CenterCrop(ctx), new BlurTransformation(ctx)).into(imageView);
            }
        });
    }

    /**
     * 同步加载原图，不能在 UI 线程调用；失败时为 null
     */
    public static Bitmap loadBitmapFromUrl(Context context, String url) {
        try {
            return Glide.with(appContext(context)).load(url).asBitmap().into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 同步加载不超过 width x height 的图片，不能在 UI 线程调用；失败时为 null
     */
    public static Bitmap loadScreenBitmapFromUrl(Context context, int width, int height, String url) {
        try {
            return Glide.with(appContext(context)).load(url).asBitmap().fitCenter().into(width, height).get();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 同步下载图片到 Glide 的磁盘缓存，返回缓存文件，不能在 UI 线程调用；失败时为 null
     */
    public static File loadFileFromUrl(Context context, String url) {
        try {
            return Glide.with(appContext(context)).load(url).downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
        } catch (Exception e) {
            return null;
        }
    }

    public static Bitmap loadBitmapById(int resId) {
        return PhotoUtils.getBitmapFromDrawableId(resId);
    }

    public static void recycle(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * 只加载不显示，结果由 RequestListener 回调
     */
    private static class EmptyTarget extends SimpleTarget<Bitmap> {
        EmptyTarget(int width, int height) {
            super(width, height);
        }

        @Override
        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
        }
    }

    /**
     * 圆角（radius 为 Float.MAX_VALUE 时为圆形）
     */
    private static class RoundTransformation extends BitmapTransformation {
        private final float radius;

        RoundTransformation(Context context, float radius) {
            super(context);
            this.radius = radius;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            int w = toTransform.getWidth();
            int h = toTransform.getHeight();
            Bitmap result = pool.get(w, h, Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            float r = Math.min(radius, Math.min(w, h) / 2f);
            canvas.drawRoundRect(new RectF(0, 0, w, h), r, r, paint);
            return result;
        }

        @Override
        public String getId() {
            return "MyImageLoader.Round" + radius;
        }
    }

    /**
     * 模糊：缩小后再模糊
     */
    private static class BlurTransformation extends BitmapTransformation {
        private final Context context;

        BlurTransformation(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            Bitmap small = Bitmap.createScaledBitmap(toTransform, Math.max(1, toTransform.getWidth() / 4),
                    Math.max(1, toTransform.getHeight() / 4), true);
            Bitmap result = Blur.apply(context, small, BLUR_RADIUS);
            if (small != toTransform) {
                small.recycle();
            }
            return result;
        }

        @Override
        public String getId() {
            return "MyImageLoader.Blur" + BLUR_RADIUS;
        }
    }
}
