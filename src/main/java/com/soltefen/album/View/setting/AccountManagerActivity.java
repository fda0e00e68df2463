/*
 * Account settings screen that shows the signed-in user's profile and lets each field be edited.
 * At view setup it reads the user from GlobalVariables and draws the screen from mUser and
 * avatarPath. It opens the photo picker or a text input screen, and their results come back in
 * onActivityResult. Text edits and gender changes go to the server on the NormalEngine pool
 * through the shared callBack. On success, callBack replaces mUser, stores it globally and posts a
 * UserInfoEvent. The activity is registered with EventBus from view setup until onDestroy, so
 * onEventMainThread also applies updates posted elsewhere.
 */
package com.soltefen.album.View.setting;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.soltefen.album.Model.EventBus.UserInfoEvent;
import com.soltefen.album.Presenter.common.Constants;
import com.soltefen.album.Presenter.common.GlobalVariables;
import com.soltefen.album.Presenter.server.factory.UsersServiceFactory;
import com.soltefen.album.Presenter.uiHelper.AccountManagerHelper;
import com.soltefen.album.R;
import com.soltefen.album.Tools.imageloader.MyImageLoader;
import com.soltefen.album.Tools.imageLoader.THImageLoaderHelper;
import com.soltefen.album.Tools.threadPool.NormalEngine;
import com.soltefen.album.Tools.util.NetworkUtil;
import com.soltefen.album.Tools.util.PhotoUtils;
import com.soltefen.album.Tools.util.ResourceUtils;
import com.soltefen.album.Tools.util.StringUtils;
import com.soltefen.album.Tools.util.ToastUtils;
import com.soltefen.album.View.BaseActivity;
import com.soltefen.album.View.local.LocalSelectPhotoActivity_;
import com.soltefen.album.View.utils.InputActivity_;
import com.soltefen.album.View.utils.THActionBar;
import com.soltefen.album.bean.User;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit.RetrofitError;
import retrofit.client.Response;

@EActivity(R.layout.account_manager_activity)
public class AccountManagerActivity extends BaseActivity implements THActionBar.OnTHActionBarClickListener, RadioGroup.OnCheckedChangeListener {
    /**
     * Request codes for the four text fields. onActivityResult treats every code other than
     * Constants.ACTIVITY_AVATAR as a text edit and picks the server call by these values, so they
     * must differ from each other and from that constant.
     */
    private static final int Request_Location = 4;
    private static final int Request_School = 5;
    private static final int Request_Job = 6;
    private static final int Request_Intro = 7;


    @ViewById(R.id.account_manage_ActionBar)    THActionBar actionBar;
    @ViewById(R.id.account_manage_avatarIV)     ImageView avatarIV;
    @ViewById(R.id.account_manage_nickNameTV)   TextView nickNameTV;
    @ViewById(R.id.account_manage_genderTV)     TextView nickGenderTV;
    @ViewById(R.id.account_manage_locationTV)   TextView nickLocationTV;
    @ViewById(R.id.account_manage_schoolTV)     TextView nickSchoolTV;
    @ViewById(R.id.account_manage_jobTV)        TextView nickJobTV;
    @ViewById(R.id.account_manage_introTV)      TextView nickIntroTV;

    /**
     * User drawn on screen; replaced by server responses and by any UserInfoEvent that carries a
     * non-null user.
     */
    User mUser;
    /**
     * Avatar source, either a URL or a local file path; a path picked here or received in an event
     * overrides the profile picture, so the chosen image shows at once.
     */
    String avatarPath;
    AccountManagerHelper uiHelper;

    @AfterViews
    void initData(){
        // The helper is created before anything else so an avatar result can always reach
        // uploadUserAvatar.
        uiHelper = new AccountManagerHelper(this);

        actionBar.setTitle(R.string.account);
        actionBar.setLeftIconBmp(PhotoUtils.changeBitmapColor(R.mipmap.btn_icon_back_normal, ResourceUtils.getColorResource(R.color.app_main_color)));
        actionBar.setRightIconSrc(0);
        actionBar.setOnClickListener(this);

        // Paired with unregister in onDestroy; from here on every posted UserInfoEvent reaches
        // onEventMainThread.
        EventBus.getDefault().register(this);

        // mUser is dereferenced right away, so a user must already be set in GlobalVariables
        // before this screen opens.
        mUser = GlobalVariables.getUser();
        avatarPath = mUser.getProfile_picture();
        refreshUserAvatar();
        refreshUserInfo();
    }

