/*
 * Sorts contacts in ascending order by comparing the first character of
 * ChinesePinYinMap.getFirstCh for each name, position by position.
 */
package com.soltefen.album.Presenter.common;

import com.soltefen.album.Tools.util.ChinesePinYinMap;
import com.soltefen.album.bean.ContactUser;

import java.util.Comparator;

public class ContactUserCompare implements Comparator<ContactUser> {
	@Override
	public int compare(ContactUser lhs, ContactUser rhs) {
		try {
			// The loop runs up to the longer name's length, so getFirstCh also gets indexes past
			// the shorter name's end.
			for (int i = 0; i < lhs.getName().length()
					|| i < rhs.getName().length(); i++) {
				String main = ChinesePinYinMap.getFirstCh(lhs.getName(), i);
				String sub = ChinesePinYinMap.getFirstCh(rhs.getName(), i);
				if (sub.charAt(0) > main.charAt(0)) {
					return -1;
				} else if (sub.charAt(0) == main.charAt(0)) {
					continue;
				} else if (sub.charAt(0) != main.charAt(0)) {
					return 1;
				}
			}
		} catch (Exception e) {
			// Any exception, such as a null name, puts lhs after rhs.
			return 1;
		}
		return 0;
	}

}
