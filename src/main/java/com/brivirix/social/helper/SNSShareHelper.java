package com.brivirix.social.helper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import com.brivirix.social.ShareConstants;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.soltefen.album.R;
import com.soltefen.album.SoltefenApplication;
import com.soltefen.album.Tools.imageloader.MyImageLoader;
import com.soltefen.album.Tools.threadPool.NormalEngine;
import com.soltefen.album.Tools.util.LogUtils;
import com.soltefen.album.Tools.util.ToastUtils;
import com.soltefen.album.View.login.WXLoginHelper;
import com.soltefen.album.wxapi.WXEntryActivity;
import com.tencent.connect.share.QQShare;
import com.tencent.connect.share.QzoneShare;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.util.ArrayList;

/**
 * 分享到微信（好友 / 朋友圈）、QQ、QQ空间，以及通过系统分享（微博、Facebook 等其它应用）和短信。
 * 平台名：weixin、WX_FRIEND（朋友圈）、qq_connect、qq_zone、weibo；其它（含空串）走系统分享。
 */
public class SNSShareHelper {

    public static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";
    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";

    public static final String PLATFORM_WECHAT = "weixin";
    public static final String PLATFORM_WECHAT_TIMELINE = "WX_FRIEND";
    public static final String PLATFORM_QQ = "qq_connect";
    public static final String PLATFORM_QZONE = "qq_zone";
    public static final String PLATFORM_WEIBO = "weibo";

    private static final String WEIBO_PACKAGE = "com.sina.weibo";
    private static final int THUMB_SIZE = 150;

    public static AuthInfo mWeiboAuth;
    public static Tencent mTencent;
    public static IWXAPI mIwxapi;

    /**
     * 微信分享的结果：失败时提示（取消不提示）
     */
    private static final WXLoginHelper.WXRespCallback wxShareCallback = new WXLoginHelper.WXRespCallback() {
        @Override
        public void onResult(BaseResp baseResp) {
            if (baseResp instanceof SendMessageToWX.Resp
                    && baseResp.errCode != BaseResp.ErrCode.ERR_OK
                    && baseResp.errCode != BaseResp.ErrCode.ERR_USER_CANCEL) {
                ToastUtils.showAnyWhere(R.string.share_failed);
            }
        }
    };