    public void refreshUserAvatar(){
        // An empty path shows the default round avatar. A value that is not a URL string is
        // treated as a local file and converted through getFileUrl; a URL is passed to the loader
        // unchanged.
        if (!TextUtils.isEmpty(avatarPath)){
            String avatarUrl = avatarPath;
            if (!StringUtils.isUrlString(avatarUrl)){
                avatarUrl = THImageLoaderHelper.getFileUrl(avatarPath);
            }

            MyImageLoader.displayRoundImage(avatarUrl, avatarIV);
        }else {
            avatarIV.setImageResource(R.drawable.round_avatar_default);
        }
    }

    @UiThread
    public void refreshUserInfo(){
        // An empty display name shows a prompt to set one instead of blank text.
        if (TextUtils.isEmpty(mUser.getDisplayName())){
            nickNameTV.setText(R.string.clickToSetNickname);
        }else {
            nickNameTV.setText(mUser.getDisplayName());
        }
        nickGenderTV.setText(mUser.getGenderVisible());
        nickLocationTV.setText(mUser.getLocation());
        nickSchoolTV.setText(mUser.getOrganization());
        nickJobTV.setText(mUser.getCareer());
        nickIntroTV.setText(mUser.getBio());
    }

    /**
     * Runs on the main thread for each posted UserInfoEvent, including the ones this activity
     * posts itself. A null user or an empty path keeps the current value, and only the text fields
     * are redrawn here.
     */
    public void onEventMainThread(UserInfoEvent event){
        if (event.user != null){
            mUser = event.user;
        }

        if (!TextUtils.isEmpty(event.tmpAvatarLocalPath)){
            avatarPath = event.tmpAvatarLocalPath;
        }
        refreshUserInfo();
    }

    @Click(R.id.account_manage_avatarRL)
    public void clickChangeAvatar(){
        // Changing the avatar needs a connection, because the picked image is uploaded as soon as
        // it returns.
        if (!NetworkUtil.getInstance().isNetworkConn()){
            ToastUtils.show(R.string.networkError);
            return;
        }

        Intent intent = new Intent(this, LocalSelectPhotoActivity_.class);
        // Asks the picker to offer the camera and to crop the chosen photo.
        intent.putExtra("showCameraItem", true);
        intent.putExtra("cutPhoto", true);

        startActivityForResult(intent, Constants.ACTIVITY_AVATAR);
    }

    @Click(R.id.account_manage_nickNameRl)
    public void clickChangeNickname(){
        Intent intent = new Intent(this, UpdateNameActivity_.class);
        startActivity(intent);
    }

    @Click(R.id.account_manage_genderRL)
    public void clickGender(){
        if (mUser != null){
            // Passes whether the current gender is "male", ignoring case; a null gender counts as
            // not male.
            GenderFragment.showGenderFragment(this, getFragmentManager(), "male".equalsIgnoreCase(mUser.getGender()));
        }
    }

    @Click(R.id.account_manage_locationRl)
    public void clickLocation(){
        startActivityForResult(getInputIntent()
                        .putExtra("defaultContent", mUser.getLocation())
                        .putExtra("hint", StringUtils.getStringFromRes(R.string.personalLocationHint))
                        .putExtra("title", StringUtils.getStringFromRes(R.string.personalLocation))
                        .putExtra("isLocation", true)
                , Request_Location);
    }

    @Click(R.id.account_manage_schoolRl)
    public void clickSchool(){
        startActivityForResult(getInputIntent()
                        .putExtra("defaultContent", mUser.getOrganization())
                        .putExtra("hint", StringUtils.getStringFromRes(R.string.personalSchoolHint))
                        .putExtra("title", StringUtils.getStringFromRes(R.string.personalSchool))
                , Request_School);
    }

    @Click(R.id.account_manage_jobRl)
    public void clickJob(){
        startActivityForResult(getInputIntent()
                        .putExtra("defaultContent", mUser.getCareer())
                        .putExtra("hint", StringUtils.getStringFromRes(R.string.personalJobHint))
                        .putExtra("title", StringUtils.getStringFromRes(R.string.personalJob))
                , Request_Job);
    }

