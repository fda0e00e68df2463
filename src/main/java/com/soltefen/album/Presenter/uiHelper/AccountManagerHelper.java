package com.soltefen.album.Presenter.uiHelper;

import com.soltefen.album.Model.EventBus.UserInfoEvent;
import com.soltefen.album.Presenter.common.GlobalVariables;
import com.soltefen.album.Presenter.server.factory.UsersServiceFactory;
import com.soltefen.album.R;
import com.soltefen.album.Tools.util.ToastUtils;
import com.soltefen.album.View.setting.AccountManagerActivity;
import com.soltefen.album.bean.User;

import de.greenrobot.event.EventBus;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The account page's server work: sends the avatar the user picked (a local file) to the server,
 * then shares the updated user with the other pages.
 */
public class AccountManagerHelper extends BaseUIHelper<AccountManagerActivity> {

    public AccountManagerHelper(AccountManagerActivity activity) {
        super(activity);
    }

    public void uploadUserAvatar(String path) {
        UsersServiceFactory.updateAvatar(path, new Callback<User>() {
            @Override
            public void success(User user, Response response) {
                GlobalVariables.setUser(user);
                EventBus.getDefault().post(new UserInfoEvent(user));
            }

            @Override
            public void failure(RetrofitError error) {
                ToastUtils.show(R.string.uploadFail);
            }
        });
    }

    @Override
    public void destory() {
    }
}
