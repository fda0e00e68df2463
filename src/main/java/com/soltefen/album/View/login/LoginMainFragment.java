/*
 * Runs the login and registration screen as a state machine: switchToState records the new state
 * and hides or shows the panels owned by the helper objects, onBackPressed steps back to the
 * previous state, and the state's ordinal is saved and restored when the fragment is recreated.
 * initData runs after views are injected; it fills the phone number and code from the stored user,
 * or from the device if those are empty, and builds the helpers, each of which receives this
 * fragment. The helpers must exist before switchToState, the click handlers or onActivityResult
 * run. A result for request 1000 passes the chosen code to the phone input helper.
 */
package com.soltefen.album.View.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.soltefen.album.Presenter.common.GlobalVariables;
import com.soltefen.album.Presenter.server.THServerLoader;
import com.soltefen.album.R;
import com.soltefen.album.Tools.util.AnimUtil;
import com.soltefen.album.Tools.util.DeviceUtils;
import com.soltefen.album.Tools.util.KeyboardUtil;
import com.soltefen.album.View.BaseV4Fragment;
import com.soltefen.album.View.login.loginHelper.ForgetPasswordHelper;
import com.soltefen.album.View.login.loginHelper.InputPhoneHelper;
import com.soltefen.album.View.login.loginHelper.LoginGeneralHelper;
import com.soltefen.album.View.login.loginHelper.LoginInputPasswordHelper;
import com.soltefen.album.View.login.loginHelper.LoginStartFragmentHelper;
import com.soltefen.album.View.login.loginHelper.RegisterInputCodeHelper;
import com.soltefen.album.View.login.loginHelper.RegisterUploadContactHelper;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.LongClick;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.login_main_fragment)
public class LoginMainFragment extends BaseV4Fragment {
    /**
     * Bundle key holding the ordinal of currentState.
     */
    public static final String CURRENT_STATE = "CURRENT_STATE";
    /**
     * Sixty seconds in milliseconds, the unit CountDownTimer, and so TimeCount, takes.
     */
    public static final int GET_VERIFY_CODE_TIME_LENGTH = 60 * 1000;
    @ViewById(R.id.root_layout)
    public View root_layout;
    @ViewById(R.id.login_main_logoLL)
    public LinearLayout login_main_logoLL;
    @ViewById(R.id.login_main_fragment_bottomLL)
    public LinearLayout login_main_fragment_bottomLL;
    @ViewById(R.id.login_input_fragment_loginVS)
    public ViewStub inputPhoneViewStub;
    @ViewById(R.id.login_main_fragment_loginVS)
    public ViewStub loginInputPwdViewStub;
    @ViewById(R.id.login_main_fragment_forgetVS)
    public ViewStub forgetViewStub;
    @ViewById(R.id.login_main_fragment_registerVS)
    public ViewStub registerInputCodeViewStub;
    @ViewById(R.id.login_main_fragment_contactVS)
    public ViewStub registerUploadContactViewStub;
    @ViewById(R.id.imgBg)
    public ImageView imgBg;
    @ViewById(R.id.login_mask)
    View loginMask;
    /**
     * Starting state for a fresh fragment; onCreate replaces it when a saved Bundle exists.
     */
    public LoginState currentState = LoginState.StartWithTwoButtons;
    /**
     * Both are set in initData: the stored user's values first, the device's when those are null
     * or empty.
     */
    public String phoneCode, phoneNum;
    public String lastPhone;
    public InputPhoneHelper inputPhoneHelper;
    public LoginGeneralHelper loginGeneralHelper;
    public LoginStartFragmentHelper loginStartFragmentHelper;
    public LoginInputPasswordHelper loginInputPasswordHelper;
    public ForgetPasswordHelper forgetPasswordHelper;
    public RegisterInputCodeHelper registerInputCodeHelper;
    public RegisterUploadContactHelper registerUploadContactHelper;

