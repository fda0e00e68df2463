/*
 * Adapts friend and phone-contact rows into a pinned-header list where each row has a check image
 * that toggles selection. getItemView builds or reuses a row, and setDataToView draws it and tags
 * the check image with its bean. Tapping the image runs onClick, which resolves the row's phone
 * number, and selectPhoneNum toggles that number in a shared selection map. It then calls
 * notifyDataSetChanged so every visible row redraws from the map. Keys in the two disabled lists
 * get no listener, so their rows cannot change selection.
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
import java.util.Vector;

public class CirclePinnedHeaderAdapter extends PinnedHeaderBaseAdapter implements Filterable, View.OnClickListener
{
	public Vector<String> mUnnabledSelectedDataList;// 不可点击勾选的数据列表
	public Vector<String> mUnnabledUnSelectedDataList;// 不可点击不勾选的数据列表
	/**
	 * Keyed by phone number and kept in insertion order, so getSelectedContacts iterates in the
	 * order rows were ticked.
	 */
	LinkedHashMap<String, User> mSelectedDataList; // 已经选择的数据列表

	public CirclePinnedHeaderAdapter(Context context, Fragment fragment)
	{
		super(context, fragment);
		mSelectedDataList = new LinkedHashMap<>();
		mUnnabledSelectedDataList = new Vector<>();
		mUnnabledUnSelectedDataList = new Vector<>();
		this.showSelectionDivider = false;
	}
	
	@Override
	protected View getItemView(int position, View convertView)
	{
		FriendManageBean bean = mListItems.get(position);
		ItemViewHolder itemHolder;
		// The holder lives in the view's tag, so recycled rows skip the findViewById lookups.
		if (convertView == null)
		{
			convertView = mLayoutInflater.inflate(R.layout.contacts_item, null);
			itemHolder = new ItemViewHolder();
			itemHolder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
			itemHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			itemHolder.tvInfo = (TextView) convertView.findViewById(R.id.tvInfo);
			itemHolder.selectCB = (ImageView) convertView.findViewById(R.id.contacts_item_cb);			
			convertView.setTag(itemHolder);
			
			// Theme styling is applied only when a row is created, because recycled rows keep it.
			initViewHolder(itemHolder);
		}
		else
		{
			itemHolder = (ItemViewHolder) convertView.getTag();
		}
		setDataToView(bean, itemHolder);
		// The listener must be cleared, because a recycled view may still carry one from an
		// enabled row. A key in both lists shows the disabled-selected image, since this check
		// comes first.
		if (mUnnabledSelectedDataList.contains(bean.getMainKey()))
		{
			itemHolder.selectCB.setOnClickListener(null);
			itemHolder.selectCB.setEnabled(false);
			itemHolder.selectCB.setImageResource(R.mipmap.btn_icon_select_disable);
		}
		else if (mUnnabledUnSelectedDataList.contains(bean.getMainKey()))
		{
			itemHolder.selectCB.setOnClickListener(null);
			itemHolder.selectCB.setEnabled(false);
            itemHolder.selectCB.setImageResource(R.mipmap.btn_icon_unselect1);
		}
		else
		{
			// The image was already set by setDataToView from the selection map.
			itemHolder.selectCB.setEnabled(true);
			itemHolder.selectCB.setOnClickListener(this);
		}
		return convertView;
	}
	
	private void initViewHolder(ItemViewHolder itemHolder)
	{
		if (mTheme == 1)
		{
			itemHolder.tvName.setTextColor(ResourceUtils.getColorResource(R.color.bg_white));
		}
	}
	
	/**
	 * Routes a row tap through the check image's click path. On disabled rows the listener is
	 * null, so nothing toggles.
	 */
	public void performClickForCheckBox(View itemView, int position)
	{
		if (itemView != null && itemView.findViewById(R.id.contacts_item_cb) != null)
		{
			itemView.findViewById(R.id.contacts_item_cb).performClick();
		}
	}
	
	@Override
	public void onClick(View view)
	{
		// Set by setDataToView on every bind, so it always matches the row currently shown.
		FriendManageBean bean = (FriendManageBean) view.getTag(R.id.item_view_tag);
		// 以手机号为准，而不是以选中的列表位置为准（可能有多个手机号）
		if (!mUnnabledSelectedDataList.contains(bean.getMainKey()) && !mUnnabledUnSelectedDataList.contains(bean.getMainKey()))
		{
			String key;
			// A friend whose user has no phone number returns early and cannot be selected.
			if (bean.isPhoneContact())
			{
				key = bean.friendshipModel.contactUser.getPhone();
			}
			else
			{
				if (bean.friendshipModel.friend.getFriendUser() != null && !TextUtils.isEmpty(bean.friendshipModel.friend.getFriendUser().getPhone()))
				{
					key = bean.friendshipModel.friend.getFriendUser().getPhone();
				}else
				{
					return;
				}
				
			}
			selectPhoneNum(key, bean);	
		}
	}
	
	private void selectPhoneNum(String key, FriendManageBean bean)
	{
		if (mListItems != null)
		{
			// Toggles the entry. For example, the first tap on number "x" adds it and a second tap
			// removes it. When the model has no User, a placeholder holding only the phone number
			// and marked inactive is stored.
			if (mSelectedDataList.containsKey(key))
			{
				mSelectedDataList.remove(key);
			}else
			{
				if (bean != null && bean.friendshipModel != null && bean.friendshipModel.getUser() != null)
				{
					mSelectedDataList.put(key, bean.friendshipModel.getUser());
				}else
				{
					User user = new User();
					user.setPhone(key);
					user.setActive(false);
					mSelectedDataList.put(key, user);
				}
			}
			// Redraws all rows so their check images follow the updated map.
			this.notifyDataSetChanged();
		}
	}

	// 获取勾选项
	public HashMap<String, User> getSelectedContacts()
	{
		return mSelectedDataList;
	}

	public void setDataToView(FriendManageBean friendManageBean, ItemViewHolder itemHolder)
	{
		itemHolder.selectCB.setTag(R.id.item_view_tag, friendManageBean);
		FriendBaseHelper.setDataToView(friendManageBean, itemHolder);
		String phoneNum = null;
		if (friendManageBean.isPhoneContact())
		{
			ContactUser bean = friendManageBean.friendshipModel.contactUser;
			phoneNum = bean.getPhone();
		}else if (friendManageBean.friendshipModel.isFriend())
		{
			Friends friends = friendManageBean.friendshipModel.friend;
			User friendUser = friends.getFriendUser();
			phoneNum = friendUser.getPhone();
		}
		// The check state follows the phone number, so rows sharing a number always show the same
		// state.
		if (mSelectedDataList.containsKey(phoneNum))
		{
            itemHolder.selectCB.setImageResource(R.mipmap.btn_icon_selected);
		} else
		{
            itemHolder.selectCB.setImageResource(R.mipmap.btn_icon_unselect1);
        }
	}

	/**
	 * Extends the base row holder with the check image.
	 */
	private class ItemViewHolder extends FriendBaseItemViewHolder
	{
		ImageView selectCB;
	}
}
