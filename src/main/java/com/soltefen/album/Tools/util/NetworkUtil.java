package com.soltefen.album.Tools.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.soltefen.album.SoltefenApplication;

/**
 * 网络状态
 */
public class NetworkUtil {

    private static NetworkUtil me;

    public static synchronized NetworkUtil getInstance() {
        if (me == null) {
            me = new NetworkUtil();
        }
        return me;
    }

    private NetworkInfo getActiveNetworkInfo() {
        ConnectivityManager cm = (ConnectivityManager) SoltefenApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm != null ? cm.getActiveNetworkInfo() : null;
    }

    /**
     * 是否有网络连接
     */
    public boolean isNetworkConn() {
        NetworkInfo info = getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 是否连着 wifi
     */
    public boolean isWifiConn() {
        NetworkInfo info = getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
