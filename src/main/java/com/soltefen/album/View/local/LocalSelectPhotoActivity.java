/*
 * Shows the device's photos in a three-column grid for picking one or several, then hands the
 * choice back according to which screen opened it. Injected extras set the mode: onCreate builds
 * the helper in single-select mode when cutPhoto or singleSelect is set, and initView then builds
 * the adapter around the helper's selected map. Photos arrive through dataCallback and
 * dataLoadDone, both for the first load and for each album picked from the title sheet. doneBtn
 * and onActivityResult pass the result on by sticky EventBus events, by setResult or by starting
 * the editing screens, chosen by comparing fromWhere with caller class names.
 */
package com.soltefen.album.View.local;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.recyclerviewfastscroller.vertical.VerticalRecyclerViewFastScroller;
import com.soltefen.album.Model.EventBus.FFSelectedPhotosEvent;
import com.soltefen.album.Model.EventBus.ToProcessPicEvent;
import com.soltefen.album.Model.LocalData.SimpleLocalImageBean;
import com.soltefen.album.Presenter.DataCallback;
import com.soltefen.album.Presenter.database.localdata.MediaDBDataLoader;
import com.soltefen.album.R;
import com.soltefen.album.Tools.expand.bottomsheet.BottomSheet;
import com.soltefen.album.Tools.threadPool.NormalEngine;
import com.soltefen.album.Tools.util.DeviceUtils;
import com.soltefen.album.Tools.util.FileUtils;
import com.soltefen.album.Tools.util.PhotoUtils;
import com.soltefen.album.Tools.util.ResourceUtils;
import com.soltefen.album.Tools.util.StringUtils;
import com.soltefen.album.Tools.util.ToastUtils;
import com.soltefen.album.View.BaseActivity;
import com.soltefen.album.View.chat.ChatActivity;
import com.soltefen.album.View.homePage.FFriends.FFMainFragment;
import com.soltefen.album.View.manager.PostWhiteActivity;
import com.soltefen.album.View.processPics.ProcessPicsActivity_;
import com.soltefen.album.View.processPics.ProcessPicsComposeActivity_;
import com.soltefen.album.View.processPics.manager.PureColorBGActivity_;
import com.soltefen.album.View.processPics.model.ProcessComposeModel;
import com.soltefen.album.View.profileDetail.SpacesItemForSelectBackground;
import com.soltefen.album.View.utils.GetAvatarActivity_;
import com.soltefen.album.View.utils.THActionBar;

import de.greenrobot.event.EventBus;

import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * AndroidAnnotations generates a subclass of this activity that injects the extras and views,
 * which is why the code starts other screens through their underscore-suffixed classes.
 */
