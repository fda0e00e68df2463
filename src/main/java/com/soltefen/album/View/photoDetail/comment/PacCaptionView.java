/*
 * Header view showing a moment owner's avatar and name, a relative time and a collapsible caption.
 * setCaption reads the owner only from the cached user store, so an uncached owner gets the
 * default avatar and a blank name. A non-empty caption starts collapsed to two lines, and the
 * expand button appears only when the text is longer than that. clickExpand then switches between
 * collapsed and full text. The annotated view fields are filled after inflation, so setCaption
 * must run only once the view is built.
 */
package com.soltefen.album.View.photoDetail.comment;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.soltefen.album.DataFactory.UserFactory;
import com.soltefen.album.R;
import com.soltefen.album.Tools.expand.ExpandTextView;
import com.soltefen.album.Tools.imageloader.MyImageLoader;
import com.soltefen.album.Tools.util.DateUtils;
import com.soltefen.album.Tools.util.DeviceUtils;
import com.soltefen.album.View.profileDetail.ProfileUtil;
import com.soltefen.album.bean.Moment;
import com.soltefen.album.bean.User;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.pac_caption_view)
public class PacCaptionView extends LinearLayout {

    @ViewById(R.id.pac_caption_nameTV)
    TextView userNameTV;

    @ViewById(R.id.pac_captionTV)
    ExpandTextView captionTV;

    @ViewById(R.id.pac_caption_avatarIV)
    ImageView userAvatarIV;

    @ViewById(R.id.pac_caption_timeTV)
    TextView captionTimeTV;

    @ViewById(R.id.pac_captionSV)
    ScrollView tvsv;

    @ViewById(R.id.pac_expandBtn)
    ImageView expandBtn;



    public PacCaptionView(Context context) {
        super(context);
        init();
    }
    public PacCaptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    private void init(){
        setOrientation(VERTICAL);
    }

    /**
     * 显示动态所有者、时间和caption
     */
    public void setCaption(Moment moment, long time) {
        // Hidden first so a button left from a previous caption does not stay visible when the new
        // caption fits.
        expandBtn.setVisibility(GONE);

        if (moment != null) {

            // There is no network lookup here; the owner must already be in the UserFactory cache.
            User user = UserFactory.getInstance().getCachedUser(moment.getOwner_id());
            if (user != null) {
                MyImageLoader.displayUserAvatar(user.getSmall_Profile_picture(), userAvatarIV);
                userNameTV.setText(user.getDisplayName());
            } else {
                userAvatarIV.setImageResource(R.drawable.round_avatar_default);
                userNameTV.setText("");
            }
            // The profile click is attached only for a known user.
            if (user != null) {
                ProfileUtil.setOnClickListenerForProfileActivity(userAvatarIV, user.getId());
            }
            // The time is passed in separately from the moment and shown relative to now.
            captionTimeTV.setText(DateUtils.getDistanceNowTime(time));

            String caption = moment.getCaption();
            // An empty or null caption hides the whole scroll area.
            if (TextUtils.isEmpty(caption)) {
                tvsv.setVisibility(GONE);
            } else {
                tvsv.setVisibility(VISIBLE);

                captionTV.setMinLines(2);
                captionTV.setEllipsizedWidth(DeviceUtils.dpToPx(10));
                captionTV.setContent(caption);
                // The content is set before collapsing, and isExpandable is checked afterwards
                // against that content.
                captionTV.expand(false);

                if(captionTV.isExpandable()){
                    expandBtn.setImageResource(R.mipmap.icon);
                    expandBtn.setVisibility(VISIBLE);
                }
            }
        } else {
            // A null moment clears the texts and restores the default avatar.
            userAvatarIV.setImageResource(R.drawable.round_avatar_default);
            userNameTV.setText("");
            captionTV.setContent("");
            captionTimeTV.setText("");
        }
    }

    @Click(R.id.pac_expandBtn)
    void clickExpand(){
        // The state is read before toggling, so the new state is its opposite.
        boolean isExpanded = captionTV.getExpand();
        captionTV.expand(!isExpanded);
        if(isExpanded){
            expandBtn.setImageResource(R.mipmap.icon);
        }else{
            expandBtn.setImageResource(R.mipmap.icon);
        }
    }
}
