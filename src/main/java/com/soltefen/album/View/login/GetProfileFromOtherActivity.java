/*
 * Lets a signed-in user fill in their profile, either by importing name and avatar from WeChat
 * (when LangRegionUtil reports mainland) or Facebook, or by entering them in
 * PersonalSettingActivity. initData runs after views are bound: it sends users without an auth
 * token to the homepage, then prepares only the chosen provider, either the WeChat API through
 * SNSShareHelper or a Facebook CallbackManager with a login callback. The profile button starts
 * that provider's login 500 ms later. Facebook results return through onActivityResult into the
 * callback manager, and WeChat results through WXLoginHelper's onSuccess or onFailure. A WeChat
 * success, or a Facebook success with a current profile, passes name and picture URL to
 * updateUserToServer, and a successful return from the manual screen finishes this activity.
 */
package com.soltefen.album.View.login;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.brivirix.social.helper.SNSShareHelper;
import com.soltefen.album.Presenter.common.UserSPHelper;
import com.soltefen.album.R;
import com.soltefen.album.SoltefenApplication;
import com.soltefen.album.Tools.util.LangRegionUtil;
import com.soltefen.album.Tools.util.LogUtils;
import com.soltefen.album.Tools.util.PhotoUtils;
import com.soltefen.album.Tools.util.ResourceUtils;
import com.soltefen.album.Tools.util.THUtils;
import com.soltefen.album.Tools.util.ToastUtils;
import com.soltefen.album.View.BaseActivity;
import com.soltefen.album.View.utils.THActionBar;

import java.util.Arrays;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * 已有账户更新个人信息
 */
@EActivity(R.layout.rigister_get_profile_from_other)
public class GetProfileFromOtherActivity extends BaseActivity implements THActionBar.OnTHActionBarClickListener,WXLoginHelper.WXUserInfoCallback {

    @ViewById(R.id.getProfileBar)
    public THActionBar getProfileBar;

    @ViewById(R.id.btnGetProfile)
    public TextView btnGetProfile;//从微信或Facebook获取
    @ViewById(R.id.btnCustom)
    public TextView btnCustom;//自定义资料
    @ViewById(R.id.image)
    public ImageView image;


    /**
     * Chooses the provider; initData recomputes it, so this default holds only until then.
     */
    boolean isWXGet = true;
    /**
     * Set when the button requests a Facebook login.
     */
    boolean needSetFBProfile = false;

    @AfterViews
    protected void initData() {
        // The runnable posted at the end of this method closes the dialog opened here.
        showDataLoadProgressDialog();
        // Without a stored auth token the user is sent to the homepage and this screen closes
        // before any provider is set up.
        if(TextUtils.isEmpty(UserSPHelper.getAuthToken())){
            THUtils.toHomepage(true);
            finish();
            return;
        }
        isWXGet = LangRegionUtil.isMainland();
        wxLoginHelper = new WXLoginHelper(this);
        wxLoginHelper.setWXUserInfoCallback(this);
        getProfileBar.setOnClickListener(this);
        getProfileBar.setLeftIconBmp(PhotoUtils.changeBitmapColor(R.mipmap.btn_icon_back_normal, ResourceUtils.getColorResource(R.color.app_main_color)));
        getProfileBar.setRightIconBmp(PhotoUtils.changeBitmapColor(R.mipmap.btn_icon_done_normal, ResourceUtils.getColorResource(R.color.app_main_color)));
        getProfileBar.setLeftIconSrc(0);
        getProfileBar.setRightIconSrc(0);
        getProfileBar.setTitle(R.string.registerGetProfileTitle);
        if (isWXGet) {
            btnGetProfile.setBackgroundResource(R.drawable.rectangle_stroke_green);
            btnGetProfile.setText(R.string.registerGetProfileWX);
            btnGetProfile.setTextColor(ResourceUtils.getColorResource(R.color.phone_plus_green));
            long start=System.currentTimeMillis();
            SNSShareHelper.initWechat(this);
            // Logs how many milliseconds WeChat initialisation took.
            LogUtils.e("nightq"," initwechat ＝ "+(System.currentTimeMillis()-start));

        } else {
            btnGetProfile.setBackgroundResource(R.drawable.rectangle_stroke_blue);
            btnGetProfile.setText(R.string.registerGetProfileFB);
            btnGetProfile.setTextColor(ResourceUtils.getColorResource(R.color.app_main_color));
            FacebookSdk.sdkInitialize(SoltefenApplication.getInstance());
            callbackManager = CallbackManager.Factory.create();
            // Registered on each initData run; the callback fires only after onActivityResult
            // forwards Facebook's result to callbackManager.
            LoginManager.getInstance().registerCallback(callbackManager,
                    new FacebookCallback<LoginResult>() {
                        @Override
                        public void onSuccess(LoginResult loginResult) {
                            //登录成功
                            Profile mProfile = Profile.getCurrentProfile();
                            if (mProfile != null) {
                                String fbName = null;
                                // The name uses the first name, falls back to the full name, and
                                // stays null if both are empty; the picture URI is requested at
                                // 500 by 500.
                                if (!TextUtils.isEmpty(mProfile.getFirstName()))
                                    fbName = mProfile.getFirstName();
                                else if (!TextUtils.isEmpty(mProfile.getName()))
                                    fbName = mProfile.getName();
                                String fbPic = mProfile.getProfilePictureUri(500, 500).toString();
                                showDataLoadProgressDialog();
                                updateUserToServer(fbName, fbPic);
                            }
                        }

                        @Override
                        public void onCancel() {
                            //取消facebook登录
                            LogUtils.e("nightq", "facebook onCancel");
                        }

                        @Override
                        public void onError(FacebookException e) {
                            //facebook 登录异常
                        }
                    });
        }
        // Posted to the application's handler instead of run inline, so the progress dialog is
        // hidden after this method returns; it also logs the WeChat API object.
        SoltefenApplication.getInstance().getHandler().post(new Runnable()
        {
            @Override
            public void run()
            {
                LogUtils.e("nightq", "SNSShareHelper.mIwxapi = " + SNSShareHelper.mIwxapi);
                hideProgressDialog();
            }
        });
    }

