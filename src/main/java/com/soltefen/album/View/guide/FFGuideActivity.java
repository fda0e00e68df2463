/*
 * Guides a user to make a first post. It shows the device's DCIM photos in a three-column
 * checkable grid, lets the user pick up to four, and publishes them as a moment tagged with the
 * city from a location lookup. Loaded photos flow through dataCallback into dataLoadDone, which
 * fills the adapter on the UI thread. If there are no photos or the load fails, the screen goes
 * straight to the homepage. Selection state lives in selectedMap, which is shared with
 * LocalPhotosAdapter so the grid's checkboxes reflect it. Tapping enter runs publishMessage, which
 * uploads the selection and goes to the homepage on success, or re-enables the button on failure.
 */
package com.soltefen.album.View.guide;

import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dalvetec.upload.listener.OnUploadProgressChangedListener;
import com.soltefen.album.Model.EventBus.ListObjsEvent;
import com.soltefen.album.Model.LocalData.SimpleLocalImageBean;
import com.soltefen.album.Model.friend.FFShowItemModel;
import com.soltefen.album.Presenter.DataCallback;
import com.soltefen.album.Presenter.database.localdata.MediaDBDataLoader;
import com.soltefen.album.R;
import com.soltefen.album.Tools.util.DeviceUtils;
import com.soltefen.album.Tools.util.LocationUtil;
import com.soltefen.album.Tools.util.LogUtils;
import com.soltefen.album.Tools.util.NetworkUtil;
import com.soltefen.album.Tools.util.StringUtils;
import com.soltefen.album.Tools.util.THUtils;
import com.soltefen.album.Tools.util.ToastUtils;
import com.soltefen.album.Tools.util.UmengUtils;
import com.soltefen.album.View.BaseActivity;
import com.soltefen.album.View.homePage.FFriends.publishHelper.FFPublishHelper;
import com.soltefen.album.View.homePage.SpacesItemDecoration;
import com.soltefen.album.View.homePage.list.PacHomepageItemEvent;
import com.soltefen.album.View.local.LocalPhotosAdapter;
import com.soltefen.album.View.photoDetail.ffPhotoDetail.FFPhotoDetailActivity_;
import com.soltefen.album.View.processPics.utils.DataUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.ff_guide_layout)
public class FFGuideActivity extends BaseActivity implements PacHomepageItemEvent<SimpleLocalImageBean> {
    @ViewById(R.id.recyclerView)
    RecyclerView mainRV;

    LocalPhotosAdapter mAdapter;

    /**
     * Three-column grid manager, kept as a field so it can also be handed to the adapter builder.
     */
    GridLayoutManager llm;
    //本地数据选中状态记录
    private LinkedHashMap<String,SimpleLocalImageBean> selectedMap=new LinkedHashMap<>();

    @ViewById
    TextView tvEnterFF;
    /**
     * City reported by locationListener. It stays null if the lookup hasn't finished or has
     * failed, and it is passed to publish as it is.
     */
    private String location;

    @AfterViews
    public void init(){
        //定位,以获取location
        LocationUtil.getInstance().getLocation(locationListener);

        llm = new GridLayoutManager(this, 3);
        mainRV.setLayoutManager(llm);
        // Spacing comes from a dimension resource and is spread across three columns, with zero
        // extra edge insets.
        mainRV.addItemDecoration(new SpacesItemDecoration(DeviceUtils.getDimension(R.dimen.homepage_item_space), 3, new Rect(0, 0, 0, 0), new Rect(0, 0, 0, 0)));

        // Checkboxes are shown and there is no camera tile. The adapter reads the same
        // selectedMap, so toggles made in addSelectData show up on rebind.
        mAdapter = LocalPhotosAdapter.Build(llm)
                .setPacHomepageItemEvent(this)
                .setShowCheckBox(true)
                .setShowCameraBtn(false)
                //本地数据选中状态记录
                .setSelectedMap(selectedMap);

        mAdapter.showHeader(true);
        mAdapter.showFooter(true);

        mainRV.setAdapter(mAdapter);
        // A non-null return is passed to dataCallback directly, so an immediate result and a
        // callback result take the same path.
        List<SimpleLocalImageBean> dcimPhotos=MediaDBDataLoader.getInstance().getDCIMPhotos(dataCallback);
        if(dcimPhotos!=null)dataCallback.dataLoadSuccess(dcimPhotos);
    }

