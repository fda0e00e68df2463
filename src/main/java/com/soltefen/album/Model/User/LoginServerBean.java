/*
 * Holds a login response and spreads its parts across the app's stores. Chat account fields and
 * the auth token go to UserSPHelper, the user to GlobalVariables, settings to SettingPresenter and
 * server config to ServerSettingPresenter. saveLoginServerBean does all of this in one call and
 * then always runs THServerLoader.init.
 */
package com.soltefen.album.Model.User;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.soltefen.album.Presenter.common.GlobalVariables;
import com.soltefen.album.Presenter.common.ServerSettingPresenter;
import com.soltefen.album.Presenter.common.SettingPresenter;
import com.soltefen.album.Presenter.common.UserSPHelper;
import com.soltefen.album.Presenter.server.THServerLoader;
import com.soltefen.album.bean.User;

public class LoginServerBean {

    public User user;
    public ServerConfigBean config;
    public LoginSettingBean setting;

    /**
     * The JSON key easemob fills this field, so the response name differs from the Java field
     * name.
     */
    @SerializedName("easemob")
    public HXAccount hxAccount;

    public String auth_token;

    /**
     * 保存该Bean的各项数据
     */
    public void saveLoginServerBean() {

        // Each part is saved only when present. A missing part leaves whatever was stored earlier
        // untouched.
        if(null != hxAccount){

            UserSPHelper.setHXUserName(hxAccount.username);
            UserSPHelper.setHXPassword(hxAccount.password);
            UserSPHelper.setHXUseRegistered(hxAccount.registered);
        }

        if(null != user) {
            GlobalVariables.setUser(user);
        }

        // TextUtils.isEmpty rejects both null and the empty string, so neither replaces a token
        // stored before.
        if (!TextUtils.isEmpty(auth_token)) {
            UserSPHelper.setAuthToken(auth_token);
        }

        if (null != setting) {
            SettingPresenter.setSettingBean(setting);
        }

        if (null != config) {
            ServerSettingPresenter.setSettingBean(config);
        }

        // Runs last and without any condition, so it follows every store above even when all
        // fields were null.
        THServerLoader.init();
    }
}
