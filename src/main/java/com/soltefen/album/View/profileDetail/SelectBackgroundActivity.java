/*
 * Shows a three-column grid of profile background choices and returns the chosen one to the
 * caller. Index 0 is a "pick your own" tile showing the newest local photo, and the other tiles
 * are background paths. initData first fills the grid from the local background cache in the
 * background, then replaces those entries with the list fetched from the server. Tapping tile 0
 * opens the local photo picker and passes its OK result straight back. Tapping any other tile
 * returns its path with isUrl set to true and closes the screen.
 */
package com.soltefen.album.View.profileDetail;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.soltefen.album.Model.LocalData.SimpleLocalImageBean;
import com.soltefen.album.Presenter.database.localdata.MediaDBDataLoader;
import com.soltefen.album.Presenter.server.factory.UsersServiceFactory;
import com.soltefen.album.R;
import com.soltefen.album.Tools.imageLoader.THImageLoaderHelper;
import com.soltefen.album.Tools.threadPool.NormalEngine;
import com.soltefen.album.Tools.util.DeviceUtils;
import com.soltefen.album.Tools.util.LogUtils;
import com.soltefen.album.Tools.util.PhotoUtils;
import com.soltefen.album.Tools.util.ResourceUtils;
import com.soltefen.album.Tools.util.StringUtils;
import com.soltefen.album.View.BaseActivity;
import com.soltefen.album.View.local.LocalSelectPhotoActivity_;
import com.soltefen.album.View.utils.THActionBar;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.select_background_activity)
public class SelectBackgroundActivity extends BaseActivity implements THActionBar.OnTHActionBarClickListener {
    @ViewById(R.id.actionbar)
    THActionBar actionBar;
    @ViewById(R.id.recyclerView)
    RecyclerView recyclerView;
    /**
     * Grid data, where index 0 is always the newest local photo slot. It stays null until the
     * first load, and initData uses that null to decide between loading the data and only
     * rebuilding the adapter.
     */
    private ArrayList<String> backgroundList;
    SelectBackgroundAdapter selectBackgroundAdapter;
    /**
     * File URL of the newest local photo, or empty when there is none. It is kept so that
     * refreshList(pictures) can put it back at index 0 after clearing the list.
     */
    private String firstPath = "";

    @AfterViews
    public void initData() {
        actionBar.setTitle(R.string.personalSelectBackground);
        actionBar.setLeftIconBmp(PhotoUtils.changeBitmapColor(R.mipmap.btn_icon_back_normal, ResourceUtils.getColorResource(R.color.app_main_color)));
        actionBar.setBackgroundColor(Color.WHITE);
        actionBar.setRightIconSrc(0);
        actionBar.setOnClickListener(this);

        // On the first run the list is built off the UI thread under a progress dialog. If the
        // list already exists, only the grid and adapter are rebuilt.
        if (backgroundList == null) {
            showDataLoadProgressDialog();
            NormalEngine.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    SimpleLocalImageBean simpleLocalImageBean = MediaDBDataLoader.getInstance().getNewestPhoto();
                    // A null result from the media database leaves an empty path, and the adapter
                    // shows a blank image for it at index 0.
                    firstPath = simpleLocalImageBean == null ? "" : THImageLoaderHelper.getFileUrl(simpleLocalImageBean.getSmallImagePath());
                    backgroundList = new ArrayList<>();
                    backgroundList.add(firstPath);
                    backgroundList.addAll(ProfileBackgroundHelper.getBackgroundCache());
                    // The cached backgrounds are shown and the dialog is hidden before the server
                    // request starts, so the grid is usable while the network call runs.
                    refreshList();
                    hideProgressDialog();
                    getBackFromServer();

                }
            });
        } else {
            refreshList();
        }
    }

    private void getBackFromServer() {
        NormalEngine.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                List<String> pictures = UsersServiceFactory.getBackgroundPictures();
                refreshList(pictures);
            }
        });
    }


    @UiThread
    protected void refreshList(List<String> pictures) {
        // Returns early if the first load has not created the list yet, so there is nothing to
        // update.
        if (backgroundList == null) {
            return;
        }
        try {
            // Clears the cached entries and re-adds firstPath so it stays at index 0, ahead of the
            // server pictures. The adapter shares this list, so notifying it is enough.
            backgroundList.clear();
            backgroundList.add(firstPath);
            backgroundList.addAll(pictures);
            if (selectBackgroundAdapter != null) {
                selectBackgroundAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
        }
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The adapter tags each tile's root view with its position as an Integer.
            int position = (int) v.getTag();
            LogUtils.e("nightq", "click position = " + position);
            if (position == 0) {
                Intent intent = new Intent(SelectBackgroundActivity.this, LocalSelectPhotoActivity_.class);
                intent.putExtra("actionBarTitle", StringUtils.getStringFromRes(R.string.personalSelectBackground));
                intent.putExtra("showCameraItem", true);
                intent.putExtra("singleSelect", true);
                // 414 is the request code for the local picker. onActivityResult forwards any OK
                // result from it without checking this code.
                startActivityForResult(intent, 414);
            } else {
                Intent intent = new Intent();
                intent.putExtra("isUrl", true);
                // Server and cache entries are returned as-is, with isUrl telling the caller the
                // path is not a local file.
                intent.putExtra("path", selectBackgroundAdapter.getDataWithPosition(position));
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    };

    @UiThread
    public void refreshList() {
        // Builds a new layout manager, spacing decoration and adapter around the current
        // backgroundList, and uses 3 columns for both the grid and the spacing.
        GridLayoutManager llm = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(llm);
        recyclerView.addItemDecoration(new SpacesItemForSelectBackground(DeviceUtils.getDimension(R.dimen.homepage_item_space), 3));//九宫格
        selectBackgroundAdapter = new SelectBackgroundAdapter(this, onClickListener);
        selectBackgroundAdapter.setData(backgroundList);
        recyclerView.setAdapter(selectBackgroundAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick keeps this screen open so the user can choose again.
        if (resultCode == RESULT_OK) {
            setResult(resultCode, data);
            finish();
        }
    }

    @Override
    public void onTHActionBarClicked(int btn) {
        switch (btn) {
            // Button 0 is the left back icon set in initData.
            case 0:
                onBackPressed();
                break;
        }
    }
}
