/*
 * List adapter for contacts and friends with pinned headers, where each row has a selection toggle
 * keyed by phone number. getItemView recycles rows through ItemViewHolder, and setDataToView fills
 * the shared fields through FriendBaseHelper. It then shows the selected or unselected icon by
 * checking whether the row's phone number is in mSelectedDataList. Tapping a toggle resolves the
 * phone from the bean stored in the toggle's tag, flips that number's presence in the map and
 * redraws the list. getSelectedContacts hands out the live map.
 */
package com.soltefen.album.View.friends.hepler;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltefen.album.Model.LocalData.FriendManageBean;
import com.soltefen.album.R;
import com.soltefen.album.Tools.util.ResourceUtils;
import com.soltefen.album.bean.ContactUser;
import com.soltefen.album.bean.Friends;
import com.soltefen.album.bean.User;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class FriendsListAdapter extends PinnedHeaderBaseAdapter implements Filterable, View.OnClickListener {
    /**
     * Keyed by phone number, so rows that share a number share one selection; insertion order is
     * kept, so iteration follows the order of selection, and each value is a placeholder User
     * holding only the phone, an inactive flag and an avatar.
     */
    LinkedHashMap<String, User> mSelectedDataList = new LinkedHashMap<>();

    public FriendsListAdapter(Context context, Fragment fragment) {
        super(context, fragment);
    }

    @Override
    protected View getItemView(int position, View convertView) {
        View itemView = convertView;
        ItemViewHolder itemHolder;
        FriendManageBean friendBean = mListItems.get(position);

        if (itemView == null) {
            // Inflated with no parent, so the layout's root layout_ attributes are not applied.
            itemView = mLayoutInflater.inflate(R.layout.contacts_item, null);
            itemHolder = new ItemViewHolder();
            itemHolder.mainRL = itemView.findViewById(R.id.contacts_item_RL);
            itemHolder.imageView = (ImageView) itemView.findViewById(R.id.imageView);
            itemHolder.tvName = (TextView) itemView.findViewById(R.id.tvName);
            itemHolder.tvInfo = (TextView) itemView.findViewById(R.id.tvInfo);
            itemHolder.selectCB = (ImageView) itemView.findViewById(R.id.contacts_item_cb);
            // The adapter is the one listener for every toggle; which row was tapped comes from
            // the tag set on each bind, not from this holder.
            itemHolder.selectCB.setOnClickListener(this);

            // The holder rides in the view's tag so a recycled convertView skips the findViewById
            // calls.
            itemView.setTag(itemHolder);

            // Theme styling is applied only when a row is created, since a recycled row keeps it.
            initViewHolder(itemHolder);
        } else {
            itemHolder = (ItemViewHolder) itemView.getTag();
        }

        setDataToView(friendBean, itemHolder);

        return itemView;
    }

    private void initViewHolder(ItemViewHolder itemHolder) {
        // When mTheme is 1 the name text is drawn in the white color resource.
        if (mTheme == 1) {
            itemHolder.tvName.setTextColor(ResourceUtils.getColorResource(R.color.bg_white));
        }
    }

    @Override
    public void onClick(View v) {

        // The tag is rewritten on every bind, so on a recycled row it holds the bean currently
        // shown.
        FriendManageBean friendManageBean = (FriendManageBean) v.getTag(R.id.item_view_tag);
        String phone;
        if (friendManageBean.isPhoneContact()) {
            phone = friendManageBean.friendshipModel.contactUser.getPhone();
        } else {
            // A friend without a user or with an empty phone cannot be selected; the tap is
            // ignored.
            if (friendManageBean.friendshipModel.friend.getFriendUser() == null || TextUtils.isEmpty(friendManageBean.friendshipModel.friend.getFriendUser().getPhone())) {
                return;
            }
            phone = friendManageBean.friendshipModel.friend.getFriendUser().getPhone();
        }
        // No avatar is passed, so the stored User has no picture.
        this.selectPhoneNum(phone, null);
    }

    /**
     * 通讯录，选中和取消
     *
     * @param phone 电话号码
     */
    private void selectPhoneNum(String phone, String avatarUri) {
        // Acts as a toggle: a first tap adds the number, a second tap on the same number removes
        // it. Nothing changes while the item list is null.
        if (this.mListItems != null) {

            if (mSelectedDataList.containsKey(phone)) {
                mSelectedDataList.remove(phone);
            } else {
                User user = new User();
                user.setPhone(phone);
                user.setActive(false);
                user.setProfile_picture(avatarUri);
                mSelectedDataList.put(phone, user);
            }

            // Triggers a rebind so every row re-reads the map and updates its icon.
            this.notifyDataSetChanged();
        }
    }

    public HashMap<String, User> getSelectedContacts() {
        // Returns the adapter's own map, not a copy, so changes the caller makes alter the
        // selection shown.
        return mSelectedDataList;
    }


    public void setDataToView(FriendManageBean friendBean, ItemViewHolder itemHolder) {
        // Stores the bean on the toggle for onClick on every bind, including recycled rows.
        itemHolder.selectCB.setTag(R.id.item_view_tag, friendBean);
        //common
        FriendBaseHelper.setDataToView(friendBean, itemHolder);
        //choose
        String phoneNum = null;
        // phoneNum stays null for beans that are neither phone contacts nor friends, and the
        // lookup below then checks the null key.
        if (friendBean.isPhoneContact()) {
            ContactUser contactUser = friendBean.friendshipModel.contactUser;
            phoneNum = contactUser.getPhone();
        } else if (friendBean.friendshipModel.isFriend()) {
            Friends friends = friendBean.friendshipModel.friend;
            User friendUser = friends.getFriendUser();
            phoneNum = friendUser.getPhone();
        }

        // The icon is derived from the map on each bind, so a recycled row never keeps the
        // previous row's check mark.
        if (mSelectedDataList.containsKey(phoneNum)) {
            itemHolder.selectCB.setImageResource(R.mipmap.btn_icon_selected);
        } else {
            itemHolder.selectCB.setImageResource(R.mipmap.btn_icon_unselect1);
        }
    }

    /**
     * Adds the row container and the selection toggle to the base holder whose common fields
     * FriendBaseHelper fills.
     */
    private class ItemViewHolder extends FriendBaseItemViewHolder {
        View mainRL;
        ImageView selectCB;
    }
}
