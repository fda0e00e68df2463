/*
 * Previews photos handed over through sticky EventBus events and publishes them with a caption and
 * a location label. After the views are bound, the activity takes a ProcessComposeModel from a
 * ToProcessPicEvent or builds one from an FFSelectedPhotosEvent, shows the first picture,
 * optionally starts a location lookup and registers for keyboard changes. The send button calls
 * publishMessage, which hands the pictures, text and location text to FFPublishHelper. On success
 * it posts a PostFOFMsgEvent and finishes; on failure it re-enables the button. Keyboard show and
 * hide swap the image between a small thumbnail and a near full-width square, and move the text
 * area to match.
 */
package com.soltefen.album.View.manager;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalvetec.upload.listener.OnUploadProgressChangedListener;
import com.soltefen.album.Model.EventBus.FFSelectedPhotosEvent;
import com.soltefen.album.Model.EventBus.PostFOFMsgEvent;
import com.soltefen.album.Model.EventBus.ToProcessPicEvent;
import com.soltefen.album.Model.LocalData.SimpleLocalImageBean;
import com.soltefen.album.Model.friend.FFShowItemModel;
import com.soltefen.album.Presenter.DataCallback;
import com.soltefen.album.R;
import com.soltefen.album.Tools.expand.KeyboardStateListener;
import com.soltefen.album.Tools.expand.PacPostBtn;
import com.soltefen.album.Tools.imageloader.MyImageLoader;
import com.soltefen.album.Tools.imageLoader.THImageLoaderHelper;
import com.soltefen.album.Tools.util.DeviceUtils;
import com.soltefen.album.Tools.util.LocationUtil;
import com.soltefen.album.Tools.util.LogUtils;
import com.soltefen.album.Tools.util.NetworkUtil;
import com.soltefen.album.Tools.util.PhotoUtils;
import com.soltefen.album.Tools.util.ResourceUtils;
import com.soltefen.album.Tools.util.StringUtils;
import com.soltefen.album.Tools.util.ToastUtils;
import com.soltefen.album.View.BaseActivity;
import com.soltefen.album.View.homePage.FFriends.publishHelper.FFPublishHelper;
import com.soltefen.album.View.processPics.model.ProcessComposeModel;
import com.soltefen.album.View.processPics.utils.DataUtil;
import com.soltefen.album.View.processPics.utils.ProcessPicFileUtil;
import com.soltefen.album.View.utils.THActionBar;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * AndroidAnnotations generates the subclass PostWhiteActivity_, which injects the views and extras
 * below, so the activity is started through that generated class.
 */
