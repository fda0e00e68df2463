/*
 * Drives the mode changes of a LoginMainFragment's login screen. It shows, hides and animates the
 * logo, the phone-number input block, and three lazily inflated panels for password login,
 * password reset and registration. Each show method with true records the mode on the fragment,
 * hides the panel it replaces by calling that panel's show method with false, then slides the new
 * panel up from below while fading it in and focusing its first field. The helper keeps the
 * prefilled phone number and code, copies them to the global user before reset or registration,
 * and uses two flags so each SMS code request fires automatically once per phone number. The
 * enable methods swap a panel's button for a progress bar while a request runs.
 */
package com.soltefen.album.Presenter.uiHelper;

import android.animation.Animator;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.soltefen.album.Presenter.common.Constants;
import com.soltefen.album.Presenter.common.GlobalVariables;
import com.soltefen.album.R;
import com.soltefen.album.Tools.util.AnimUtil;
import com.soltefen.album.Tools.util.DeviceUtils;
import com.soltefen.album.View.login.LoginMainFragment;

public class LoginFragmentHelper {
    /**
     * Guards initLogoShowAnim so the logo fade-in and the bottom block's slide play at most once
     * for this helper.
     */
    private boolean IS_SHOWED_ANIM = false;
    private final int DEFAULT_ANIM_TIME = 500;
    private LinearLayout mLogoLL, mBottomLL;
    private ImageView mLogoTV;
    private LoginMainFragment mFragment;
    /**
     * Resting vertical offset of the bottom block in init mode: the screen height minus 180 dp on
     * Meizu devices, minus 130 dp elsewhere. For example, with screenHPixels 1920 and dpToPx(130)
     * returning 390, the block sits 1530 px down. showInputMode starts from this offset and
     * exitInputMode returns to it.
     */
    public int bottomLLMarginTop = DeviceUtils.isMeizu() ? DeviceUtils.screenHPixels - DeviceUtils.dpToPx(180) : DeviceUtils.screenHPixels - DeviceUtils.dpToPx(130);
    private TextView inputPhoneTipTV;
    /**
     * Tells showInitMode whether to play the one-time entrance animation or to slide the logo back
     * from its hidden position.
     */
    private boolean initModeShowed = false;
    /**
     * Distance the logo image and text move up when init mode is hidden; showInitMode(true) moves
     * them back to 0.
     */
    private final int LOGO_MARGIN_TOP = DeviceUtils.dpToPx(40);
    /**
     * Offset the bottom block animates to in input mode, measured from its zero-margin layout
     * position.
     */
    private final int EDITVIEW_MARGIN_TOP = DeviceUtils.dpToPx(200);
    /**
     * Prefilled phone number and code. showInputMode writes them into the fields, and the forget
     * and register modes copy them to the global user.
     */
    public String mPhoneNum, mPhoneCode;
    /**
     * Values stored in mFragment.mode by the matching show method.
     */
    public static final int MODE_INIT = 0, MODE_INPUT = 1, MODE_LOGIN = 2, MODE_REGISTER = 3, MODE_FORGET = 4;
    /**
     * While true, the next showing of the reset or register panel requests an SMS code
     * automatically. The show method clears the flag, and changePhone sets it again.
     */
    private boolean forgetautoGetVCode = true;
    private boolean autoGetVCode = true;

    /**
     * Reads the fragment's view fields once, so they must already be assigned. If the fragment
     * reassigns them later, this helper still holds the old references.
     */
    public LoginFragmentHelper(LoginMainFragment fragment) {
        this.mFragment = fragment;
        this.mLogoTV = mFragment.logoTV;
        this.mLogoLL = mFragment.logoLL;
        this.mBottomLL = mFragment.bottomLL;
        inputPhoneTipTV = mFragment.inputPhoneTipTV;
        
        // Prefers the phone number and code saved on the global user and falls back to the
        // device's values only when the saved ones are empty.
        mPhoneNum = GlobalVariables.getUser().getPhone();
        if (TextUtils.isEmpty(mPhoneNum)) {
            mPhoneNum = DeviceUtils.getPhoneNum();
        }

        mPhoneCode = GlobalVariables.getUser().getPhone_code();
        if (TextUtils.isEmpty(mPhoneCode)) {
            mPhoneCode = DeviceUtils.getPhoneCode();
        }
    }

