/*
 * Holds the login and registration outcomes shared by the fragment's other helpers. It clears
 * state when the phone number changes, finishes a successful login or registration, and turns a
 * failed request into a message. On success both paths save the server bean and start the
 * follow-up work in saveLoginData, then leave the login activity. A login goes to the home page
 * and a registration to the personal settings screen. changePhone reaches into the register,
 * forget-password and password helpers held by the fragment, so they must exist before it is
 * called.
 */
package com.soltefen.album.View.login.loginHelper;

import android.content.Intent;
import android.text.TextUtils;

import com.dalvetec.sync.SyncProcessService;
import com.soltefen.album.DataFactory.FriendsFactory;
import com.soltefen.album.HXSocial.SoltefenHXLoginHelper;
import com.soltefen.album.Model.User.LoginServerBean;
import com.soltefen.album.Presenter.server.ServerError;
import com.soltefen.album.Presenter.server.THServerLoader;
import com.soltefen.album.Presenter.server.factory.UsersServiceFactory;
import com.soltefen.album.Presenter.uiHelper.BaseUIHelper;
import com.soltefen.album.R;
import com.soltefen.album.SoltefenApplication;
import com.soltefen.album.Tools.util.StringUtils;
import com.soltefen.album.Tools.util.THUtils;
import com.soltefen.album.Tools.util.ToastUtils;
import com.soltefen.album.View.login.LoginMainFragment;
import com.soltefen.album.View.login.PersonalSettingActivity_;

import retrofit.RetrofitError;
import retrofit.client.Response;

// 登录注册的逻辑
public class LoginGeneralHelper extends BaseUIHelper<LoginMainFragment> {

    public LoginGeneralHelper(LoginMainFragment ui) {
        super(ui);
    }

    @Override
    public void destory() {

    }

    public void changePhone(String newPhone) {
        // A missing last phone counts as a change, and numbers are compared ignoring case;
        // entering the same number again keeps inputs, timers and cache.
        if (TextUtils.isEmpty(getUI().lastPhone) || !getUI().lastPhone.equalsIgnoreCase(newPhone)) {
            getUI().lastPhone = newPhone;
            getUI().registerInputCodeHelper.autoGetVCode = true;
            getUI().forgetPasswordHelper.forgetautoGetVCode = true;
            getUI().forgetPasswordHelper.clearForgetMode();
            getUI().loginInputPasswordHelper.clearLoginMode();
            getUI().registerInputCodeHelper.clearRegisterMode();
            getUI().registerInputCodeHelper.resetRegisterGetCodeTimer();
            getUI().forgetPasswordHelper.resetForgetGetCodeTimer();

            // Cached service data for the old number is dropped as well.
            UsersServiceFactory.clearCache();
        }
    }

    // 登陆成功
    public void loginSuccess(LoginServerBean serverBean) {
        saveLoginData(serverBean);
        // After a login the address book is fetched right away; after a registration the fetch is
        // delayed.
        FriendsFactory.getInstance().getAddressBookFromServerWhenLogin();
        THUtils.toHomepage(true);
        getUI().getActivity().finish();
    }

    // 注册成功
    public void registerSuccess(LoginServerBean serverBean) {
        saveLoginData(serverBean);
        // After registering, the address book fetch waits 20 * 1000 ms, that is 20 seconds, on the
        // application handler, while the settings screen opens at once.
        SoltefenApplication.getInstance().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                FriendsFactory.getInstance().getAddressBookFromServerWhenLogin();
            }
        }, 20 * 1000);
        Intent intentPersonal = new Intent(getUI().getActivity(), PersonalSettingActivity_.class);
        getUI().startActivity(intentPersonal);
        getUI().getActivity().finish();
    }

    private void saveLoginData(LoginServerBean serverBean) {
        // A null bean is not saved, but the HX login, the forced full sync, the sync service start
        // and the friends update still run.
        if (serverBean != null)
            serverBean.saveLoginServerBean();
        SoltefenHXLoginHelper.getInstance().loginHX();
        SyncProcessService.forceFullSync();
        SyncProcessService.startSyncService();
        FriendsFactory.getInstance().updateFriendsFromServer();
    }

    public void loginFailued(RetrofitError error) {
        // Does nothing when the error or its HTTP response is missing, or when THServerLoader
        // yields no ServerError. Unlisted codes fall to the default branch, which shows the server
        // error text followed by the Retrofit message.
        if (error != null) {
            Response response = error.getResponse();
            if (response != null) {
                ServerError serverError = THServerLoader.getServerError(error);
                if (serverError != null) {
                    switch (serverError.code) {
                        case 1008:
                            ToastUtils.show(R.string.phoneNumWrong);
                            break;
                        case 1003:
                        case 1007:
                            getUI().loginInputPasswordHelper.showAccountOrPwdErrorDialog();
                            break;
                        case 1002:
                            ToastUtils.show(R.string.phoneNumWrong);
                            break;
                        case 1000:
                            ToastUtils.show(R.string.verifyCodeError);
                            break;
                        default:
                            ToastUtils.show(StringUtils.getStringFromRes(R.string.serverError) + ":" + error.getMessage());
                            break;
                    }
                }
            }
        }
    }
}
