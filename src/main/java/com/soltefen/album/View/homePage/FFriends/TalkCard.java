/*
 * A card that inflates its own layout and shows one shared item. If the item has no picture, the
 * card shows a blurred profile picture and reveals an icon; otherwise it shows the picture and
 * hides the icon. The note becomes the title, and the group's users and their count go to the
 * people view. Tapping a person opens that user's profile.
 */
package com.soltefen.album.View.homePage.FFriends;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltefen.album.Model.friend.FFShowItemModel;
import com.soltefen.album.R;
import com.soltefen.album.Tools.expand.PacLikesView;
import com.soltefen.album.Tools.imageloader.MyImageLoader;
import com.soltefen.album.Tools.util.ViewUtils;
import com.soltefen.album.View.profileDetail.ProfileUtil;

public class TalkCard extends RelativeLayout implements PacLikesView.LikesViewListener {

    private ImageView albumIV;
    private ImageView iconIV;
    private TextView titleTV;
    private PacLikesView peopleView;
    private FFShowItemModel data;


    public TalkCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    void init(Context context) {
        // Attaches the inflated layout to this card, so the child lookups that follow search
        // inside it.
        LayoutInflater.from(context).inflate(R.layout.talk_card, this, true);
        albumIV = ViewUtils.fIV(this, R.id.talkIV);
        iconIV = ViewUtils.fIV(this, R.id.talkIcon);
        titleTV = ViewUtils.fTV(this, R.id.talkCardTitle);
        peopleView = (PacLikesView) findViewById(R.id.talk_peopleView);
        setData(data);
    }


    public void setData(FFShowItemModel data) {
        this.data = data;
        if (data != null) {
            // An empty or null picture falls back to the blurred profile picture, and the icon
            // marks that case.
            if (TextUtils.isEmpty(data.picture)) {
                MyImageLoader.displayBlurAnything(data.profile_picture, albumIV);
                iconIV.setVisibility(VISIBLE);
            } else {
                MyImageLoader.displayPhotoWithUrl(data.picture, albumIV);
                iconIV.setVisibility(GONE);
            }
            titleTV.setText(data.note);
            peopleView.setData(data.group_users, data.group_users_count);
            // The card registers itself as listener, so taps come back to onLikesViewClick with an
            // index into group_users.
            peopleView.setOnLikesViewListener(this);
        }
    }


    @Override
    public void onLikesViewClick(int i) {
        // Negative indexes are ignored; any other index selects the user whose id opens the
        // profile screen.
        if (i >= 0) {
            ProfileUtil.startProfileActivity(getContext(), data.group_users.get(i).getId());
        }
    }
}