@EActivity(R.layout.local_select_photo_activity)
public class LocalSelectPhotoActivity extends BaseActivity implements THActionBar
        .OnTHActionBarClickListener {

    /**
     * When empty, the title falls back to the local photos string; it is also forwarded to the
     * camera and crop screens.
     */
    @Extra
    String actionBarTitle;

    @ViewById(R.id.localSelectPhoto_AB)
    THActionBar actionBar;

    /*******NavigationBar***********/
    @ViewById(R.id.local_navigationDateBarVS)
    ViewStub navigationBarVS;
    /**
     * navigationBar and its text views stay null until initNavigationBar inflates the stub.
     */
    LinearLayout navigationBar;
    TextView navigationTimeTV, navigationDateTV;

    @ViewById(R.id.local_fast_scroller)
    VerticalRecyclerViewFastScroller fastScroller;

    /**
     * Either flag puts the helper in single-select mode; cutPhoto also sends the chosen photo
     * through the crop screen under request 408 before returning.
     */
    @Extra
    boolean singleSelect, cutPhoto;
    /**
     * Compared in isFromChatActivity, isFromPostWhiteActivity and isPostToFF against class names;
     * with any other value and a non-empty selection, doneBtn does nothing.
     */
    @Extra
    String fromWhere;

    @Extra
    boolean isPostFOF;  //发fof

    @ViewById(R.id.localSelectPhoto_RV)
    RecyclerView mainRV;

    GridLayoutManager llm;

    /**
     * Only values of zero or more are passed on as CUT_SHAPE, so the default of -1 leaves the crop
     * screen's own shape.
     */
    @Extra
    int cutPhotoShape = -1;

    @Extra
    int maxSelected = Integer.MAX_VALUE;

    @Extra
    boolean showCameraItem, showPureColor;

    LocalPhotosAdapter mAdapter;

    LocalSelectPhotoActivityHelper uiHelper;
    /**
     * Holds the path reported by singleSelectedDonw, set by a grid pick, the crop result or the
     * pure color result.
     */
    private String singelPhotoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, before initView runs, because initView reads the helper's mode and
        // selected map.
        uiHelper = new LocalSelectPhotoActivityHelper(this);
        uiHelper.setSingleSelectedMode(cutPhoto || singleSelect);
    }

    @AfterViews
    void initView() {
        if (!TextUtils.isEmpty(actionBarTitle)) {
            actionBar.setSelectable(true, actionBarTitle);
        } else {
            actionBar.setSelectable(true, StringUtils.getStringFromRes(R.string.title_localPhotos));
        }

        // The back icon bitmap is recoloured with the app's main color.
        actionBar.setLeftIconBmp(PhotoUtils.changeBitmapColor(R.mipmap.btn_icon_back_normal,
                ResourceUtils.getColorResource(R.color.app_main_color)));

        // Multi-select mode shows the "next" menu that leads to doneBtn through button 1;
        // single-select mode clears the right icon instead.
        if (!singleSelect) {
            actionBar.setRightMenuSrcAndColorRes(R.string.next, R.color.app_main_color);
        } else {
            actionBar.setRightIconSrc(0);
        }
        actionBar.setOnClickListener(this);

        // Restores the selection PostWhiteActivity stored before opening this screen. The sticky
        // event is removed even when it is null, so a later opening does not pick up an old
        // selection. The LinkedHashMap copy keeps the order in which the photos were picked.
        if (isFromPostWhiteActivity()) {
            FFSelectedPhotosEvent event = EventBus.getDefault().getStickyEvent(FFSelectedPhotosEvent.class);
            if (event != null) {
                uiHelper.setSelectedMap(new LinkedHashMap<>(event.selectedBeans));
            }
            EventBus.getDefault().removeStickyEvent(FFSelectedPhotosEvent.class);
        }

        // The column count of 3 must match the count given to the spacing decoration on the next
        // lines.
        llm = new GridLayoutManager(this, 3);
        mainRV.setLayoutManager(llm);
        mainRV.addItemDecoration(new SpacesItemForSelectBackground(DeviceUtils.getDimension(R.dimen.homepage_item_space), 3));
        mAdapter = LocalPhotosAdapter.Build().setPacHomepageItemEvent(uiHelper)
                .setShowCheckBox(!uiHelper.isSingleSelectedMode())
                .setShowCameraBtn(showCameraItem)
                .setShowPureColorBtn(showPureColor)
                .setSelectedMap(uiHelper.getSelectedMap());

        mAdapter.showFooter(true);

        //fastScroller
        fastScroller.setRecyclerView(mainRV);
        // Stays hidden until dataLoadDone finds more than 20 items to scroll.
        fastScroller.setIsShow(false);
        mainRV.addOnScrollListener(fastScroller.getOnScrollListener());
        mainRV.addOnScrollListener(uiHelper.onRVScrollListener);

        mainRV.setAdapter(mAdapter);

        // A list returned at once is shown straight away; dataCallback later replaces it with the
        // loader's result.
        List<SimpleLocalImageBean> cacheData = MediaDBDataLoader.getInstance().getAllPhotos(dataCallback);
        if (cacheData != null) {
            mAdapter.setItems(cacheData);
            mAdapter.notifyDataSetChanged();
        }
    }

    DataCallback<List<SimpleLocalImageBean>> dataCallback = new DataCallback<List<SimpleLocalImageBean>>() {
        @Override
        public void dataLoadSuccess(List<SimpleLocalImageBean> simpleLocalImageBeanList, Object... params) {
            // An empty result still goes through dataLoadDone with null, so the grid is cleared
            // and a "no data" toast is shown.
            if (simpleLocalImageBeanList.size() > 0) {
                dataLoadDone(simpleLocalImageBeanList);
            } else {
                dataLoadDone(null);
                ToastUtils.show(R.string.noData);
            }
            hideProgressDialog();
        }

        @Override
        public void dataLoadFail(Object... params) {
            // On failure the activity shows a toast and leaves through onBackPressed.
            hideProgressDialog();
            ToastUtils.show(R.string.loadError_NoData);
            onBackPressed();
        }
    };

    /**
     * Runs on the UI thread, so the callback may be invoked from any thread. After each load the
     * grid returns to the top. For example, 21 items reported by the adapter show the fast
     * scroller and 20 hide it.
     */
    @UiThread
    public void dataLoadDone(List<SimpleLocalImageBean> simpleLocalImageBeanList) {
        mAdapter.setItems(simpleLocalImageBeanList);
        mAdapter.notifyDataSetChanged();
        mainRV.scrollToPosition(0);
        fastScroller.setIsShow(mainRV.getAdapter().getItemCount() > 20);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the grid when the user returns from the camera, crop or editing screens.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onTHActionBarClicked(int btn) {
        // Button codes: 0 is back, 1 is the "next" menu, 2 is the title, which opens the album
        // chooser.
        switch (btn) {
            case 0:
                onBackPressed();
                break;
            case 1:
                doneBtn();
                break;
            case 2:
                // The catalog statistics are read on a NormalEngine worker thread; the finished
                // sheet is handed to showBottomSheet, which runs on the UI thread.
                NormalEngine.getInstance().submit(new Runnable() {
                    @Override
                    public void run() {
                        BottomSheet.Builder bottomSheetBuilder = new BottomSheet.Builder(LocalSelectPhotoActivity.this);
                        bottomSheetBuilder.title(R.string.selectAlbum);

                        HashMap<String, MediaDBDataLoader.CatalogInfo> catalogStatistics = MediaDBDataLoader.getInstance().getCatalogStatistics();
                        // With null statistics, no sheet is shown.
                        if (catalogStatistics != null) {
                            Collection<MediaDBDataLoader.CatalogInfo> catalogInfoCollection = catalogStatistics.values();
                            final SparseArray<MediaDBDataLoader.CatalogInfo> menuInfoList = new SparseArray<>();

                            SimpleLocalImageBean newestIB = MediaDBDataLoader.getInstance().getNewestPhoto();
                            String newestImgUrl = null;
                            if (newestIB != null) {
                                newestImgUrl = newestIB.getSmallImagePath();
                            }
                            // Entry 0 stands for all photos. Each catalog gets id n starting at 1
                            // and is stored under the same key in menuInfoList, so two catalogs
                            // become ids 1 and 2, and the listener maps which back to its catalog.
                            bottomSheetBuilder.sheet(0, 0, StringUtils.getStringFromRes(R.string.title_localPhotos), StringUtils
                                    .getStringFromRes(R.string.photosCount, MediaDBDataLoader.getInstance().getAllPhotoCount()), newestImgUrl);

                            int n = 1;
                            for (MediaDBDataLoader.CatalogInfo catalogInfo : catalogInfoCollection) {
                                menuInfoList.put(n, catalogInfo);
                                bottomSheetBuilder.sheet(n, n, catalogInfo.name, StringUtils.getStringFromRes(R.string.photosCount, catalogInfo.imgCount), catalogInfo.newestImgUrl);
                                n++;
                            }
                            bottomSheetBuilder.listener(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Either choice retitles the action bar and reloads through
                                    // the same dataCallback, which scrolls to the top and hides
                                    // the progress dialog.
                                    if (which < 1) {
                                        actionBar.setSelectable(true, StringUtils.getStringFromRes(R.string.title_localPhotos));
                                        showDataLoadProgressDialog();
                                        MediaDBDataLoader.getInstance().getAllPhotos(dataCallback);
                                    } else {
                                        MediaDBDataLoader.CatalogInfo catalogInfo = menuInfoList.get(which);
                                        actionBar.setSelectable(true, catalogInfo.name);
                                        showDataLoadProgressDialog();
                                        MediaDBDataLoader.getInstance().getPhotosByCatalogName(catalogInfo.name, dataCallback);
                                    }
                                }
                            });
                            showBottomSheet(bottomSheetBuilder);
                        }
                    }
                });
                break;
        }
    }

    @UiThread
    void showBottomSheet(BottomSheet.Builder builder) {
        if (builder != null) {
            builder.show();
        }
    }

    private void doneBtn() {
        // With nothing selected, a post to FF shows a tip and stays open, while every other caller
        // just goes back.
        final Collection<SimpleLocalImageBean> selectedBeans = uiHelper.getSelectedMap().values();
        if (selectedBeans == null || selectedBeans.size() < 1) {
            if (isPostToFF()) {
                ToastUtils.show(R.string.ffSelectNoPhotoTips);
            } else {
                onBackPressed();
            }
            return;
        }

        // PostWhiteActivity and ChatActivity both receive a sticky copy of the selection and
        // RESULT_OK; the copy keeps later changes to the helper's map out of the event.
        if (isFromPostWhiteActivity()) {
            EventBus.getDefault().postSticky(new FFSelectedPhotosEvent(new LinkedHashMap<>(uiHelper.getSelectedMap())));
            setResult(RESULT_OK);
            finish();
        } else if (isPostToFF()) {
            postPhotoToFF();
        } else if (isFromChatActivity()) {
            EventBus.getDefault().postSticky(new FFSelectedPhotosEvent(new LinkedHashMap<>(uiHelper.getSelectedMap())));
            setResult(RESULT_OK);
            finish();
        }
    }

    private void postPhotoToFF() {
        Intent intent;
        // Two or more photos go to the compose screen as a sticky selection event; a single photo
        // is wrapped in a ProcessComposeModel and opened in the single-picture editor at index 0.
        if (uiHelper.getSelectedMap().size() > 1) {  //选多张图，进入编辑多张模式
            EventBus.getDefault().postSticky(new FFSelectedPhotosEvent(new LinkedHashMap<>(uiHelper.getSelectedMap())));
            intent = new Intent(this, ProcessPicsComposeActivity_.class);
        } else {  //进入编辑单图模式
            ProcessComposeModel model = new ProcessComposeModel(uiHelper.getSelectedMap(), true);
            ToProcessPicEvent toProcessPicEvent = new ToProcessPicEvent(model, 0);
            EventBus.getDefault().postSticky(toProcessPicEvent);
            intent = new Intent(this, ProcessPicsActivity_.class);
        }
        // Both editors receive the location flag and isPostFOF, and this screen finishes so that
        // back does not return to it.
        intent.putExtra("showLocationView", true);
        intent.putExtra("isPostFOF", isPostFOF);
        startActivity(intent);
        finish();
    }


    /**
     * A null bean means the camera tile or the pure color tile was tapped, told apart by isCamera;
     * a real bean goes through cutPhoto.
     */
    public void selectedAPhoto(SimpleLocalImageBean simpleLocalImageBean, boolean isCamera) {
        //no bean: camera or pure color item
        if (simpleLocalImageBean == null) {
            //camera
            if (isCamera) {
                // The camera screen writes to a newly created photo file. In multi-select mode
                // directReturn is set, and the photo comes back as result 405 on request 408.
                Intent intent = new Intent(this, GetAvatarActivity_.class);
                intent.putExtra("CONTENT_TYPE", 1);
                intent.putExtra("actionBarTitle", actionBarTitle);
                intent.putExtra("photoPath", FileUtils.createAPhotoFile(null).getAbsolutePath());
                if (!singleSelect && !cutPhoto) {
                    intent.putExtra("directReturn", true);
                }
                startActivityForResult(intent, 408);
            } else {
                //purecolor
                Intent intent = new Intent(this, PureColorBGActivity_.class);
                startActivityForResult(intent, 415);
            }
        } else {
            cutPhoto(simpleLocalImageBean.path);
        }
    }

    @UiThread
    void cutPhoto(String path) {
        // The path is stored first because both the crop result and singleSelectedDonw depend on
        // it.
        singelPhotoPath = path;
        hideProgressDialog();
        if (cutPhoto) {
            Intent intent = new Intent(this, GetAvatarActivity_.class);
            intent.putExtra("CONTENT_TYPE", 888);
            intent.putExtra("CONTENT_PTAH", singelPhotoPath);
            if (cutPhotoShape >= 0) {
                intent.putExtra("CUT_SHAPE", cutPhotoShape);
            }
            intent.putExtra("actionBarTitle", actionBarTitle);
            startActivityForResult(intent, 408);
        } else {
            singleSelectedDonw();
        }
    }

    public void singleSelectedDonw() {
        // An empty path reports RESULT_CANCELED; otherwise the path goes back under the "path"
        // extra.
        if (TextUtils.isEmpty(singelPhotoPath)) {
            setResult(RESULT_CANCELED);
        } else {
            Intent intent = new Intent();
            intent.putExtra("path", singelPhotoPath);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    public boolean isFromChatActivity() {
        // The identity checks compare fully qualified class names, so the caller must pass the
        // exact getName value.
        return ChatActivity.class.getName().equals(fromWhere);
    }

    public boolean isFromPostWhiteActivity() {
        return PostWhiteActivity.class.getName().equals(fromWhere);
    }

    public boolean isPostToFF() {
        return FFMainFragment.class.getName().equals(fromWhere);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 408 is shared. RESULT_OK carries a cropped image under "output", while 405
        // carries a camera photo that is added to the selection before doneBtn routes it like a
        // manual pick.
        if (requestCode == 408) {  //剪切
            if (resultCode == RESULT_OK) {
                singelPhotoPath = data.getStringExtra("output");
                singleSelectedDonw();
            } else if (resultCode == 405) {  //camera pic
                if (data != null) {
                    String cameraFilePath = data.getStringExtra("resultPhotoPath");
                    addATmpPhoto(cameraFilePath);
                    doneBtn();
                }
            }
        } else if (requestCode == 415) {  //纯颜色
            // For FF posts, the earlier selection is cleared so that the solid color image is the
            // only photo sent to the single-picture editor.
            if (resultCode == RESULT_OK) {
                data.getStringExtra("url");
                singelPhotoPath = data.getStringExtra("path");
                if (isPostToFF()) {
                    uiHelper.getSelectedMap().clear();
                    addATmpPhoto(singelPhotoPath);
                    postPhotoToFF();
                } else {
                    singleSelectedDonw();
                }
            }
        }
    }

    /**
     * 往SelectedMap加一张临时Photo
     */
    private void addATmpPhoto(String tmpPhotoPath) {
        // The current time in milliseconds serves both as the map key and as dateTaken; the bean
        // id is the MD5 hash of the file path.
        long takenTime = Calendar.getInstance().getTimeInMillis();
        String key = takenTime + "";
        SimpleLocalImageBean sib = new SimpleLocalImageBean();
        sib.path = tmpPhotoPath;
        sib.dateTaken = takenTime;
        sib.id = FileUtils.computeMd5Hash(sib.path);
        uiHelper.addSelectData(key, sib);
    }

    /**
     * navigationBar
     */
    public void initNavigationBar() {
        // The null check makes repeated calls safe, since a ViewStub can be inflated only once.
        if (navigationBar == null) {
            navigationBarVS.inflate();
            navigationBar = (LinearLayout) findViewById(R.id.homepage_navigationDateBar);
            navigationTimeTV = (TextView) findViewById(R.id.homepage_navigationDateBarTime);
            navigationDateTV = (TextView) findViewById(R.id.homepage_navigationDateBarYear);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Glide's memory cache is cleared when the screen is hidden, to free the thumbnails of the
        // grid.
        Glide.get(this).clearMemory();
        System.gc();
    }

    @Override
    protected void onDestroy() {
        // The fast scroller and the helper are released before super.onDestroy.
        fastScroller.recycle();
        uiHelper.destory();
        super.onDestroy();
    }
}
