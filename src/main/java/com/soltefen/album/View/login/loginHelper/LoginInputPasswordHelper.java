/*
 * Drives the password step of login: on first show it inflates a view stub, and on each show it
 * clears the password field. It checks the typed password and sends a login request with the phone
 * number and country code held by the fragment. The public isLogining flag is both a busy flag and
 * a cancel flag. enableLoginMode(false) sets it before the request, and hide() clears it through
 * enableLoginMode(true), so a reply that arrives after hiding is ignored. Results go to the
 * fragment's general login helper.
 */
package com.soltefen.album.View.login.loginHelper;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;

import com.soltefen.album.Model.User.LoginServerBean;
import com.soltefen.album.Presenter.common.UserSPHelper;
import com.soltefen.album.Presenter.server.factory.UsersServiceFactory;
import com.soltefen.album.Presenter.uiHelper.BaseUIHelper;
import com.soltefen.album.R;
import com.soltefen.album.Tools.util.AnimUtil;
import com.soltefen.album.Tools.util.LogUtils;
import com.soltefen.album.Tools.util.StringUtils;
import com.soltefen.album.Tools.util.ViewUtils;
import com.soltefen.album.View.dialog.InfoBlurDialog;
import com.soltefen.album.View.login.LoginMainFragment;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 登录时候，输入密码
 */
public class LoginInputPasswordHelper extends BaseUIHelper<LoginMainFragment> implements View.OnClickListener,
        InfoBlurDialog.OnInfoDialogBtnClickListener {
    /**
     * True while a login request is in flight; the callback reads it, so replies that arrive after
     * hide() or after a failure are dropped.
     */
    public boolean isLogining = false;
    public ViewStub rootView;
    //控件
    public View login_input_loginLL;
    public EditText login_input_login_pwdET;
    public View login_input_login_forgetPwdBtn;
    public View login_input_loginNextBtn;
    public View login_input_loginPB;

    public LoginInputPasswordHelper(LoginMainFragment ui, ViewStub rootView) {
        super(ui);
        this.rootView = rootView;
    }

    public void show() {
        // A view stub can be inflated only once, so the null check on the container limits
        // inflation and listener wiring to the first show.
        if (login_input_loginLL == null) {
            View vsRoot = rootView.inflate();
            login_input_loginLL = vsRoot.findViewById(R.id.login_input_loginLL);
            login_input_login_pwdET = (EditText) vsRoot.findViewById(R.id.login_input_login_pwdET);
            login_input_login_forgetPwdBtn = vsRoot.findViewById(R.id.login_input_login_forgetPwdBtn);
            login_input_login_forgetPwdBtn.setOnClickListener(this);
            login_input_loginPB = vsRoot.findViewById(R.id.login_input_loginPB);
            login_input_loginNextBtn = vsRoot.findViewById(R.id.login_input_loginNextBtn);
            login_input_loginNextBtn.setOnClickListener(this);
        }
        login_input_login_pwdET.requestFocus();
        getUI().showSoftInput();
        // Each show starts with an empty password field, while the phone number held by the
        // fragment is kept.
        clearLoginMode();
        AnimUtil.alphaShowView(login_input_loginLL);
    }

    public void hide() {
        // Re-enabling the form also sets isLogining to false, which for the callback counts as
        // cancelling any pending login.
        enableLoginMode(true);
        if (login_input_loginLL != null) {
            AnimUtil.alphaHideView(login_input_loginLL);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_input_login_forgetPwdBtn:
                getUI().switchToState(LoginMainFragment.LoginState.LoginForgetPassword);
                break;
            case R.id.login_input_loginNextBtn:
                clickLogin();
                break;
        }
    }

    @Override
    public void destory() {
    }

    /***
     * 清空和退出的时候，清理之前登陆模式的数据。
     */
    public void clearLoginMode() {
        if (login_input_login_pwdET != null) {
            login_input_login_pwdET.setText("");
            //不清空手机号，应该要记录
        }
    }

    public void enableLoginMode(boolean enable) {
        // isLogining is always the inverse of enable, so disabling the form marks a request as in
        // flight.
        isLogining = !enable;
        // The views exist only after the first show(); before that, only the flag changes.
        if (login_input_login_pwdET != null) {
            login_input_login_pwdET.setEnabled(enable);
            login_input_login_forgetPwdBtn.setEnabled(enable);
            // The progress bar replaces the Next button while waiting, so the request cannot be
            // sent twice by tapping again.
            if (enable) {
                login_input_loginNextBtn.setVisibility(View.VISIBLE);
                login_input_loginPB.setVisibility(View.GONE);
            } else {
                login_input_loginNextBtn.setVisibility(View.GONE);
                login_input_loginPB.setVisibility(View.VISIBLE);
            }
        }
    }

    public Callback<LoginServerBean> loginCallback = new Callback<LoginServerBean>() {
        // The result is passed on only if the request was not cancelled by hide() in the meantime.
        @Override
        public void success(LoginServerBean loginServerBean, Response response) {
            //支持取消
            if (isLogining)
                getUI().loginGeneralHelper.loginSuccess(loginServerBean);
        }

        @Override
        public void failure(RetrofitError error) {
            // The form is re-enabled before the error is reported, and this also sets isLogining
            // to false again.
            if (isLogining) {
                enableLoginMode(true);
                getUI().loginGeneralHelper.loginFailued(error);
            }
        }
    };

    public void clickLogin() {
        String pwd = login_input_login_pwdET.getText().toString();
        // An empty field gets an inline error. A password of 1 to 5 characters, such as "abc",
        // skips the network and shows the account-or-password dialog. Six or more characters start
        // the request.
        if (TextUtils.isEmpty(pwd)) {
            ViewUtils.showEditTextError(login_input_login_pwdET, StringUtils.getStringFromRes(R.string.pwdNotNull));
        } else if (pwd.length() < 6) {
            showAccountOrPwdErrorDialog();
        } else {
            // The form is disabled first so that isLogining is already true when the callback
            // runs.
            enableLoginMode(false);
            UsersServiceFactory.login(getUI().phoneNum, getUI().phoneCode, pwd, UserSPHelper.getPushToken(), loginCallback);
        }
    }

    public void showAccountOrPwdErrorDialog() {
        LogUtils.e("nightq", "密码错误");
        // The rejected password is cleared before the dialog opens; the dialog's single OK button
        // goes to onInfoDialogBtnClick, which does nothing.
        login_input_login_pwdET.setText("");
        ViewUtils.showInfoBlurDialog(getUI().getActivity(), null, StringUtils.getStringFromRes(R.string.loginError), new String[]{StringUtils.getStringFromRes(R.string.ok)}, this);
    }

    @Override
    public void onInfoDialogBtnClick(int btnIndex, Object[] tag) {
    }
}
