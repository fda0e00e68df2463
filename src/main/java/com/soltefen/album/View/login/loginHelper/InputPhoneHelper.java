/*
 * Runs the phone-entry step shared by login and registration. show(boolean) inflates the stub on
 * first use and sets the prompt for the chosen mode. The Next button validates the country code
 * and number, then checks registration on a background thread. The entered values are written into
 * the owning fragment's phoneCode and phoneNum fields, which other helpers read later. toNextPage
 * posts the result back to the UI thread and moves the fragment to the password step for a
 * registered login, or to the code step for an unregistered registration; other outcomes show a
 * toast. isShowingProgressbar and the fragment's current state together decide whether a late
 * result is still acted on.
 */
package com.soltefen.album.View.login.loginHelper;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.TextView;

import com.soltefen.album.Presenter.server.factory.UsersServiceFactory;
import com.soltefen.album.Presenter.uiHelper.BaseUIHelper;
import com.soltefen.album.R;
import com.soltefen.album.SoltefenApplication;
import com.soltefen.album.Tools.threadPool.NormalEngine;
import com.soltefen.album.Tools.util.AnimUtil;
import com.soltefen.album.Tools.util.NetworkUtil;
import com.soltefen.album.Tools.util.StringUtils;
import com.soltefen.album.Tools.util.ToastUtils;
import com.soltefen.album.Tools.util.UmengUtils;
import com.soltefen.album.Tools.util.ViewUtils;
import com.soltefen.album.View.countryCode.CountryPageActivity;
import com.soltefen.album.View.login.LoginMainFragment;
import com.soltefen.album.View.login.LoginMainFragment.LoginState;

public class InputPhoneHelper extends BaseUIHelper<LoginMainFragment> implements View.OnClickListener {
    public View login_main_input_phone;
    public ViewStub rootView;
    public View login_main_NextBtn;
    public View login_main_PB;
    /**
     * True while a registration check is pending; show() and hide() clear it, which makes
     * toNextPage discard the reply.
     */
    public boolean isShowingProgressbar = false;
    public TextView login_main_fragment_inputPhoneNumET;
    public EditText login_main_phoneNumET;
    public TextView login_main_phoneCodeET;
    /**
     * Mode from the last show() call, true for login and false for registration; toNextPage reads
     * it to pick the next state.
     */
    public boolean isLogin;

    public InputPhoneHelper(LoginMainFragment ui, ViewStub rootView) {
        super(ui);
        this.rootView = rootView;
    }

    @Override
    public void destory() {

    }

    public void show(boolean isLogin) {
        this.isLogin = isLogin;
        // A ViewStub can be inflated only once, so the container field marks whether the views are
        // already bound.
        if (login_main_input_phone == null) {
            View inflatedView = rootView.inflate();
            login_main_input_phone = inflatedView.findViewById(R.id.login_main_input_phone);
            login_main_fragment_inputPhoneNumET = (TextView) inflatedView.findViewById(R.id.login_main_fragment_inputPhoneNumET);
            login_main_phoneCodeET = (TextView) inflatedView.findViewById(R.id.login_main_phoneCodeET);
            login_main_phoneCodeET.setOnClickListener(this);
            login_main_phoneNumET = (EditText) inflatedView.findViewById(R.id.login_main_phoneNumET);
            login_main_PB = inflatedView.findViewById(R.id.login_main_PB);
            login_main_NextBtn = inflatedView.findViewById(R.id.login_main_NextBtn);
            login_main_NextBtn.setOnClickListener(this);
        }
        if (isLogin)
            login_main_fragment_inputPhoneNumET.setText(R.string.btn_login_input_phone);
        else
            login_main_fragment_inputPhoneNumET.setText(R.string.tip_rigister_input_in_upload);
        // The fields are refilled from the fragment on every show, so a number entered in one mode
        // carries over to the other; the cursor is placed after the last digit.
        login_main_phoneCodeET.setText(getUI().phoneCode);
        login_main_phoneNumET.setText(getUI().phoneNum);
        login_main_phoneNumET.setSelection(login_main_phoneNumET.length());
        login_main_phoneNumET.requestFocus();
        getUI().showSoftInput();
        // Clears the pending flag, so a check still running from an earlier show is ignored when
        // it returns.
        showProgressBar(false);
        AnimUtil.alphaShowView(login_main_input_phone);
    }

