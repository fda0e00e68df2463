package com.soltefen.album.View.utils;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.soltefen.album.R;
import com.soltefen.album.Tools.util.PhotoUtils;
import com.soltefen.album.Tools.util.ResourceUtils;
import com.soltefen.album.View.BaseActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * 网页：服务器上的用户协议、使用帮助等页面
 */
@EActivity(R.layout.base_web_activity)
public class BaseWebActivity extends BaseActivity implements THActionBar.OnTHActionBarClickListener {

    @ViewById(R.id.base_web_AB)
    THActionBar actionBar;

    @ViewById(R.id.base_web_WV)
    WebView webView;

    @Extra
    String url;

    @Extra
    String title;

    @AfterViews
    void initView() {
        actionBar.setTitle(title);
        actionBar.setLeftIconBmp(PhotoUtils.changeBitmapColor(R.mipmap.btn_icon_back_normal, ResourceUtils.getColorResource(R.color.app_main_color)));
        actionBar.setOnClickListener(this);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
    }

    @Override
    public void onTHActionBarClicked(int btn) {
        switch (btn) {
            case THActionBar.LEFT_BTN:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