    @Click(R.id.account_manage_introRl)
    public void clickIntro(){
        startActivityForResult(getInputIntent()
                        .putExtra("defaultContent", mUser.getBio())
                        .putExtra("hint", StringUtils.getStringFromRes(R.string.personalIntroHint))
                        .putExtra("title", StringUtils.getStringFromRes(R.string.personalIntro))
                , Request_Intro);
    }

    private Intent getInputIntent(){
        // Each edit starts from a fresh InputActivity_ intent, and the caller adds defaultContent,
        // hint, title and, for location, isLocation.
        Intent intent = new Intent(this, InputActivity_.class);

        return intent;
    }

    @Override
    public void onCheckedChanged(final RadioGroup radioGroup, final int checkedId) {
        // Without a network only a toast is shown. Otherwise the progress dialog opens and the
        // request runs on the NormalEngine pool, off the UI thread. R.id.man maps to "male" and
        // any other checked id to "female".
        if (!NetworkUtil.getInstance().isNetworkConn()){
            ToastUtils.showAnyWhere(R.string.networkNotNormal);
            return;
        }

        showDataLoadProgressDialog();

        NormalEngine.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                UsersServiceFactory.updateGender(checkedId == R.id.man ? "male" : "female", callBack);
            }
        });
    }

    @Override
    public void onTHActionBarClicked(int btn) {
        finish();
    }

    /**
     * Shared by all four text-field updates and the gender update. Every result hides the progress
     * dialog opened before the request.
     */
    retrofit.Callback<User> callBack = new retrofit.Callback<User>() {
        @Override
        public void success(User user, Response response) {
            mUser = user;
            // The global user is updated before the event is posted, so code reading
            // GlobalVariables on the event already sees the new value. The event also reaches this
            // activity's own onEventMainThread.
            GlobalVariables.setUser(mUser);

            hideProgressDialog();

            refreshUserAvatar();
            refreshUserInfo();

            EventBus.getDefault().post(new UserInfoEvent(mUser));
        }

        @Override
        public void failure(RetrofitError error) {
            // On failure mUser and the global user stay as they were; only the dialog closes and a
            // server error toast shows.
            hideProgressDialog();
            ToastUtils.show(R.string.serverError);
        }
    };

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results leave the profile untouched.
        if (resultCode == RESULT_OK) {
            if (requestCode == Constants.ACTIVITY_AVATAR) {
                String tmp_path = data.getStringExtra("path");
                // The new path is stored locally and on the global user before the upload, so this
                // screen and event listeners show the image right away. The upload only starts for
                // a non-empty path when the helper exists.
                avatarPath = tmp_path;
                GlobalVariables.getUser().setProfile_picture(tmp_path);

                refreshUserAvatar();

                EventBus.getDefault().post(new UserInfoEvent(tmp_path));

                String tmpAVPath = tmp_path;
                if (!TextUtils.isEmpty(tmpAVPath)){
                    if (uiHelper != null){
                        uiHelper.uploadUserAvatar(tmpAVPath);
                    }
                }
            }else {
                // A null newContent means no edit was returned and nothing is sent; an empty
                // string is still sent to the server.
                final String newContent = data.getStringExtra("newContent");
                if (newContent != null) {
                    showDataLoadProgressDialog();
                    NormalEngine.getInstance().submit(new Runnable() {
                        @Override
                        public void run() {
                            // requestCode is final so the Runnable can read it. Each case sends
                            // newContent to the matching field's update call, and the response
                            // arrives in callBack.
                            switch (requestCode){
                                case Request_Location:
                                    UsersServiceFactory.updateLocation(newContent, callBack);
                                    break;
                                case Request_School:
                                    UsersServiceFactory.updateOrganization(newContent, callBack);
                                    break;
                                case Request_Job:
                                    UsersServiceFactory.updateCareer(newContent, callBack);
                                    break;
                                case Request_Intro:
                                    UsersServiceFactory.updateBio(newContent, callBack);
                                    break;
                            }
                        }
                    });
                }
            }
        }
    }

    @UiThread
    void hideDialog(){
        hideProgressDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregistering here stops events from reaching a destroyed activity and releases the
        // EventBus reference to it.
        EventBus.getDefault().unregister(this);
    }
}
