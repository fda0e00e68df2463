/*
 * Previews a posted photo and offers buttons to share it to several targets. The photoUrl extra is
 * required. The preview loads from the local path when one is given, otherwise from the URL. The
 * WeChat, Moments, Weibo and more buttons share the local file through THUtils.shareLocalImage,
 * while QQ and QZone share the remote URL through shareWebImage. A fade transition is applied on
 * resume, on back and on finish.
 */
package com.soltefen.album.View.manager;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.soltefen.album.R;
import com.soltefen.album.Tools.util.PhotoUtils;
import com.soltefen.album.Tools.util.ResourceUtils;
import com.soltefen.album.Tools.util.StringUtils;
import com.soltefen.album.Tools.util.THUtils;
import com.soltefen.album.View.BaseActivity;
import com.soltefen.album.View.utils.THActionBar;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.post_share_activity)
public class PostShareActivity extends BaseActivity{

    @ViewById(R.id.post_share_photoIV)
    ImageView photoIV;
    @ViewById(R.id.post_share_actionbar)
    THActionBar actionBar;
    @ViewById(R.id.post_share_wechatBtn)
    LinearLayout wechatBtn;
    @ViewById(R.id.post_share_circleBtn)
    LinearLayout circleBtn;
    @ViewById(R.id.post_share_weiboBtn)
    LinearLayout weiboBtn;
    @ViewById(R.id.post_share_qqBtn)
    LinearLayout qqBtn;
    @ViewById(R.id.post_share_qzoneBtn)
    LinearLayout qZoneBtn;
    @ViewById(R.id.post_share_moreBtn)
    LinearLayout moreBtn;
    @ViewById(R.id.post_share_moreIV)
    ImageView moreIV;

    @Extra
    String photoUrl;
    @Extra
    String photoLocalPath;

    @AfterViews
    void init() {
        if (TextUtils.isEmpty(photoUrl)) {
            // Closes without setting up any views.
            finish();
        } else {

            actionBar.setTitle("");
            // Tints the cancel icon with the app's main color.
            actionBar.setLeftIconBmp(PhotoUtils.changeBitmapColor(R.mipmap.btn_icon_cancle_white_normal, ResourceUtils.getColorResource(R.color.app_main_color)));
            actionBar.setRightIconBmp(null);
            actionBar.hideDivider();
            // Any action bar button closes the screen.
            actionBar.setOnClickListener(new THActionBar.OnTHActionBarClickListener() {
                @Override
                public void onTHActionBarClicked(int btn) {
                    finish();
                }
            });


            moreIV.setImageBitmap(PhotoUtils.changeBitmapColorRes(R.mipmap.btn_icon_more, R.color.bg_white));

            String s = TextUtils.isEmpty(photoLocalPath) ?photoUrl : photoLocalPath;
            // Using the current time as the signature gives each load a new cache key, so Glide
            // never reuses a cached image for the same path.
            Glide.with(this).load(s).signature(new StringSignature(System.currentTimeMillis() + "")).into(photoIV);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Replaces the default entry animation with a fade.
        overridePendingTransition(R.anim.activity_alpha_in, R.anim.activity_alpha_out);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super so the fade replaces the default exit animation.
        overridePendingTransition(R.anim.activity_alpha_in, R.anim.activity_alpha_out);
    }

    @Override
    public void finish() {
        super.finish();
        // Placed after super.finish so the closing uses the fade.
        overridePendingTransition(R.anim.activity_alpha_in, R.anim.activity_alpha_out);
    }

    @Click(R.id.post_share_circleBtn)
    void clickCircle() {
        // Each button passes a channel string that THUtils uses to pick the share target.
        THUtils.shareLocalImage(this, photoLocalPath, "WX_FRIEND", "Titlex", "Contentx");
    }
    @Click(R.id.post_share_wechatBtn)
    void clickWechat() {
        THUtils.shareLocalImage(this, photoLocalPath, "weixin", "Titlex", "Contentx");
    }
    @Click(R.id.post_share_weiboBtn)
    void clickWeibo() {
        THUtils.shareLocalImage(this, photoLocalPath, "weibo", "Titlex", StringUtils.getStringFromRes(R.string.share_picture_content));
    }

    @Click(R.id.post_share_qzoneBtn)
    void clickQZone() {
        // The QQ targets share the remote URL rather than the local file.
        THUtils.shareWebImage(this, photoUrl, "qq_zone", "QQ分享", StringUtils.getStringFromRes(R.string.share_picture_content));
    }
    @Click(R.id.post_share_qqBtn)
    void clickQQ() {
        THUtils.shareWebImage(this, photoUrl, "qq_connect", "QQ分享", StringUtils.getStringFromRes(R.string.share_picture_content));
    }
    @Click(R.id.post_share_moreBtn)
    void clickMore() {
        // Passes an empty channel string for the general share.
        THUtils.shareLocalImage(this, photoLocalPath, "", "Titlex", "Contentx");
    }
}
