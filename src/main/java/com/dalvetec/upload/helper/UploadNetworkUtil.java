/*
 * Decides whether uploads may use the network under the user's setting.
 */
package com.dalvetec.upload.helper;

import com.soltefen.album.Presenter.common.SettingPresenter;
import com.soltefen.album.Tools.util.NetworkUtil;

public class UploadNetworkUtil {

    /** 是否能够使用网络 */
    public static boolean isNetworkConnected() {
        // When the Wi-Fi-only setting is on, only Wi-Fi counts, and otherwise any connection does.
        return SettingPresenter.getSettingUploadWifiOnly() ? NetworkUtil.getInstance().isWifiConn() : NetworkUtil.getInstance().isNetworkConn();
    }

}
