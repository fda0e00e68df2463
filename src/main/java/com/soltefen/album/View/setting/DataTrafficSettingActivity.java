/*
 * Lets the user turn upload-on-Wi-Fi-only on or off. The switch starts from the value kept by
 * SettingPresenter. Changes from the switch itself and from its surrounding row both go to
 * processUploadWifiOlny, which saves the value locally and then sends it to the server on
 * NormalEngine.
 */
package com.soltefen.album.View.setting;

import android.widget.CompoundButton;

import com.soltefen.album.Presenter.common.SettingPresenter;
import com.soltefen.album.Presenter.server.factory.UsersServiceFactory;
import com.soltefen.album.R;
import com.soltefen.album.Tools.expand.SwitchButton;
import com.soltefen.album.Tools.threadPool.NormalEngine;
import com.soltefen.album.Tools.util.NetworkUtil;
import com.soltefen.album.Tools.util.PhotoUtils;
import com.soltefen.album.Tools.util.ResourceUtils;
import com.soltefen.album.Tools.util.ToastUtils;
import com.soltefen.album.View.BaseActivity;
import com.soltefen.album.View.utils.THActionBar;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.data_traffic_setting_activity)
public class DataTrafficSettingActivity extends BaseActivity implements THActionBar.OnTHActionBarClickListener {

    @ViewById(R.id.dataTraffic_settingAB) THActionBar actionBar;
    @ViewById(R.id.setting_onlyWifiSwitch) SwitchButton wifiOnlySwitch;

    @AfterViews
    void initView(){
        actionBar.setTitle(R.string.dataTraffic);
        actionBar.setLeftIconBmp(PhotoUtils.changeBitmapColor(R.mipmap.btn_icon_back_normal, ResourceUtils.getColorResource(R.color.app_main_color)));
        actionBar.setRightIconSrc(0);
        actionBar.setOnClickListener(this);

        // The stored value is applied before the listener is attached, so setting the initial
        // state does not reach processUploadWifiOlny.
        boolean flag = SettingPresenter.getSettingUploadWifiOnly();
        wifiOnlySwitch.setChecked(flag);
        wifiOnlySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                processUploadWifiOlny(b);
            }
        });
    }

    /**
     * Any button code leaves the screen.
     */
    @Override
    public void onTHActionBarClicked(int btn) {
        onBackPressed();
    }

    @Click(R.id.setting_onlyWifiLL)
    void clickOnlyWifi(){
        wifiOnlySwitch.setChecked(!wifiOnlySwitch.isChecked());
        processUploadWifiOlny(wifiOnlySwitch.isChecked());
    }

    /**
     * Without a connection, only a toast is shown, and neither the local setting nor the server is
     * updated. Otherwise the local value is saved first and the server call is submitted to
     * NormalEngine as a Runnable, so this method returns without waiting for it.
     */
    private void processUploadWifiOlny(final boolean flag){
        if (!NetworkUtil.getInstance().isNetworkConn()){
            ToastUtils.show(R.string.networkError);
            return;
        }

        SettingPresenter.setSettingUploadWifiOnly(flag);
        NormalEngine.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                UsersServiceFactory.setSettingOnlyWifiUpload(flag);
            }
        });
    }
}