    /**
     * Fades the logo in and slides the bottom block up to its layout position. Because of the
     * flag, repeat calls do nothing.
     */
    public void initLogoShowAnim() {
        if (!IS_SHOWED_ANIM) {
            IS_SHOWED_ANIM = true;
            AnimUtil.alphaShowView(mLogoLL, DEFAULT_ANIM_TIME, Constants.gAccInterpolator);
            startBottomLLAnim();
        }
    }

    /**
     * Sets the start offset before animating so the block always rises 170 dp. The null check
     * skips the slide when the fragment has no bottom block.
     */
    private void startBottomLLAnim() {
        if (mBottomLL != null) {
            mBottomLL.setTranslationY(DeviceUtils.dpToPx(170));
            mBottomLL.animate()
                    .translationY(0f)
                    .setDuration(DEFAULT_ANIM_TIME)
                    .start();
        }
    }

    /**
     * 初始页面样式 (登录, 注册)
     *
     * @param show true:显示, false:隐藏
     */
    public void showInitMode(boolean show) {
        // Resets visibility to the init layout whether showing or hiding. When showInputMode hides
        // init mode, it must call enableInputMode(true) afterwards to bring the input row and next
        // button back.
        if (mBottomLL != null) {
            mLogoTV.setVisibility(View.VISIBLE);
            mBottomLL.setVisibility(View.VISIBLE);
            inputPhoneTipTV.setVisibility(View.VISIBLE);
            mFragment.inputLL.setVisibility(View.GONE);
            mFragment.loadingPB.setVisibility(View.GONE);
            mFragment.nextBtn.setVisibility(View.GONE);
        }

        if (show) {
            mFragment.mode = MODE_INIT;
            // The first show plays the entrance animation; later shows reverse the upward move and
            // fade done by the hide branch.
            if (!initModeShowed) {
                initModeShowed = true;
                initLogoShowAnim();
            } else {
                // 显示
                mFragment.logoIV.animate()
                        .translationY(0)
                        .setDuration(DEFAULT_ANIM_TIME)
                        .start();
                mLogoTV.animate()
                        .translationY(0)
                        .alpha(1)
                        .setDuration(DEFAULT_ANIM_TIME)
                        .start();
            }
        } else {
            // Moves the logo image and text up by LOGO_MARGIN_TOP and fades the text out. The
            // listeners stay attached to each view's animator, so they also fire when a later show
            // animation ends.
            if (LOGO_MARGIN_TOP > 0) {
                // 隐藏
                final float translationY = LOGO_MARGIN_TOP;
                mFragment.logoIV.animate()
                        .translationY(-translationY)
                        .setListener(new AnimUtil.SimpleAnimatorListener() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                mFragment.logoIV.clearAnimation();
                            }
                        })
                        .start();
                mLogoTV.animate()
                        .alpha(0)
                        .translationY(-translationY)
                        .setListener(new AnimUtil.SimpleAnimatorListener() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                mLogoTV.clearAnimation();
                            }
                        })
                        .start();
            }
        }
    }

    /**
     * 输入手机号页面样式
     *
     * @param show true:显示, false:隐藏
     */
    public void showInputMode(boolean show) {
        if (show) {
            mFragment.mode = MODE_INPUT;
            // 初始化手机号
            mFragment.phoneCodeET.setText(mPhoneCode);
            mFragment.phoneNumET.setText(mPhoneNum);

            // Replaces the block's layout params with full width, wrap height and zero margins, so
            // its vertical position comes only from translationY.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout
                    .LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, 0, 0, 0);
            mFragment.bottomLL.setLayoutParams(lp);

            // Order matters: hiding init mode sets the input row and next button to GONE, and
            // enableInputMode(true) must come after to show them.
            showInitMode(false);
            enableInputMode(true);

            mBottomLL.setAlpha(1);
            // Jumps the block to its init resting offset before animating, so the move always
            // starts from the bottom even if an earlier animation was cut short.
            mBottomLL.setTranslationY(bottomLLMarginTop);
            mBottomLL.animate()
                    .translationY(EDITVIEW_MARGIN_TOP)
                    .setListener(new AnimUtil.SimpleAnimatorListener() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Once the block is in place, puts the cursor after the last digit,
                            // focuses the number field and opens the keyboard. Removing the
                            // listener stops later animations on the block, such as exitInputMode,
                            // from refocusing the field.
                            mFragment.phoneNumET.setSelection(mFragment.phoneNumET.length());
                            mFragment.phoneNumET.requestFocus();
                            mFragment.showSoftInput();
                            mBottomLL.animate().setListener(null);
                            mBottomLL.clearAnimation();
                        }
                    })
                    .start();
            AnimUtil.alphaShowView(mFragment.phoneCodeET, DEFAULT_ANIM_TIME);
            AnimUtil.alphaShowView(mFragment.nextBtn, DEFAULT_ANIM_TIME);
        } else {
            AnimUtil.alphaHideView(mBottomLL, DEFAULT_ANIM_TIME);// 只显示logo
        }
    }

    /**
     * Acts only when the number differs from lastPhone, ignoring case, or when no last number is
     * stored. For example, confirming the same number twice makes the second call a no-op. A new
     * number re-arms both automatic code requests, clears the typed codes and passwords, and stops
     * both countdown timers.
     */
    public void changePhone(String phone) {
        if (TextUtils.isEmpty(mFragment.lastPhone) || !mFragment.lastPhone.equalsIgnoreCase(phone)) {
            mFragment.lastPhone = phone;
            autoGetVCode = true;
            forgetautoGetVCode=true;
            clearForgetMode();
            clearLoginMode();
            clearRegisterMode();
            resetRegisterGetCodeTimer();// 重置注册获取验证码的倒计时数
            resetForgetGetCodeTimer();
        }
    }

    /**
     * Restores the init layout, which also hides the input row, then slides the block back down to
     * bottomLLMarginTop.
     */
    public void exitInputMode() {
        showInitMode(true);
        mBottomLL.animate()
                .translationY(bottomLLMarginTop)
                .setDuration(DEFAULT_ANIM_TIME)
                .start();
    }

    /**
     * Disabling locks both fields and shows the spinner in place of the next button, but leaves
     * the input row visible.
     */
    public void enableInputMode(boolean enable) {
        if (enable) {
            mFragment.loadingPB.setVisibility(View.GONE);
            mFragment.nextBtn.setVisibility(View.VISIBLE);
            mFragment.inputLL.setVisibility(View.VISIBLE);

            mFragment.phoneNumET.setEnabled(true);
            mFragment.phoneCodeET.setEnabled(true);
        } else {
            mFragment.loadingPB.setVisibility(View.VISIBLE);
            mFragment.nextBtn.setVisibility(View.GONE);

            mFragment.phoneNumET.setEnabled(false);
            mFragment.phoneCodeET.setEnabled(false);
        }
    }

