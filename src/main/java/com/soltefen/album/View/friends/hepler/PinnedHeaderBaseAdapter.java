/*
 * Adapts a flat list of friend rows, some of which are section header rows, for a list with a
 * pinned header and an A–Z side index. setData supplies the rows and the positions of the header
 * rows. getView then builds either a header row here or an item row through the subclass's
 * getItemView. While the list scrolls, onScroll passes the first visible position to
 * PinnedHeaderListView, and the header's state and text are worked out from the row just before
 * that position. getPositionForSection maps an index letter to the first matching header or
 * phone-contact row.
 */
package com.soltefen.album.View.friends.hepler;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.soltefen.album.Model.LocalData.FriendManageBean;
import com.soltefen.album.R;
import com.soltefen.album.Tools.expand.IndexableLV.IPinnedHeader;
import com.soltefen.album.Tools.expand.IndexableLV.PinnedHeaderListView;
import com.soltefen.album.Tools.util.DeviceUtils;
import com.soltefen.album.Tools.util.ResourceUtils;
import com.soltefen.album.View.friends.FriendBaseFragment;

import java.util.ArrayList;

public abstract class PinnedHeaderBaseAdapter extends BaseAdapter
		implements
			AbsListView.OnScrollListener,
			IPinnedHeader,
			SectionIndexer {

	/**
	 * Headers and items use separate view types, so the list recycles each kind separately;
	 * TYPE_MAX_COUNT has to cover both ids, 0 and 1.
	 */
	protected static final int TYPE_SECTION = 1;
	/**
	 * getPinnedHeaderState overwrites these on each call with the row it checked and the next
	 * header row after it.
	 */
	int mCurrentSectionPosition = 0;
	int mNextSectionPostion = 0;
	/**
	 * getNextSectionPosition returns the first entry larger than the row it is given, so these
	 * header positions give the nearest following header only if they are in ascending order.
	 */
	ArrayList<Integer> mListSectionPos;
	protected static final int TYPE_MAX_COUNT = 2;
	protected static final int TYPE_ITEM = 0;
	protected Context mContext;
	protected LayoutInflater mLayoutInflater;
	protected ArrayList<FriendManageBean> mListItems;
	int mTheme;
	public static final int THEME_TRANSPARENT = 1;
	protected Fragment mFragment;

	public PinnedHeaderBaseAdapter(Context context , Fragment fragment) {
		mContext = context;
		mLayoutInflater = LayoutInflater.from(context);
		mFragment = fragment;
	}

	public void setTheme(int theme) {
		this.mTheme = theme;
	}

	/**
	 * Call this before the list asks for rows: getCount allows a null list, but isEnabled, getView
	 * and getItemViewType read both lists directly.
	 */
	public void setData(ArrayList<FriendManageBean> mListItems,
						ArrayList<Integer> mListSectionPos) {
		this.mListItems = mListItems;
		this.mListSectionPos = mListSectionPos;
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
		return !mListSectionPos.contains(position);
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_MAX_COUNT;
	}

	@Override
	public int getItemViewType(int position) {
		return getItemViewTypeCustom(position);
	}

	/**
	 * A position past the end of mListItems counts as a header; otherwise the bean's isSection
	 * flag decides.
	 */
	protected int getItemViewTypeCustom(int position) {
		int type = TYPE_SECTION;
		if (position < mListItems.size()) {
			FriendManageBean s = mListItems.get(position);
			if (!s.isSection) {
				type = TYPE_ITEM;
			}
		}
		return type;
	}

	public boolean showSelectionDivider = true;

	/**
	 * The header layout is inflated once and its views are cached in a holder stored as the tag,
	 * so recycled rows skip findViewById.
	 */
	protected View getSelectionView(int position, View convertView) {
		SectionBaseViewHolder holder;
		if (null == convertView) {
			holder = new SectionBaseViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.section_row_view, null);
			holder.textView = (TextView) convertView.findViewById(R.id.row_title);
			holder.divider = convertView.findViewById(R.id.divider);
			convertView.setTag(holder);
		} else {
			holder = (SectionBaseViewHolder) convertView.getTag();
		}

		holder.textView.setText(getSectionTextCustom(position));
		// Labels longer than one character get 16sp text and 20dp padding; single letters get 24sp
		// text and 25dp padding.
		if (getSectionTextCustom(position).length() > 1) {
			holder.textView.setTextSize(16);
			holder.textView.setPadding(DeviceUtils.dpToPx(20), 0, 0, 0);
		} else {
			holder.textView.setTextSize(24);
			holder.textView.setPadding(DeviceUtils.dpToPx(25), 0, 0, 0);
		}
		// Row 0 never shows a divider, because nothing sits above it.
		if (position == 0 || !showSelectionDivider) {
			holder.divider.setVisibility(View.GONE);
		} else {
			holder.divider.setVisibility(View.VISIBLE);
		}
		if (mTheme == THEME_TRANSPARENT) {
			holder.textView.setTextColor(ResourceUtils.getColorResource(R.color.bg_white));
			holder.textView.setBackgroundColor(ResourceUtils.getColorResource(R.color.bg_white_30));
		}
		return convertView;
	}

	protected abstract View getItemView(int position, View convertView);

	@Override
	public Object getItem(int position) {
		return mListItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the bean's hashCode, so rows with equal hash codes share an id.
		return mListItems.get(position).hashCode();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int viewType = getItemViewType(position);
		switch (viewType) {
			case TYPE_ITEM:
				convertView = getItemView(position, convertView);
				break;
			case TYPE_SECTION:
				convertView = getSelectionView(position, convertView);
				break;
		}
		return convertView;
	}

	/**
	 * The state is computed for the row before the first visible one. With header rows at 0, 4 and
	 * 9: first visible 4 checks row 3, whose next header is 4, and returns 2, so the header is
	 * pushed up. First visible 2 checks row 1 and returns 1. First visible 5 checks row 4, which
	 * is a header, and returns 0.
	 */
	@Override
	public int getPinnedHeaderState(int position) {
		// 0 == gone, 1 == visible, 2 == next section directly follows
		position = position - 1;
		int realCount = getCount();

		// no data
		if (realCount == 0) {
			return 0;
		} else if (position < 0) { // first
			return 0;
		}

		if (mListSectionPos.indexOf(position) != -1) {
			return 0;
		}

		mCurrentSectionPosition = getCurrentSectionPosition(position);
		mNextSectionPostion = getNextSectionPosition(mCurrentSectionPosition);

		if (mNextSectionPostion != -1 && position == mNextSectionPostion - 1) {
			return 2;
		}

		return 1;
	}

	public int getCurrentSectionPosition(int position) {
		return position;
	}

	/**
	 * Returns 0 when no header follows. That never equals position + 1 for a row at 0 or later, so
	 * the last section never reports state 2.
	 */
	public int getNextSectionPosition(int currentSectionPosition) {
		for (Integer pos : mListSectionPos) {
			if (currentSectionPosition < pos) {
				return pos;
			}
		}
		return 0;
	}

	@Override
	public void configurePinnedHeader(View v, int position) {
		// Uses the same one-row shift as getPinnedHeaderState, clamped to row 0. The text is the
		// row's own sectionText even for item rows, so every bean needs its section's label.
		position = position - 1;
		if (position < 0) {
			position = 0;
		}

		TextView textView = ((TextView) v);
		String listChar = getSectionTextCustom(position);
		textView.setText(listChar);
	}

	protected String getSectionTextCustom(int position) {
		return mListItems.get(position).sectionText;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (view instanceof PinnedHeaderListView) {
			((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	/**********************
	 * SectionIndexer
	 ************************/
	private String mSections = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";

	/**
	 * Builds 27 one-character labels: '#' at index 0, then A to Z.
	 */
	@Override
	public Object[] getSections() {
		String[] sections = new String[mSections.length()];
		for (int i = 0; i < mSections.length(); i++) {
			sections[i] = String.valueOf(mSections.charAt(i));
		}
		return sections;
	}

	@Override
	public int getPositionForSection(int section) {

		// Tries the requested letter first, then each earlier letter down to '#'. For each letter
		// it scans all rows for a header whose sectionIndexKey matches, or a phone contact whose
		// family-name pinyin matches, ignoring case. For example, if section 3 ('C') has no rows
		// and a B header sits at row 7, the result is 7. If nothing matches, it returns 0.
		for (int i = section; i >= 0; i--) {
			for (int j = 0; j < getCount(); j++) {
				FriendManageBean model = (FriendManageBean) getItem(j);
				if ((model.isSection || model.isPhoneContact())) {
					if (model.isSection && model.sectionIndexKey != null &&
							String.valueOf(mSections.charAt(i))
									.equalsIgnoreCase(model.sectionIndexKey) ||
							model.isPhoneContact() &&
									String.valueOf(mSections.charAt(i))
											.equalsIgnoreCase(model.friendshipModel.contactUser.getFamilyNamePinYin())) {
						return j;
					}
				}
			}
		}
		return 0;
	}

	@Override
	public int getSectionForPosition(int position) {
		// Always 0, so the index never learns which letter a row is in.
		return 0;
	}


	private class SectionBaseViewHolder {
		public TextView textView;
		public View divider;
	}

	/**
	 * A new ListFilter of the fragment is returned only when the fragment is a FriendBaseFragment;
	 * otherwise the result is null.
	 */
	public Filter getFilter() {
		return (mFragment == null || !(mFragment instanceof FriendBaseFragment)) ? null
				: ((FriendBaseFragment)mFragment).new ListFilter();
	}
}
