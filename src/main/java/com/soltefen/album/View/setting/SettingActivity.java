/*
 * Settings hub that shows the current user's avatar, phone and display name, and routes row taps
 * to other setting screens, the app store, help, cache clearing and sign-out. initData registers
 * the activity with the default EventBus and onDestroy unregisters it, so UserInfoEvent posts
 * reach onEventMainThread only while the screen exists. Each event re-runs refreshUserInfo. Cache
 * clearing updates the UI at once and deletes files on BackTaskEngine, and sign-out asks for
 * confirmation through a lazily built InfoBlurDialog.
 */
package com.soltefen.album.View.setting;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.soltefen.album.Model.EventBus.UserInfoEvent;
import com.soltefen.album.Presenter.common.GlobalVariables;
import com.soltefen.album.Presenter.server.factory.UsersServiceFactory;
import com.soltefen.album.R;
import com.soltefen.album.SoltefenApplication;
import com.soltefen.album.Tools.imageloader.MyImageLoader;
import com.soltefen.album.Tools.imageLoader.THImageLoaderHelper;
import com.soltefen.album.Tools.threadPool.BackTaskEngine;
import com.soltefen.album.Tools.util.FileUtils;
import com.soltefen.album.Tools.util.PhotoUtils;
import com.soltefen.album.Tools.util.ResourceUtils;
import com.soltefen.album.Tools.util.StringUtils;
import com.soltefen.album.Tools.util.THUtils;
import com.soltefen.album.Tools.util.ToastUtils;
import com.soltefen.album.View.BaseActivity;
import com.soltefen.album.View.dialog.InfoBlurDialog;
import com.soltefen.album.View.utils.THActionBar;
import com.soltefen.album.bean.User;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.setting_activity)
public class SettingActivity extends BaseActivity implements THActionBar.OnTHActionBarClickListener {

    @ViewById(R.id.setting_ActionBar)
    THActionBar actionBar;
    @ViewById(R.id.setting_avatar)
    ImageView avatarIV;
    @ViewById(R.id.setting_editUserInfoIV)
    ImageView editUserInfoIV;
    @ViewById(R.id.setting_userPhone)
    TextView userPhoneTV;
    @ViewById(R.id.setting_userName)
    TextView userNameTV;
    @ViewById(R.id.setting_cacheSize)
    TextView cacheSizeTV;

    /**
     * Created on the first exit tap and reused afterwards, so its buttons, text and listener are
     * set only once.
     */
    InfoBlurDialog signOutDialog;

    @AfterViews
    public void initData() {
        actionBar.setTitle(R.string.setting);
        actionBar.setLeftIconBmp(PhotoUtils.changeBitmapColor(R.mipmap.btn_icon_back_normal,
                ResourceUtils.getColorResource(R.color.app_main_color)));
        actionBar.setRightIconSrc(0);
        actionBar.setOnClickListener(this);
        EventBus.getDefault().register(this);

        editUserInfoIV.setImageBitmap(PhotoUtils.changeBitmapColor(R.mipmap.btn_icon_edit_normal,
                ResourceUtils.getColorResource(R.color.app_main_color)));
        // null means no freshly picked avatar, so the stored profile picture is shown.
        refreshUserInfo(null);
    }

    /**
     * An avatar path from an event takes priority over the stored profile picture and is turned
     * into a URL with THImageLoaderHelper.getFileUrl. If both are empty, the default round avatar
     * is set and nothing is loaded. Expects GlobalVariables.getUser to return a user.
     */
    private void refreshUserInfo(String avatarLocalPath) {
        User user = GlobalVariables.getUser();

        String userAvatarUrl = avatarLocalPath;
        if (TextUtils.isEmpty(userAvatarUrl)) {
            userAvatarUrl = user.getProfile_picture();
        } else {
            userAvatarUrl = THImageLoaderHelper.getFileUrl(avatarLocalPath);
        }

        if (TextUtils.isEmpty(userAvatarUrl)) {
            avatarIV.setImageResource(R.drawable.round_avatar_default);
        } else {
            MyImageLoader.displayRoundImage(userAvatarUrl, avatarIV);
        }

        // String concatenation turns the phone value into text, so the text overload of setText is
        // used.
        userPhoneTV.setText("" + GlobalVariables.getUser().getPhone());

        if (TextUtils.isEmpty(user.getDisplayName())) {
            userNameTV.setText(R.string.noNickname);
        } else {
            userNameTV.setText(user.getDisplayName());
        }
    }

    @Override
    public void onTHActionBarClicked(int btn) {
        // Only button index 0, the back icon, does anything; other indexes are ignored.
        switch (btn) {
            case 0:
                onBackPressed();
                break;
        }
    }

    @Click(R.id.setting_myInfoLL)
    public void clickMyInfo() {
        Intent intent = new Intent(this, AccountManagerActivity_.class);
        startActivity(intent);
    }

    @Click(R.id.setting_changePwdLL)
    public void clickChangePwd() {
        Intent intent = new Intent(this, UpdatePWDActivity_.class);
        startActivity(intent);
    }

