/*
 * Lets the user choose a folder icon and color from two five-column grids, or pick and crop a
 * picture instead, then passes that choice on. initView wires both adapters, seeds the selection
 * from the intent extras, and loads the folder on a background pool; processFolder then overrides
 * the selection from the stored folder and refreshes both grids. The click listeners change
 * selectedColor and selectedIconModel, which are exposed through getters to the adapters that are
 * built with this activity. The done button and the crop result both go through
 * createFolderToGetName, which opens a name editor when there is no folder id and otherwise
 * returns the choice to the caller.
 */
package com.soltefen.album.View.homePage.Folders;

import android.content.Intent;
import android.graphics.Bitmap;
import org.androidannotations.annotations.UiThread;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.soltefen.album.DataFactory.FolderFactory;
import com.soltefen.album.Presenter.common.Constants;
import com.soltefen.album.Presenter.folder.FoldersHelper;
import com.soltefen.album.R;
import com.soltefen.album.Tools.threadPool.NormalEngine;
import com.soltefen.album.Tools.util.PhotoUtils;
import com.soltefen.album.Tools.util.StringUtils;
import com.soltefen.album.Tools.util.ToastUtils;
import com.soltefen.album.Tools.util.UmengCommitUtil;
import com.soltefen.album.View.BaseActivity;
import com.soltefen.album.View.local.LocalSelectPhotoActivity_;
import com.soltefen.album.View.utils.GeneralEditActivity_;
import com.soltefen.album.View.utils.THActionBar;
import com.soltefen.album.bean.Folder;

import java.lang.ref.SoftReference;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.folder_icon_manage)
public class FolderIconManageActivity extends BaseActivity implements THActionBar.OnTHActionBarClickListener {

    @ViewById(R.id.actionbar)
    THActionBar actionBar;
    @ViewById(R.id.colorRecyclerView)
    RecyclerView colorRecyclerView;
    @ViewById(R.id.iconRecyclerView)
    RecyclerView iconRecyclerView;
    @ViewById(R.id.selectPicBtn)
    LinearLayout selectPicBtn;

    /**
     * Zero means the caller passed no color, and initView then leaves selectedColor untouched.
     */
    @Extra("folderColor")
    int newFolderColor;
    @Extra("folderIcon")
    String newFolderIcon;
    /**
     * When empty or missing, a new folder is being created, so a color is required and a name
     * editor follows.
     */
    @Extra("folderId")
    String foderId;
    @Extra()
    String fromWhere;

    private GridLayoutManager iconLayoutManager;
    private GridLayoutManager colorLayoutManager;
    private IconSelectAdapter iconSelectAdapter;
    private IconColorSelectAdapter iconColorSelectAdapter;

    /**
     * Zero means no color has been chosen yet; the icon click listener fills it in, and done
     * refuses a new folder while it is still zero.
     */
    private int selectedColor;
    private IconModel selectedIconModel = null;
    public static final String Default_SelectIcon_Name = "24";
    /**
     * Keys under which the chosen icon name and color travel, both in the result for an existing
     * folder and in the intent forwarded to the name editor.
     */
    public static final String FOLDER_ICON_NAME = "FOLDER_ICON_NAME";
    public static final String FOLDER_ICON_COLOR = "FOLDER_ICON_COLOR";
    Folder folder;

    public int getSelectedColor() {
        return selectedColor;
    }

    public IconModel getSelectedIconModel() {
        return selectedIconModel;
    }

    private SoftReference<Bitmap> circleCache;

    /**
     * Reuses the cached white circle while the soft reference still holds an unrecycled bitmap,
     * and decodes and re-caches it after collection or recycling.
     */
    public Bitmap getCircle() {
        if (circleCache != null) {
            Bitmap bitmap = circleCache.get();
            if (bitmap != null && !bitmap.isRecycled()) {
                return bitmap;
            }
        }
        final Bitmap bitmap = PhotoUtils.getBitmapFromDrawableId(R.drawable.circle_white);
        circleCache = new SoftReference<>(bitmap);
        return bitmap;
    }

