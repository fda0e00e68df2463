/*
 * Edits the caption of one moment, which is found by the client id passed in the launch extras.
 * Once the extras are injected, init wraps that moment in a HomepageImageBean. Once the views are
 * bound, initData closes the screen if no bean was built; otherwise it sets up the blurred
 * background and the action bar, and fills the editor with the old caption. The right action-bar
 * button saves a changed caption in a NormalEngine task and then finishes, while the left button
 * or an unchanged caption just goes back.
 */
package com.soltefen.album.View.manager;

import android.text.TextUtils;
import android.widget.EditText;

import com.soltefen.album.DataFactory.MomentFactory;
import com.soltefen.album.Model.LocalData.HomepageImageBean;
import com.soltefen.album.Presenter.common.GlobalVariables;
import com.soltefen.album.R;
import com.soltefen.album.Tools.expand.BlurringView;
import com.soltefen.album.Tools.threadPool.NormalEngine;
import com.soltefen.album.Tools.util.PhotoUtils;
import com.soltefen.album.Tools.util.ResourceUtils;
import com.soltefen.album.Tools.util.THUtils;
import com.soltefen.album.View.BaseActivity;
import com.soltefen.album.View.utils.THActionBar;

import org.androidannotations.annotations.AfterExtras;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.caption_manager_activity)
public class CaptionManagerActivity extends BaseActivity implements THActionBar.OnTHActionBarClickListener {
    @ViewById(R.id.caption_manager_actionBar)
    THActionBar mActionBar;
    @ViewById(R.id.caption_manager_blurView)
    BlurringView blurView;
    @ViewById(R.id.caption_manager_activity_ET)
    EditText mET;
    /**
     * Read from the extra key "Caption"; when it is null, the editor starts empty.
     */
    @Extra("Caption")
    String oldCaption;
    @Extra
    String momentClientId;

    /**
     * Stays null when no client id arrives, and initData then closes the screen.
     */
    HomepageImageBean cBean;

    @AfterExtras
    public void init() {
        if (!TextUtils.isEmpty(momentClientId)) {
            cBean = new HomepageImageBean(MomentFactory.getInstance().getMomentByClientId(momentClientId));
        }
    }

    @AfterViews
    public void initData() {
        if (cBean == null) {
            finishIt();
            return;
        }
        // Blurs the view held in the shared global, if any; onBackPressed clears that global
        // again.
        if (GlobalVariables.gForBlurView != null) {
            blurView.setBlurredView(GlobalVariables.gForBlurView);
            blurView.invalidate();
        }
        mActionBar.hideDivider();
        mActionBar.setLeftIconSrc(R.drawable.btn_icon_cancel_white);
        mActionBar.setRightIconBmp(PhotoUtils.changeBitmapColor(R.mipmap.btn_icon_done_normal,
                ResourceUtils.getColorResource(R.color.app_main_color)));
        mActionBar.setTitle(R.string.modifyDesc);
        mActionBar.setTitleColor(ResourceUtils.getColorResource(R.color.bg_white));
        mActionBar.setOnClickListener(this);
        if (oldCaption != null) {
            mET.setText(oldCaption);
            // Puts the cursor after the last character of the old caption.
            mET.setSelection(oldCaption.length());
        }
    }

    @Override
    public void onBackPressed() {
        GlobalVariables.gForBlurView = null;
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_show, R.anim.slide_out_hide);
    }

    /**
     * The annotation runs the body on the UI thread, which lets the background save task call it.
     */
    @UiThread
    public void finishIt() {
        finish();
        overridePendingTransition(R.anim.slide_in_show, R.anim.slide_out_hide);
    }

    @Override
    public void onTHActionBarClicked(int btn) {
        switch (btn) {
            case 0:
                onBackPressed();
                break;
            case 1:
                final String newCaption = mET.getText().toString();
                // Example: an unchanged "Beach" only goes back, with no save. With no old caption,
                // equals against null is false, so any text, even empty, is saved.
                if (newCaption.equals(oldCaption)) {
                    onBackPressed();
                    break;
                }
                NormalEngine.getInstance().submit(new Runnable() {
                    @Override
                    public void run() {
                        // The caption is written before the screen closes, in the same background
                        // task.
                        THUtils.setNewCaption(cBean, newCaption);
                        finishIt();
                    }
                });
                break;
        }
    }


}
