/*
 * Drives the password-reset panel of the login fragment. The panel's views are inflated from a
 * view stub the first time it is shown. The user requests an SMS code, then submits that code with
 * a new password. The phone number and country code are read from the owning LoginMainFragment,
 * which the phone-entry step fills in earlier. Two Retrofit callbacks handle the replies: the code
 * request starts a countdown on the get-code button, and the reset request hands success or
 * failure to the fragment's loginGeneralHelper. The isForgeting flag, flipped by enableForgetMode,
 * decides whether a reset reply is still acted on.
 */
package com.soltefen.album.View.login.loginHelper;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.TextView;

import com.soltefen.album.Model.User.LoginServerBean;
import com.soltefen.album.Presenter.server.factory.UsersServiceFactory;
import com.soltefen.album.Presenter.uiHelper.BaseUIHelper;
import com.soltefen.album.R;
import com.soltefen.album.Tools.util.AnimUtil;
import com.soltefen.album.Tools.util.StringUtils;
import com.soltefen.album.Tools.util.ToastUtils;
import com.soltefen.album.Tools.util.ViewUtils;
import com.soltefen.album.View.login.LoginMainFragment;
import com.soltefen.album.View.login.TimeCount;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

// forget password part UI
public class ForgetPasswordHelper extends BaseUIHelper<LoginMainFragment> implements View.OnClickListener {
    /**
     * Holds the panel layout until show() inflates it; after that the inflated views are kept in
     * the fields below.
     */
    public ViewStub rootView;
    // forget  password
    public View forget_fragment_bottomLL;
    public EditText forget_fragment_smsVCodeET;
    public EditText forget_fragment_pwdET;
    public TextView forget_fragment_getVCodeBtn;
    public View forget_fragment_PB;
    public View forget_fragment_forgetBtn;

    public ForgetPasswordHelper(LoginMainFragment ui, ViewStub rootView) {
        super(ui);
        this.rootView = rootView;
    }

    @Override
    public void destory() {
    }

    public void show() {
        // The container field doubles as an inflated flag, because a ViewStub can be inflated only
        // once; later calls skip straight to focusing and showing.
        if (forget_fragment_bottomLL == null) {
            View inflatedView = rootView.inflate();
            forget_fragment_bottomLL = inflatedView.findViewById(R.id.forget_fragment_bottomLL);
            forget_fragment_smsVCodeET = (EditText) inflatedView.findViewById(R.id.forget_fragment_smsVCodeET);
            forget_fragment_pwdET = (EditText) inflatedView.findViewById(R.id.forget_fragment_pwdET);
            forget_fragment_getVCodeBtn = (TextView) inflatedView.findViewById(R.id.forget_fragment_getVCodeBtn);
            forget_fragment_PB = inflatedView.findViewById(R.id.forget_fragment_PB);
            forget_fragment_forgetBtn = inflatedView.findViewById(R.id.forget_fragment_forgetBtn);
            forget_fragment_getVCodeBtn.setOnClickListener(this);
            forget_fragment_forgetBtn.setOnClickListener(this);
        }
        forget_fragment_smsVCodeET.requestFocus();
        getUI().showSoftInput();
        AnimUtil.alphaShowView(forget_fragment_bottomLL);
        // forgetautoGetVCode starts true and LoginGeneralHelper.changePhone sets it true again
        // when the number changes, so a code is requested automatically only on the first show for
        // each number, after the old inputs are cleared.
        if (forgetautoGetVCode) {
            forgetautoGetVCode = false;
            clearForgetMode();
            getVCode();
        }
    }

    public void hide() {
        // Re-enables the inputs and clears isForgeting, so forgetCallback drops a reset reply that
        // arrives after the panel is hidden.
        enableForgetMode(true);
        if (forget_fragment_bottomLL != null) {
            AnimUtil.alphaHideView(forget_fragment_bottomLL);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.forget_fragment_getVCodeBtn: {
                getVCode();
                break;
            }
            case R.id.forget_fragment_forgetBtn: {
                forget();
                break;
            }
        }
    }

    public void getVCode() {
        // The button stays unclickable until the request fails or, on success, until vCodeCallBack
        // starts the TimeCount that is given the button.
        forget_fragment_getVCodeBtn.setClickable(false);
        UsersServiceFactory.getVerifyCode(getUI().phoneNum, getUI().phoneCode, vCodeCallBack);
    }

