/*
 * Represents one entry in a chat member list: a member or owner backed by a User looked up by
 * Easemob name, or an add or delete action entry with a fixed label. Implementing DataKey lets a
 * loader key entries by hxName, skip work when the user is already present, and fetch the user in
 * the background.
 */
package com.soltefen.album.Model.chat;

import android.text.TextUtils;

import com.soltefen.album.DataFactory.UserFactory;
import com.soltefen.album.R;
import com.soltefen.album.Tools.LoaderEasy.DataKey;
import com.soltefen.album.Tools.threadPool.NormalEngine;
import com.soltefen.album.Tools.util.StringUtils;
import com.soltefen.album.bean.User;

public class ChatMember implements DataKey{
	public ChatMemberType memberType=ChatMemberType.Member;
	public User user;
	public String hxName;
	public ChatMember() {
	}
	
	public ChatMember(String hxName,User user,boolean isOwner) {
		this.hxName=hxName;
		this.user=user;
		this.memberType=isOwner?ChatMemberType.Owner:ChatMemberType.Member;
	}
	
	public ChatMember(ChatMemberType memberType) {
		this.memberType=memberType;
	}
	
	/**
	 * Member and Owner entries return the user's display name; action entries return their string
	 * resource.
	 */
	public String getName(){
		String name="";
		switch (memberType) {
		case Member:
		case Owner:
			if (this.user!=null) {
				return this.user.getDisplayName();
			}else if(!TextUtils.isEmpty(hxName)){
				// load the user in the background; the name stays empty for now
				NormalEngine.getInstance().submit(new Runnable() {
					
					@Override
					public void run() {
						ChatMember.this.user = UserFactory.getInstance().getUserByHXName(hxName);
					}
				});
			}
			break;
		case AddMember:
			name=StringUtils.getStringFromRes(R.string.chat_manage_member_add);
			break;
		case DeleteMember:
			name=StringUtils.getStringFromRes(R.string.chat_manage_member_delete);
			break;

		default:
			break;
		}
		return name;
	}

	
	@Override
	public String getDataKey() {
		return hxName;
	}

	@Override
	public boolean loadDataOnUIThread() {
		// True only when the user is already loaded, so the background step can be skipped.
		if (user!=null) {
			return true;
		}
		return false;
	}

	@Override
	public boolean loadDataInBackground() {
		// Overwrites user with the lookup by hxName and returns false when nothing is found.
		this.user = UserFactory.getInstance().getUserByHXName(hxName);
		if (this.user!=null) {
			return true;
		}
		return false;
	}

}