    private static final IUiListener qqShareListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
        }

        @Override
        public void onError(UiError e) {
            LogUtils.e("sharelog", "QQ share error: " + (e != null ? e.errorCode + " " + e.errorMessage : ""));
            ToastUtils.showAnyWhere(R.string.share_failed);
        }

        @Override
        public void onCancel() {
        }
    };

    public static synchronized void initSNSShareHelper() {
        Context context = SoltefenApplication.getInstance();
        initWechat(context);
        if (mTencent == null) {
            mTencent = Tencent.createInstance(QQ_APP_ID, context);
        }
    }

    public static void initWechat(Activity activity) {
        initWechat((Context) activity);
    }

    private static synchronized void initWechat(Context context) {
        if (mIwxapi == null) {
            IWXAPI api = WXAPIFactory.createWXAPI(context, WX_APP_ID, true);
            api.registerApp(WX_APP_ID);
            mIwxapi = api;
            WXEntryActivity.addWXRespCallback(wxShareCallback);
        }
    }

    /**
     * @param type             分享内容的类型
     * @param platform         分享平台
     * @param url              网页或网络图片的地址
     * @param urlHeaderOrThumb 网页的缩略图地址（网络图片时即图片地址）
     * @param localPath        本地图片
     */
    public static void dealShare(final Activity activity, final ShareConstants.ShareContentType type, final String platform,
                                 final String title, final String content, final String url, final String urlHeaderOrThumb,
                                 final String localPath) {
        if (activity == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // 缩略图可能要从网上加载，不能在 UI 线程
            NormalEngine.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    dealShare(activity, type, platform, title, content, url, urlHeaderOrThumb, localPath);
                }
            });
            return;
        }
        LogUtils.e("sharelog", "dealShare " + platform + " " + type + " url = " + url + " localPath = " + localPath);
        initSNSShareHelper();
        if (PLATFORM_WECHAT.equalsIgnoreCase(platform)) {
            shareToWechat(type, SendMessageToWX.Req.WXSceneSession, title, content, url, urlHeaderOrThumb, localPath);
        } else if (PLATFORM_WECHAT_TIMELINE.equalsIgnoreCase(platform)) {
            shareToWechat(type, SendMessageToWX.Req.WXSceneTimeline, title, content, url, urlHeaderOrThumb, localPath);
        } else if (PLATFORM_QQ.equalsIgnoreCase(platform)) {
            shareToQQ(activity, type, title, content, url, urlHeaderOrThumb, localPath);
        } else if (PLATFORM_QZONE.equalsIgnoreCase(platform)) {
            shareToQzone(activity, type, title, content, url, urlHeaderOrThumb, localPath);
        } else {
            shareBySystem(activity, PLATFORM_WEIBO.equalsIgnoreCase(platform) ? WEIBO_PACKAGE : null,
                    type, title, content, url, localPath);
        }
    }

    /**
     * 打开短信界面，内容已填好
     */
    public static void sendSMS(Activity activity, String content, String phone) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + (phone == null ? "" : phone)));
        intent.putExtra("sms_body", content);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showAnyWhere(R.string.share_failed);
        }
    }

    private static void shareToWechat(ShareConstants.ShareContentType type, int scene, String title, String content,
                                      String url, String urlHeaderOrThumb, String localPath) {
        WXMediaMessage msg = new WXMediaMessage();
        msg.title = title;
        msg.description = content;
        Bitmap thumb = null;
        boolean isPicture = type == ShareConstants.ShareContentType.Share_Picture_LOCAL
                || type == ShareConstants.ShareContentType.Share_Picture_URL;
        if (isPicture) {
            String imagePath = localPath;
            if (TextUtils.isEmpty(imagePath) && !TextUtils.isEmpty(url)) {
                File file = MyImageLoader.loadFileFromUrl(SoltefenApplication.getInstance(), url);
                imagePath = file != null ? file.getAbsolutePath() : null;
            }
            if (TextUtils.isEmpty(imagePath)) {
                ToastUtils.showAnyWhere(R.string.share_failed);
                return;
            }
            WXImageObject imageObject = new WXImageObject();
            imageObject.imagePath = imagePath;
            msg.mediaObject = imageObject;
            thumb = decodeThumb(imagePath);
        } else if (!TextUtils.isEmpty(url)) {
            msg.mediaObject = new WXWebpageObject(url);
            if (!TextUtils.isEmpty(urlHeaderOrThumb)) {
                thumb = MyImageLoader.loadScreenBitmapFromUrl(SoltefenApplication.getInstance(), THUMB_SIZE, THUMB_SIZE, urlHeaderOrThumb);
            }
        } else {
            msg.mediaObject = new WXTextObject(content);
        }
        if (thumb != null) {
            msg.setThumbImage(thumb);
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "share" + System.currentTimeMillis();
        req.message = msg;
        req.scene = scene;
        if (!mIwxapi.sendReq(req)) {
            ToastUtils.showAnyWhere(R.string.share_failed);
        }
    }

    private static void shareToQQ(final Activity activity, ShareConstants.ShareContentType type, String title, String content,
                                  String url, String urlHeaderOrThumb, String localPath) {
        final Bundle params = new Bundle();
        if (!TextUtils.isEmpty(localPath)) {
            params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_IMAGE);
            params.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, localPath);
        } else {
            params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
            params.putString(QQShare.SHARE_TO_QQ_TITLE, title);
            params.putString(QQShare.SHARE_TO_QQ_SUMMARY, content);
            params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, url);
            if (!TextUtils.isEmpty(urlHeaderOrThumb)) {
                params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, urlHeaderOrThumb);
            }
        }
        params.putString(QQShare.SHARE_TO_QQ_APP_NAME, activity.getString(R.string.app_name));
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTencent.shareToQQ(activity, params, qqShareListener);
            }
        });
    }

    private static void shareToQzone(final Activity activity, ShareConstants.ShareContentType type, String title, String content,
                                     String url, String urlHeaderOrThumb, String localPath) {
        final Bundle params = new Bundle();
        params.putInt(QzoneShare.SHARE_TO_QZONE_KEY_TYPE, QzoneShare.SHARE_TO_QZONE_TYPE_IMAGE_TEXT);
        params.putString(QzoneShare.SHARE_TO_QQ_TITLE, title);
        params.putString(QzoneShare.SHARE_TO_QQ_SUMMARY, content);
        params.putString(QzoneShare.SHARE_TO_QQ_TARGET_URL, url);
        ArrayList<String> images = new ArrayList<>();
        if (!TextUtils.isEmpty(urlHeaderOrThumb)) {
            images.add(urlHeaderOrThumb);
        } else if (!TextUtils.isEmpty(localPath)) {
            images.add(localPath);
        }
        params.putStringArrayList(QzoneShare.SHARE_TO_QQ_IMAGE_URL, images);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTencent.shareToQzone(activity, params, qqShareListener);
            }
        });
    }

    /**
     * 系统分享：本地图片作为附件，其它作为文字（标题、内容、链接）
     *
     * @param targetPackage 指定的应用（已安装时直接交给它），为 null 时让用户选择
     */
    private static void shareBySystem(final Activity activity, String targetPackage, ShareConstants.ShareContentType type,
                                      String title, String content, String url, String localPath) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        if (!TextUtils.isEmpty(title)) {
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
        }
        String text = content == null ? "" : content;
        if (!TextUtils.isEmpty(localPath) && new File(localPath).exists()) {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(localPath)));
        } else {
            intent.setType("text/plain");
            if (!TextUtils.isEmpty(url)) {
                text = TextUtils.isEmpty(text) ? url : text + " " + url;
            }
        }
        if (!TextUtils.isEmpty(text)) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }

        Intent toStart = null;
        if (targetPackage != null) {
            intent.setPackage(targetPackage);
            if (!activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty()) {
                toStart = intent;
            } else {
                intent.setPackage(null);
            }
        }
        if (toStart == null) {
            toStart = Intent.createChooser(intent, title == null ? "" : title);
        }
        final Intent finalIntent = toStart;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    activity.startActivity(finalIntent);
                } catch (ActivityNotFoundException e) {
                    ToastUtils.showAnyWhere(R.string.share_failed);
                }
            }
        });
    }

    private static Bitmap decodeThumb(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        options.inSampleSize = Math.max(1, Math.min(options.outWidth, options.outHeight) / THUMB_SIZE);
        options.inJustDecodeBounds = false;
        Bitmap bmp = BitmapFactory.decodeFile(path, options);
        if (bmp == null) {
            return null;
        }
        float scale = (float) THUMB_SIZE / Math.max(bmp.getWidth(), bmp.getHeight());
        if (scale < 1f) {
            Bitmap scaled = Bitmap.createScaledBitmap(bmp, Math.max(1, (int) (bmp.getWidth() * scale)), Math.max(1, (int) (bmp.getHeight() * scale)), true);
            if (scaled != bmp) {
                bmp.recycle();
            }
            bmp = scaled;
        }
        return bmp;
    }
}
