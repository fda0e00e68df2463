/*
 * Collects a new user's name, gender and avatar, checks them, and sends them to the server before
 * moving to the home page. After the views bind, the name field takes focus and a text watcher
 * swaps an error label with the gender picker as the user types. Tapping the avatar opens a photo
 * picker, and the returned path is kept in avatarPath and shown as a round image. The next action,
 * from either the action bar or the text button, goes through clickNext, and a successful update
 * stores the returned user and leaves the screen.
 */
package com.soltefen.album.View.login;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltefen.album.Presenter.common.Constants;
import com.soltefen.album.Presenter.common.GlobalVariables;
import com.soltefen.album.Presenter.server.factory.UsersServiceFactory;
import com.soltefen.album.R;
import com.soltefen.album.Tools.expand.GenderView;
import com.soltefen.album.Tools.imageloader.MyImageLoader;
import com.soltefen.album.Tools.imageLoader.THImageLoaderHelper;
import com.soltefen.album.Tools.util.NetworkUtil;
import com.soltefen.album.Tools.util.StringUtils;
import com.soltefen.album.Tools.util.THUtils;
import com.soltefen.album.Tools.util.ToastUtils;
import com.soltefen.album.Tools.util.UmengUtils;
import com.soltefen.album.View.BaseActivity;
import com.soltefen.album.View.local.LocalSelectPhotoActivity_;
import com.soltefen.album.View.utils.THActionBar;
import com.soltefen.album.bean.User;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import retrofit.RetrofitError;
import retrofit.client.Response;

@EActivity(R.layout.personal_setting_activity)
public class PersonalSettingActivity extends BaseActivity implements THActionBar.OnTHActionBarClickListener {
    @ViewById(R.id.personal_setting_AB)
    THActionBar actionBar;
    @ViewById(R.id.personal_setting_avatarIV)
    ImageView avatarIV;
    @ViewById(R.id.personal_setting_nameET)
    EditText nameET;
    @ViewById(R.id.tvError)
    TextView tvError;
    @ViewById(R.id.genderView)
    GenderView genderView;
    @Extra("showBackKey")
    boolean showBackKey;
    User user;
    String avatarPath;
    int noAvatarTipsCount = 1;

    @AfterViews
    void initView() {
        user = GlobalVariables.getUser();
        nameET.requestFocus();
        showSoftInput();
        refreshAvatar();

        nameET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                refreshNameET();
            }
        });
    }

    public void refreshNameET() {
        // The error only appears once at least two characters are typed. For example, "A" keeps
        // the gender picker visible, while "Ab" failing isChineseName shows the error and hides
        // the picker.
        if (nameET.getText().length() >= 2 && !StringUtils.isChineseName(nameET.getText().toString())) {
            tvError.setVisibility(View.VISIBLE);
            genderView.setVisibility(View.GONE);
        } else {
            tvError.setVisibility(View.GONE);
            genderView.setVisibility(View.VISIBLE);
        }
    }

    public void refreshAvatar() {
        // A null or empty avatarPath clears the image instead of loading anything.
        if (!TextUtils.isEmpty(avatarPath)) {
            String avatarUrl = avatarPath;
            // A local file path is turned into a file URL for the loader, and a remote URL is
            // passed through unchanged.
            if (!StringUtils.isUrlString(avatarPath)) {
                avatarUrl = THImageLoaderHelper.getFileUrl(avatarPath);
            }
            MyImageLoader.displayRoundImage(avatarUrl, avatarIV);
        } else {
            avatarIV.setImageBitmap(null);
        }
    }

    @Override
    public void onTHActionBarClicked(int btn) {
        // Index 0 is the back button and index 1 is next; any other index is ignored.
        switch (btn) {
            case 0:
                onBackPressed();
                break;
            case 1:
                clickNext();
                break;
        }
    }

    public void clickNext() {
        String userName = nameET.getText().toString();
        // The checks run in a fixed order and only the first failure shows its toast. An empty
        // name with no avatar therefore reports just the missing nickname.
        if (TextUtils.isEmpty(userName)) {
            ToastUtils.show(R.string.noNickname);
        } else if (!StringUtils.isChineseName(userName)) {
            ToastUtils.show(R.string.realyNameTips);
        } else if (!StringUtils.onlyCharAndNum_(userName)) {
            ToastUtils.show(R.string.inputError);
        } else if (TextUtils.isEmpty(avatarPath)) {
            ToastUtils.show(R.string.noAvatar);
        } else if (!NetworkUtil.getInstance().isNetworkConn()) {
            ToastUtils.show(R.string.networkError);
        } else if (genderView.mGender == GenderView.Gender.Unknown) {
            ToastUtils.show(R.string.personalSettingMustSelected);
        } else {
            hideSoftInput();
            showDataLoadProgressDialog();
            // Any gender other than Man is sent as "female", since Unknown was already rejected
            // above. The progress dialog shown here is hidden in both callback paths.
            UsersServiceFactory.updateUserInfo(
                    genderView.mGender == GenderView.Gender.Man ? "male" : "female",
                    true, avatarPath, userName, userCallback);
        }
    }

    private void gotoFolderGuide() {
        // Calling finish after opening the home page removes this screen from the back stack.
        THUtils.toHomepage(true);
        finish();
    }

    private retrofit.Callback<User> userCallback = new retrofit.Callback<User>() {
        @Override
        public void success(User PUser, Response response) {
            UmengUtils.onEvent(PersonalSettingActivity.this, "Profile_Completed");
            // The global user is replaced with the server's copy before navigating away.
            GlobalVariables.setUser(PUser);
            hideProgressDialog();
            gotoFolderGuide();
        }

        @Override
        public void failure(RetrofitError error) {
            hideProgressDialog();
            // The screen and its inputs stay as they were, so the user can press next again.
            ToastUtils.show(R.string.addError);
        }
    };

    @Click(R.id.tvNext)
    public void clicktvNext() {
        clickNext();
    }

    @Click(R.id.personal_setting_avatarIV)
    public void clickAvatar() {
        Intent intent = new Intent(PersonalSettingActivity.this, LocalSelectPhotoActivity_.class);
        // Asks the picker to offer a camera option and to crop the chosen photo.
        intent.putExtra("showCameraItem", true);
        intent.putExtra("cutPhoto", true);
        startActivityForResult(intent, Constants.ACTIVITY_AVATAR);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for the avatar request updates the path, so cancelling keeps the
        // previous avatar.
        if (requestCode == Constants.ACTIVITY_AVATAR) {
            if (resultCode == Activity.RESULT_OK) {
                avatarPath = data.getStringExtra("path");
                refreshAvatar();
            }
        }
    }
}