@EActivity(R.layout.post_activity)
public class PostWhiteActivity extends BaseActivity implements
        THActionBar.OnTHActionBarClickListener, PacPostBtn.OnPacPostBtnClickListener, KeyboardStateListener {
    @ViewById(R.id.post_AB)
    THActionBar actionBar;

    @ViewById(R.id.post_SV)
    ScrollView postSV;
    @ViewById(R.id.post_bottomLL)
    LinearLayout bottomLL;

    @ViewById(R.id.post_ET)
    EditText postET;

    @ViewById(R.id.post_IV)
    ImageView postIV;

    @ViewById(R.id.post_IVDivider)
    View ivDivider;

    @ViewById(R.id.post_btn)
    PacPostBtn postBtn;

    @ViewById(R.id.post_locationView)
    LinearLayout locationView;
    @ViewById(R.id.post_locationIcon)
    ImageView locationIcon;
    @ViewById(R.id.post_locationText)
    TextView locationTV;

    @Extra
    String sharePhotoPath;

    /**
     * Both default when the intent omits them: posts go to the FOF target and the location row
     * stays hidden.
     */
    @Extra
    boolean isPostFOF = true, showLocationView = false;

    /**
     * Set once by getDataFromEvent; it stays null when neither sticky event is present, and
     * initView then finishes the activity.
     */
    ProcessComposeModel mData;

    /**
     * Thumbnail size while the keyboard is shown; the larger size is screen width minus 40dp, e.g.
     * 1080px at density 3 gives 1080 - 120 = 960px.
     */
    private static final int MIN_IV_WIDTH = DeviceUtils.dpToPx(60);
    private static final int MAX_IV_WIDTH = DeviceUtils.screenWPixels - DeviceUtils.dpToPx(40);

    /**
     * address and name are only forwarded to the location picker; lat and lng are filled by
     * locationListener.
     */
    String address, name;
    double lat, lng;

    /**
     * Whatever this listener writes into locationTV is later sent as the location string by
     * publishMessage.
     */
    LocationUtil.LocationListener locationListener = new LocationUtil.LocationListener() {
        @Override
        public void getLocationCaptionAndCityComplete(String country, String caption, String city, String zone, String street, String address, double gpsLat, double gpsLng) {
            lat = gpsLat;
            lng = gpsLng;
            PostWhiteActivity.this.locationTV.setText(city);
        }

        @Override
        public void getLocationCaptionAndCityError(String errorReason) {
            PostWhiteActivity.this.locationTV.setText(StringUtils.getStringFromRes(R.string.locationFail));
        }
    };

    @AfterViews
    void initView() {
        int appMainColor = ResourceUtils.getColorResource(R.color.app_main_color);
        actionBar.setTitle(R.string.postPreview);
        actionBar.setLeftIconBmp(PhotoUtils.changeBitmapColor(R.mipmap.btn_icon_back_normal, appMainColor));
        actionBar.setRightIconBmp(null);
        actionBar.setOnClickListener(this);

        postET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Appends a space on every editor action, but claims the action only for an Enter
                // key event, so IME actions arriving with a null event keep their default
                // handling.
                postET.append(" ");
                return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
            }
        });

        postBtn.setPostType(0);
        // Tips style 1 is applied only when not posting to the FOF target.
        if (!isPostFOF) {
            postBtn.setTipsStyle(1);
        }
        postBtn.setListener(this);

        // Must run before refreshPhoto and publishMessage, since both read mData without a null
        // check.
        getDataFromEvent();
        if (mData == null) {
            ToastUtils.show(R.string.noData);
            finish();
        } else {
            refreshPhoto();
            initLocationInfo();

            // The keyboard listener is registered only when there is data to show.
            registerKeyboardStateListner(this);
        }
    }

    public void getDataFromEvent() {
        // A ToProcessPicEvent takes priority; it is cleared and removed so a later screen does not
        // pick up the same pictures again.
        ToProcessPicEvent contentBean = EventBus.getDefault().getStickyEvent(ToProcessPicEvent.class);
        if (contentBean != null) {
            mData = contentBean.mData;
            contentBean.clear();
            EventBus.getDefault().removeStickyEvent(ToProcessPicEvent.class);
        } else {
            FFSelectedPhotosEvent event = EventBus.getDefault().getStickyEvent(FFSelectedPhotosEvent.class);
            if (event != null) {
                mData = new ProcessComposeModel();
                mData.mPicList = new ArrayList<>();
                List<SimpleLocalImageBean> list = new ArrayList<>();
                if (event != null && event.selectedBeans != null) {
                    // Picture order follows the iteration order of the selectedBeans map's values.
                    list.addAll(event.selectedBeans.values());
                }
                mData.mPicList.addAll(DataUtil.generateProcessModelsFromImageBean(list));
                EventBus.getDefault().removeStickyEvent(FFSelectedPhotosEvent.class);
            }
        }
    }

    private void refreshPhoto() {
        // Shows only the first picture and requires mPicList to hold at least one entry.
        MyImageLoader.displayPhotoWithUrl(mData.mPicList.get(0).getProcessedPath(), postIV);
    }

    @Override
    public void onTHActionBarClicked(int btn) {
        switch (btn) {
            // Index 0 goes back; every other index is ignored.
            case 0:
                this.onBackPressed();
                break;
            default:
                break;
        }
    }

    private void initLocationInfo() {
        if (showLocationView) {
            locationIcon.setImageBitmap(PhotoUtils.changeBitmapColor(R.mipmap.btn_icon_location, ResourceUtils.getColorResource(R.color.app_main_color)));
            locationTV.setText(StringUtils.getStringFromRes(R.string.findLocation));
            // The lookup runs only when the row is visible; until it answers, the row shows the
            // findLocation text.
            LocationUtil.getInstance().getLocation(locationListener);
            locationView.setVisibility(View.VISIBLE);
        } else {
            locationView.setVisibility(View.GONE);
        }
    }

    @Click({R.id.post_locationView, R.id.post_locationIcon})
    void clickLocation() {
        Intent intent = new Intent(this, LocationSelectActivity_.class);
        intent.putExtra("lat", lat);
        intent.putExtra("lng", lng);
        intent.putExtra("name", name);
        intent.putExtra("address", address);
        intent.putExtra("selected", locationTV.getText().toString());
        // Request code 407 must match the check in onActivityResult.
        startActivityForResult(intent, 407);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so any returned intent is applied. An empty choice or the
        // notShowLocation text resets the label to currentLocation with a grey icon; anything else
        // is shown with the main-color icon.
        if (requestCode == 407 && data != null) {
            String newLocation = data.getStringExtra("selectLocation");
            if (TextUtils.isEmpty(newLocation) || StringUtils.getStringFromRes(R.string.notShowLocation).equals(newLocation)) {
                locationTV.setText(R.string.currentLocation);
                locationIcon.setImageBitmap(PhotoUtils.changeBitmapColor(R.mipmap.btn_icon_location,
                        ResourceUtils.getColorResource(R.color.txt_hintGray)));
            } else {
                locationTV.setText(newLocation);
                locationIcon.setImageBitmap(PhotoUtils.changeBitmapColor(R.mipmap.btn_icon_location,
                        ResourceUtils.getColorResource(R.color.app_main_color)));
            }
        }
    }

    protected void publishMessage() {
        // The network check comes first, and an empty picture list returns silently without
        // disabling the button.
        if (!NetworkUtil.getInstance().isNetworkConn()) {
            ToastUtils.show(R.string.networkError);
            return;
        }

        if (mData.mPicList == null || mData.mPicList.size() == 0) {
            return;
        }

        // Disabling the button blocks a second send; only the failure path turns it back on,
        // because success finishes the activity.
        postBtn.setEnabled(false);
        showDataLoadProgressDialog(StringUtils.getStringFromRes(R.string.uploading));
        FFPublishHelper.publishMoment(isPostFOF, postBtn.getSyncState(), mData.mPicList,
                postET.getText().toString(), locationTV.getText().toString(), new OnUploadProgressChangedListener() {
                    @Override
                    public void onChange(long total, long current) {
                        LogUtils.e("tester", "测试发布进度显示" + current);
                    }

                    @Override
                    public void onError(Exception error, String msg) {

                    }
                }, new DataCallback<FFShowItemModel>() {
                    @Override
                    public void dataLoadSuccess(FFShowItemModel response, Object... info) {
                        // The event carries the response, the target flag and the button's sync
                        // state, plus the middle-size URL of the first returned moment, which
                        // assumes the response holds at least one moment.
                        PostFOFMsgEvent event = new PostFOFMsgEvent(response, isPostFOF, postBtn.getSyncState());
                        event.singlePhotoPath = sharePhotoPath;
                        event.singlePhotoUrl = response.moments.get(0).getImage().getPicture(THImageLoaderHelper.PHOTO_SIZE_MIDDLE);
                        EventBus.getDefault().post(event);
                        hideProgressDialog();
                        setResult(RESULT_OK);
                        // The processed-picture cache is cleared only after a successful post, so
                        // a failed attempt can be retried with the same files.
                        ProcessPicFileUtil.getInstance().clearCache();
                        finish();
                    }

                    @Override
                    public void dataLoadFail(Object... info) {
                        resetPostBtnState();
                        // Shows the first info element as a toast only when it is present and
                        // non-null.
                        if (info != null && info.length > 0 && info[0] != null) {
                            ToastUtils.showAnyWhere(info[0] + "");
                        }
                        hideProgressDialog();
                    }
                });
    }

    /**
     * The generated subclass posts this to the main thread, so the fail callback may call it from
     * any thread.
     */
    @UiThread
    void resetPostBtnState() {
        postBtn.setEnabled(true);
    }

    @Override
    public void onPacPostBtnSendClick(final boolean sync) {
        // The sync argument is unused; publishMessage reads the state from postBtn.getSyncState().
        publishMessage();
    }

    @Override
    public void onKeyboardShow() {
        // With the keyboard up, the image shrinks, the text moves to the top and the divider is
        // hidden; onKeyboardHide reverses all three.
        expandImageView(true);
        expandEditText(true);
        ivDivider.setVisibility(View.GONE);
    }

    @Override
    public void onKeyboardHide() {
        expandImageView(false);
        expandEditText(false);
        ivDivider.setVisibility(View.VISIBLE);
    }

    /**
     * 展开图片
     */
    private void expandImageView(boolean expand) {
        if (postIV != null) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) postIV.getLayoutParams();
            if (expand) {
                // Returns early when the image is already at the target size, avoiding a redundant
                // layout pass.
                if (lp.width == MIN_IV_WIDTH) {
                    return;
                }

                lp.width = MIN_IV_WIDTH;
                lp.height = MIN_IV_WIDTH;
            } else {
                if (lp.width == MAX_IV_WIDTH) {
                    return;
                }

                lp.width = MAX_IV_WIDTH;
                lp.height = MAX_IV_WIDTH;

                // The extra 5dp margins are set only on the large size and are not cleared when
                // shrinking.
                if (DeviceUtils.isMeizu()) {
                    lp.topMargin = DeviceUtils.dpToPx(5);
                    lp.bottomMargin = DeviceUtils.dpToPx(5);
                }
            }
            postIV.setLayoutParams(lp);
        }
    }

    private void expandEditText(boolean expand) {
        if (postSV != null) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) postSV.getLayoutParams();
            if (expand) {
                // With the keyboard up, the scroll view rises to the top and its right padding
                // grows to 100dp.
                lp.topMargin = 0;
                postSV.setPadding(DeviceUtils.dpToPx(20),
                        DeviceUtils.dpToPx(20),
                        DeviceUtils.dpToPx(100),
                        DeviceUtils.dpToPx(10));
            } else {
                postSV.setPadding(DeviceUtils.dpToPx(20),
                        DeviceUtils.dpToPx(10),
                        DeviceUtils.dpToPx(20),
                        DeviceUtils.dpToPx(10));

                if (DeviceUtils.isMeizu()) {
                    // Places the text below the full-size image, e.g. 960px plus 34dp at density 3
                    // gives 960 + 102 = 1062px; the DeviceUtils device check uses 15dp instead.
                    lp.topMargin = MAX_IV_WIDTH + DeviceUtils.dpToPx(15);
                } else {
                    lp.topMargin = MAX_IV_WIDTH + DeviceUtils.dpToPx(34);
                }
            }
            postSV.setLayoutParams(lp);
        }
    }
}
