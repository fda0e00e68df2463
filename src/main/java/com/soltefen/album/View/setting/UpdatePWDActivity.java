/*
 * Lets the user change their password: the action bar's done button checks the three fields
 * locally and then, if the device is online, sends the old and new password to the users service.
 * On success the returned login bean is saved, the server loader is reinitialised and the HX login
 * helper logs in again before the screen closes. On failure only a toast is shown and the typed
 * fields are kept.
 */
package com.soltefen.album.View.setting;

import android.text.TextUtils;
import android.widget.EditText;

import com.soltefen.album.HXSocial.SoltefenHXLoginHelper;
import com.soltefen.album.Model.User.LoginServerBean;
import com.soltefen.album.Presenter.server.THServerLoader;
import com.soltefen.album.Presenter.server.factory.UsersServiceFactory;
import com.soltefen.album.R;
import com.soltefen.album.Tools.util.NetworkUtil;
import com.soltefen.album.Tools.util.PhotoUtils;
import com.soltefen.album.Tools.util.ResourceUtils;
import com.soltefen.album.Tools.util.StringUtils;
import com.soltefen.album.Tools.util.ToastUtils;
import com.soltefen.album.Tools.util.ViewUtils;
import com.soltefen.album.View.BaseActivity;
import com.soltefen.album.View.utils.THActionBar;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import retrofit.RetrofitError;
import retrofit.client.Response;

@EActivity(R.layout.update_pwd_activity)
public class UpdatePWDActivity extends BaseActivity implements THActionBar.OnTHActionBarClickListener {

    @ViewById(R.id.updatePwd_actionBar)
    THActionBar actionBar;

    @ViewById(R.id.updatePwd_oldPwdET)
    EditText oldPwdET;

    @ViewById(R.id.updatePwd_newPwdET)
    EditText newPwdET;

    @ViewById(R.id.updatePwd_newPwd2ET)
    EditText newPwd2ET;


    /**
     * Runs once the annotated views are bound, so the action bar and fields are non-null here; it
     * registers this activity as the bar's click listener and puts the cursor in the old-password
     * field.
     */
    @AfterViews
    public void initData() {
        actionBar.setLeftIconBmp(PhotoUtils.changeBitmapColor(R.mipmap.btn_icon_back_normal, ResourceUtils.getColorResource(R.color.app_main_color)));
        actionBar.setTitle(R.string.change_pwd);
        actionBar.setRightIconBmp(PhotoUtils.changeBitmapColor(R.mipmap.btn_icon_done_normal, ResourceUtils.getColorResource(R.color.app_main_color)));
        actionBar.setOnClickListener(this);

        oldPwdET.requestFocus();
    }

    @Override
    public void onTHActionBarClicked(int btn) {
        // Index 0 closes the screen without saving; any other index is treated as submit.
        if (btn == 0) {
            finish();
        } else {
            String oldPwd = oldPwdET.getText().toString();
            String newPwd = newPwdET.getText().toString();
            String new2Pwd = newPwd2ET.getText().toString();


            // 此处只做简单非空验证与长度验证

            if (TextUtils.isEmpty(oldPwd)) {
                ViewUtils.showEditTextError(oldPwdET, StringUtils.getStringFromRes(R.string.pwdNotNull));
                return;
            }

            if (TextUtils.isEmpty(newPwd)) {
                ViewUtils.showEditTextError(newPwdET, StringUtils.getStringFromRes(R.string.pwdNotNull));
                return;
            }

            if (oldPwd.length() < 6) {
                ViewUtils.showEditTextError(oldPwdET, StringUtils.getStringFromRes(R.string.pwdIsTooShort));
                return;

            }


            if (newPwd.length() < 6) {
                ViewUtils.showEditTextError(newPwdET, StringUtils.getStringFromRes(R.string.pwdIsTooShort));
                return;

            }

            // A mismatch clears both new-password fields so the user retypes them together, and
            // the error is shown on the confirm field.
            if (!newPwd.equals(new2Pwd)) {
                newPwd2ET.setText("");
                newPwdET.setText("");
                ViewUtils.showEditTextError(newPwd2ET, StringUtils.getStringFromRes(R.string.newPwdDifferent));
                return;
            }


            // Example: old "abc123" with new and confirm both "abc123" passes every check above
            // and stops here, clearing both new fields.
            if (oldPwd.equals(newPwd)) {
                newPwdET.setText("");
                newPwd2ET.setText("");
                ViewUtils.showEditTextError(newPwdET, StringUtils.getStringFromRes(R.string.newPwdTips));
                return;
            }

            // Checked last, so input errors are reported even when offline.
            if (!NetworkUtil.getInstance().isNetworkConn()) {
                ToastUtils.show(R.string.networkError);
                return;
            }

            UsersServiceFactory.changePassword(oldPwd, newPwd, callback);
        }
    }

    /**
     * Shared by every submit. On success the returned bean is persisted before the loader is
     * reinitialised and the HX login runs, and the activity finishes only after these calls.
     */
    retrofit.Callback callback = new retrofit.Callback<LoginServerBean>() {
        @Override
        public void success(LoginServerBean loginServerBean, Response response) {
            loginServerBean.saveLoginServerBean();

            THServerLoader.init();

            SoltefenHXLoginHelper.getInstance().loginHX(); // 登陆环信

            ToastUtils.show(R.string.modify_success);
            finish();
        }

        @Override
        public void failure(RetrofitError error) {
            ToastUtils.show(R.string.modify_fail);
        }
    };
}
