/*
 * Comment bar that posts a comment on a feed item, either as a reply to a comment or user or on
 * the item itself, with an optional private flag. show picks the style and target and then calls
 * setData, which fills the hints and either restores or drops the saved draft. hide saves the
 * draft into lastWrite. Sending calls FFShowServiceFactory.postCmt, and cmtCallback adds the
 * result to the item and refreshes the host activity. Call setActivity first, because the soft
 * keyboard, the progress dialog and the refresh all depend on it.
 */
package com.soltefen.album.View.utils;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltefen.album.Model.friend.FFShowItemModel;
import com.soltefen.album.Presenter.common.GlobalVariables;
import com.soltefen.album.Presenter.server.factory.FFShowServiceFactory;
import com.soltefen.album.R;
import com.soltefen.album.Tools.util.DeviceUtils;
import com.soltefen.album.Tools.util.NetworkUtil;
import com.soltefen.album.Tools.util.StringUtils;
import com.soltefen.album.Tools.util.ToastUtils;
import com.soltefen.album.Tools.util.ViewUtils;
import com.soltefen.album.View.BaseActivity;
import com.soltefen.album.View.ffriends.FOFMainFragment;
import com.soltefen.album.View.friends.FriendsListActivity;
import com.soltefen.album.View.homePage.TabHomeMainActivity;
import com.soltefen.album.View.photoDetail.comment.CommentsDetailActivity;
import com.soltefen.album.bean.MomentComments;
import com.soltefen.album.bean.User;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Inflates its own layout into itself and acts as the click listener for both the send button and
 * the privacy row.
 */
public class PrivacyCmtBar extends LinearLayout implements View.OnClickListener {


    private LinearLayout privacyView;
    private ImageView privacyCB;
    private TextView privacyTips;

    private EditText cmtET;
    private TextView sendBtn;
    /**
     * Comment being replied to; null when commenting on the item or on a user.
     */
    private MomentComments replyTo = null;
    private User user;
    private boolean isPrivateCmt = false;
    /**
     * Starts true, so the inflated layout is taken to already have the FOF style, and setIsFOF
     * restyles only when the value changes.
     */
    private boolean isFOF = true;
    /**
     * Unsent draft, kept across hide and show for the same target.
     */
    private String lastWrite;
    private FFShowItemModel cmtFoFItem;

    public PrivacyCmtBar(Context context) {
        super(context);
        init(context);
    }


    public PrivacyCmtBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    /**
     * Optional host; while it is null, the keyboard, dialog and refresh calls are skipped.
     */
    private BaseActivity activity;

