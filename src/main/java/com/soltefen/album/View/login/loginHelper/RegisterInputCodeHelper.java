/*
 * Runs the registration step where the user enters the SMS code and a password. The first show
 * inflates the stub and wires the listeners, and it also clears the fields and requests a code,
 * because of the autoGetVCode flag. Each code request makes the button unclickable. On success a
 * 60-second TimeCount, created once and reused, counts down on the button; on failure the button
 * becomes clickable again. register() checks the input, locks the form and sends the phone,
 * password, code, push token and the contact-upload helper's addressId, and the reply goes to the
 * fragment's general login helper.
 */
package com.soltefen.album.View.login.loginHelper;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.TextView;

import com.soltefen.album.Model.User.LoginServerBean;
import com.soltefen.album.Presenter.common.UserSPHelper;
import com.soltefen.album.Presenter.server.factory.UsersServiceFactory;
import com.soltefen.album.Presenter.uiHelper.BaseUIHelper;
import com.soltefen.album.R;
import com.soltefen.album.Tools.util.AnimUtil;
import com.soltefen.album.Tools.util.StringUtils;
import com.soltefen.album.Tools.util.THUtils;
import com.soltefen.album.Tools.util.ToastUtils;
import com.soltefen.album.Tools.util.UmengUtils;
import com.soltefen.album.Tools.util.ViewUtils;
import com.soltefen.album.View.login.LoginMainFragment;
import com.soltefen.album.View.login.TimeCount;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 注册的时候，输入验证码和密码
 */
public class RegisterInputCodeHelper extends BaseUIHelper<LoginMainFragment> implements View.OnClickListener {

    public ViewStub rootView;
    public TimeCount mTimer;
    /**
     * Only the first show() sends a code request automatically; later shows keep the fields and
     * the timer as they are.
     */
    public boolean autoGetVCode = true;
    //控件
    public View register_fragment_bottomLL;
    public EditText register_fragment_smsVCodeET;
    public EditText register_fragment_pwdET;
    public TextView register_fragment_getVCodeBtn;
    public View register_policyBtn;
    public View register_fragment_PB;
    public View register_fragment_registerBtn;

    public RegisterInputCodeHelper(LoginMainFragment ui, ViewStub rootView) {
        super(ui);
        this.rootView = rootView;
    }

    public void show() {
        if (register_fragment_bottomLL == null) {
            View vsRoot = rootView.inflate();
            register_fragment_bottomLL = vsRoot.findViewById(R.id.register_fragment_bottomLL);
            register_fragment_smsVCodeET = (EditText) vsRoot.findViewById(R.id.register_fragment_smsVCodeET);
            register_fragment_pwdET = (EditText) vsRoot.findViewById(R.id.register_fragment_pwdET);
            register_fragment_getVCodeBtn = (TextView) vsRoot.findViewById(R.id.register_fragment_getVCodeBtn);
            register_fragment_PB = vsRoot.findViewById(R.id.register_fragment_PB);
            register_fragment_registerBtn = vsRoot.findViewById(R.id.register_fragment_registerBtn);
            register_policyBtn = vsRoot.findViewById(R.id.register_fragment_policy);
            register_fragment_getVCodeBtn.setOnClickListener(this);
            register_fragment_registerBtn.setOnClickListener(this);
            register_policyBtn.setOnClickListener(this);
        }
        register_fragment_smsVCodeET.requestFocus();
        getUI().showSoftInput();
        AnimUtil.alphaShowView(register_fragment_bottomLL);
        if (autoGetVCode) {
            // The flag is cleared before the request, so coming back to this step does not send
            // another SMS.
            autoGetVCode = false;
            clearRegisterMode();
            getVCode();
        }
    }

    public void getVCode() {
        // Repeat taps are blocked until the callback either starts the countdown or makes the
        // button clickable again on failure.
        register_fragment_getVCodeBtn.setClickable(false);
        UsersServiceFactory.getVerifyCode(getUI().phoneNum, getUI().phoneCode, vCodeCallBack);
    }

    public void hide() {
        if (register_fragment_bottomLL != null) {
            AnimUtil.alphaHideView(register_fragment_bottomLL);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_fragment_getVCodeBtn:
                getVCode();
                break;
            case R.id.register_fragment_registerBtn:
                register();
                break;
            case R.id.register_fragment_policy:
                THUtils.toShowUserPolicy();
                break;
        }
    }

