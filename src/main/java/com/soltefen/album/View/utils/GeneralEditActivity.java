package com.soltefen.album.View.utils;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;

import com.soltefen.album.DataFactory.FolderFactory;
import com.soltefen.album.Model.EventBus.SwitchFolderEvent;
import com.soltefen.album.Model.EventBus.UpdateFolderPropertyEvent;
import com.soltefen.album.Model.LocalData.HomepageTypeBean;
import com.soltefen.album.Presenter.folder.FoldersDataFactory;
import com.soltefen.album.Presenter.folder.FoldersHelper;
import com.soltefen.album.R;
import com.soltefen.album.Tools.threadPool.NormalEngine;
import com.soltefen.album.Tools.util.LogForServer;
import com.soltefen.album.Tools.util.ToastUtils;
import com.soltefen.album.View.BaseActivity;
import com.soltefen.album.View.photoDetail.dashboard.DashboardHelper;
import com.soltefen.album.bean.Folder;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.general_edit_activity)
public class GeneralEditActivity extends BaseActivity {

    @ViewById(R.id.general_editActivity_actionBar)
    THActionBar actionBar;

    @ViewById(R.id.general_editActivity_ET)
    EditText editText;

    @Extra
    String actionBarTitle;
    @Extra
    String hintStr;
    @Extra
    String contentStr;
    @Extra
    String fromWhere;
    String newFolderName;


    @Extra("createFolder")
    boolean isCreateFolder;
    @Extra("path")
    String iconPath;
    @Extra("FOLDER_ICON_NAME")
    String iconName;
    @Extra("FOLDER_ICON_COLOR")
    int iconColor;

    @AfterViews
    void initView(){
        actionBar.setTitle(actionBarTitle);
        actionBar.setLeftIconSrc(R.drawable.btn_icon_back);
        actionBar.setRightIconSrc(R.drawable.btn_icon_done);
        actionBar.setOnClickListener(new THActionBar.OnTHActionBarClickListener() {
            @Override
            public void onTHActionBarClicked(int btn) {
                hideSoftInput();
                // 0 is the left (back) button
                if(btn == 0){
                    onBackPressed();
                }else{
                    newFolderName = editText.getText().toString();
                    if(TextUtils.isEmpty(newFolderName)){
                        ToastUtils.show(R.string.nullFolderName);
                    }else if(isCreateFolder){
                        createFolder();
                    }else {
                        if(!newFolderName.equals(contentStr)) {
                            Intent intent = new Intent();
                            intent.putExtra("contentStr", newFolderName);
                            setResult(Activity.RESULT_OK, intent);
                        }
                        finish();
                    }
                }
            }
        });


        editText.setText(contentStr);
        editText.setHint(hintStr);
        editText.requestFocus();
        showSoftInput();
    }

    private void createFolder(){
        showDataLoadProgressDialog();
        NormalEngine.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                // the color is passed without its alpha channel
                Folder mFolder = FoldersDataFactory.createFolder(newFolderName, TextUtils.isEmpty(iconPath) ? iconName : iconPath, TextUtils.isEmpty(iconPath) ? "icon" : "image", iconColor == 0 ? null : String.valueOf(iconColor & 0xffffff), null);
                if(mFolder != null){
                    boolean startSuccess = FoldersHelper.createFolderOnline(mFolder);
                    if(startSuccess){
                        mFolder = FolderFactory.getInstance().getFolderByGeneralId(mFolder.getId());
                    }

                    FoldersHelper.FOLDER_SORT_LIST.add(mFolder.getClient_id());
                    EventBus.getDefault().post(new UpdateFolderPropertyEvent(mFolder));

                    ToastUtils.showAnyWhere(R.string.folder_create_done);
                    if(!DashboardHelper.class.getName().equals(fromWhere)){
                        EventBus.getDefault().post(new SwitchFolderEvent(new HomepageTypeBean(mFolder)));
                    }
                    hideProgressDialog();
                    setResult(Activity.RESULT_OK);
                    GeneralEditActivity.this.finish();
                }else {
                    ToastUtils.showAnyWhere(R.string.folder_create_undone);
                    LogForServer.e("folder create", "创建文件夹失败。bug");
                    hideProgressDialog();
                }
            }
        });
    }
}