//===========================================================================================

    /**
     * 密码登录页面样式
     *
     * @param show true:显示, false:隐藏
     */
    public void showLoginMode(boolean show) {
        // On first use, inflates the login ViewStub and binds its views onto the fragment, even
        // when called with false. inputLoginLL being null marks the stub as not yet inflated.
        // getView() must be non-null here.
        if (mFragment.inputLoginLL == null) {
            mFragment.loginVS.inflate();
            mFragment.inputLoginLL = (LinearLayout) mFragment.getView().findViewById(R.id.login_input_loginLL);
            mFragment.inputLoginPwdET = (EditText) mFragment.getView().findViewById(R.id.login_input_login_pwdET);
            mFragment.inputLoginForgetPwdBtn = (TextView) mFragment.getView().findViewById(R.id.login_input_login_forgetPwdBtn);
            mFragment.inputLoginForgetPwdBtn.setOnClickListener(forgetPwdBtnClick);
            mFragment.inputLoginPB = (ProgressBar) mFragment.getView().findViewById(R.id.login_input_loginPB);
            mFragment.inputLoginNextBtn = (Button) mFragment.getView().findViewById(R.id.login_input_loginNextBtn);
            mFragment.inputLoginNextBtn.setOnClickListener(loginBtnClick);
        }

        if (show) {
            mFragment.mode = MODE_LOGIN;// 密码登录模式

            // Password login is entered from input mode, so the input block fades out.
            showInputMode(false);

            mFragment.inputLoginLL.setVisibility(View.VISIBLE);
            mFragment.inputLoginLL.setAlpha(0f);
            // Starts the panel one screen height below and fully transparent, then animates it to
            // its layout position.
            mFragment.inputLoginLL.setTranslationY(DeviceUtils.screenHPixels);
            mFragment.inputLoginLL.animate()
                    .translationY(0f)
                    .alpha(1f)
                    .setDuration(DEFAULT_ANIM_TIME)
                    .setListener(new AnimUtil.SimpleAnimatorListener() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            mFragment.inputLoginLL.clearAnimation();
                        }
                    })
                    .start();
            mFragment.inputLoginPwdET.requestFocus();
            mFragment.showSoftInput();
            // Empties the password field every time the panel is shown.
            clearLoginMode();
        } else {
            AnimUtil.alphaHideView(mFragment.inputLoginLL, DEFAULT_ANIM_TIME);
        }
    }

    /**
     * Needs showLoginMode to have run at least once; before that, the panel's views are not bound.
     */
    public void enableLoginMode(boolean enable) {
        mFragment.inputLoginPwdET.setEnabled(enable);
        mFragment.inputLoginForgetPwdBtn.setEnabled(enable);

        if (enable) {
            mFragment.inputLoginNextBtn.setVisibility(View.VISIBLE);
            mFragment.inputLoginPB.setVisibility(View.GONE);
        } else {
            mFragment.inputLoginNextBtn.setVisibility(View.GONE);
            mFragment.inputLoginPB.setVisibility(View.VISIBLE);
        }
    }

    public void clearLoginMode() {
        // The null check lets changePhone call this before the login panel has been inflated.
        if (mFragment.inputLoginPwdET != null) {
            mFragment.inputLoginPwdET.setText("");
        }
    }

    private View.OnClickListener forgetPwdBtnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {// 忘记密码
            mFragment.forgetPwd();
        }
    };

