/*
 * Base activity that starts Weibo or QQ sign-in and passes each successful token to an empty hook
 * that subclasses override. authorizeOnWeibo stores the AuthInfo in a static field of
 * SNSShareHelper and keeps the SsoHandler in a field. onActivityResult forwards results to that
 * handler, so only results after a Weibo authorization reach it. authorizeOnQQ uses the static
 * mTencent of SNSShareHelper, which must be non-null before the call.
 */
package com.brivirix.social;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.brivirix.social.helper.SNSShareHelper;
import com.soltefen.album.Tools.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SNSActivityBase extends Activity {

    /**
     * 微博
     */
    private SsoHandler mSsoHandler;

    protected boolean needAuthFacebook = false;

    protected void onSessionStateChangeOnWeibo(Oauth2AccessToken accessToken) {

    }

    protected void onSessionStateChangeOnFacebook(String accessToken, long expiredTime, Exception mFacebookException) {

    }

    protected void onSessionStateChangeOnQQ(JSONObject response) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mSsoHandler != null) {
            // Every result goes to the Weibo handler; no request code is checked here.
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    class AuthDialogListener implements WeiboAuthListener {

        @Override
        public void onComplete(Bundle values) {
            Oauth2AccessToken accessToken = Oauth2AccessToken.parseAccessToken(values);
            // The hook runs only for a parsed token that is still valid, so a missing or expired
            // token is dropped without a message.
            if (null != accessToken && accessToken.isSessionValid()) {
                onSessionStateChangeOnWeibo(accessToken);
            }
        }

        @Override
        public void onWeiboException(WeiboException e) {
            ToastUtils.showAnyWhere("onWeiboException = " + e.getMessage());
        }

        @Override
        public void onCancel() {
        }
    }

    public void authorizeOnWeibo() {
        // 创建微博实例
        SNSShareHelper.mWeiboAuth = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "http://social.example", "email");
        // Kept in a field so onActivityResult can route the result back, and each call replaces
        // the previous handler.
        mSsoHandler = new SsoHandler(this, SNSShareHelper.mWeiboAuth);
        mSsoHandler.authorize(new AuthDialogListener());
    }


    public void authorizeOnQQ() {
        SNSShareHelper.mTencent.login(this, SCOPE, new BaseUiListener());
    }

    /**
     * Permission scope passed to the QQ login request.
     */
    private String SCOPE = "get_simple_userinfo";

    private class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
            try {
                // Only a JSONObject with a non-empty access_token reaches the hook; a missing key
                // throws JSONException, which is swallowed, so the login fails silently.
                if (response != null && (response instanceof JSONObject)) {
                    String accessToken = ((JSONObject) response).getString("access_token");
                    if (!TextUtils.isEmpty(accessToken)) {
                        onSessionStateChangeOnQQ((JSONObject) response);
                    }
                }
            } catch (JSONException e) {
            }
        }

        @Override
        public void onError(UiError e) {
            if (e != null)
                ToastUtils.showAnyWhere("QQ:" + "code:" + e.errorCode + ", msg:" + e.errorMessage + ", detail:" + e.errorDetail);
        }

        @Override
        public void onCancel() {
        }
    }
}
