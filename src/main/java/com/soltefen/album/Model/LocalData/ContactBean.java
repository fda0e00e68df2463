/*
 * Holds one contact's id, name, avatar URI and phone numbers, and sorts contacts by the pinyin
 * initials of their names through ChinesePinYinMap. Phone numbers go into a list created on first
 * add, and the first entry is the main number.
 */
package com.soltefen.album.Model.LocalData;

import android.net.Uri;

import com.soltefen.album.Tools.util.ChinesePinYinMap;

import java.util.ArrayList;

public class ContactBean implements Comparable<ContactBean> {
	private ArrayList<String> phoneNumArr;
	public Uri avtarUri;
	public String name;
	@Deprecated
	public String email;
	public long id;

	public void addPhoneNum(String num) {
		if (phoneNumArr == null) {
			phoneNumArr = new ArrayList<String>();
		}
		phoneNumArr.add(num);
	}

	public void removePhoneNum(String num) {
		if (phoneNumArr != null && phoneNumArr.contains(num))
			phoneNumArr.remove(num);
	}

	public String getMainPhoneNum() {
		if (phoneNumArr == null || phoneNumArr.size() <= 0) {
			return null;
		} else
			return phoneNumArr.get(0);
	}

	public String getFamilyNamePinYin() {
		return ChinesePinYinMap.getFirstCh(name, 0);
	}

	public String getNamePinYin() {
		return ChinesePinYinMap.getFullPinyin(name);
	}

	public String getFirstPinyin() {
		return ChinesePinYinMap.getFirstPinyin(name);
	}

	@Override
	public int compareTo(ContactBean another) {
		try {
			// Compares position by position using the initial letter ChinesePinYinMap gives for
			// each character; the first difference decides with -1 or 1, and if all shared
			// positions match, the shorter name sorts first (lengths 2 vs 3 give -1).
			for (int i = 0; i < name.length() && i < another.name.length(); i++) {
				char c = ChinesePinYinMap.getFirstCh(name, i).charAt(0);
				char cNext = ChinesePinYinMap.getFirstCh(another.name, i)
						.charAt(0);
				if (cNext > c) {
					return -1;
				} else if (cNext == c) {
					continue;
				} else {
					return 1;
				}
			}

			return name.length() - another.name.length();
		} catch (Exception e) {
		}
		// Any exception, such as a null name, ends here, so this contact sorts after the other.
		return 1;
	}

}
