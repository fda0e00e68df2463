/*
 * Binds each community member to a list row showing a name, a role line and an avatar. It also
 * switches per-row swipe actions in the activity's list on only for the community owner, and never
 * on the owner's own row. BaseAdapter drives the calls: setContentLayout, createViewHolder and
 * initContentLayout build a row and cache its views, then setContent fills that row for each
 * position. setContent reads the activity and the community, so both must come from the
 * two-argument constructor.
 */
package com.soltefen.album.View.group;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltefen.album.Presenter.common.GlobalVariables;
import com.soltefen.album.R;
import com.soltefen.album.Tools.expand.BaseAdapter;
import com.soltefen.album.Tools.imageloader.MyImageLoader;
import com.soltefen.album.Tools.util.StringUtils;
import com.soltefen.album.View.profileDetail.ProfileUtil;
import com.soltefen.album.bean.Community;
import com.soltefen.album.bean.CommunityMember;
import com.soltefen.album.bean.User;

public class GroupManagerAdapter extends BaseAdapter<CommunityMember, GroupManagerAdapter.ViewHolder> {

    /**
     * The signed-in user is read once, when the adapter is created, so a later change in
     * GlobalVariables is not seen here.
     */
    User myUser = GlobalVariables.getUser();
    GroupManagerActivity mActivity;
    Community mCommunity;

    public GroupManagerAdapter(Context ctx) {
        super(ctx);
    }
    /**
     * The one-argument constructor leaves mActivity and mCommunity null, and setContent
     * dereferences both for any member that has a server user.
     */
    public GroupManagerAdapter(GroupManagerActivity activity, Community community) {
        this(activity);
        mActivity = activity;
        mCommunity = community;
    }

    @Override
    public int setContentLayout() {
        return R.layout.group_manager_adapter_item;
    }

    @Override
    public void initContentLayout(View view, GroupManagerAdapter.ViewHolder viewHolder) {
        viewHolder.layout = view;
        viewHolder.avatarIV = (ImageView) view.findViewById(R.id.group_manager_adapterItem_avatarIV);
        viewHolder.nameTV = (TextView) view.findViewById(R.id.group_manager_adapterItem_nameTV);
        viewHolder.infoTV = (TextView) view.findViewById(R.id.group_manager_adapterItem_infoTV);
        viewHolder.divider = view.findViewById(R.id.group_manager_adapterItem_divider);
    }

    @Override
    public void setContent(int position, final CommunityMember bean, ViewHolder viewHolder) {
        ProfileUtil.setOnClickListenerForProfileActivity(viewHolder.avatarIV, bean.getUser_id());

        User user = bean.getUserServer();
        User inviteUser = bean.getInvitedUserServer();
        if (user != null) {
            // A member with no display name yet is labelled with the invited-member string.
            if(TextUtils.isEmpty(user.getDisplayName())){
                viewHolder.nameTV.setText(R.string.groupMemberInvited);
            }else{
                viewHolder.nameTV.setText(user.getDisplayName());
            }

            // The owner row shows the creator label. Other rows name the inviter, or show empty
            // text when there is no inviter.
            if (user.getId().equals(mCommunity.getOwner_id())) {
                viewHolder.infoTV.setText(StringUtils.getStringFromRes(R.string.creater));
            } else {
                viewHolder.infoTV.setText(inviteUser!=null?StringUtils.getStringFromRes(R.string.inviteContacts, inviteUser.getDisplayName()):"");
            }

            if (TextUtils.isEmpty(user.getProfile_picture())) {
                viewHolder.avatarIV.setImageResource(R.drawable.round_avatar_default);
            } else {
                MyImageLoader.displayRoundImage(user.getSmall_Profile_picture(), viewHolder.avatarIV);
            }

            // The list's swipe flag uses index position + 1, so data item 0 sets entry 1. The flag
            // is on only when the signed-in user is known, the owner id is set and equals that
            // user's id, and the row is not the owner's.
            if(myUser!=null && mCommunity.getOwner_id()!=null &&mCommunity.getOwner_id().equals(myUser.getId()) && !user.getId().equals(mCommunity.getOwner_id())){
                mActivity.mainRV.setSmoothEnable(position+1,true);
            }else{
                mActivity.mainRV.setSmoothEnable(position+1,false);
            }
        } else {
            // Recycled rows are cleared so a row with no user shows no stale text from an earlier
            // binding.
            viewHolder.nameTV.setText(null);
            viewHolder.infoTV.setText(null);
            viewHolder.avatarIV.setImageResource(R.drawable.round_avatar_default);
        }

        // The divider under the last row is hidden; with 3 members, only position 2 hides it.
        if(position == mDataList.size()-1){
            viewHolder.divider.setVisibility(View.GONE);
        }else{
            viewHolder.divider.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public ViewHolder createViewHolder() {
        return new ViewHolder();
    }

    /**
     * Caches the views found in initContentLayout so setContent does not look them up again on
     * each bind.
     */
    class ViewHolder {
        ImageView avatarIV;
        TextView nameTV;
        TextView infoTV;
        View layout;
        View divider;
    }

}