//===========================================================================================

    /**
     * 忘记密码页面样式
     *
     * @param show true:显示, false:隐藏
     */
    public void showForgetMode(boolean show) {
        // Same lazy inflation as the login panel, with forgetLL as the inflated marker.
        if (mFragment.forgetLL == null) {
            mFragment.forgetVS.inflate();
            mFragment.forgetLL = (LinearLayout) mFragment.getView().findViewById(R.id.forget_fragment_bottomLL);
            mFragment.forgetsmsVCodeET = (EditText) mFragment.getView().findViewById(R.id.forget_fragment_smsVCodeET);
            mFragment.forgetgetVCodeBtn = (TextView) mFragment.getView().findViewById(R.id.forget_fragment_getVCodeBtn);
            mFragment.forgetgetVCodeBtn.setOnClickListener(getVCodeBtnClick);
            mFragment.forgetPwdET = (EditText) mFragment.getView().findViewById(R.id.forget_fragment_pwdET);
            mFragment.forgetPB = (ProgressBar) mFragment.getView().findViewById(R.id.forget_fragment_PB);
            mFragment.forgetBtn = (Button) mFragment.getView().findViewById(R.id.forget_fragment_forgetBtn);
            mFragment.forgetBtn.setOnClickListener(forgetBtnClick);
        }

        if (show) {
            mFragment.mode = MODE_FORGET;//忘记密码

            // Stores the current number and code on the global user before the reset request
            // starts.
            GlobalVariables.getUser().setPhone(mPhoneNum);
            GlobalVariables.getUser().setPhone_code(mPhoneCode);

            // Reset is entered from the login panel, so that panel fades out. If the login stub
            // has not been inflated yet, this call inflates it.
            showLoginMode(false);

            mFragment.forgetLL.setVisibility(View.VISIBLE);
            mFragment.forgetLL.setAlpha(0f);
            mFragment.forgetLL.setTranslationY(DeviceUtils.screenHPixels);
            mFragment.forgetLL.animate()
                    .translationY(0)
                    .alpha(1)
                    .setDuration(DEFAULT_ANIM_TIME)
                    .setListener(new AnimUtil.SimpleAnimatorListener() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            mFragment.forgetLL.clearAnimation();
                        }
                    })
                    .start();
            mFragment.forgetsmsVCodeET.requestFocus();
            mFragment.showSoftInput();

            // Requests a code only on the first showing for the current number. It clears the code
            // and password fields first, then passes the reset panel's button to the fragment.
            if (forgetautoGetVCode) {
                forgetautoGetVCode = false;
                clearForgetMode();
                mFragment.getVCode(mFragment.forgetgetVCodeBtn);
            }
        } else {
            AnimUtil.alphaHideView(mFragment.forgetLL, DEFAULT_ANIM_TIME);
        }
    }

    /**
     * Needs showForgetMode to have run first. Disabling locks the inputs and swaps the submit
     * button for the spinner.
     */
    public void enableForgetMode(boolean enable) {
        mFragment.forgetsmsVCodeET.setEnabled(enable);
        mFragment.forgetgetVCodeBtn.setEnabled(enable);
        mFragment.forgetPwdET.setEnabled(enable);

        if (enable) {
            mFragment.forgetPB.setVisibility(View.GONE);
            mFragment.forgetBtn.setVisibility(View.VISIBLE);
        } else {
            mFragment.forgetPB.setVisibility(View.VISIBLE);
            mFragment.forgetBtn.setVisibility(View.GONE);
        }
    }

    public void clearForgetMode() {
        // Checks only forgetPwdET, but showForgetMode binds both fields together, so the code
        // field is set whenever this one is.
        if (mFragment.forgetPwdET != null) {
            mFragment.forgetsmsVCodeET.setText("");// 验证码
            mFragment.forgetPwdET.setText("");// 密码
        }
    }

    private View.OnClickListener forgetBtnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {// 忘记密码
            mFragment.forget();
        }
    };