    public void hide() {
        showProgressBar(false);
        if (login_main_input_phone != null)
            AnimUtil.alphaHideView(login_main_input_phone);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_main_NextBtn: {
                clickNext();
                break;
            }
            case R.id.login_main_phoneCodeET: {
                // Tapping the country code opens the country list; request code 1000 identifies
                // the result when it comes back to the fragment's onActivityResult.
                Intent intent = new Intent(getUI().getActivity(), CountryPageActivity.class);
                getUI().startActivityForResult(intent, 1000);
                break;
            }
        }
    }

    public void setCode(String code) {
        login_main_phoneCodeET.setText(code);
    }

    public void showProgressBar(boolean isShow) {
        // The flag is stored even before inflation; the view changes only apply once Next exists.
        // True locks all inputs and swaps Next for the progress view, and false reverses this.
        this.isShowingProgressbar = isShow;
        if (login_main_NextBtn != null) {
            if (isShow) {
                login_main_NextBtn.setEnabled(false);
                login_main_phoneCodeET.setEnabled(false);
                login_main_phoneNumET.setEnabled(false);
                login_main_PB.setVisibility(View.VISIBLE);
                login_main_NextBtn.setVisibility(View.GONE);
            } else {
                login_main_NextBtn.setEnabled(true);
                login_main_phoneCodeET.setEnabled(true);
                login_main_phoneNumET.setEnabled(true);
                login_main_PB.setVisibility(View.GONE);
                login_main_NextBtn.setVisibility(View.VISIBLE);
            }
        }
    }

    private void clickNext() {
        String tmpPCode = login_main_phoneCodeET.getText().toString();
        // A leading plus sign is dropped, so "+86" is stored as "86"; a code that is empty after
        // this gets a field error.
        getUI().phoneCode = tmpPCode.startsWith("+") ? tmpPCode.substring(1) : tmpPCode;
        if (TextUtils.isEmpty(getUI().phoneCode)) {
            ViewUtils.showEditTextError(login_main_phoneCodeET, StringUtils.getStringFromRes(R.string.inputPhontCode));
        } else {
            getUI().phoneNum = login_main_phoneNumET.getText().toString();
            if (TextUtils.isEmpty(getUI().phoneNum)) {
                ViewUtils.showEditTextError(login_main_phoneNumET, StringUtils.getStringFromRes(R.string.phoneNumNotNull));
            } else if (getUI().phoneCode.equals("86") && !StringUtils.isMobile(getUI().phoneNum)) {
                ViewUtils.showEditTextError(login_main_phoneNumET, StringUtils.getStringFromRes(R.string.phoneNumWrong));
            } else if (!NetworkUtil.getInstance().isNetworkConn()) {
                ToastUtils.show(R.string.networkError);
            } else {
                showProgressBar(true);
                // changePhone runs before the check, so switching to a different number clears the
                // other helpers' inputs, timers and cached data.
                getUI().loginGeneralHelper.changePhone(getUI().phoneNum);
                NormalEngine.getInstance().submit(new Runnable() {
                    @Override
                    public void run() {
                        // phoneIsRegistration runs synchronously on the NormalEngine pool;
                        // toNextPage treats a null result as a network error.
                        Boolean isRegistion = UsersServiceFactory.phoneIsRegistration(getUI().phoneNum, getUI().phoneCode);
                        toNextPage(isRegistion);
                    }
                });
            }
        }
    }

    public void toNextPage(final Boolean isRegistion) {
        SoltefenApplication.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The reply is ignored if the progress bar was cleared in the meantime, for
                // instance by hide() or a new show().
                if (isShowingProgressbar) {
                    showProgressBar(false);
                    // It is also ignored unless the fragment is still on the input-phone state
                    // that matches the mode, so a login reply cannot move a registration flow.
                    if ((getUI().currentState == LoginState.LoginInputPhone && isLogin) || (getUI().currentState == LoginState.RegisterInputPhone && !isLogin)) {
                        if (isRegistion == null) {
                            ToastUtils.show(R.string.networkError);
                        } else {
                            // Login proceeds only for a registered number. Registration proceeds
                            // only for an unregistered one, recording the
                            // registration_entered_phone event before switching to the code step.
                            if (isLogin) {
                                if (isRegistion) {
                                    getUI().switchToState(LoginState.LoginInputPassword);
                                } else {
                                    ToastUtils.showAnyWhere(R.string.login_phone_unexist);
                                }
                            } else {
                                if (isRegistion) {
                                    ToastUtils.showAnyWhere(R.string.register_phone_exist);
                                } else {
                                    UmengUtils.onEvent(getUI().getActivity(), "registration_entered_phone");
                                    getUI().switchToState(LoginState.RegisterInputCode);
                                }
                            }
                        }
                    }
                }
            }
        });
    }
}