    private SoftReference<Bitmap> roundCache;

    /**
     * Same soft-reference caching as getCircle, for the rounded white shape.
     */
    public Bitmap getRound() {
        if (roundCache != null) {
            Bitmap bitmap = roundCache.get();
            if (bitmap != null && !bitmap.isRecycled()) {
                return bitmap;
            }
        }
        final Bitmap bitmap = PhotoUtils.getBitmapFromDrawableId(R.drawable.round_white);
        roundCache = new SoftReference<>(bitmap);
        return bitmap;
    }

    @AfterViews
    void initView() {
        actionBar.setTitle(R.string.folderDefineIcon);
        actionBar.setLeftIconSrc(R.drawable.btn_icon_back);
        actionBar.setRightIconSrc(R.drawable.btn_icon_done);
        actionBar.setOnClickListener(this);
        iconLayoutManager = new GridLayoutManager(this, 5);
        colorLayoutManager = new GridLayoutManager(this, 5);
        colorRecyclerView.setLayoutManager(colorLayoutManager);
        iconRecyclerView.setLayoutManager(iconLayoutManager);
        iconSelectAdapter = new IconSelectAdapter(this, iconOnClickListener);
        iconRecyclerView.setAdapter(iconSelectAdapter);
        iconColorSelectAdapter = new IconColorSelectAdapter(this, iconColorOnClickListener);
        colorRecyclerView.setAdapter(iconColorSelectAdapter);
        // Extras only seed the selection; processFolder may replace it once the folder has loaded.
        if (newFolderColor != 0) {
            selectedColor = newFolderColor;
        }
        if (!TextUtils.isEmpty(newFolderIcon)) {
            selectedIconModel = iconSelectAdapter.getSelectedModelByName(newFolderIcon);
        }


        // The folder lookup runs on the pool thread, and processFolder, marked @UiThread, is then
        // run on the main thread, where it may touch the adapters.
        NormalEngine.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                folder = FolderFactory.getInstance().getFolderByGeneralId(foderId);
                processFolder();
            }
        });
    }

    /**
     * Only icon folders change the selection. If their stored icon data yields no model, it falls
     * back to the folder's color value and the first icon in the grid. Both grids refresh even
     * when the folder is null or not an icon folder, so the seeded selection still shows.
     */
    @UiThread
    public void processFolder() {
        if (folder != null) {
            if (folder.isIcon()) {
                IconModel iconModel = FoldersHelper.getIconModelFromFolder(folder);
                if (iconModel != null) {
                    this.selectedColor = iconModel.iconColor;
                    this.selectedIconModel = iconSelectAdapter.getSelectedModelByName(iconModel.iconName);
                } else {
                    this.selectedColor = folder.getColorValue();
                    this.selectedIconModel = iconSelectAdapter.getDataWithPosition(0);
                }
            }
        }
        iconSelectAdapter.notifyDataSetChanged();
        iconColorSelectAdapter.notifyDataSetChanged();
    }

    @Override
    public void onTHActionBarClicked(int btn) {
        // Case 0 cancels with RESULT_CANCELED; case 1 validates the selection and moves on.
        switch (btn) {
            case 1: {
                if (selectedIconModel == null) {
                    ToastUtils.showAnyWhere(R.string.nullFolderIcon);
                    return;
                }
                // A color is checked only for a new folder, so an existing folder can pass through
                // with a zero color.
                if (TextUtils.isEmpty(foderId)) {
                    if (selectedColor == 0) {
                        ToastUtils.showAnyWhere(R.string.nullFolderIconColor);
                        return;
                    }
                }
                // A fresh intent carries the icon name and color, the same keys an existing-folder
                // caller receives.
                Intent intent = new Intent();
                intent.putExtra(FOLDER_ICON_NAME, selectedIconModel.iconName);
                intent.putExtra(FOLDER_ICON_COLOR, selectedColor);
                createFolderToGetName(intent);
            }
            break;
            case 0: {
                setResult(RESULT_CANCELED);
                finish();
            }
            break;
            default:
                break;
        }
    }

    /**
     * Picking an icon also picks a color if none is set yet: the icon's own color when non-zero,
     * else the first palette entry. Example: with selectedColor 0 and an icon whose iconColor is
     * 0, selectedColor becomes the color at palette position 0. A color already chosen is kept.
     */
    private View.OnClickListener iconOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.imageView: {
                    if (v.getTag(R.id.item_view_tag) != null) {
                        IconModel iconModel = (IconModel) v.getTag(R.id.item_view_tag);
                        selectedIconModel = iconModel;
                        if (selectedColor == 0) {
                            if (iconModel.iconColor != 0) {
                                selectedColor = iconModel.iconColor;
                            } else {
                                selectedColor = iconColorSelectAdapter.getDataWithPosition(0);
                            }
                        }
                    }
                }
                break;
                default:
                    break;
            }
            // Both grids refresh, even for a view with no tag, so the highlight in each matches
            // the shared selection.
            iconSelectAdapter.notifyDataSetChanged();
            iconColorSelectAdapter.notifyDataSetChanged();
        }
    };

    /**
     * The tag on a color cell holds the color as an int, which replaces the current color directly
     * and leaves the icon as it is.
     */
    private View.OnClickListener iconColorOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.imageView: {
                    if (v.getTag(R.id.item_view_tag) != null) {
                        int color = (int) v.getTag(R.id.item_view_tag);
                        selectedColor = color;
                    }
                }
                break;
                default:
                    break;
            }
            iconSelectAdapter.notifyDataSetChanged();
            iconColorSelectAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Opens the picture picker with the camera item shown and cropping turned on in shape 1; its
     * result comes back through onActivityResult with ACTIVITY_FOLDER_CREATE_ICON.
     */
    @Click(R.id.selectPicBtn)
    void clickSelectPicBtn(View view) {
        UmengCommitUtil.onEvent("FolderCustomIcon");
        Intent intent = new Intent(this, LocalSelectPhotoActivity_.class);
        intent.putExtra("actionBarTitle", StringUtils.getStringFromRes(R.string.folderIconTitle));
        intent.putExtra("showCameraItem", true);
        intent.putExtra("cutPhoto", true);
        intent.putExtra("cutPhotoShape", 1);
        startActivityForResult(intent, Constants.ACTIVITY_FOLDER_CREATE_ICON);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful crop result is forwarded whole, so whatever extras the picker put in it
        // reach the name editor or the caller.
        if (requestCode == Constants.ACTIVITY_FOLDER_CREATE_ICON) {
            if (resultCode == RESULT_OK) {
                createFolderToGetName(data);
            }
        } else if (requestCode == Constants.ACTIVITY_FOLDER_CREATE_NAME) {
            if (resultCode == RESULT_OK) {
                finish();
            }
        }
    }

    /**
     * setClass retargets the given intent itself, so the icon extras already in it reach
     * GeneralEditActivity_ along with the title, hint, empty content and fromWhere. For an
     * existing folder the same intent becomes this screen's OK result.
     */
    private void createFolderToGetName(Intent data) {
        if (TextUtils.isEmpty(foderId)) {
            Intent intent = data.setClass(this, GeneralEditActivity_.class);
            intent.putExtra("actionBarTitle", StringUtils.getStringFromRes(R.string.folderCreate));
            intent.putExtra("contentStr", "");
            intent.putExtra("hintStr", StringUtils.getStringFromRes(R.string.inputFolderName));
            intent.putExtra("createFolder", true);
            intent.putExtra("fromWhere", fromWhere);
            startActivityForResult(intent, Constants.ACTIVITY_FOLDER_CREATE_NAME);
        } else {
            setResult(RESULT_OK, data);
            finish();
        }
    }

}