    /**
     * Constant order matters because the ordinal is saved and later used as an index into
     * values(), so reordering or inserting constants would restore a different screen.
     */
    public enum LoginState {
        StartWithTwoButtons, LoginInputPhone, LoginInputPassword, LoginForgetPassword,
        RegisterUploadContact, RegisterInputPhone, RegisterInputCode,
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Only on recreation; for example a saved 2 restores LoginInputPassword.
            currentState = LoginState.values()[savedInstanceState.getInt(CURRENT_STATE)];
        }
    }

    @AfterViews
    protected void initData() {
        KeyboardUtil.setKeyboardListerToView(getActivity(), getView(), null);
        phoneNum = GlobalVariables.getUser().getPhone();
        if (TextUtils.isEmpty(phoneNum)) {
            phoneNum = DeviceUtils.getPhoneNum();
        }
        phoneCode = GlobalVariables.getUser().getPhone_code();
        if (TextUtils.isEmpty(phoneCode)) {
            phoneCode = DeviceUtils.getPhoneCode();
        }

        // Helpers are built here, not in onCreate, because the injected views and ViewStubs they
        // receive are only bound by this point.
        loginGeneralHelper = new LoginGeneralHelper(this);
        loginStartFragmentHelper = new LoginStartFragmentHelper(this);
        inputPhoneHelper = new InputPhoneHelper(this, inputPhoneViewStub);
        loginInputPasswordHelper = new LoginInputPasswordHelper(this, loginInputPwdViewStub);
        forgetPasswordHelper = new ForgetPasswordHelper(this, forgetViewStub);
        registerUploadContactHelper = new RegisterUploadContactHelper(this, registerUploadContactViewStub);
        registerInputCodeHelper = new RegisterInputCodeHelper(this, registerInputCodeViewStub);
    }

    /**
     * Fades the background image, mask and logo in or out together so they stay in step.
     */
    public void setLogoVisible(boolean isShow) {
        if (isShow) {
            AnimUtil.alphaShowView(imgBg);
            AnimUtil.alphaShowView(loginMask);
            AnimUtil.alphaShowView(login_main_logoLL);
        } else {
            AnimUtil.alphaHideView(imgBg);
            AnimUtil.alphaHideView(loginMask);
            AnimUtil.alphaHideView(login_main_logoLL);
        }
    }

    /**
     * Long press sets the server loader's test flag and clears its service cache; nothing in this
     * file resets the flag.
     */
    @LongClick(R.id.btnLogin)
    void longClickLoginBtn() {
        THServerLoader.justForTest = true;
        THServerLoader.clearServiceCache();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1000: country code selection
        if (1000 == requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                // On RESULT_OK the Intent is used without a null check, so the picker has to
                // return one carrying the PHONE_CODE_KEY extra.
                String code = data.getStringExtra("PHONE_CODE_KEY");
                inputPhoneHelper.setCode(code);
                // The keyboard is reopened only when a phone input panel is on screen.
                if (currentState == LoginState.LoginInputPhone || currentState == LoginState.RegisterInputPhone) {
                    showSoftInput();
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Written here and read back in onCreate, which indexes LoginState.values() with it.
        outState.putInt(CURRENT_STATE, currentState.ordinal());
        super.onSaveInstanceState(outState);
    }

    @Click({R.id.btnLogin, R.id.btnRigister})
    void selectLoginOrRegister(View view) {
        loginStartFragmentHelper.selectLoginOrRegister(view);
    }

    /**
     * Each case hides only the panels of the states that lead into it, for example
     * LoginInputPassword hides the phone and forget-password panels, so transitions are expected
     * to follow the paths used by onBackPressed and the helpers.
     */
    public void switchToState(LoginState to) {
        currentState = to;
        switch (to) {
            case StartWithTwoButtons: {
                inputPhoneHelper.hide();
                registerUploadContactHelper.hide();
                setLogoVisible(true);
                loginStartFragmentHelper.show();
            }
            break;
            case LoginInputPhone: {
                setLogoVisible(false);
                loginStartFragmentHelper.hide();
                loginInputPasswordHelper.hide();
                // The same phone panel serves both flows; true here and false under
                // RegisterInputPhone tell the helper which flow it is in.
                inputPhoneHelper.show(true);
            }
            break;
            case LoginInputPassword: {
                inputPhoneHelper.hide();
                forgetPasswordHelper.hide();
                loginInputPasswordHelper.show();
            }
            break;
            case LoginForgetPassword: {
                loginInputPasswordHelper.hide();
                forgetPasswordHelper.show();
            }
            break;
            // Unlike the other registration steps, this one brings the logo back.
            case RegisterUploadContact:
                loginStartFragmentHelper.hide();
                inputPhoneHelper.hide();
                setLogoVisible(true);
                registerUploadContactHelper.show();
                break;
            case RegisterInputPhone: {
                setLogoVisible(false);
                registerUploadContactHelper.hide();
                registerInputCodeHelper.hide();
                inputPhoneHelper.show(false);
            }
            break;
            case RegisterInputCode:
                inputPhoneHelper.hide();
                registerInputCodeHelper.show();
                break;
        }
    }

    @Override
    public boolean onBackPressed() {
        boolean result = true;
        switch (currentState) {
            case StartWithTwoButtons:
                result = super.onBackPressed();
                break;
            case LoginInputPhone:
                switchToState(LoginState.StartWithTwoButtons);
                break;
            case LoginInputPassword:
                switchToState(LoginState.LoginInputPhone);
                break;
            case LoginForgetPassword:
                switchToState(LoginState.LoginInputPassword);
                break;
            case RegisterUploadContact:
                // The contact helper gets the press first; only when it returns false does the
                // flow go back to the start state.
                if (!registerUploadContactHelper.onBackPressed()) {
                    switchToState(LoginState.StartWithTwoButtons);
                }
                break;
            case RegisterInputPhone:
                switchToState(LoginState.StartWithTwoButtons);
                break;
            case RegisterInputCode:
                switchToState(LoginState.RegisterInputPhone);
                break;
        }
        return result;
    }
}
