/*
 * Stand-in for com.easemob.chatuidemo.utils.ImageUtils of the Easemob (HuanXin) chat UI demo (with the
 * app's own additions showMsgToThumbImageView, getOriginPathForUrl and isDownloadedJustForUrl): where
 * chat images downloaded from the IM stand-in are kept on this device, and showing an image message's
 * picture in an ImageView, downloading it first when it isn't here yet.
 */
package com.easemob.chatuidemo.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;

import java.io.File;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class ImageUtils {

    /** The largest size a thumbnail is decoded at, in dp. */
    private static final int THUMB_WIDTH_DP = 200;
    private static final int THUMB_HEIGHT_DP = 240;

    private static final ExecutorService decoder = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "easemob-image-decoder");
            thread.setDaemon(true);
            return thread;
        }
    });
    /** The path each ImageView is to show last: a late decode of an earlier path is dropped. */
    private static final Map<ImageView, String> pending = new WeakHashMap<ImageView, String>();

    private static File imageDir() {
        Context context = EMChat.getInstance().getAppContext();
        File base = context != null ? context.getFilesDir() : new File(System.getProperty("java.io.tmpdir"));
        return new File(base, "easemob/images");
    }

    private static String fileNameOf(String url) {
        String name = url;
        int slash = name.lastIndexOf('/');
        if (slash >= 0) {
            name = name.substring(slash + 1);
        }
        int query = name.indexOf('?');
        if (query >= 0) {
            name = name.substring(0, query);
        }
        name = name.replaceAll("[^A-Za-z0-9._-]", "_");
        return name.length() > 0 ? name : Integer.toHexString(url.hashCode());
    }

    /** Where the image downloaded from {@code remoteUrl} is kept on this device. */
    public static String getImagePath(String remoteUrl) {
        return new File(imageDir(), fileNameOf(remoteUrl)).getAbsolutePath();
    }

    private static String getThumbnailImagePath(String thumbnailUrl) {
        return new File(imageDir(), "th" + fileNameOf(thumbnailUrl)).getAbsolutePath();
    }

    /** Where the full-size image of the body is (to be) kept: the download of its remote url, else its local file. */
    public static String getOriginPathForUrl(ImageMessageBody body) {
        if (body.getRemoteUrl() != null) {
            return getImagePath(body.getRemoteUrl());
        }
        return body.getLocalUrl();
    }

    /**
     * Whether the full-size image ({@code thumbnail}: the thumbnail) of the body is already downloaded
     * here. When it isn't, the download starts and the callback (may be null) hears how it ends.
     */
    public static boolean isDownloadedJustForUrl(boolean thumbnail, ImageMessageBody body, EMCallBack callback) {
        String remote = thumbnail ? body.getThumbnailUrl() : body.getRemoteUrl();
        String path = remote == null ? body.getLocalUrl()
                : thumbnail ? getThumbnailImagePath(remote) : getImagePath(remote);
        if (path != null && new File(path).isFile()) {
            return true;
        }
        if (remote != null) {
            download(remote, path, callback);
        } else if (callback != null) {
            callback.onError(-1, "the image has no remote copy");
        }
        return false;
    }

    private static void download(String remote, String path, EMCallBack callback) {
        EMChatManager.getInstance().downloadFile(remote, path, null, callback != null ? callback : new EMCallBack() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int code, String message) {
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }

    /**
     * Shows the image message's picture in {@code imageView} (from the memory cache, or decoded in the
     * background from the sender's file, the downloaded thumbnail or the downloaded image) and returns
     * true; {@code forceWH} also sizes the view to the picture. When none is here, starts downloading the
     * thumbnail, reports to the callback (may be null) and returns false.
     */
    public static boolean showMsgToThumbImageView(final ImageView imageView, EMMessage message, final boolean forceWH,
            EMCallBack callback) {
        if (!(message.getBody() instanceof ImageMessageBody)) {
            return false;
        }
        ImageMessageBody body = (ImageMessageBody) message.getBody();
        String thumbUrl = body.getThumbnailUrl();
        String[] candidates = {
                message.direct == EMMessage.Direct.SEND ? body.getLocalUrl() : null,
                thumbUrl != null ? getThumbnailImagePath(thumbUrl) : null,
                body.getRemoteUrl() != null ? getImagePath(body.getRemoteUrl()) : null
        };
        for (String path : candidates) {
            Bitmap cached = path != null ? ImageCache.getInstance().get(path) : null;
            if (cached != null) {
                synchronized (pending) {
                    pending.put(imageView, path);
                }
                show(imageView, cached, forceWH);
                return true;
            }
        }
        for (final String path : candidates) {
            if (path != null && new File(path).isFile()) {
                synchronized (pending) {
                    pending.put(imageView, path);
                }
                float density = imageView.getResources().getDisplayMetrics().density;
                final int maxWidth = (int) (THUMB_WIDTH_DP * density);
                final int maxHeight = (int) (THUMB_HEIGHT_DP * density);
                decoder.execute(new Runnable() {
                    @Override
                    public void run() {
                        final Bitmap bitmap = com.easemob.util.ImageUtils.decodeScaleImage(path, maxWidth, maxHeight);
                        if (bitmap == null) {
                            return;
                        }
                        ImageCache.getInstance().put(path, bitmap);
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                synchronized (pending) {
                                    if (!path.equals(pending.get(imageView))) {
                                        return;
                                    }
                                }
                                show(imageView, bitmap, forceWH);
                            }
                        });
                    }
                });
                return true;
            }
        }
        if (thumbUrl != null) {
            download(thumbUrl, getThumbnailImagePath(thumbUrl), callback);
        } else if (callback != null) {
            callback.onError(-1, "the image has no remote copy");
        }
        return false;
    }

    private static void show(ImageView imageView, Bitmap bitmap, boolean forceWH) {
        imageView.setImageBitmap(bitmap);
        if (forceWH) {
            ViewGroup.LayoutParams lp = imageView.getLayoutParams();
            if (lp != null) {
                lp.width = bitmap.getWidth();
                lp.height = bitmap.getHeight();
                imageView.setLayoutParams(lp);
            }
        }
    }
}