//===========================================================================================

    /**
     * 注册页面样式
     *
     * @param show true:显示, false:隐藏
     */
    public void showRegisterMode(boolean show) {
        // Same lazy inflation for the registration panel, with registerLL as the inflated marker.
        if (mFragment.registerLL == null) {
            mFragment.registerVS.inflate();
            mFragment.registerLL = (LinearLayout) mFragment.getView().findViewById(R.id.register_fragment_bottomLL);
            mFragment.smsVCodeET = (EditText) mFragment.getView().findViewById(R.id.register_fragment_smsVCodeET);
            mFragment.getVCodeBtn = (TextView) mFragment.getView().findViewById(R.id.register_fragment_getVCodeBtn);
            mFragment.getVCodeBtn.setOnClickListener(getVCodeBtnClick);
            mFragment.registerPwdET = (EditText) mFragment.getView().findViewById(R.id.register_fragment_pwdET);
            mFragment.registerPB = (ProgressBar) mFragment.getView().findViewById(R.id.register_fragment_PB);
            mFragment.registerBtn = (Button) mFragment.getView().findViewById(R.id.register_fragment_registerBtn);
            mFragment.registerBtn.setOnClickListener(registerBtnClick);
        }

        if (show) {
            mFragment.mode = MODE_REGISTER;// 注册模式

            // Stores the number and code on the global user before registration requests start.
            GlobalVariables.getUser().setPhone(mPhoneNum);
            GlobalVariables.getUser().setPhone_code(mPhoneCode);

            // Registration is entered from input mode, so the input block fades out.
            showInputMode(false);

            mFragment.registerLL.setVisibility(View.VISIBLE);
            mFragment.registerLL.setAlpha(0f);
            mFragment.registerLL.setTranslationY(DeviceUtils.screenHPixels);
            mFragment.registerLL.animate()
                    .translationY(0)
                    .alpha(1)
                    .setDuration(DEFAULT_ANIM_TIME)
                    .setListener(new AnimUtil.SimpleAnimatorListener() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            mFragment.registerLL.clearAnimation();
                        }
                    })
                    .start();
            mFragment.smsVCodeET.requestFocus();
            mFragment.showSoftInput();

            // Requests a code only on the first showing for the current number, after clearing any
            // earlier code and password.
            if (autoGetVCode) {
                autoGetVCode = false;
                clearRegisterMode();
                mFragment.getVCode(mFragment.getVCodeBtn);            
            }
        } else {
            AnimUtil.alphaHideView(mFragment.registerLL, DEFAULT_ANIM_TIME);
        }
    }

    /**
     * Needs showRegisterMode to have run first, because the panel's views are bound there.
     */
    public void enableRegisterMode(boolean enable) {
        mFragment.smsVCodeET.setEnabled(enable);
        mFragment.getVCodeBtn.setEnabled(enable);
        mFragment.registerPwdET.setEnabled(enable);

        if (enable) {
            mFragment.registerPB.setVisibility(View.GONE);
            mFragment.registerBtn.setVisibility(View.VISIBLE);
        } else {
            mFragment.registerPB.setVisibility(View.VISIBLE);
            mFragment.registerBtn.setVisibility(View.GONE);
        }
    }

    public void clearRegisterMode() {
        // registerPwdET serves as the inflation marker; smsVCodeET is bound in the same step.
        if (mFragment.registerPwdET != null) {
            mFragment.smsVCodeET.setText("");// 验证码
            mFragment.registerPwdET.setText("");// 密码
        }
    }    

    /**
     * Stops the register countdown, runs its finish callback at once, and drops the reference. The
     * null check makes repeat calls no-ops.
     */
    public void resetRegisterGetCodeTimer() {
        if (mFragment.mTimer != null) {
            mFragment.mTimer.cancel();
            mFragment.mTimer.onFinish();
            mFragment.mTimer = null;
        }
    }

    /**
     * Same as the register timer reset, applied to the reset panel's countdown.
     */
    public void resetForgetGetCodeTimer() {
        if (mFragment.forgetmTimer != null) {
            mFragment.forgetmTimer.cancel();
            mFragment.forgetmTimer.onFinish();
            mFragment.forgetmTimer = null;
        }
    }
//===========================================================================================

    /**
     * 获取验证码
     */
    private View.OnClickListener getVCodeBtnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {// 获取验证码
            mFragment.getVCode((TextView) v);
        }
    };

    /**
     * Submits the password login through the fragment.
     */
    private View.OnClickListener loginBtnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mFragment.checkLogin();
        }
    };

    /**
     * Submits the registration through the fragment.
     */
    private View.OnClickListener registerBtnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mFragment.register();// 完成注册
        }
    };
}
