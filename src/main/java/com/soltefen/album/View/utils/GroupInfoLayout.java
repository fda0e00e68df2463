package com.soltefen.album.View.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltefen.album.Model.EventBus.GroupUnreadEvent;
import com.soltefen.album.Model.LocalData.HomepageImageBean;
import com.soltefen.album.Presenter.common.UserSPHelper;
import com.soltefen.album.R;
import com.soltefen.album.Tools.expand.PacAvatarView;
import com.soltefen.album.Tools.util.NetworkUtil;
import com.soltefen.album.Tools.util.PhotoUtils;
import com.soltefen.album.Tools.util.ResourceUtils;
import com.soltefen.album.Tools.util.StringUtils;
import com.soltefen.album.Tools.util.ToastUtils;
import com.soltefen.album.View.friends.CreateCircleActivity_;
import com.soltefen.album.View.group.GroupCommentsActivity_;
import com.soltefen.album.View.group.GroupManagerActivity_;
import com.soltefen.album.View.profileDetail.ProfileUtil;
import com.soltefen.album.bean.Community;
import com.soltefen.album.bean.CommunityMember;

import de.greenrobot.event.EventBus;

import java.util.Arrays;
import java.util.List;

public class GroupInfoLayout extends FrameLayout implements View.OnClickListener, PacAvatarView.PacAvatarClickListener {

    public final static String HOME_GROUP_ADD = "HOME_GROUP_ADD";
    ViewStub notificationBarVS;
    RelativeLayout notificationBar;
    TextView notificationTips;
    TextView notificationCount;

    ImageView bgiv;
    ImageView fgiv;
    PacAvatarView group_avatars;
    TextView group_name;
    PressImageView group_avatar_add;
    PressImageView group_setting;

    View layout_group_info;