    private void init(Context context) {
        this.setOrientation(LinearLayout.VERTICAL);
        this.setBackgroundColor(Color.WHITE);
        // Attaching to this lets the findViewById calls below find the inflated children.
        LayoutInflater.from(context).inflate(R.layout.privacy_cmt_bar, this, true);
        cmtET = (EditText) findViewById(R.id.ff_main_CmtET);
        sendBtn = ViewUtils.fTV(this, R.id.ff_main_CmtBtn);
        privacyView = (LinearLayout) findViewById(R.id.ff_main_privateLL);
        privacyCB = ViewUtils.fIV(this,R.id.ff_main_privateCmtCB);
        privacyTips = ViewUtils.fTV(this,R.id.ff_main_privateCmtTips);
        sendBtn.setOnClickListener(this);
        privacyView.setOnClickListener(this);
        // The IME send action clicks the send button, so it goes through the same empty and
        // network checks.
        cmtET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled=false;
                if(actionId == EditorInfo.IME_ACTION_SEND) {
                    sendBtn.performClick();
                    handled=true;
                }
                return handled;
            }
        });
    }

    /**
     * Returns early for an outdated item and leaves all previous state as it was.
     */
    public void setData(FFShowItemModel item,MomentComments mc,User user) {
        if(item!=null&&item.isMoodOutdated()){
            return;
        }
        // The draft is kept only for the same item object plus either the same reply comment
        // object or a user with the same id. Example: two shows on the same item with no reply
        // target give mc == replyTo == null, so the draft survives.
        if(item==cmtFoFItem&&(mc==this.replyTo||(user!=null&&this.user!=null&&user.getId().equals(this.user.getId())))){
            //同一个评论详情操作，可以用原来的草稿
        }else{
            //不同评论详情的操作
            lastWrite = "";
        }
        cmtFoFItem = item;
        this.replyTo = mc;
        this.user = user;
        // The fields above are stored even for a null item, but the UI is updated only when there
        // is one.
        if(cmtFoFItem !=null){
            // A reply to a private comment must itself be private.
            if(mc!=null&&mc.isPrivacy()){
                isPrivateCmt = true;
            }else{
                isPrivateCmt = false;
            }
            setPrivateCmt(isPrivateCmt);
            // In FOF mode the privacy row shows when the item is not the current user's, or when
            // replying to someone else's comment. On the user's own item with no reply, or a reply
            // to their own comment, it is hidden.
            if(isFOF&&(!GlobalVariables.getUser().getId().equals(cmtFoFItem.user_id)||
                    (mc!=null&& !mc.getUser_id().equals(GlobalVariables.getUser().getId())))){
                setPrivateCmt(isPrivateCmt);
                privacyView.setVisibility(VISIBLE);
            }else{
                privacyView.setVisibility(GONE);
            }
            // Hint priority: the reply comment's name, then the user's name, then the generic hint
            // with the item author in the tips.
            if(replyTo!=null){
                cmtET.setHint(StringUtils.getStringFromRes(R.string.coments_reply_to_hint,replyTo.getDisplay_name()));
                privacyTips.setText(StringUtils.getStringFromRes(R.string.private_cmt_tips2,replyTo.getDisplay_name()));
            }else if(this.user!=null){
                cmtET.setHint(StringUtils.getStringFromRes(R.string.coments_reply_to_hint,this.user.getDisplayName()));
                privacyTips.setText(StringUtils.getStringFromRes(R.string.private_cmt_tips2,this.user.getDisplayName()));
            }else{
                cmtET.setHint(R.string.input_cmts);
                privacyTips.setText(StringUtils.getStringFromRes(R.string.private_cmt_tips,cmtFoFItem.user_name));
            }
            // Restores the draft with the cursor at the end. Focus is cleared here and requested
            // again by show.
            cmtET.setText(lastWrite);
            cmtET.setSelection(cmtET.length());
            cmtET.clearFocus();
        }
    }

    /**
     * FOF style is larger text, no background and a 10dp button margin. The other style uses a
     * rounded background, 10dp side padding and a 20dp margin.
     */
    public void setIsFOF(boolean isFOF) {
        if(this.isFOF!=isFOF){
            this.isFOF = isFOF;
            if(this.isFOF){
                cmtET.setTextSize(16);
                cmtET.setBackground(null);
                cmtET.setPadding(0,0,0,0);
                LayoutParams lp = (LayoutParams) sendBtn.getLayoutParams();
                lp.leftMargin = DeviceUtils.dpToPx(10);
                sendBtn.setLayoutParams(lp);
            }else{
                cmtET.setTextSize(14);
                cmtET.setBackgroundResource(R.drawable.arc_f5f5f5);
                cmtET.setPadding(DeviceUtils.dpToPx(10), 0, DeviceUtils.dpToPx(10), 0);
                LayoutParams lp = (LayoutParams) sendBtn.getLayoutParams();
                lp.leftMargin = DeviceUtils.dpToPx(20);
                sendBtn.setLayoutParams(lp);
            }
        }

    }

    //避免重复隐藏
    private boolean isHideed = false;
    /**
     * @param cmtBean
     * @param params [0]:boolean [1]:MomentComments/User
     */
    public void show(FFShowItemModel cmtBean, Object... params){
        // Re-arms hide for this showing.
        isHideed = false;
        // Only a leading Boolean false selects the non-FOF style. No params or any other first
        // value gives FOF.
        if(params!=null&&params.length>0&&params[0] instanceof Boolean&&!((boolean)params[0])){
            setIsFOF(false);
        }else{
            setIsFOF(true);
        }

        // cmtBean must be non-null. An outdated item disables input and hides send without calling
        // setData, so the old target stays.
        if(cmtBean.isMoodOutdated()){
            cmtET.setText("");
            cmtET.setHint(R.string.msgCanNotCmt);
            cmtET.setEnabled(false);
            sendBtn.setVisibility(GONE);
        }else{
            cmtET.setEnabled(true);
            sendBtn.setVisibility(VISIBLE);
            MomentComments mc = null;
            User user = null;
            if(params!=null&&params.length>0){
                // Skips a leading Boolean. Example: show(item, false, comment) reads the comment
                // at index 1, and show(item, user) reads the user at index 0.
                int index = 0;
                if(params[0] instanceof Boolean){
                    index=1;
                }
                if(params.length>index){
                    if(params[index] instanceof MomentComments){
                        mc=  (MomentComments) params[index];
                    }else if(params[index] instanceof User){
                        user = (User) params[index];
                    }
                }
            }
            setData(cmtBean,mc,user);
            //弹出输入法
            cmtET.requestFocus();
            if(activity!=null){
                activity.showSoftInput(cmtET);
            }
        }
        // Made visible in both branches.
        setVisibility(VISIBLE);
    }

    /**
     * Does not change visibility. The draft is saved before the field is cleared, otherwise it
     * would be lost.
     */
    public void hide() {
        if(!isHideed){
            isHideed = true;
            setPrivateCmt(false);
            saveWrite();
            cmtET.setText("");
            if(activity!=null){
                activity.hideSoftInput();
            }
        }
    }

    /**
     * 设置私有评论
     */
    public void setPrivateCmt(boolean isPrivate) {
        // A private reply target forces private with a distinct checked icon, ignoring the
        // argument.
        if(replyTo !=null &&replyTo.isPrivacy()){
            isPrivateCmt =true;
            privacyCB.setImageResource(R.mipmap.btn_checkbox_selected2);
        }else{
            isPrivateCmt =isPrivate;
            if(privacyCB!=null){
                if(isPrivateCmt){
                    privacyCB.setImageResource(R.mipmap.btn_checkbox_selected);
                }else{
                    privacyCB.setImageResource(R.mipmap.btn_checkbox_unselect);
                }
            }
        }
    }


    /**
     * 提交评论
     */
    Callback<MomentComments> cmtCallback = new Callback<MomentComments>() {
        @Override
        public void success(MomentComments cmt, Response response) {
            // Acts only while an item is set. hide saves the sent text as a draft, so lastWrite is
            // cleared after it.
            if (cmtFoFItem != null) {
                cmtFoFItem.comments.add(cmt);
                checkToRefresh();
                hide();
                lastWrite = "";
                hideProgressDialog();
            }
        }

        @Override
        public void failure(RetrofitError error) {
            // The text stays in the field, so the user can resend.
            ToastUtils.show(R.string.msg_send_failed);
            hideProgressDialog();
        }
    };

    public void setActivity(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ff_main_CmtBtn:
                // Lets the hide after a successful send run even if the bar was hidden earlier.
                isHideed = false;
                String cmt = cmtET.getText().toString();
                if (TextUtils.isEmpty(cmt)) {
                    ToastUtils.show(R.string.nullContent);
                } else if (!NetworkUtil.getInstance().isNetworkConn()) {
                    ToastUtils.show(R.string.networkError);
                } else {
                    if (activity != null) {
                        activity.showDataLoadProgressDialog();
                        activity.hideSoftInput();
                    }
                    // Needs a non-null item. The reply id and user id are null when there is no
                    // such target.
                    FFShowServiceFactory.postCmt(cmtFoFItem.id, cmt, (replyTo != null) ? replyTo.getId() : null,
                            (user != null) ? user.getId() : null, null, isPrivateCmt, cmtCallback);
                }
                break;
            case R.id.ff_main_privateLL:
                // The privacy choice is locked when replying to a private comment.
                if(replyTo !=null&&replyTo.isPrivacy()){
                }else{
                    setPrivateCmt(!isPrivateCmt);
                }

                break;

        }
    }

    /**
     * Refreshes according to the host type. The home tab and friends list hide the bar, while the
     * comment detail updates the cached item and scrolls while the bar stays shown.
     */
    private void checkToRefresh() {
        if (activity == null) {
            return;
        }
        if (activity instanceof TabHomeMainActivity) {
            Fragment f = ((TabHomeMainActivity) activity).mFragment;
            if (f != null && f instanceof FOFMainFragment) {
                ((FOFMainFragment) f).refreshData();
            }
            this.setVisibility(View.GONE);
        } else if (activity instanceof FriendsListActivity) {
            ((FriendsListActivity) activity).refreshData();
            this.setVisibility(View.GONE);
        } else if (activity instanceof CommentsDetailActivity) {
            GlobalVariables.refreshFOFInCache(cmtFoFItem);
            ((CommentsDetailActivity) activity).refreshListToBottom();
        }
    }

    private void hideProgressDialog() {
        if (activity != null) {
            activity.hideProgressDialog();
        }
    }

    /**
     * Public so a host can keep the draft without hiding the bar; hide also calls it.
     */
    public void saveWrite(){
        //保存上一次写的内容还未提交
        lastWrite = cmtET.getText().toString();
    }
}
