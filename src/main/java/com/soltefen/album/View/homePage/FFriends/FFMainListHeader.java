/*
 * A header view for the friends list that inflates its own layout into itself and sends three
 * clickable children to one click handler. The left button opens the help page in a web activity,
 * the right button goes to notifications through the helper, and the lower button opens a share
 * dialog and logs an analytics event. Callers push state in through setNotificationCount for the
 * badge and through setData or setContentTips for the tips line.
 */
package com.soltefen.album.View.homePage.FFriends;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltefen.album.Model.friend.FFShowInfoModel;
import com.soltefen.album.Presenter.server.THServerLoader;
import com.soltefen.album.R;
import com.soltefen.album.Tools.util.StringUtils;
import com.soltefen.album.Tools.util.THUtils;
import com.soltefen.album.Tools.util.UmengUtils;
import com.soltefen.album.Tools.util.ViewUtils;
import com.soltefen.album.View.BaseActivity;
import com.soltefen.album.View.dialog.ShareDialog;
import com.soltefen.album.View.homePage.TabHomeMainActivity;
import com.soltefen.album.View.utils.BaseWebActivity_;
import com.soltefen.album.View.utils.PressImageView;

public class FFMainListHeader extends RelativeLayout implements View.OnClickListener{
    PressImageView mLeftBtn;
    RelativeLayout mRightBtn;
    TextView redTips;
    TextView headerTips;
    TextView buttonTips;
    FFMainHelper uiHelper;
    /**
     * The layout is inflated with attachToRoot true, so its views become children of this one;
     * init must run after inflation because its findViewById calls search those children.
     */
    public FFMainListHeader(Context context, FFMainHelper uiHelper) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.ff_main_list_header, this, true);
        this.uiHelper =uiHelper;
        init();
    }

    private void init() {
        mLeftBtn = (PressImageView)findViewById(R.id.ff_header_actionBarLeftBtn);
        mRightBtn = (RelativeLayout) findViewById(R.id.ff_header_actionBarRightBtn);
        redTips = ViewUtils.fTV(this,R.id.ff_header_actionBarUnreadCount);
        headerTips = ViewUtils.fTV(this,R.id.ff_header_tips);
        buttonTips = ViewUtils.fTV(this,R.id.ff_header_btn);
        mLeftBtn.setOnClickListener(this);
        mRightBtn.setOnClickListener(this);
        buttonTips.setOnClickListener(this);

    }
    /**
     * A positive count is shown as text (3 becomes "3"); zero or a negative count hides the badge
     * with GONE, so it takes no layout space.
     */
    public void setNotificationCount(int pCount){
        if (pCount > 0){
            redTips.setText(pCount+"");
            redTips.setVisibility(VISIBLE);
        }else{
            redTips.setVisibility(GONE);
        }
    }

    /**
     * With friends_count below 1 the template takes only fof_count; otherwise it takes both counts
     * in that order. The result is parsed as HTML, so the string resources can carry markup.
     */
    public void setContentTips(long friends_count, long fof_count) {
        if (headerTips != null) {
            if (friends_count < 1) {
                headerTips.setText(Html.fromHtml(StringUtils.getStringFromRes(R.string.findNFriendsTips1, fof_count)));
            } else {
                headerTips.setText(Html.fromHtml(StringUtils.getStringFromRes(R.string.findNFriendsTips2, friends_count, fof_count)));
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ff_header_actionBarLeftBtn:
                // The help URL is the default API server base with "/help" appended.
                Intent lIntent = new Intent(getContext(), BaseWebActivity_.class);
                lIntent.putExtra("url", THServerLoader.getDefaultApiServerAdapter() + "/help");
                lIntent.putExtra("title", StringUtils.getStringFromRes(R.string.helpGuideTitle));
                uiHelper.getUI().startActivity(lIntent);
                break;
            case R.id.ff_header_actionBarRightBtn:
                uiHelper.enterNotificationBtn();
                break;
            case R.id.ff_header_btn:
                ShareDialog lShareDialog = new ShareDialog();
                // The listener needs the helper's activity to be a BaseActivity, and the dialog
                // needs this view's context to be a TabHomeMainActivity; any other host throws
                // ClassCastException here.
                lShareDialog.listener = THUtils.getShareDialogClickListener((BaseActivity) uiHelper.getUI().getActivity());
                lShareDialog.show(((TabHomeMainActivity)getContext()).getSupportFragmentManager(), "ShareDialog");
                UmengUtils.onEvent(getContext(),"FOF_AddFriends");
                break;
        }
    }

    /**
     * Null data falls back to counts of 0 and 0, which selects the single-count template.
     */
    public void setData(FFShowInfoModel data) {
        if (data != null) {
            setContentTips(data.friends_count , data.fof_count);
        } else {
            setContentTips(0, 0);
        }
    }
}