    public GroupInfoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.group_info_layout, this, true);
        this.initView();
    }

    public void initView(){
        notificationBarVS = (ViewStub)findViewById(R.id.group_unreadVS);
        bgiv = (ImageView)findViewById(R.id.group_BGIV);
        fgiv = (ImageView)findViewById(R.id.group_FGV);
        fgiv.setVisibility(GONE);
        group_avatars = (PacAvatarView)findViewById(R.id.group_avatars);
        group_name = (TextView)findViewById(R.id.group_name);
        group_setting = (PressImageView)findViewById(R.id.group_setting);
        group_avatar_add = (PressImageView)findViewById(R.id.group_avatar_add);
        group_avatar_add.setImageBitmap(PhotoUtils.changeBitmapColor(R.mipmap.btn_icon_contact_add_normal, Color.WHITE));
        group_avatars.setOnAvatarItemClickListener(this);
        group_setting.setOnClickListener(this);
        group_avatar_add.setOnClickListener(this);
        group_setting.setImageBitmap(PhotoUtils.changeBitmapColorRes(R.mipmap.btn_icon_settings_normal, R.color.bg_white));
        group_avatars.setNumTextColor(Color.BLACK);
        layout_group_info = findViewById(R.id.layout_group_info);
    }

    private GroupUnreadEvent unreadEvent;
    private void processNotification(){
        unreadEvent= EventBus.getDefault().getStickyEvent(GroupUnreadEvent.class);
        if(unreadEvent != null && unreadEvent.hasUnread){
            initNotificationBar();
            int commentsCount = unreadEvent.cum.getCommentsCount();
            int likesCount = unreadEvent.cum.getLikesCount();
            if(commentsCount + likesCount > 0) {
                StringBuffer sb = new StringBuffer();
                if(commentsCount > 0){
                    sb.append(StringUtils.getStringFromRes(R.string.community_unread_cmts, commentsCount));
                }
                if(commentsCount > 0 && likesCount > 0){
                    sb.append(StringUtils.getStringFromRes(R.string.community_unread_divid));
                }
                if(likesCount > 0){
                    sb.append(StringUtils.getStringFromRes(R.string.community_unread_likes, likesCount));
                }

                notificationTips.setText(sb.toString());
                notificationCount.setText(""+(commentsCount+likesCount));
                notificationBar.setVisibility(View.VISIBLE);
                return;
            }
        }

        if(notificationBar != null) {
            notificationBar.setVisibility(View.GONE);
        }
    }

    private void initNotificationBar(){
        if(notificationBar == null){
            notificationBarVS.inflate();
            notificationBar = (RelativeLayout)findViewById(R.id.homepage_unread);
            notificationTips = (TextView) findViewById(R.id.homepage_unread_tv);
            notificationCount = (TextView) findViewById(R.id.homepage_unread_count);
            notificationBar.setOnClickListener(this);
        }
    }

    public void clearContent(){
        bgiv.setImageResource(R.color.bg_black);
        layout_group_info.setVisibility(View.GONE);
    }

    private Community mCommunity;
    private String lastUrl;
    public void setCommunity(Community community, HomepageImageBean moment){
        this.mCommunity = community;

        if("bot".equalsIgnoreCase(mCommunity.getType())){
            bgiv.setImageResource(R.mipmap.image_banner_pacbot);
            layout_group_info.setVisibility(View.GONE);
        }else{
            group_avatar_add.setVisibility(View.VISIBLE);
            refreshGroupBGByMoment(moment);
            group_name.setText(mCommunity.getName());
            String[] avatars = mCommunity.getSharedUsersAvatars();
            if(avatars != null && avatars.length > 0){
                group_avatars.setAvatarUrl(avatars);
                group_avatars.setVisibility(View.VISIBLE);
            }

            if(layout_group_info.getVisibility() == View.GONE){
                layout_group_info.setVisibility(View.VISIBLE);
                layout_group_info.setAlpha(0);
                layout_group_info.animate().alpha(1).start();
            }
        }
        processNotification();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.group_avatar_add:
                if(!NetworkUtil.getInstance().isNetworkConn()){
                    ToastUtils.show(R.string.networkError);
                }else if(mCommunity != null){
                    Intent intent = new Intent(getContext(), CreateCircleActivity_.class);
                    intent.putExtra("fromWhere", HOME_GROUP_ADD);
                    getContext().startActivity(intent);
                }
                break;
            case R.id.group_setting:
                Intent intent = new Intent(getContext(), GroupManagerActivity_.class);
                getContext().startActivity(intent);
                break;
            case R.id.homepage_unread:
                if(unreadEvent  != null) {
                    Intent i = new Intent(getContext(), GroupCommentsActivity_.class);
                    i.putExtra("communityId", unreadEvent.community.getId());
                    i.putExtra("comments", unreadEvent.cum);
                    getContext().startActivity(i);
                    UserSPHelper.setGroupRedDotDate(unreadEvent.community.getId(), unreadEvent.community.getIncreased_at());
                    UserSPHelper.setGroupCommentSince(unreadEvent.community.getId(), unreadEvent.cum.next_since);
                    EventBus.getDefault().removeStickyEvent(GroupUnreadEvent.class);
                }
                processNotification();
                break;
        }
    }

    // picks a fixed background for the group, chosen by its creation time
    private void refreshGroupBGByMoment(HomepageImageBean moment){
        final List<Integer> circleBgs = Arrays.asList(ResourceUtils.getResourceArray(R.array.circle_bgs));
        int resId = circleBgs.get(0);
        if(mCommunity != null) {
            resId = circleBgs.get((int) ((mCommunity.getCreated_at().getTime()) % circleBgs.size()));
        }
        bgiv.setImageResource(resId);
    }

    @Override
    public void onPacAvatarClick(int avatarIndex) {
        List<CommunityMember> members = mCommunity.getSharedUsers();
        if(members.size() > 4 && avatarIndex == 3){
            Intent intent = new Intent(getContext(), GroupManagerActivity_.class);
            getContext().startActivity(intent);
        }else {
            ProfileUtil.startProfileActivity(getContext(), members.get(avatarIndex).getUser_id());
        }
    }
}