    @Override
    public void destory() {
    }

    /***
     * 清空和退出的时候，清理之前注册模式的数据。
     */
    public void clearRegisterMode() {
        if (register_fragment_pwdET != null) {
            register_fragment_pwdET.setText("");
            register_fragment_smsVCodeET.setText("");
        }
    }

    /**
     * After cancelling, the timer's finish step is called directly, then the reference is dropped
     * so the next successful code request builds a new timer.
     */
    public void resetRegisterGetCodeTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer.onFinish();
            mTimer = null;
        }
    }

    public void enableRegisterMode(boolean enable) {
        // Unlike the login helper, there are no null checks here, so this must run only after
        // show() has inflated the views.
        register_fragment_smsVCodeET.setEnabled(enable);
        register_fragment_getVCodeBtn.setEnabled(enable);
        register_fragment_pwdET.setEnabled(enable);
        if (enable) {
            register_fragment_PB.setVisibility(View.GONE);
            register_fragment_registerBtn.setVisibility(View.VISIBLE);
        } else {
            register_fragment_PB.setVisibility(View.VISIBLE);
            register_fragment_registerBtn.setVisibility(View.GONE);
        }
    }

    Callback<Response> vCodeCallBack = new Callback<Response>() {
        // The timer runs 60000 ms in 1000 ms steps, which is 60 ticks, on the code button, and it
        // is created on the first success only.
        @Override
        public void success(Response loginResult, Response response) {
            if (mTimer == null) {
                mTimer = new TimeCount(getUI(), 60000, 1000, register_fragment_getVCodeBtn);
            }
            mTimer.start();
        }

        @Override
        public void failure(RetrofitError error) {
            // The user can ask again; a timer left from an earlier request is cancelled and
            // finished but kept for reuse.
            if (register_fragment_getVCodeBtn != null) {
                register_fragment_getVCodeBtn.setClickable(true);
            }
            if (mTimer != null) {
                mTimer.cancel();
                mTimer.onFinish();
            }
        }
    };

    public void register() {
        String vcodeStr = register_fragment_smsVCodeET.getText().toString();
        // The checks run in order: the code must not be empty, then the password must not be
        // empty, then it must have at least 6 characters. A 5-character password therefore shows
        // only a toast.
        if (TextUtils.isEmpty(vcodeStr)) {
            ViewUtils.showEditTextError(register_fragment_smsVCodeET, StringUtils.getStringFromRes(R.string.verifyCodeError));
        } else {
            String pwd = register_fragment_pwdET.getText().toString();
            if (TextUtils.isEmpty(pwd)) {
                ViewUtils.showEditTextError(register_fragment_pwdET, StringUtils.getStringFromRes(R.string.pwdNotNull));
            } else if (pwd.length() < 6) {
                ToastUtils.show(R.string.pwdIsTooShort);
            } else {
                // The form stays locked, with the progress bar shown, until registerCallback
                // re-enables it on failure; on success it stays locked.
                enableRegisterMode(false);
                // addressId is read from the contact-upload helper as it is at the moment of the
                // call.
                UsersServiceFactory.registration(getUI().phoneNum, pwd, getUI().phoneCode, vcodeStr, UserSPHelper.getPushToken(), getUI().registerUploadContactHelper.addressId, registerCallback);
            }
        }
    }

    private Callback<LoginServerBean> registerCallback = new Callback<LoginServerBean>() {
        @Override
        public void success(LoginServerBean registerResult, Response response) {
            // The analytics event is sent before the result is handed to the general helper.
            UmengUtils.onEvent(getUI().getActivity(), "registration_succeed");//注册成功
            getUI().loginGeneralHelper.registerSuccess(registerResult);
        }

        @Override
        public void failure(RetrofitError error) {
            // The form is unlocked, the error goes through the shared login-failure path, and the
            // contact-upload helper's state is cleared.
            enableRegisterMode(true);
            getUI().loginGeneralHelper.loginFailued(error);
            getUI().registerUploadContactHelper.clearUploadState();
        }
    };
}
