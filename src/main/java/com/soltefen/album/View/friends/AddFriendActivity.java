/*
 * Builds the "add friends" screen: an action bar, six invite buttons and a line showing the
 * signed-in user's phone number. initView fills two horizontal bars through addShareBtn, with four
 * buttons in the first bar and two in the second. Each button stores its icon resource id as its
 * view tag, and the shared click listener passes that tag to THUtils.inviteFriendBy. The right
 * action-bar button opens the contacts screen, and tapping the contacts row opens the search page.
 * addFriendCallback handles the result of a friend lookup: it opens the profile or reports that
 * the user does not exist, and it clears isSearching either way.
 */
package com.soltefen.album.View.friends;

import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltefen.album.Model.friend.FriendshipModel;
import com.soltefen.album.Presenter.common.GlobalVariables;
import com.soltefen.album.R;
import com.soltefen.album.Tools.util.DeviceUtils;
import com.soltefen.album.Tools.util.PhotoUtils;
import com.soltefen.album.Tools.util.ResourceUtils;
import com.soltefen.album.Tools.util.StringUtils;
import com.soltefen.album.Tools.util.THUtils;
import com.soltefen.album.Tools.util.ToastUtils;
import com.soltefen.album.View.BaseActivity;
import com.soltefen.album.View.friends.hepler.FriendSearchHelper;
import com.soltefen.album.View.profileDetail.ProfileUtil;
import com.soltefen.album.View.utils.THActionBar;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import retrofit.RetrofitError;
import retrofit.client.Response;

@EActivity(R.layout.friend_add)
public class AddFriendActivity extends BaseActivity implements THActionBar.OnTHActionBarClickListener {
    @ViewById(R.id.actionBar)
    THActionBar actionBar;
    @ViewById(R.id.friend_add_shareBar)
    LinearLayout shareBar;
    @ViewById(R.id.friend_add_shareBarSecond)
    LinearLayout shareBarSecond;
    @ViewById(R.id.tvMyAccount)
    TextView tvMyAccount;
    @ViewById(R.id.txtSearch)
    TextView txtSearch;

    /**
     * Time marker for a friend lookup, in milliseconds; 0 means no lookup is pending.
     */
    private long isSearching = 0;

    @AfterViews
    void initView() {
        actionBar.setLeftIconBmp(PhotoUtils.changeBitmapColor(R.mipmap.btn_icon_back_normal, ResourceUtils.getColorResource(R.color.app_main_color)));
        // Passes 0 as the right icon resource. The right button still reports index 1 to
        // onTHActionBarClicked.
        actionBar.setRightIconSrc(0);
        actionBar.setTitle(R.string.addFriends);
        actionBar.setOnClickListener(this);

        // The call order sets the button order: WeChat, Moments, QQ and QQ Zone fill shareBar,
        // then SMS and anonymous fill shareBarSecond.
        initWechatShare();
        initCircleShare();
        initQQShare();
        initQQZoneShare();
        initSMSShare();
        initAnonymousShare();
        // The resource string is formatted with the phone number of the user held in
        // GlobalVariables.
        tvMyAccount.setText(StringUtils.getStringFromRes(R.string.friendSearchMyAccount, GlobalVariables.getUser().getPhone()));
    }


    @Click(R.id.layoutContactsList)
    void toSearch() {
        THUtils.toSearchPage();
    }


    retrofit.Callback<FriendshipModel> addFriendCallback = new retrofit.Callback<FriendshipModel>() {
        @Override
        public void success(FriendshipModel friendshipModel, Response response) {
            hideProgressDialog();
            // A false result means the server found no matching user, so a notice is shown instead
            // of a profile.
            if (friendshipModel.result) {
                ProfileUtil.startProfileActivity(AddFriendActivity.this, friendshipModel.getUserId());
            } else {
                FriendSearchHelper.showUserNoExist(AddFriendActivity.this);
            }
            // Resetting to 0 on success and on failure marks that no lookup is pending, so the
            // next one can start.
            isSearching = 0;
        }

        @Override
        public void failure(RetrofitError error) {
            ToastUtils.showAnyWhere(R.string.networkNotNormal);
            hideProgressDialog();
            isSearching = 0;
        }
    };

    @Override
    public void onTHActionBarClicked(int btn) {
        // The action bar reports 0 for the left (back) button and 1 for the right button. Other
        // values are ignored.
        switch (btn) {
            case 0:
                onBackPressed();
                break;
            case 1:
                addBtnClick();
                break;
            default:
                break;
        }
    }

    public void addBtnClick() {
        THUtils.jumpToAddContacts(this);
    }


    private void initWechatShare() {
        addShareBtn(shareBar, R.mipmap.wechat, R.mipmap.wechat, R.string.wechat);
    }

    private void initCircleShare() {
        addShareBtn(shareBar, R.mipmap.circle2, R.mipmap.circle2, R.string.wechat_circle);
    }

    private void initQQShare() {
        addShareBtn(shareBar, R.mipmap.qq, R.mipmap.qq, R.string.qq);
    }

    private void initQQZoneShare() {
        addShareBtn(shareBar, R.mipmap.qq_zone, R.mipmap.qq_zone, R.string.qq_zone);
    }

    private void initSMSShare() {
        addShareBtn(shareBarSecond, R.mipmap.sms, R.mipmap.sms, R.string.sms);
    }

    private void initAnonymousShare() {
        addShareBtn(shareBarSecond, R.mipmap.anonymous, R.mipmap.anonymous, R.string.anonymous);
    }


    /**
     * The id argument becomes the view tag that the click listener reads back. Every caller passes
     * the same resource for id and iconId, so the tag and the icon match.
     */
    private void addShareBtn(LinearLayout container, int id, int iconId, int nameId) {
        TextView tv = new TextView(this);
        tv.setTextSize(12);
        tv.setTextColor(ResourceUtils.getColorResource(R.color.txt_hintGray));
        tv.setGravity(Gravity.CENTER);
        Drawable d = ResourceUtils.getDrawable(iconId);
        // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are set
        // to its minimum size first.
        d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
        // Placing the drawable in the second (top) slot shows the icon above the label.
        tv.setCompoundDrawables(null, d, null, null);
        tv.setCompoundDrawablePadding(DeviceUtils.dpToPx(10));
        tv.setText(nameId);
        // Each button is a quarter of the screen width, so four buttons fill one row, as in
        // shareBar.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DeviceUtils.screenWPixels / 4, ViewGroup.LayoutParams.WRAP_CONTENT);

        lp.setMargins(0, 0, 0, 0);
        tv.setLayoutParams(lp);
        tv.setTag(id);

        tv.setOnClickListener(shareBarItemClickListener);
        container.addView(tv);
    }

    private View.OnClickListener shareBarItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the Integer that addShareBtn stored, so it identifies which channel to
            // invite through.
            THUtils.inviteFriendBy(null, (Integer) v.getTag(), AddFriendActivity.this);
        }
    };
}
