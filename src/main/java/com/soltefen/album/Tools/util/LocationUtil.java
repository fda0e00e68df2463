/*
 * Wraps the Baidu location client as a lazily created singleton that serves one-shot location
 * requests. The client is built and started through the UI-thread runner with high-accuracy mode,
 * bd09ll coordinates, GPS and address lookup. getLocation stores the caller's listener and asks
 * for a fix. onReceiveLocation passes either address fields or an error text to that listener,
 * then unregisters, stops and clears the client, so the next getLocation builds a new one.
 */
package com.soltefen.album.Tools.util;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.soltefen.album.SoltefenApplication;

public class LocationUtil implements BDLocationListener {
    private static LocationUtil instance;
    /**
     * Only the most recent listener is kept: a second getLocation before a result arrives replaces
     * the first, which then gets no callback.
     */
    private LocationListener mLocationListener;
    private LocationClient mLocationClient;

    private LocationUtil() {
        init();
    }
    public static LocationUtil getInstance() {
        if (instance == null) {
            instance = new LocationUtil();
        }
        return instance;
    }

    /**
     * Setup goes through SoltefenApplication.runOnUiThread, and mLocationClient is assigned inside
     * that runnable, not here.
     */
    private void init() {
        SoltefenApplication.runOnUiThread(initRunnable);
    }

    private Runnable initRunnable = new Runnable() {
        @Override
        public void run() {
            mLocationClient =  new LocationClient(SoltefenApplication.getInstance());
            // Starts from the client's current options and overrides only mode, coordinate type,
            // GPS and address lookup before writing them back.
            LocationClientOption mLocationClientOption = mLocationClient.getLocOption();
            mLocationClientOption.setLocationMode(LocationMode.Hight_Accuracy);// 高精度定位模式
            mLocationClientOption.setCoorType("bd09ll");//可选
            mLocationClientOption.setOpenGps(true);//可选
            mLocationClientOption.setIsNeedAddress(true);//可选
            mLocationClient.setLocOption(mLocationClientOption);
            mLocationClient.registerLocationListener(LocationUtil.this);
            mLocationClient.start();
        }
    };

    /**
     * requestLocation needs a client; once a previous result has cleared it, init is called again
     * to rebuild it.
     */
    public void getLocation(LocationListener locationListener) {
        this.mLocationListener = locationListener;
        if (mLocationClient == null) {
            init();
        }
        mLocationClient.requestLocation();
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        // Nothing is reported when the location or the listener is missing, but the client is
        // still torn down below.
        if (bdLocation != null && mLocationListener != null) {
            String errorReason = "";
            int resultCode = bdLocation.getLocType();
            // Codes 61, 65, 66, 68 and 161 count as success. The listener gets an empty caption,
            // then province, city, district, street, full address and coordinates, with district
            // and street in the country and countryCode positions.
            switch(resultCode) {
                case 61:
                case 65:
                case 66:
                case 68:
                case 161://网络定位结果
                    mLocationListener.getLocationCaptionAndCityComplete("", bdLocation.getProvince(), bdLocation.getCity(), bdLocation.getDistrict(),
                            bdLocation.getStreet(), bdLocation.getAddrStr(), bdLocation.getLatitude(),bdLocation.getLongitude());
                    break;
                default:
                    // Codes 63, 62 and 67 get their own messages; every other code gets the
                    // generic failure text.
                    switch (resultCode) {
                        case 63://网络异常，没有成功向服务器发起请求
                            errorReason = "网络异常，没有成功向服务器发起请求";
                            break;
                        case 62://扫描整合定位依据失败
                            errorReason = "扫描整合定位依据失败";
                            break;
                        case 67://离线定位失败
                            errorReason = "离线定位失败";
                            break;
                        default:
                            errorReason = "定位失败";
                            break;
                    }

                    mLocationListener.getLocationCaptionAndCityError(errorReason);
                    break;
            }
        }

        // Runs after every callback, success or failure, so each client serves a single result.
        if (mLocationClient != null) {
            mLocationClient.unRegisterLocationListener(this);
            mLocationClient.stop();
            mLocationClient = null;
        }
    }

    /**
     * For each location received while a listener is set, exactly one of these two methods is
     * called.
     */
    public static interface LocationListener {
        public void getLocationCaptionAndCityError(String errorReason);
        void getLocationCaptionAndCityComplete(String locationCaption, String province, String city,
                                               String country, String countryCode, String address,
                                               double latitude,double longitude);
    }
}
