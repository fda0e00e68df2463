/*
 * Wraps either a friendship record or a section header row for a sortable friend list. Entries
 * sort by the full pinyin of the friend's name. The key, phone and pinyin values are looked up
 * lazily and cached in fields on first use.
 */
package com.soltefen.album.Model.LocalData;

import android.text.TextUtils;

import com.soltefen.album.Model.friend.FriendshipModel;
import com.soltefen.album.Tools.util.ChinesePinYinMap;
import com.soltefen.album.bean.User;

/**
 * @Description: 好友管理数据
 * @file: FriendManageBean
 */
public class FriendManageBean implements Comparable<FriendManageBean> {
    public FriendshipModel friendshipModel;
    /**
     * True only for header rows made by the two-string constructor, which leaves friendshipModel
     * null, so getMainKey and getPhone must not be called on headers.
     */
    public boolean isSection = false;
    public String sectionText;
    public String sectionIndexKey;
    private String mainKey;
    private String phone;
    private String nameFullPinyin;
    private String nameFirstPinyin;

    public FriendManageBean(FriendshipModel friendshipModel) {
        this.friendshipModel = friendshipModel;
    }

    public FriendManageBean(String s, String indexKey) {
        sectionText = s;
        sectionIndexKey = indexKey;
        isSection = true;
    }

    public boolean isPhoneContact() {
        return !isSection && friendshipModel.isContactUser();
    }

    public String getMainKey() {
        if (!TextUtils.isEmpty(mainKey)) {
            return mainKey;
        } else {
            User u = friendshipModel.getUser();
            if (u != null) {
                mainKey = u.getMainKey();
                return mainKey;
            } else {
                // With no user, a fallback key from the model's hash code is cached, so later
                // calls return it without another lookup.
                return mainKey = "null = " + friendshipModel.hashCode();
            }
        }
    }

    /**
     * An empty phone is never cached, because the isEmpty check fails, so it is looked up again on
     * every call.
     */
    public String getPhone() {
        if (!TextUtils.isEmpty(phone)) {
            return phone;
        } else {
            phone = null;
            User u = friendshipModel.getUser();
            if (u != null) {
                phone = u.getPhone();
            }
            return phone;
        }
    }

    public String getNameFullPinyin() {
        if (nameFullPinyin == null && friendshipModel != null) {
            nameFullPinyin = ChinesePinYinMap.getFullPinyin(friendshipModel.getName());
        }
        return nameFullPinyin;
    }

    public String getNameFirstPinyin() {
        if (nameFirstPinyin == null && friendshipModel != null) {
            nameFirstPinyin = ChinesePinYinMap.getFirstPinyin(friendshipModel.getName());
        }
        return nameFirstPinyin;
    }

    @Override
    public int compareTo(FriendManageBean another) {
        // Entries with no pinyin, such as headers whose friendshipModel is null, sort after named
        // ones. Names compare case-insensitively, so "li" and "Li" are equal.
        if (getNameFullPinyin() == null) {
            return 1;
        } else if (another.getNameFullPinyin() == null) {
            return -1;
        } else {
            return getNameFullPinyin().compareToIgnoreCase(another.getNameFullPinyin());
        }
    }
}
