package com.soltefen.album.View.chat;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.soltefen.album.R;
import com.soltefen.album.Tools.util.LocationUtil;
import com.soltefen.album.Tools.util.PhotoUtils;
import com.soltefen.album.Tools.util.ResourceUtils;
import com.soltefen.album.View.BaseActivity;
import com.soltefen.album.View.utils.THActionBar;

/**
 * 聊天里的位置：
 * 没有传入位置时，定位当前位置，点"发送"把 latitude / longitude / address 返回给聊天页面；
 * 传入了位置（latitude / longitude / address）时，只显示这个位置（位置消息）。
 */
public class BaiduMapActivity extends BaseActivity implements THActionBar.OnTHActionBarClickListener,
        LocationUtil.LocationListener {

    public static final String LATITUDE = "latitude";
    public static final String LONGITUDE = "longitude";
    public static final String ADDRESS = "address";

    private THActionBar actionBar;
    private TextView tvAddress;

    private boolean showOnly;
    private double latitude;
    private double longitude;
    private String address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.baidu_map_activity);
        actionBar = (THActionBar) findViewById(R.id.actionBar);
        tvAddress = (TextView) findViewById(R.id.tvAddress);

        actionBar.setTitle(R.string.currentLocation);
        actionBar.setLeftIconBmp(PhotoUtils.changeBitmapColor(R.mipmap.btn_icon_back_normal,
                ResourceUtils.getColorResource(R.color.app_main_color)));
        actionBar.setOnClickListener(this);

        Intent intent = getIntent();
        showOnly = intent.hasExtra(LATITUDE);
        if (showOnly) {
            latitude = intent.getDoubleExtra(LATITUDE, 0);
            longitude = intent.getDoubleExtra(LONGITUDE, 0);
            address = intent.getStringExtra(ADDRESS);
            actionBar.setRightIconSrc(0);
            showLocation();
        } else {
            actionBar.setRightMenuSrcAndColorRes(R.string.send_message, R.color.app_main_color);
            tvAddress.setText(R.string.findLocation);
            LocationUtil.getInstance().getLocation(this);
        }
    }

    private void showLocation() {
        tvAddress.setText((TextUtils.isEmpty(address) ? "" : address + "\n") + latitude + ", " + longitude);
    }

    @Override
    public void onTHActionBarClicked(int btn) {
        switch (btn) {
            case THActionBar.LEFT_BTN:
                onBackPressed();
                break;
            case THActionBar.RIGHT_BTN:
                if (!showOnly && !TextUtils.isEmpty(address)) {
                    Intent intent = new Intent();
                    intent.putExtra(LATITUDE, latitude);
                    intent.putExtra(LONGITUDE, longitude);
                    intent.putExtra(ADDRESS, address);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
        }
    }

    @Override
    public void getLocationCaptionAndCityError(String errorReason) {
        tvAddress.setText(R.string.locationFail);
    }

    @Override
    public void getLocationCaptionAndCityComplete(String locationCaption, String province, String city,
                                                  String country, String countryCode, String address,
                                                  double latitude, double longitude) {
        if (isFinishing()) {
            return;
        }
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
        if (TextUtils.isEmpty(address)) {
            tvAddress.setText(R.string.locationFail);
        } else {
            showLocation();
        }
    }
}
