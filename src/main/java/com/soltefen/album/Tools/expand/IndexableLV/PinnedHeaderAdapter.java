/*
 * Backs an indexed contact list whose flat ContactBean list mixes header rows (id -1) with contact
 * rows, while mListSectionPos holds the header positions. getView binds each row through a view
 * holder. Tapping a contact's avatar, row button or check icon toggles its main phone number in a
 * selection map and redraws the list. As the scroll listener, the adapter asks
 * PinnedHeaderListView to refresh its pinned header on every scroll, which uses
 * getPinnedHeaderState and configurePinnedHeader. setData must run before the list is shown,
 * because isEnabled and the header logic read both lists without null checks.
 */
package com.soltefen.album.Tools.expand.IndexableLV;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.soltefen.album.Model.LocalData.ContactBean;
import com.soltefen.album.R;
import com.soltefen.album.Tools.imageLoader.THDisplayImageOptions;
import com.soltefen.album.Tools.imageLoader.THImageLoader;
import com.soltefen.album.Tools.imageLoader.THSmallImageView;
import com.soltefen.album.Tools.util.DeviceUtils;
import com.soltefen.album.Tools.util.ResourceUtils;
import com.soltefen.album.Tools.util.StringUtils;
import com.soltefen.album.View.group.ContactsActivity;
import com.soltefen.album.bean.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;