    /**
     * Forced onto the UI thread because load callbacks may arrive from another thread.
     */
    @UiThread
    public void dataLoadDone(List<SimpleLocalImageBean> data){
        mAdapter.setItems(data);
        mAdapter.notifyDataSetChanged();
    }
    DataCallback<List<SimpleLocalImageBean>> dataCallback = new DataCallback<List<SimpleLocalImageBean>>() {

        @Override
        public void dataLoadSuccess(List<SimpleLocalImageBean> data, Object... reference) {
            // An empty list counts as nothing to post: the grid is cleared, a toast is shown and
            // the user is sent to the homepage.
            if (data.size()>0)dataLoadDone(data);
            else {
                dataLoadDone(null);
                ToastUtils.show(R.string.noData);
                gotoMainActivity();
            }
        }

        @Override
        public void dataLoadFail(Object... references) {
            hideProgressDialog();
            ToastUtils.show(R.string.loadError_NoData);
            gotoMainActivity();
        }
    };
    @Override
    public void onPacHomepageItemLongClick() {

    }

    @Override
    public void onPacHomepageItemClick(SimpleLocalImageBean bean,int pos) {
        Intent intent = new Intent(this, FFPhotoDetailActivity_.class);
        intent.putExtra("fromWhere", FFGuideActivity.class.getName());
        // The sticky post lets the detail activity pick up the full list and the tapped position
        // after it starts.
        EventBus.getDefault().postSticky(new ListObjsEvent(mAdapter.getItems(), pos));
        startActivity(intent);
    }

    @Override
    public void onPacHomepageItemSelected(SimpleLocalImageBean bean,int pos) {
        addSelectData(bean.id,bean);
        // The adapter position is one ahead of the data index because a header row was enabled in
        // init.
        mAdapter.notifyItemChanged(pos + 1);
    }
    LocationUtil.LocationListener locationListener=new LocationUtil.LocationListener() {
        @Override
        public void getLocationCaptionAndCityComplete(String country, String caption, String city, String zone, String street, String address, double gpsLat, double gpsLng) {
            location=city;
        }

        @Override
        public void getLocationCaptionAndCityError(String errorReason) {

        }
    };
    /**
     * Toggles one photo. A selected id is removed, and a new id is added only while fewer than
     * four are held. Example: with four picked, tapping a fifth only shows the limit toast, while
     * tapping one of the four frees a slot.
     */
    public void addSelectData(String id, SimpleLocalImageBean data) {
        if(selectedMap.containsKey(id)) {
            selectedMap.remove(id);
        }
        else{
            if(selectedMap.size()>=4) {
                ToastUtils.show(StringUtils.getStringFromRes(R.string.ffOnly4Piece,4));
            }
            else selectedMap.put(id,data);
        }
    }
    @Click(R.id.tvEnterFF)
    void onclickEnter(){
        publishMessage();
    }
    protected void publishMessage() {
        if (!NetworkUtil.getInstance().isNetworkConn()) {
            ToastUtils.show(R.string.networkError);
        } else {
            // Runs only after the network check passes, and requires at least one selected photo.
            if (selectedMap == null || selectedMap.size()==0) {
                ToastUtils.show(StringUtils.getStringFromRes(R.string.ffMustOnePicture));
            } else {
                // Disabled to block duplicate publishes while the upload runs; it is re-enabled
                // only on failure.
                tvEnterFF.setEnabled(false);
                showDataLoadProgressDialog(StringUtils.getStringFromRes(R.string.uploading));
                List<SimpleLocalImageBean> selectData=new ArrayList<>(selectedMap.values());
                // Selected beans are converted to process models; both boolean flags are passed as
                // true and the caption is empty.
                FFPublishHelper.publishMoment(true,true, DataUtil.generateProcessModelsFromImageBean(selectData), "", location, new OnUploadProgressChangedListener() {
                    @Override
                    public void onChange(long total, long current) {
                        LogUtils.e("nightq","测试发布进度显示"+current);
                    }

                    @Override
                    public void onError(Exception error, String msg) {

                    }
                }, new DataCallback<FFShowItemModel>() {
                    @Override
                    public void dataLoadSuccess(FFShowItemModel model, Object... reference) {
                        UmengUtils.onEvent(FFGuideActivity.this, "Guide_uploaded");
                        hideProgressDialog();
                        gotoMainActivity();
                    }

                    @Override
                    public void dataLoadFail(final Object... reference) {
                        // Failure handling is posted to the UI thread, and the first reference, if
                        // present, is shown as the error text.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tvEnterFF.setEnabled(true);
                                if (reference != null && reference.length > 0 && reference[0] != null) {
                                    ToastUtils.showAnyWhere(reference[0] + "");
                                }
                                hideProgressDialog();
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * Opens the homepage with a true flag and finishes, so the guide doesn't stay in the back
     * stack.
     */
    public void gotoMainActivity(){
        THUtils.toHomepage(true);
        finish();
    }
}
