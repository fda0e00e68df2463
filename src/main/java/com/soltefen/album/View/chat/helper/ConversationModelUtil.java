/*
 * Keeps a per-group cache of ChatMember lists keyed by Easemob group id and decides whether a
 * conversation model is ready to display. getChatMembers turns a group's Easemob usernames into
 * app users through UserFactory, loading the group from the server when its local member list is
 * empty, puts the owner first, and caches the list only if at least half the usernames resolved.
 * removeChatMembersFromCache drops a group's entry so the next call rebuilds it.
 */
package com.soltefen.album.View.chat.helper;

import android.text.TextUtils;

import com.easemob.chat.EMGroup;
import com.soltefen.album.DataFactory.UserFactory;
import com.soltefen.album.Model.chat.ChatConversationModel;
import com.soltefen.album.Model.chat.ChatMember;
import com.soltefen.album.bean.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import retrofit.RetrofitError;

public class ConversationModelUtil {
	private static ConversationModelUtil sInstance;

	public static synchronized ConversationModelUtil getInstance() {
		if (sInstance == null) {
			sInstance = new ConversationModelUtil();
		}
		return sInstance;
	}

	/**
	 * ConcurrentHashMap rejects null values, so every stored list is non-null.
	 */
	public ConcurrentHashMap<String, List<ChatMember>> chatMembersCache = new ConcurrentHashMap<String, List<ChatMember>>();

	private List<ChatMember> getChatMembersFromCache(EMGroup group) {
		if (group == null)
			return null;

		String groupID = group.getGroupId();
		List<ChatMember> members = null;

		if (chatMembersCache.containsKey(groupID)) {
			members = chatMembersCache.get(groupID);

			if (members == null) {

			} else {
				return members;
			}
		}

		return null;
	}

	/**
	 * nonCache skips reading the cache but still stores the rebuilt list; isCacheOnly returns null
	 * on a cache miss without loading anything.
	 */
	public List<ChatMember> getChatMembers(ChatConversationModel model, boolean nonCache, boolean isCacheOnly)
			throws Exception {
		EMGroup group = model.chatGroup;
		if (group == null)
			return null;

		if (!nonCache) {
			List<ChatMember> cacheList = getChatMembersFromCache(group);
			if (cacheList != null)
				return cacheList;
		}

		List<String> hxNames = null;
		List<ChatMember> members = null;

		String groupId = group.getGroupId();

		if (!nonCache && chatMembersCache.containsKey(groupId)) {
			members = chatMembersCache.get(groupId);

			if (members != null) {
				return members;
			}
		}

		if (isCacheOnly) {
			return null;
		}

		hxNames = group.getMembers();

		// An empty local member list triggers a server load; the loaded group replaces
		// model.chatGroup.
		if (hxNames == null || hxNames.size() == 0) {
			EMGroup g = ChatDataLoadHelper.getInstance().loadGroupFromServer(model.chatGroup.getGroupId());
			if (g != null) {
				model.chatGroup = g;
				group = g;
				hxNames = group.getMembers();
			}
		}
		String owner = group.getOwner();

		// Still having no member list is reported as a RetrofitError thrown to the caller.
		if (hxNames == null) {
			throw RetrofitError.unexpectedError(null, new Exception("get member failed."));
		}

		members = new ArrayList<>();
		HashMap<String, User> users = UserFactory.getInstance().getUsersByHXName(hxNames);
		// Usernames with no matching user in the returned map are dropped from the result.
		for(int i = 0; users != null && hxNames != null && i < hxNames.size(); i ++){
			String hxName = hxNames.get(i);
			if(users.containsKey(hxName)){
				User user = users.get(hxName);
				// 添加成员，群主排在最前面

				if(hxNames.get(i).equalsIgnoreCase(owner)){
					// The owner is inserted at index 0, so the owner comes first whatever its
					// position in hxNames.
					members.add(0, new ChatMember(hxName, user, hxName.equalsIgnoreCase(owner)));
				}else{
					members.add(new ChatMember(hxName, user, hxName.equalsIgnoreCase(owner)));
				}
			}
		}

		// Caches only when at least half resolved, using integer division: with 5 usernames 5/2 =
		// 2, so 2 resolved members are cached and 1 is not; an empty name list caches an empty
		// list.
		if (members.size() >= hxNames.size() / 2) {
			chatMembersCache.put(groupId, members);
		}

		return members;
	}

	public void removeChatMembersFromCache(EMGroup group) {
		if (group != null) {
			String groupID = group.getGroupId();
			chatMembersCache.remove(groupID);
		}
	}

	/**
	 * 判断会话模型是否已加载完成：群组需要已有成员头像和群组名称
	 * 
	 * @param model
	 * @return
	 */
	public boolean initConversationModelWhenConstructing(ChatConversationModel model) {
		// Single chats count as ready once they have a conversation; groups also need a non-empty
		// avatar array and a non-empty group name.
		if (model == null || model.mEMConversation == null) {
			return false;
		}

		if (!model.isGroup()){
			return true;
		} else {
			String[] strings = model.getUsersAvatars(false, false);
			String name = "";
			boolean flag = true;

			if (strings == null || strings.length == 0) {
				flag = false;
			}

			name = model.getGroupName(false);
			if (TextUtils.isEmpty(name)) {
				flag = false;
			}

			return flag;
		}
	}
}