@SuppressWarnings("all")
public class PinnedHeaderAdapter extends BaseAdapter implements
		AbsListView.OnScrollListener, IPinnedHeader, Filterable, SectionIndexer {
	private static final int TYPE_ITEM = 0;
	private static final int TYPE_SECTION = 1;
	/**
	 * Two view types let ListView recycle item and header rows separately, so a recycled view
	 * always carries the matching holder.
	 */
	private static final int TYPE_MAX_COUNT = TYPE_SECTION + 1;// 固定的

	Context mContext;
	LayoutInflater mLayoutInflater;
	ArrayList<ContactBean> mListItems;
	ArrayList<Integer> mListSectionPos;
	int mCurrentSectionPosition = 0;
	int mNextSectionPostion = 0;
	ContactsActivity mContactsShareView;
	int mTheme;
	/**
	 * Keyed by phone number and kept in insertion order; getSelectedContacts hands out this same
	 * map.
	 */
	LinkedHashMap<String, User> mSelectedDataList = new LinkedHashMap<String, User>();
	public static final int THEME_WHITE = 0;
	public static final int THEME_TRANSPARENT = 1;

	/**
	 * 27 one-letter sections, with '#' at index 0 and 'A' to 'Z' at indexes 1 to 26.
	 */
	private String mSections = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ"; // section头

	public PinnedHeaderAdapter(Context context) {
		this(context, null);
	}

	public PinnedHeaderAdapter(Context context,
			ContactsActivity contactsShareView) {
		this.mContext = context;
		this.mLayoutInflater = LayoutInflater.from(context);
		this.mContactsShareView = contactsShareView;
	}

	public void setTheme(int theme) {
		mTheme = theme;
	}

	public void setData(ArrayList<ContactBean> listItems,
			ArrayList<Integer> listSectionPos) {
		// Only the references are stored; the positions in listSectionPos must point at header
		// rows in listItems.
		this.mListItems = listItems;
		this.mListSectionPos = listSectionPos;
	}

	@Override
	public int getCount() {
		return mListItems == null ? 0 : mListItems.size();
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		// Header rows cannot be clicked or selected.
		return !(mListSectionPos.contains(position));
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_MAX_COUNT;
	}

	@Override
	public int getItemViewType(int position) {
		// A position past the end, such as the position + 1 that getView asks about for the last
		// row, counts as a header.
		if (position < mListItems.size()) {
			ContactBean mData = mListItems.get(position);
			if (mData.id != -1 )
				return TYPE_ITEM;
			else
				return TYPE_SECTION;
		} else {
			return TYPE_SECTION;
		}
	}

	@Override
	public Object getItem(int position) {
		return mListItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return mListItems.get(position).hashCode();
	}

	private class ItemViewHolder {
		RelativeLayout mainRL;
		LinearLayout btn;
		THSmallImageView avatarSIV;
		TextView nameTV;
		TextView phoneTV;
		ImageView selectCB;
		View divider;
	}

	private class SectionViewHolder {
		public TextView textView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ContactBean mData = mListItems.get(position);
		int type = this.getItemViewType(position);
		int peekType = this.getItemViewType(position + 1);
		switch (type) {
		case TYPE_ITEM:
			final ItemViewHolder itemHolder;
			// The holder is built only when a new view is inflated; recycled views reuse the
			// holder stored in their tag.
			if (convertView == null) {
				// 新项目
				convertView = mLayoutInflater.inflate(R.layout.contacts_item,
						null);
				itemHolder = new ItemViewHolder();
				itemHolder.mainRL = (RelativeLayout) convertView
						.findViewById(R.id.contacts_item_RL);
				itemHolder.btn = (LinearLayout) convertView
						.findViewById(R.id.contacts_item_selectLL);
				itemHolder.avatarSIV = new THSmallImageView((ImageView)convertView
								.findViewById(R.id.contacts_item_iv),USER_AVATAR_SIZE , USER_AVATAR_SIZE);
				itemHolder.nameTV = (TextView) convertView
						.findViewById(R.id.contacts_item_nameTV);
				itemHolder.phoneTV = (TextView) convertView
						.findViewById(R.id.contacts_item_phoneTV);
				itemHolder.selectCB = (ImageView) convertView
						.findViewById(R.id.contacts_item_cb);
				itemHolder.divider = convertView
						.findViewById(R.id.contacts_item_divider);
				convertView.setTag(itemHolder);
			} else {
				// 复用
				itemHolder = (ItemViewHolder) convertView.getTag();
			}
			// With no avatar URI, the default head image is set so a recycled row does not keep
			// the previous contact's picture.
			if (mData.avtarUri == null) {
				if(itemHolder.avatarSIV.getImageView() != null) {
					itemHolder.avatarSIV.getImageView().setImageResource(R.mipmap.
							image_head_default);
				}
			} else {
				THImageLoader.displayPhotoAwareWithWidth(mData.avtarUri
                    .toString() , itemHolder.avatarSIV, THDisplayImageOptions.getRoundedOptions() , null);
			}
			final String phoneNum = mData.getMainPhoneNum();
			itemHolder.nameTV.setText(mData.name);
			itemHolder.phoneTV.setText(mData.getMainPhoneNum());
			
			// The check icon is read from the selection map on every bind, so recycled rows always
			// show the current selection.
			if (mSelectedDataList.containsKey(phoneNum)) {
				itemHolder.selectCB.setImageResource(R.mipmap.btn_icon_selected);
			} else {
				itemHolder.selectCB.setImageResource(R.mipmap.btn_icon_unselect1);
			}
			if(itemHolder.avatarSIV.getImageView() != null){
				itemHolder.avatarSIV.getImageView().setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						selectPhoneNum(phoneNum,mData.avtarUri == null? null:mData.avtarUri.toString());
					}});
			}

			itemHolder.btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					selectPhoneNum(phoneNum,mData.avtarUri == null? null:mData.avtarUri.toString());
				}
			});
			itemHolder.selectCB.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					selectPhoneNum(phoneNum,mData.avtarUri == null? null:mData.avtarUri.toString());
				}
			});
			// The transparent theme only changes the text colour to white.
			if (mTheme == THEME_TRANSPARENT) {
				itemHolder.nameTV.setTextColor(ResourceUtils.getColorResource(
						R.color.bg_white));
			}
			break;
		case TYPE_SECTION:
			SectionViewHolder sectionViewHolder = null;
			if (convertView == null) {
				sectionViewHolder = new SectionViewHolder();
				convertView = mLayoutInflater
						.inflate(R.layout.section_row_view, null);
				sectionViewHolder.textView = (TextView) convertView
						.findViewById(R.id.row_title);
				convertView.setTag(sectionViewHolder);
			} else {
				sectionViewHolder = (SectionViewHolder) convertView.getTag();
			}
			// For header rows, the bean's name field holds the text that is shown.
			sectionViewHolder.textView
					.setText(mListItems.get(position).name);
			if (mTheme == THEME_TRANSPARENT) {
				sectionViewHolder.textView.setTextColor(ResourceUtils
						.getColorResource(R.color.bg_white));
				sectionViewHolder.textView.setBackgroundColor(ResourceUtils
						.getColorResource(R.color.bg_white_30));
			}
			break;
		}

		return convertView;
	}
	/**
	 * Toggles selection. The first tap stores a new inactive User with the phone and avatar URI, a
	 * second tap removes it, and notifyDataSetChanged then redraws the check icons. If no data is
	 * set, nothing happens.
	 */
	private void selectPhoneNum(String phoneNum , String avatarUri) {
		if (mListItems != null){
			if (mSelectedDataList.containsKey(phoneNum)) {
				mSelectedDataList.remove(phoneNum);
			} else {
				User user = new User();
				user.setPhone(phoneNum);
				user.setActive(false);
				user.setProfile_picture(avatarUri);
				mSelectedDataList
                    .put(phoneNum , user);
			}
			notifyDataSetChanged();
		}
	}
	
	public HashMap<String, User>getSelectedContacts(){
		return mSelectedDataList ;
	}
	
	@Override
	public int getPinnedHeaderState(int position) {
		// The incoming position is shifted back by one. The method returns 0 (no pinned header)
		// for an empty list, the first row or a header row; 2 for the row just before the next
		// header, so the pinned header is pushed up; and 1 otherwise. Example: with headers at [0,
		// 5], position 5 gives realPosition 4, the next header is 5, and 4 == 5 - 1, so the result
		// is 2.
		int realPosition = position - 1;
		if (this.getCount() == 0 || realPosition < 0
				|| mListSectionPos.indexOf(realPosition) != -1) {
			return 0;
		}

		mCurrentSectionPosition = getCurrentSectionPosition(realPosition);
		mNextSectionPostion = getNextSectionPosition(mCurrentSectionPosition);

		if (mNextSectionPostion != -1
				&& realPosition == mNextSectionPostion - 1)
			return 2;
		else
			return 1;
	}

	/**
	 * Returns the position unchanged, so the next-header search starts from the row itself.
	 */
	public int getCurrentSectionPosition(int position) {
		return position;
	}

	public int getNextSectionPosition(int currentSectionPosition) {
		// Returns the first header position greater than the given one. If there is none, the
		// result is 0 rather than -1, and because realPosition is never -1 at that point, the
		// state falls through to 1.
		int result = 0;
		for (Integer i : mListSectionPos) {
			if (currentSectionPosition < i) {
				result = i;
				break;
			}
		}
		return result;
	}

	@Override
	public void configurePinnedHeader(View v, int position) {
		// The position is shifted and clamped at 0. The header shows the upper-cased first
		// character of that row's family name pinyin, for example "zhang" gives "Z", and any
		// character that is not a letter becomes "#".
		int realPosition = position - 1;
		if (realPosition < 0)
			realPosition = 0;
		TextView header = (TextView) v;
		String listChar = mListItems.get(realPosition)
				.getFamilyNamePinYin().substring(0, 1)
                .toUpperCase(Locale.getDefault());
		if (!StringUtils.onlyChar(listChar)) {
			listChar = "#";
		}
		header.setText(listChar);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Scroll events are only passed on for the pinned header list type.
		if (view instanceof PinnedHeaderListView) {
			((PinnedHeaderListView) view)
					.configureHeaderView(firstVisibleItem);
		}
	}
	
	@Override
	public Filter getFilter() {
		// Gives no filter without the activity; otherwise it returns a new ListFilter from that
		// activity.
		return mContactsShareView == null ? null: mContactsShareView.new ListFilter();
	}

	@Override
	public Object[] getSections() {
		String[] sections = new String[mSections.length()];
		for (int i = 0; i < mSections.length(); i++)
			sections[i] = String.valueOf(mSections.charAt(i));
		return sections;
	}

	@Override
	public int getPositionForSection(int section) {
		// Scans from the requested section back toward '#', returning the first row whose whole
		// family name pinyin equals that letter, ignoring case. Example: for 'C' with no match, it
		// tries 'B', then 'A', then '#', and finally falls back to 0.
		for (int i = section; i >= 0; i--) {
			for (int j = 0; j < getCount(); j++) {
				if (String.valueOf(mSections.charAt(i)).equalsIgnoreCase(
						((ContactBean) getItem(j)).getFamilyNamePinYin()))
					return j;
			}
		}
		return 0;
	}

	@Override
	public int getSectionForPosition(int position) {
		// Every position maps to section 0.
		return 0;
	}
	
	/**
	 * 48dp is converted to pixels once, when the class loads, and used for both avatar width and
	 * height.
	 */
	private static final int USER_AVATAR_SIZE = DeviceUtils.dpToPx(48d);
}
