/*
 * A single-field text input screen that returns the edited text to the caller, with an optional
 * location shortcut when isLocation is set. The title, hint and starting text come from extras;
 * the action bar's right button returns the field's text and the left one goes back. With
 * isLocation, the last saved location is shown at once and a fresh lookup starts. Tapping the
 * location row then returns that place name instead of the typed text. Text equal to
 * defaultContent counts as no change and leaves without a result.
 */
package com.soltefen.album.View.utils;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.soltefen.album.Presenter.common.GlobalSPHelper;
import com.soltefen.album.Presenter.common.GlobalVariables;
import com.soltefen.album.R;
import com.soltefen.album.Tools.util.LangRegionUtil;
import com.soltefen.album.Tools.util.LocationUtil;
import com.soltefen.album.Tools.util.LogUtils;
import com.soltefen.album.Tools.util.PhotoUtils;
import com.soltefen.album.Tools.util.ResourceUtils;
import com.soltefen.album.View.BaseActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.input_activity)
public class InputActivity extends BaseActivity implements THActionBar.OnTHActionBarClickListener {

    @ViewById(R.id.actionBar)
    THActionBar mActionBar;
    @ViewById(R.id.activity_ET)
    EditText mET;
    @ViewById(R.id.layoutLocation)
    View layoutLocation;
    @ViewById(R.id.tvLocation)
    TextView tvLocation;
    @Extra
    boolean isLocation;
    @Extra
    String title;
    @Extra
    String hint;
    @Extra
    String defaultContent;

    /**
     * Set only by refreshLocation, and only with a non-empty name; clickLocation returns it, or
     * retries the lookup while it is still empty.
     */
    String lastUpdateLocation;//最后一次获取地址

    //获取位置信息
    LocationUtil.LocationListener locationListener = new LocationUtil.LocationListener() {
        @Override
        public void getLocationCaptionAndCityComplete(String country, String caption, String city, String zone, String street, String address, double gpsLat, double gpsLng) {
            LogUtils.e("devtag", "getLocationCaptionAndCityComplete = " + country + " " + caption + " " + city + " " + zone + " " + street + " " + address + " ");
            // Only the city is used: as it is on the mainland, and with a leading space elsewhere.
            StringBuffer sb = new StringBuffer();
            if (!TextUtils.isEmpty(city)) {
                if (LangRegionUtil.isMainland()) {
                    sb.append(city);
                } else {
                    sb.append(" " + city);
                }
            }
            // Removes every 省, 市 and 县 character wherever it appears, so "杭州市" becomes "杭州".
            String locationResult = sb.toString().replaceAll("省", "").replaceAll("市", "").replaceAll("县", "");
            refreshLocation(locationResult);
            // Saved even when empty, although refreshLocation ignores an empty name and keeps the
            // old one on screen.
            GlobalSPHelper.setCurrentLocation(locationResult);

        }

        @Override
        public void getLocationCaptionAndCityError(String errorReason) {
            LogUtils.e("GET LOCATION ERROR>>>");
        }
    };

    /**
     * Time in ms of the last lookup started by a tap; its starting value of 0 lets the first tap
     * always start one.
     */
    long lastClick = 0;

    @AfterViews
    public void initData() {
        mActionBar.setLeftIconBmp(PhotoUtils.changeBitmapColor(R.mipmap.btn_icon_back_normal, ResourceUtils.getColorResource(R.color.app_main_color)));
        mActionBar.setRightIconBmp(PhotoUtils.changeBitmapColor(R.mipmap.btn_icon_done_normal, ResourceUtils.getColorResource(R.color.app_main_color)));
        mActionBar.setTitle(title);
        mActionBar.setTitleColor(ResourceUtils.getColorResource(R.color.bg_black));
        mActionBar.setOnClickListener(this);
        if (!TextUtils.isEmpty(hint)) {
            mET.setHint(hint);
        }

        if (!TextUtils.isEmpty(defaultContent)) {
            mET.setText(defaultContent);
            mET.setSelection(defaultContent.length());
        }
        // The saved location is shown at once, and the callback replaces it when the new lookup
        // completes.
        if (isLocation) {
            refreshLocation(GlobalSPHelper.getCurrentLocation());
            LocationUtil.getInstance().getLocation(locationListener);
        }


        // Runs whether or not there was default text, putting the cursor after any text before the
        // keyboard opens.
        mET.setSelection(mET.getText().length());
        mET.requestFocus();
        showSoftInput();
    }

    @UiThread
    public void refreshLocation(String city) {
        if (!TextUtils.isEmpty(city)) {
            layoutLocation.setVisibility(View.VISIBLE);
            lastUpdateLocation = city;
            tvLocation.setText(city);
        }
    }

    @Click(R.id.layoutLocation)
    public void clickLocation() {

        // With no location yet, a tap starts a new lookup at most once every 5 seconds: taps at 0
        // s and 3 s start one lookup, and a tap at 6 s starts another.
        if (TextUtils.isEmpty(lastUpdateLocation)) {
            //没有定位信息
            if (System.currentTimeMillis() - lastClick > 5 * 1000) {
                lastClick = System.currentTimeMillis();
                LocationUtil.getInstance().getLocation(locationListener);
            }
        } else {
            setResultFinish(lastUpdateLocation);
        }
    }

    @Override
    public void onBackPressed() {
        // Clears the shared gForBlurView before the default back handling finishes the activity,
        // and sets the slide transition afterwards.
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
            case 0: // left button
                onBackPressed();
                break;
            case 1: // right button
                setResultFinish(mET.getText().toString());
                break;
        }
    }

    /**
     * Text equal to defaultContent goes through onBackPressed, so no result is set. Anything else
     * returns RESULT_OK with "newContent", including empty text when defaultContent is null.
     */
    private void setResultFinish(String newContent) {
        if (newContent.equals(defaultContent)) {
            //没有改变任何数据  直接返回就好了
            onBackPressed();
        } else {
            setResult(RESULT_OK, new Intent().putExtra("newContent", newContent));
            finish();
        }
    }
}
