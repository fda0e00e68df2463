/*
 * Binds one friend-list row (avatar, name and info line) from a FriendManageBean, checking three
 * cases in order: phone contact, friend request, then existing friend. Contacts that map to a
 * registered user, request senders and friends all go through setUserInfoToView. That method
 * stores the user id as a view tag, which the shared click listener reads to open that user's
 * profile.
 */
package com.soltefen.album.View.friends.hepler;

import android.text.TextUtils;
import android.view.View;

import com.soltefen.album.Model.LocalData.FriendManageBean;
import com.soltefen.album.Model.friend.FriendRequest;
import com.soltefen.album.R;
import com.soltefen.album.Tools.imageloader.MyImageLoader;
import com.soltefen.album.View.profileDetail.ProfileUtil;
import com.soltefen.album.bean.ContactUser;
import com.soltefen.album.bean.Friends;
import com.soltefen.album.bean.User;

public class FriendBaseHelper {
  /**
   * One listener instance serves every row, so it holds no per-row state and relies only on the
   * tag that setUserInfoToView puts on the clicked view.
   */
  public static View.OnClickListener startToProfileClick = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      ProfileUtil.startProfileActivity(v.getContext(), (String) v.getTag(R.id.item_view_tag_user));
    }
  };

  public static void setDataToView(FriendManageBean friendManageBean, FriendBaseItemViewHolder itemHolder) {
    if (friendManageBean.isPhoneContact()) {
      ContactUser bean = friendManageBean.friendshipModel.contactUser;
      User contactUser = bean.getUser();
      if(contactUser!=null){
        setUserInfoToView(contactUser,itemHolder);
      } else {
        if (TextUtils.isEmpty(bean.getContact_pic_uri())) {
          itemHolder.imageView.setImageResource(R.mipmap.image_head_default);
        } else {
          MyImageLoader.displayUserAvatar(bean.getContact_pic_uri(), itemHolder.imageView);
        }

        itemHolder.tvName.setText(bean.getName());
        itemHolder.imageView.setTag(R.id.item_view_tag_user, null);
        itemHolder.imageView.setOnClickListener(null);
        itemHolder.imageView.setClickable(false);
      }
      // Only contacts with an empty user id clear the compound drawables beside the name.
      if(TextUtils.isEmpty(bean.getUserId())){
        itemHolder.tvName.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
      }

      itemHolder.tvInfo.setText(bean.getPhone());
      itemHolder.tvInfo.setVisibility(View.VISIBLE);

    } else if (friendManageBean.friendshipModel.isFriendrequest()) {
      FriendRequest friendRequest = friendManageBean.friendshipModel.friend_request;
      User invitationUser = friendRequest.getFriendUser();
      setUserInfoToView(invitationUser,itemHolder);
      itemHolder.tvName.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
      itemHolder.tvInfo.setText(friendManageBean.friendshipModel.getInvitationReason());
      itemHolder.tvInfo.setVisibility(View.VISIBLE);
    } else if (friendManageBean.friendshipModel.isFriend()) {
      Friends friends = friendManageBean.friendshipModel.friend;
      User friendUser = friends.getFriendUser();
      setUserInfoToView(friendUser,itemHolder);
      itemHolder.tvInfo.setVisibility(View.GONE);
    }
  }
  /**
   * Takes no null check, so callers must pass a non-null user.
   */
  private static void setUserInfoToView(User user,FriendBaseItemViewHolder itemHolder){
    if (TextUtils.isEmpty(user.getProfile_picture())) {
      itemHolder.imageView.setImageResource(R.mipmap.image_head_default);
    } else {
      MyImageLoader.displayUserAvatar(user.getProfile_picture(), itemHolder.imageView);
    }
    itemHolder.tvName.setText(user.getDisplayName());
    itemHolder.imageView.setTag(R.id.item_view_tag_user, user.getId());
    itemHolder.imageView.setOnClickListener(startToProfileClick);

  }
}
