/*
 * Lets the user pick a place name from nearby points of interest and returns that name to the
 * calling screen. Coordinates come from the extras when both are positive; otherwise one
 * LocationUtil lookup supplies them. getGeoInfo then asks the Baidu GeoCoder for a reverse
 * geocode, and the listener fills LocationSelectAdapter with the returned POI list, putting the
 * passed name and address first. The adapter's currentSelectItem holds the choice, starting from
 * the selected extra. The action-bar button, the back key and the custom dialog all leave through
 * onBackPressed, which returns the choice with RESULT_OK.
 */
package com.soltefen.album.View.manager;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.soltefen.album.R;
import com.soltefen.album.SoltefenApplication;
import com.soltefen.album.Tools.util.LocationUtil;
import com.soltefen.album.Tools.util.PhotoUtils;
import com.soltefen.album.Tools.util.ResourceUtils;
import com.soltefen.album.Tools.util.StringUtils;
import com.soltefen.album.View.BaseActivity;
import com.soltefen.album.View.dialog.InputDialog;
import com.soltefen.album.View.utils.THActionBar;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.location_select_activity)
public class LocationSelectActivity extends BaseActivity implements THActionBar.OnTHActionBarClickListener {
    @ViewById(R.id.location_select_AB)
    THActionBar actionBar;
    @ViewById(R.id.location_select_RV)
    RecyclerView rv;

    LinearLayoutManager llm;
    LocationSelectAdapter adapter;

    /**
     * The name chosen earlier, copied into the adapter so it starts marked.
     */
    @Extra
    String selected;
    /**
     * Zero or negative values count as no coordinates; a device lookup overwrites them.
     */
    @Extra
    double lat;
    @Extra
    double lng;
    @Extra
    String name;
    @Extra
    String address;

    @AfterViews
    void initView() {
        llm = new LinearLayoutManager(this);
        rv.setLayoutManager(llm);
        actionBar.setLeftIconBmp(PhotoUtils.changeBitmapColor(R.mipmap.btn_icon_back_normal,
                ResourceUtils.getColorResource(R.color.app_main_color)));
        actionBar.setTitle(R.string.currentLocation);
        actionBar.setRightIconBmp(null);
        actionBar.setOnClickListener(this);

        initData();
    }

    @Override
    public void onTHActionBarClicked(int btn) {
        onBackPressed();
    }

    void initData() {
        adapter = new LocationSelectAdapter(this);
        adapter.currentSelectItem = selected;
        rv.setAdapter(adapter);
        // Both values must be positive. Example: a latitude of -33.9 from the extras does not go
        // straight to the geocoder; the device location is looked up instead.
        if (lat > 0 && lng > 0) {
            getGeoInfo();
        } else {

            LocationUtil.getInstance().getLocation(new LocationUtil.LocationListener() {
                @Override
                public void getLocationCaptionAndCityComplete(String countyId, String location, String province, String city,
                                                              String cityId, String country, double gpsLat, double gpsLng) {
                    LocationSelectActivity.this.lat = gpsLat;
                    LocationSelectActivity.this.lng = gpsLng;
                    getGeoInfo();
                }

                // When the lookup fails, no geocode request is made.
                @Override
                public void getLocationCaptionAndCityError(String info) {

                }
            });
        }
    }

    GeoCoder mGeoSearch;
    /**
     * Every GeoCoder created in getGeoInfo shares this listener, and only the reverse-geocode
     * result fills the list.
     */
    OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {
        @Override
        public void onGetGeoCodeResult(GeoCodeResult result) {
            mGeoSearch.destroy();
        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
                List<PoiInfo> resultList = result.getPoiList();
                // When a name arrived in the extras, it is inserted at index 0 as its own entry so
                // the current place is listed first; its address may be null.
                if (!TextUtils.isEmpty(name)) {
                    PoiInfo currentPInfo = new PoiInfo();
                    currentPInfo.name = name;
                    currentPInfo.address = address;
                    resultList.add(0, currentPInfo);
                }
                adapter.setData(result.getPoiList());
                adapter.notifyDataSetChanged();
                mGeoSearch.destroy();
            }
        }
    };

    /**
     * Checks the coordinates again, since the device lookup can also give non-positive values. The
     * SDK is initialized with the application before a coder is made, and the answer comes later
     * in the listener.
     */
    void getGeoInfo() {
        if (lat > 0 && lng > 0) {
            SDKInitializer.initialize(SoltefenApplication.getInstance());
            mGeoSearch = GeoCoder.newInstance();
            mGeoSearch.setOnGetGeoCodeResultListener(listener);
            mGeoSearch.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(lat, lng)));
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // The caller reads the choice from the "selectLocation" extra.
        intent.putExtra("selectLocation", adapter.currentSelectItem);
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }

    InputDialog inputDialog;

    /**
     * The dialog is built once and reused on later calls.
     */
    public void showCustomDialog() {
        if (inputDialog == null) {
            inputDialog = new InputDialog();
            inputDialog.setBtns(new String[]{StringUtils.getStringFromRes(R.string.done),
                    StringUtils.getStringFromRes(R.string.cancel)});
            inputDialog.setListener(inputDialogBtnClickListener);
            inputDialog.setContent(StringUtils.getStringFromRes(R.string.customLocation));
        }
        inputDialog.show(getSupportFragmentManager(), "customLocationDialog");
    }

    private InputDialog.OnInputDialogBtnClickListener inputDialogBtnClickListener = new InputDialog.OnInputDialogBtnClickListener() {

        @Override
        public void onInputDialogBtnClick(int selectedBtnIndex, String inputedContent, Object[] tag) {
            if (selectedBtnIndex == 1) {
                // Only button index 1 acts. Input of 11 or more characters is cut to its first 10,
                // so 15 characters become 10, while exactly 10 are kept whole; the result then
                // goes back through onBackPressed.
                adapter.currentSelectItem = inputedContent.length() >= 11 ? inputedContent.substring(0, 10) : inputedContent;
                onBackPressed();
            }
        }
    };
}
