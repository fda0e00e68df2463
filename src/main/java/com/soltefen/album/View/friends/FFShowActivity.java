/*
 * Displays a screen whose setup and data loading are fully delegated to FFShowActivityHelper. The
 * helper must be created before initData runs, since initData calls it directly.
 */
package com.soltefen.album.View.friends;

import com.soltefen.album.R;
import com.soltefen.album.View.BaseActivity;
import com.soltefen.album.View.friends.hepler.FFShowActivityHelper;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.ffshow_activity)
public class FFShowActivity extends BaseActivity {
    private FFShowActivityHelper uiHelper;

    @AfterViews
    void initView() {
        uiHelper = new FFShowActivityHelper(this);
        initData();
    }

    void initData() {
        uiHelper.getData(0);
    }
}
