/*
 * Shows or hides the fragment's bottom panel for the first login screen, enabling or disabling it
 * along with the fade, and turns a tap on the register or login button into a switch to the
 * matching login state.
 */
package com.soltefen.album.View.login.loginHelper;

import android.view.View;

import com.soltefen.album.Presenter.uiHelper.BaseUIHelper;
import com.soltefen.album.R;
import com.soltefen.album.Tools.util.AnimUtil;
import com.soltefen.album.View.login.LoginMainFragment;

/**
 * 登录页面第一个页面，选择登录还是注册
 */
public class LoginStartFragmentHelper extends BaseUIHelper<LoginMainFragment> {

    public LoginStartFragmentHelper(LoginMainFragment login) {
        super(login);
    }

    @Override
    public void destory() {

    }

    public void show() {
        getUI().login_main_fragment_bottomLL.setEnabled(true);
        AnimUtil.alphaShowView(getUI().login_main_fragment_bottomLL);
    }

    public void hide() {
        // The panel is disabled as it fades out so it stops taking input while hidden.
        getUI().login_main_fragment_bottomLL.setEnabled(false);
        AnimUtil.alphaHideView(getUI().login_main_fragment_bottomLL);
    }

    /**
     * Views with any other id are ignored.
     */
    public void selectLoginOrRegister(View view) {
        switch (view.getId()) {
            case R.id.btnRigister:
                getUI().switchToState(LoginMainFragment.LoginState.RegisterUploadContact);
                break;
            case R.id.btnLogin:
                getUI().switchToState(LoginMainFragment.LoginState.LoginInputPhone);
                break;
        }
    }
}
