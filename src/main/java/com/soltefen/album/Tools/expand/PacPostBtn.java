/*
 * A post bar with a sync checkbox, a tip text and a send button. tipsStyle picks which stored
 * preference the checkbox state is loaded from and saved to: the friend feed for style 0,
 * otherwise the friends-of-friends feed. setSyncState updates the checkbox icon and the tip color.
 * It shows a toast naming the post type only when a user tap caused the change and the style is 0.
 * Pressing send saves the current state to the preference that tipsStyle selects, then passes the
 * state to the listener.
 */
package com.soltefen.album.Tools.expand;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltefen.album.Presenter.common.UserSPHelper;
import com.soltefen.album.R;
import com.soltefen.album.Tools.util.ResourceUtils;
import com.soltefen.album.Tools.util.StringUtils;
import com.soltefen.album.Tools.util.ToastUtils;
import com.soltefen.album.Tools.util.ViewUtils;

public class PacPostBtn extends RelativeLayout implements View.OnClickListener {

    private ImageView cbIV;
    private TextView tipsTV;
    private TextView btn;

    /**
     * Starts as true. Because setSyncState redraws only when the state changes, a stored value of
     * true at startup leaves the icon and color as the layout defines them.
     */
    private boolean cbState = true;
    private int tipsStyle = 0;
    /**
     * Set by a tap on the checkbox or the tip, and cleared once a toast is shown, so a state
     * change made in code shows no toast.
     */
    boolean isClick;

    public PacPostBtn(Context context, AttributeSet attr) {
        super(context, attr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.pac_post_btn, this, true);
        cbIV = ViewUtils.fIV(this, R.id.pacPostBtn_CB);
        tipsTV = ViewUtils.fTV(this, R.id.pacPostBtn_tipsTV);
        btn = ViewUtils.fTV(this, R.id.pacPostBtn_Btn);
        cbIV.setOnClickListener(this);
        tipsTV.setOnClickListener(this);
        btn.setOnClickListener(this);
        // Runs once the views exist, so the tip text and the saved sync state for style 0 are
        // applied at startup.
        setTipsStyle(tipsStyle);
    }

    public void setSyncState(boolean state) {
        // Does nothing when the state is unchanged: no redraw and no toast.
        if (cbState != state) {
            cbState = state;
            if (cbIV != null) {
                if (cbState) {
                    cbIV.setImageResource(R.mipmap.btn_checkbox_selected);
                    tipsTV.setTextColor(ResourceUtils.getColorResource(R.color.app_main_color));
                    if (tipsStyle == 0 && isClick) {
                        ToastUtils.show(StringUtils.getStringFromRes(R.string.talkSyncTips1, getPostTypeStr()));
                        isClick = false;
                    }
                } else {
                    cbIV.setImageResource(R.mipmap.btn_checkbox_unselect);
                    tipsTV.setTextColor(ResourceUtils.getColorResource(R.color.txt_hintGray));
                    if (tipsStyle == 0 && isClick) {
                        ToastUtils.show(StringUtils.getStringFromRes(R.string.talkSyncTips2, getPostTypeStr()));
                        isClick = false;
                    }
                }
            }
        }
    }
    /**
     * Selects the word used in the toast: 0 is photos, 1 is emotions, 2 is talk.
     */
    int postType = 0;

    public void setPostType(int type) {
        this.postType = type;
    }

    private String getPostTypeStr() {
        String str = "";
        // Any value other than 0, 1 or 2 leaves the string empty, so the toast names no post type.
        switch (postType) {
            case 0:
                str = StringUtils.getStringFromRes(R.string.photos);
                break;
            case 1:
                str = StringUtils.getStringFromRes(R.string.emotions);
                break;
            case 2:
                str = StringUtils.getStringFromRes(R.string.talk);
                break;
        }
        return str;
    }

    public void setTipsStyle(int style) {
        this.tipsStyle = style;
        if (tipsTV != null) {
            // Style 0 uses the friend-feed text and preference; any other value uses the
            // friends-of-friends ones.
            if (tipsStyle == 0) {
                tipsTV.setText(R.string.syncToFriendFeed);
                setSyncState(UserSPHelper.getSyncToF());
            } else {
                tipsTV.setText(R.string.syncToFOFFeed);
                setSyncState(UserSPHelper.getSyncToFOF());
            }
        }
    }

    public boolean getSyncState() {
        return cbState;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pacPostBtn_CB:
            // Tapping the checkbox or the tip text both flip the state.
            case R.id.pacPostBtn_tipsTV:
                isClick = true;
                setSyncState(!cbState);
                break;
            case R.id.pacPostBtn_Btn:
                // The state is saved before the listener runs, so the next setTipsStyle call reads
                // this choice back.
                if (tipsStyle < 1) {
                    UserSPHelper.setSyncToF(cbState);
                } else {
                    UserSPHelper.setSyncToFOF(cbState);
                }
                if (listener != null) {
                    listener.onPacPostBtnSendClick(cbState);
                }
                break;
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (enabled) {
            resetEnableAll();
        } else {
            disableAll();
        }
    }

    private void disableAll() {
        cbIV.setEnabled(false);
        tipsTV.setEnabled(false);
        btn.setEnabled(false);
    }

    /**
     * Public counterpart of disableAll; it has the same effect as setEnabled(true).
     */
    public void resetEnableAll() {
        cbIV.setEnabled(true);
        tipsTV.setEnabled(true);
        btn.setEnabled(true);
    }

    OnPacPostBtnClickListener listener;

    public void setListener(OnPacPostBtnClickListener l) {
        this.listener = l;
    }

    public interface OnPacPostBtnClickListener {
        void onPacPostBtnSendClick(boolean syncState);
    }
}
