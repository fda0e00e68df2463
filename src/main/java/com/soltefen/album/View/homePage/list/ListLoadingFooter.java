/*
 * Provides a list footer or empty page that inflates homepage_empty and shows either a progress
 * bar or an empty-state image with text. Constructors store fullScreenPB, pbColor and
 * textMarginTop before initView, because initData reads them while binding the child views.
 * setVisibility switches the loading state on or off, and showEmptyView swaps the spinner for the
 * empty content.
 */
package com.soltefen.album.View.homePage.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltefen.album.R;
import com.soltefen.album.Tools.expand.PacProgressBar;
import com.soltefen.album.Tools.util.DeviceUtils;
import com.soltefen.album.Tools.util.ResourceUtils;

public class ListLoadingFooter extends RelativeLayout {

    RelativeLayout root;
    PacProgressBar progressBar;
    LinearLayout emptyView;
    ImageView emptyIV;
    TextView emptyTV;
    boolean fullScreenPB; // 全屏 PB
    Integer pbColor; // 设置 PB 颜色
    int textMarginTop; // 空页面文字上边距
    /**
     * Space left under the bars. Example: a 1920 px screen with a 60 px status bar, 144 px action
     * bar and 150 px tab menu gives 1920−60−144−150 = 1566. setEmptyViewHeight replaces this
     * value.
     */
    private int EMPTY_VIEW_HEIGHT = DeviceUtils.screenHPixels -
            DeviceUtils.statusBarHeight -
            (int) ResourceUtils.getDimension(R.dimen.actionBar_height) -
            (int) ResourceUtils.getDimension(R.dimen.main_tab_menu_height);


    public ListLoadingFooter(Context context) {
        super(context);
        initView(context);
    }

    public ListLoadingFooter(Context context, boolean fullScreenPB) {
        super(context);
        this.fullScreenPB = fullScreenPB;
        initView(context);
    }

    public ListLoadingFooter(Context context, int textMarginTop) {
        this(context, textMarginTop, null);
    }

    public ListLoadingFooter(Context context, int textMarginTop, Integer pbColor) {
        super(context);
        this.textMarginTop = textMarginTop;
        this.pbColor = pbColor;
        initView(context);
    }

    public ListLoadingFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.homepage_empty, this, true);
        initData();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        MeasureSpec.getMode(widthMeasureSpec);
        MeasureSpec.getMode(heightMeasureSpec);
        MeasureSpec.getSize(widthMeasureSpec);
        MeasureSpec.getSize(heightMeasureSpec);
        // Width is limited (AT_MOST) to the parent's width minus its horizontal padding, so the
        // footer expects a View parent. The height spec is passed on unchanged.
        super.onMeasure(MeasureSpec.makeMeasureSpec(((View) getParent()).getWidth() - ((View) getParent()).getPaddingLeft() -
                ((View) getParent()).getPaddingRight(), MeasureSpec.AT_MOST), heightMeasureSpec);
    }

    private void initData() {
        root = (RelativeLayout) findViewById(R.id.homepage_emptyRoot);
        progressBar = (PacProgressBar) findViewById(R.id.homepage_emptyLoading);
        // Without a colour the layout's own progress bar colour is kept.
        if (pbColor != null) {
            progressBar.setColor(pbColor);
        }
        // A full-screen spinner is given the same height as the empty view.
        if (fullScreenPB) {
            setProgressViewHeight(EMPTY_VIEW_HEIGHT);
        }
        emptyView = (LinearLayout) findViewById(R.id.homepage_emptyLL);
        emptyIV = (ImageView) findViewById(R.id.homepage_emptyIV);
        emptyTV = (TextView) findViewById(R.id.homepage_emptyTV);
        setEmptyViewHeight(EMPTY_VIEW_HEIGHT);
        // The cast relies on emptyTV sitting inside a LinearLayout in homepage_empty.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) emptyTV.getLayoutParams();
        lp.topMargin = textMarginTop;
        emptyTV.setLayoutParams(lp);
    }

    @Override
    public void setBackgroundColor(int color) {
        // The colour goes to the inner root, not this view. root is null until initData has run,
        // and the guard skips the call in that case.
        if (root != null) {
            root.setBackgroundColor(color);
        }
    }

    /**
     * 设置 empty view 高度
     */
    public void setEmptyViewHeight(int height) {
        EMPTY_VIEW_HEIGHT = height;
        ViewGroup.LayoutParams lp = emptyView.getLayoutParams();
        lp.height = EMPTY_VIEW_HEIGHT;
        emptyView.setLayoutParams(lp);
    }

    /**
     * 设置 progress 高度
     */
    public void setProgressViewHeight(int height) {
        ViewGroup.LayoutParams lp = progressBar.getLayoutParams();
        lp.height = height;
        progressBar.setLayoutParams(lp);
    }

    /**
     * 显示空页面
     */
    public void showEmptyView(int emptyRes, String emptyStr) {
        progressBar.setVisibility(View.GONE);
        emptyTV.setText(emptyStr);
        // A resource id of 0 or less falls back to the app icon.
        emptyIV.setImageResource(emptyRes > 0 ? emptyRes : R.mipmap.icon);
        emptyView.setVisibility(View.VISIBLE);
        root.setVisibility(View.VISIBLE);
    }

    @Override
    public void setVisibility(int visibility) {
        // super.setVisibility is not called, so this view keeps its own visibility. Only the
        // spinner and root follow the argument, and the empty content is always hidden.
        // setVisibility(VISIBLE) therefore shows the loading state.
        progressBar.setVisibility(visibility);
        emptyView.setVisibility(View.GONE);
        root.setVisibility(visibility);
    }
}
