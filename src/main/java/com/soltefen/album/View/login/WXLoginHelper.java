package com.soltefen.album.View.login;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.brivirix.social.helper.SNSShareHelper;
import com.soltefen.album.R;
import com.soltefen.album.Tools.threadPool.NormalEngine;
import com.soltefen.album.Tools.util.LogUtils;
import com.soltefen.album.Tools.util.StringUtils;
import com.soltefen.album.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 微信登录：收到微信的授权结果（WXEntryActivity 转来）后，用授权码换 access_token，
 * 再取微信资料（昵称、头像），交给 WXUserInfoCallback。
 * 微信开放接口的地址是设置 url_wx_api。
 */
public class WXLoginHelper {

    public static final String WX_APP_SECRET = "YOUR_WECHAT_APP_SECRET";

    private Activity mActivity;
    private WXUserInfoCallback mWXUserInfoCallback;

    public WXLoginHelper(Activity activity) {
        mActivity = activity;
        WXEntryActivity.addWXRespCallback(mWXRespCallback);
    }

    public void setWXUserInfoCallback(WXUserInfoCallback callback) {
        mWXUserInfoCallback = callback;
    }

    public void onDestroy() {
        WXEntryActivity.removeWXRespCallback(mWXRespCallback);
        mWXUserInfoCallback = null;
        mActivity = null;
    }

    private final WXRespCallback mWXRespCallback = new WXRespCallback() {
        @Override
        public void onResult(BaseResp baseResp) {
            onWXResp(baseResp);
        }
    };

    private void onWXResp(BaseResp baseResp) {
        if (!(baseResp instanceof SendAuth.Resp)) {
            return;
        }
        final String code = ((SendAuth.Resp) baseResp).code;
        if (baseResp.errCode != BaseResp.ErrCode.ERR_OK || TextUtils.isEmpty(code)) {
            LogUtils.e("nightq", "wechat auth errCode = " + baseResp.errCode);
            onFailure();
            return;
        }
        NormalEngine.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                getUserInfo(code);
            }
        });
    }

    private void getUserInfo(String code) {
        try {
            String base = StringUtils.getStringFromRes(R.string.url_wx_api);
            JSONObject token = getJson(Uri.parse(base + "/sns/oauth2/access_token").buildUpon()
                    .appendQueryParameter("appid", SNSShareHelper.WX_APP_ID)
                    .appendQueryParameter("secret", WX_APP_SECRET)
                    .appendQueryParameter("code", code)
                    .appendQueryParameter("grant_type", "authorization_code")
                    .build().toString());
            String accessToken = token.optString("access_token");
            String openId = token.optString("openid");
            if (TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(openId)) {
                onFailure();
                return;
            }
            JSONObject userInfo = getJson(Uri.parse(base + "/sns/userinfo").buildUpon()
                    .appendQueryParameter("access_token", accessToken)
                    .appendQueryParameter("openid", openId)
                    .build().toString());
            String name = userInfo.optString("nickname");
            String avatarUrl = userInfo.optString("headimgurl");
            if (TextUtils.isEmpty(name) && TextUtils.isEmpty(avatarUrl)) {
                onFailure();
                return;
            }
            WXUserInfoCallback callback = mWXUserInfoCallback;
            if (callback != null) {
                callback.onSuccess(name, avatarUrl);
            }
        } catch (Exception e) {
            LogUtils.e("nightq", "wechat userinfo e = " + e.getMessage());
            onFailure();
        }
    }

    private void onFailure() {
        WXUserInfoCallback callback = mWXUserInfoCallback;
        if (callback != null) {
            callback.onFailure();
        }
    }

    private static JSONObject getJson(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            if (conn.getResponseCode() / 100 != 2) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            InputStream in = conn.getInputStream();
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
                return new JSONObject(out.toString("UTF-8"));
            } finally {
                in.close();
            }
        } finally {
            conn.disconnect();
        }
    }

    /**
     * 微信返回的结果（WXEntryActivity 转发）
     */
    public interface WXRespCallback {
        void onResult(BaseResp baseResp);
    }

    public interface WXUserInfoCallback {
        void onSuccess(String name, String avatarUrl);

        void onFailure();
    }
}