    @Click(R.id.setting_notificationSettingLL)
    public void clickNotify() {
        Intent intent = new Intent(this, NotificationSettingActivity_.class);
        startActivity(intent);
    }

    @Click(R.id.setting_dataTrafficLL)
    public void clickDataTraffic() {
        Intent intent = new Intent(this, DataTrafficSettingActivity_.class);
        startActivity(intent);
    }

    @Click(R.id.setting_clearCacheLL)
    public void clearCache() {
        // The label and toast appear right away, before any file is deleted; the deletion runs
        // later on BackTaskEngine.
        cacheSizeTV.setText("0 MB");
        ToastUtils.show(R.string.clear_done);
        // Glide's memory cache is cleared here on the calling thread, while directory deletion
        // below goes to a background task.
        Glide.get(SoltefenApplication.getInstance()).clearMemory();
        BackTaskEngine.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                FileUtils.deleteDirectory(Glide.getPhotoCacheDir(SoltefenApplication.getInstance()));
                FileUtils.deleteDirectory(new File(FileUtils.getTmpPhotoCacheFile().getParent()));
                FileUtils.deleteDirectory(new File(THUtils.getAppCacheDirCameraPath()));
                FileUtils.deleteDirectory(new File(THUtils.getAppCacheDirCachePath()));
                FileUtils.deleteDirectory(new File(THUtils.getChatDirPath()));
                FileUtils.deleteDirectory(new File(THUtils.getAppCacheDirUploadCachePath()));
            }
        });
    }

    @UiThread
    void refreshCacheSize(String cacheSizeStr) {
        cacheSizeTV.setText(cacheSizeStr);
    }

    @Click(R.id.setting_rankLL)
    public void clickStar() {
        // Tries the store app component first. When no activity resolves it, the same details URL
        // is opened by whatever handles a plain VIEW intent.
        Intent intent = getAppStoreIntent();
        if (haveIntent(this, intent)) {
            startActivity(intent);
        } else {
            startActivity(getAppStoreBrowserIntent());
        }
    }

    @Click(R.id.setting_aboutLL)
    public void clickAbout() {
        Intent intent = new Intent(this, AboutActivity_.class);
        startActivity(intent);
    }

    @Click(R.id.setting_helpLL)
    public void clickHelp() {
        THUtils.toUseHelp();
    }

    @Click(R.id.setting_feedbackLL)
    public void clickFeedback() {
        Intent intent = new Intent(this, FeedbackActivity_.class);
        startActivity(intent);
    }

    @Click(R.id.exit_textView)
    public void clickExit() {
        if (signOutDialog == null) {
            signOutDialog = new InfoBlurDialog();
            signOutDialog.setBtns(new String[]{StringUtils.getStringFromRes(R.string.ok),
                    StringUtils.getStringFromRes(R.string.cancel)});
            signOutDialog.setContent(StringUtils.getStringFromRes(R.string.setting_exit_confirm));
            signOutDialog.setListener(new InfoBlurDialog.OnInfoDialogBtnClickListener() {
                @Override
                public void onInfoDialogBtnClick(int btnIndex, Object[] tag) {
                    // Only a report of index 1 starts sign-out. The progress dialog is forced up
                    // before UsersServiceFactory.signOut is called with this activity.
                    if (btnIndex == 1) {
                        forceShowDataLoadProgressDialog();
                        UsersServiceFactory.signOut(SettingActivity.this, true);
                    }
                }
            });
        }
        signOutDialog.show(getSupportFragmentManager(), "signOutDialog");
    }

    /**
     * True when at least one activity on the device can handle the intent; clickStar uses it to
     * choose between the store and browser intents.
     */
    public static boolean haveIntent(Context context, Intent intent) {
        List<ResolveInfo> pkgAppsList = context.getPackageManager().queryIntentActivities(intent, PackageManager.GET_ACTIVITIES);
        if (pkgAppsList.size() > 0)
            return true;
        else
            return false;
    }

    /**
     * Builds an explicit intent for a fixed store app component, with a details URL made from this
     * app's package name. It resolves only if that component is installed.
     */
    public static Intent getAppStoreIntent() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setComponent(new ComponentName("com.android.vending", "com.google.android.finsky.activities.MainActivity"));
        intent.setData(Uri.parse("http://market.android.com/details?id=" + SoltefenApplication.getInstance().getPackageName()));
        return intent;
    }

    /**
     * Uses the same URL without a component, so the system picks any app that can view it.
     */
    public static Intent getAppStoreBrowserIntent() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("http://market.android.com/details?id=" + SoltefenApplication.getInstance().getPackageName()));
        return intent;
    }

    /**
     * greenrobot EventBus delivers events to methods named onEventMainThread on the main thread. A
     * null or empty tmpAvatarLocalPath makes refreshUserInfo fall back to the stored picture.
     */
    public void onEventMainThread(UserInfoEvent event) {
        refreshUserInfo(event.tmpAvatarLocalPath);
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy matches the register in initData and stops events
        // reaching a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
