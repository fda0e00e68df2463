package com.soltefen.album.View.friends;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.EditText;

import com.soltefen.album.Presenter.common.GlobalVariables;
import com.soltefen.album.Presenter.server.factory.UsersServiceFactory;
import com.soltefen.album.R;
import com.soltefen.album.Tools.util.PhotoUtils;
import com.soltefen.album.Tools.util.ResourceUtils;
import com.soltefen.album.Tools.util.ToastUtils;
import com.soltefen.album.Tools.util.UmengUtils;
import com.soltefen.album.View.BaseActivity;
import com.soltefen.album.View.utils.THActionBar;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@EActivity(R.layout.invite_anonymous_input_activity)
public class InviteAnonymousInputActivity extends BaseActivity implements THActionBar.OnTHActionBarClickListener {

    @ViewById(R.id.actionBar)
    THActionBar mActionBar;

    @ViewById(R.id.editText)
    EditText editText;

    @Extra
    String phones;

    @AfterViews
    public void initData() {
        if (TextUtils.isEmpty(phones)) {
            setResult(Activity.RESULT_CANCELED);
            finish();
        } else {
            mActionBar.setLeftIconBmp(PhotoUtils.changeBitmapColor(R.mipmap.btn_icon_back_normal, ResourceUtils.getColorResource(R.color.app_main_color)));
            mActionBar.setRightMenuSrc(R.string.send_message);
            mActionBar.setRightMenuColor(ResourceUtils.getColorResource(R.color.app_main_color));
            mActionBar.setTitle(R.string.invite_select_user_title);
            mActionBar.setOnClickListener(this);
            editText.requestFocus();
            showSoftInput();
        }
    }

    @Override
    public void onBackPressed() {
        GlobalVariables.gForBlurView = null;
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_show, R.anim.slide_out_hide);
    }

    @UiThread
    public void finishIt() {
        finish();
        overridePendingTransition(R.anim.slide_in_show, R.anim.slide_out_hide);
    }

    @Override
    public void onTHActionBarClicked(int btn) {
        switch (btn) {
            case 0:
                onBackPressed();
                break;
            case 1:
                if (TextUtils.isEmpty(editText.getText())) {
                    ToastUtils.showAnyWhere(R.string.invite_anonymous_error_empty);
                } else {
                    if (editText.getText().length() > 30) {
                        ToastUtils.showAnyWhere(R.string.invite_anonymous_error_too_long);
                    } else {
                        UsersServiceFactory.inviteAnonymous(phones, editText.getText().toString(), callback);
                    }
                }
                break;
        }
    }

    Callback<Response> callback = new Callback<Response>() {

        @Override
        public void success(Response response, Response response2) {
            UmengUtils.onEvent(InviteAnonymousInputActivity.this, "invite_user_through_anonymous_succeed");
            ToastUtils.showAnyWhere(R.string.invite_anonymous_success);
            setResult(Activity.RESULT_OK);
            finish();
        }

        @Override
        public void failure(RetrofitError error) {
            ToastUtils.showAnyWhere(R.string.invite_anonymous_failed);
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    };
}