    private void updateUserToServer(String name, String url) {
    }

    private void gotoCustomProfile() {
        Intent intent = new Intent(GetProfileFromOtherActivity.this, PersonalSettingActivity_.class);
        intent.putExtra("showBackKey", true);
        // Request code 407 marks the manual profile screen in onActivityResult.
        startActivityForResult(intent, 407);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from the manual screen closes this one. Results for any other request
        // code go to callbackManager, if it exists, for the Facebook login.
        if (requestCode == 407) {
            if (resultCode == RESULT_OK) {
                finish();
            }
        } else {
            if (callbackManager != null) {
                callbackManager.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    protected void onPause() {
        // Dismisses any progress dialog still open when this screen leaves the foreground.
        hideProgressDialog();
        super.onPause();
    }

    @Click(R.id.btnGetProfile)
    void getProfileFromOther() {
        if (isWXGet) {
            showDataLoadProgressDialog();
            // If WeChat setup produced no API object, initData runs once more and the check
            // repeats; a second miss shows a retry toast.
            if (SNSShareHelper.mIwxapi == null)
                initData();
            if (SNSShareHelper.mIwxapi != null) {
                SoltefenApplication.getInstance().getHandler().
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                SendAuth.Req req = new SendAuth.Req();
                                // WeChat OAuth request for the user-info scope, sent 500 ms later
                                // on the application handler; state is returned with the response.
                                req.scope = "snsapi_userinfo";
                                req.state = "PacPhotos";
                                SNSShareHelper.mIwxapi.sendReq(req);
                            }
                        }, 500);
            } else {
                ToastUtils.showAnyWhere(R.string.retry);
                hideProgressDialog();
            }
        } else {
            needSetFBProfile = true;
            showDataLoadProgressDialog();
            // Same retry for Facebook: a missing callback manager triggers initData once more
            // before giving up with a retry toast.
            if (callbackManager == null)
                initData();
            if (callbackManager != null) {
                SoltefenApplication.getInstance().getHandler().
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Requests only the public_profile read permission, which covers
                                // the name and picture read in the login callback.
                                LoginManager.getInstance().logInWithReadPermissions(GetProfileFromOtherActivity.this, Arrays.asList("public_profile"));
                            }
                        }, 500);
            } else {
                ToastUtils.showAnyWhere(R.string.retry);
                hideProgressDialog();
            }
        }
    }

    @Click(R.id.btnCustom)
    void inputCustom() {
        gotoCustomProfile();
    }


    @Override
    public void onTHActionBarClicked(int type) {
        // Action bar types 0 and 1 both open the manual profile screen; other types are ignored.
        switch (type) {
            case 0:
                gotoCustomProfile();
                break;
            case 1:
                gotoCustomProfile();
                break;
        }
    }

    private CallbackManager callbackManager;
    private WXLoginHelper wxLoginHelper;//微信登录

    @Override
    @UiThread
    public void onSuccess(String name, String avatarUrl) {
        updateUserToServer(name, avatarUrl);
    }

    @Override
    @UiThread
    public void onFailure() {
        // Clears the dialog shown when the button was pressed, then reports the error.
        hideProgressDialog();
        ToastUtils.show(R.string.getProfileError);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the WeChat helper created in initData; it is null if the auth-token check
        // returned early.
        if (wxLoginHelper!=null)
            wxLoginHelper.onDestroy();
    }
}
