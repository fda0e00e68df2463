/*
 * Shows the About screen. After the views are bound, it fills in the channel name from the
 * application manifest metadata and the installed version name. The update button asks the server
 * for the newest version through a shared Retrofit callback, which either reports that the app is
 * current or opens a download link built from the default API server. The action bar handles only
 * code 0, which leaves the screen, and the policy link hands off to THUtils.
 */
package com.soltefen.album.View.setting;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.soltefen.album.Model.App.VersionInfo;
import com.soltefen.album.Presenter.server.THServerLoader;
import com.soltefen.album.Presenter.server.factory.UsersServiceFactory;
import com.soltefen.album.R;
import com.soltefen.album.SoltefenApplication;
import com.soltefen.album.Tools.util.DeviceUtils;
import com.soltefen.album.Tools.util.NetworkUtil;
import com.soltefen.album.Tools.util.PhotoUtils;
import com.soltefen.album.Tools.util.ResourceUtils;
import com.soltefen.album.Tools.util.StringUtils;
import com.soltefen.album.Tools.util.THUtils;
import com.soltefen.album.Tools.util.ToastUtils;
import com.soltefen.album.View.BaseActivity;
import com.soltefen.album.View.utils.THActionBar;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import retrofit.RetrofitError;
import retrofit.client.Response;

@EActivity(R.layout.about_activity)
public class AboutActivity extends BaseActivity implements THActionBar.OnTHActionBarClickListener {

    @ViewById(R.id.about_ActionBar) THActionBar actionBar;
    @ViewById(R.id.about_cannelTV) TextView cannelTV;
    @ViewById(R.id.about_updateBtn) TextView checkVersionBtn;
    @ViewById(R.id.about_newVersionTV) TextView newVersionTV;
    @ViewById(R.id.about_versionTV) TextView versionTV;

    /**
     * Runs once the annotated views are injected, so every field above is non-null here. The back
     * icon is tinted with the app's main color and the title is hidden.
     */
    @AfterViews
    void initData(){
        actionBar.setTitleVisiable(View.GONE);
        actionBar.hideDivider();
        actionBar.setLeftIconBmp(PhotoUtils.changeBitmapColor(R.mipmap.btn_icon_back_normal, ResourceUtils.getColorResource(R.color.app_main_color)));
        actionBar.setRightIconSrc(0);
        actionBar.setOnClickListener(this);

        try {
            ApplicationInfo info = SoltefenApplication.getInstance().getPackageManager().getApplicationInfo(SoltefenApplication.getInstance().getPackageName(), PackageManager.GET_META_DATA);
            if (info != null && info.metaData != null) {
                // Reads the channel entry from the manifest metadata. An empty value and the fixed
                // literal checked on the next line are both skipped, which leaves cannelTV as
                // inflated.
                String cannelName = info.metaData.getString("UMENG_CHANNEL");
                if (!TextUtils.isEmpty(cannelName) && !"UMENG_CHANNEL_VALUE".equals(cannelName)) {
                    cannelTV.setText(cannelName);
                }
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        PackageManager pm = getPackageManager();
        PackageInfo packInfo = null;
        try {
            packInfo = pm.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The version name is inserted into the label_aboutus_version format string; for example,
        // a versionName of 2.1 fills its placeholder.
        String version = packInfo.versionName;
        versionTV.setText(StringUtils.getStringFromRes(R.string.label_aboutus_version, version));
    }

    /**
     * Shared by every update check, it compares the server's version_code with the installed code.
     * With a server code of 12 and an installed code of 12, or any lower server code, it toasts
     * that the app is newest. With a server code of 13 it opens the download URL in whatever app
     * handles ACTION_VIEW. Any Retrofit failure shows the network error toast.
     */
    retrofit.Callback<VersionInfo> callback = new retrofit.Callback<VersionInfo>() {
        @Override
        public void success(VersionInfo versionInfo, Response response) {
            if (versionInfo.version_code <= DeviceUtils.getAppVersionCode()){
                ToastUtils.show(R.string.versionIsNewest);
            }else {
                Intent intent=new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse(StringUtils.joinUrl(THServerLoader.getDefaultApiServerAdapter(), "download?play=true&platform=android")));
                startActivity(intent);
            }

        }

        @Override
        public void failure(RetrofitError error) {
            ToastUtils.show(R.string.networkError);
        }
    };

    @Click(R.id.about_updateBtn)
    void clickCheckUpdate(){
        if (!NetworkUtil.getInstance().isNetworkConn()){
            ToastUtils.show(R.string.networkError);
            return;
        }

        UsersServiceFactory.getAppNewVersion(callback);
    }

    @Click(R.id.about_policyTV)
    void clickPolicy(){
        THUtils.toShowUserPolicy();
    }

    /**
     * Only button code 0 is handled, and it goes back; any other code does nothing.
     */
    @Override
    public void onTHActionBarClicked(int btn) {
        switch (btn){
            case 0:
                onBackPressed();
                break;
        }
    }
}