    public boolean forgetautoGetVCode = true;
    Callback<Response> vCodeCallBack = new Callback<Response>() {
        @Override
        public void success(Response response, Response response2) {
            // The timer is created once per number with 60000, 1000 and the button, then restarted
            // on each later success; resetForgetGetCodeTimer nulls it so a new number gets a fresh
            // one.
            if (forgetmTimer == null) {
                forgetmTimer = new TimeCount(getUI(), 60000, 1000, forget_fragment_getVCodeBtn);
            }
            forgetmTimer.start();
        }

        @Override
        public void failure(RetrofitError retrofitError) {
            // On failure the button becomes clickable again, and any running countdown is
            // cancelled and finished at once.
            if (forget_fragment_getVCodeBtn != null) {
                forget_fragment_getVCodeBtn.setClickable(true);
            }
            if (forgetmTimer != null) {
                forgetmTimer.cancel();
                forgetmTimer.onFinish();
            }
        }
    };
    public TimeCount forgetmTimer;

    public void clearForgetMode() {
        // All panel views are null until show() inflates the stub and are set together there, so
        // checking one of them covers both edits.
        if (forget_fragment_pwdET != null) {
            forget_fragment_smsVCodeET.setText("");
            forget_fragment_pwdET.setText("");
        }
    }

    /**
     * Called when the phone number changes: it ends the current countdown and drops the timer, so
     * vCodeCallBack builds a new one.
     */
    public void resetForgetGetCodeTimer() {
        if (forgetmTimer != null) {
            forgetmTimer.cancel();
            forgetmTimer.onFinish();
            forgetmTimer = null;
        }
    }

    /**
     * Validates in order and stops at the first problem: an empty SMS code, an empty password,
     * then a password shorter than 6 characters. For example, a 5-character password gets a toast
     * rather than a field error. Only when every check passes is the form locked and the reset
     * sent.
     */
    public void forget() {
        String smsCode = forget_fragment_smsVCodeET.getText().toString();
        if (TextUtils.isEmpty(smsCode)) {
            ViewUtils.showEditTextError(forget_fragment_smsVCodeET, StringUtils.getStringFromRes(R.string.verifyCodeError));
        } else {
            String pwd = forget_fragment_pwdET.getText().toString();
            if (TextUtils.isEmpty(pwd)) {
                ViewUtils.showEditTextError(forget_fragment_pwdET, StringUtils.getStringFromRes(R.string.pwdNotNull));
            } else if (pwd.length() < 6) {
                ToastUtils.show(R.string.pwdIsTooShort);
            } else {
                // Must run before the request so that isForgeting is already true when
                // forgetCallback fires.
                enableForgetMode(false);
                UsersServiceFactory.resetPassword(getUI().phoneNum, getUI().phoneCode, pwd, smsCode, forgetCallback);
            }
        }
    }

    /**
     * True only between submitting a reset and getting its reply or hiding the panel;
     * forgetCallback ignores replies while it is false.
     */
    public boolean isForgeting = false;
    private Callback<LoginServerBean> forgetCallback = new Callback<LoginServerBean>() {
        @Override
        public void success(LoginServerBean loginServerBean, Response response) {
            if (isForgeting) {
                // A successful reset is handled like a login: loginSuccess saves the returned bean
                // and closes the activity.
                getUI().loginGeneralHelper.loginSuccess(loginServerBean);
            }
        }

        @Override
        public void failure(RetrofitError error) {
            if (isForgeting) {
                // Unlocks the form before reporting, so the user can correct the input;
                // loginFailued maps the server error to a message.
                enableForgetMode(true);
                getUI().loginGeneralHelper.loginFailued(error);
            }
        }
    };

    /**
     * True means the form is editable and no reset is pending; false locks the inputs and swaps
     * the submit button for the progress view. The flag is updated even before inflation, but the
     * view changes need the inflated views.
     */
    public void enableForgetMode(boolean isEnable) {
        isForgeting = !isEnable;
        if (forget_fragment_smsVCodeET != null) {
            forget_fragment_smsVCodeET.setEnabled(isEnable);
            forget_fragment_getVCodeBtn.setEnabled(isEnable);
            forget_fragment_pwdET.setEnabled(isEnable);
            if (isEnable) {
                forget_fragment_PB.setVisibility(View.GONE);
                forget_fragment_forgetBtn.setVisibility(View.VISIBLE);
            } else {
                forget_fragment_PB.setVisibility(View.VISIBLE);
                forget_fragment_forgetBtn.setVisibility(View.GONE);
            }
        }
    }
}
