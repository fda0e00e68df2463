/*
 * Builds and sends the app's custom control messages over Easemob: member removal, leaving,
 * creation or invitation, renaming, joining, friend acceptance, temporary-chat start and typing
 * state. Most builders take a message from getCustomMessage (TXT, empty body, EM_CUSTOM_MSG true,
 * sender id and name attached), set MSG_TYPE and payload attributes, then hand it to
 * sendMessageToGroupChat or sendMessageToChat. Those add the message to the local conversation
 * before sending, so it shows locally whatever the outcome; send results are only logged. Further
 * helpers build a group description JSON, a default group name and arrays of Easemob usernames.
 */
package com.soltefen.album.View.chat.helper;

import android.text.TextUtils;

import com.easemob.EMCallBack;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMConversation.EMConversationType;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessage.ChatType;
import com.easemob.chat.EMMessage.Type;
import com.easemob.chat.TextMessageBody;
import com.soltefen.album.Model.chat.ChatConversationModel;
import com.soltefen.album.Model.chat.ChatMember;
import com.soltefen.album.Presenter.common.GlobalVariables;
import com.soltefen.album.Tools.util.LogUtils;
import com.soltefen.album.bean.User;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 聊天消息，发送扩展字段
 */
public class ChatSendCustomMsgUtil {

	/**
	 * 发送消息, 群主去除成员
	 * 
	 * @param group
	 * @param users
	 */
	public static void sendRemoveMemberMsg(EMGroup group, List<User> users) {
		// A null group or an empty user list sends nothing.
		if (group == null || users == null || users.size() == 0)
			return;
		EMMessage emMessage = getCustomMessage();
		emMessage.setChatType(ChatType.GroupChat);

		emMessage.setAttribute(ChatMsgTypeHelper.MSG_TYPE, ChatMsgTypeHelper.TYPE_REMOVE_GROUP_MEMBER);

		JSONArray array = new JSONArray();

		for (int i = 0; i < users.size(); i++) {
			// Users with an empty id are left out of the EM_CUSTOM_LIST array, whose entries are
			// objects with userId and userName.
			if (TextUtils.isEmpty(users.get(i).getId())) {
				continue;
			}

			String userId = users.get(i).getId();
			String userName = users.get(i).getDisplayName();

			try {
				JSONObject json = new JSONObject();
				json.put("userId", userId);
				json.put("userName", userName);
				// Putting at index array.length() appends, so entries keep the order of the user
				// list.
				array.put(array.length(), json);
			} catch (Exception e) {
			}
		}

		emMessage.setAttribute(ChatMsgTypeHelper.EM_CUSTOM_LIST, array);
		sendMessageToGroupChat(group, emMessage);
	}

	/**
	 * 发送消息，单方面退出群聊
	 * 
	 * @param group
	 *            EMGroup 对象
	 */
	public static void sendExitGroupMsg(EMGroup group) {
		if (group == null)
			return;
		EMMessage emMessage = getCustomMessage();
		emMessage.setChatType(ChatType.GroupChat);

		emMessage.setAttribute(ChatMsgTypeHelper.MSG_TYPE, ChatMsgTypeHelper.TYPE_EXIT_GROUP);
		sendMessageToGroupChat(group, emMessage);
	}

	/**
	 * 发送消息，邀请成员
	 * 
	 * @param group
	 *            EMGroup 对象
	 */
	public static void sendInviteMessageToGroupChat(EMGroup group, List<User> users, boolean isCreate) {
		if (group == null)
			return;
		EMMessage emMessage = getCustomMessage();
		emMessage.setChatType(ChatType.GroupChat);

		// isCreate picks TYPE_CREATE_GROUP for a new group and TYPE_INVITE_GROUP_MEMBER for an
		// existing one; the payload is built the same way.
		if (isCreate) {
			emMessage.setAttribute(ChatMsgTypeHelper.MSG_TYPE, ChatMsgTypeHelper.TYPE_CREATE_GROUP);
		} else {
			emMessage.setAttribute(ChatMsgTypeHelper.MSG_TYPE, ChatMsgTypeHelper.TYPE_INVITE_GROUP_MEMBER);
		}

		JSONArray array = new JSONArray();

		// A null user list still sends the message, with an empty EM_CUSTOM_LIST.
		for (int i = 0; users != null && i < users.size(); i++) {
			// The current user is excluded, so inviting oneself together with others lists only
			// the others.
			if (TextUtils.isEmpty(users.get(i).getId()) || GlobalVariables.getUser().getId().equalsIgnoreCase(users.get(i).getId())) {
				continue;
			}

			String userId = users.get(i).getId();
			String userName = users.get(i).getDisplayName();

			try {
				JSONObject json = new JSONObject();
				json.put("userId", userId);
				json.put("userName", userName);
				array.put(array.length(), json);
			} catch (Exception e) {
			}
		}

		emMessage.setAttribute(ChatMsgTypeHelper.EM_CUSTOM_LIST, array);
		sendMessageToGroupChat(group, emMessage);
	}

	// 重命名组名
	public static void sendGroupNameChangeMessageToGroupChat(EMGroup group, String groupName) {
		if (group == null)
			return;
		// An empty new name is not sent, because receivers read it from the GROUP_NAME attribute.
		if (TextUtils.isEmpty(groupName))
			return;

		EMMessage emMessage =getCustomMessage();
		emMessage.setChatType(ChatType.GroupChat);

		emMessage.setAttribute(ChatMsgTypeHelper.MSG_TYPE, ChatMsgTypeHelper.TYPE_GROUP_NAME);
		emMessage.setAttribute(ChatMsgTypeHelper.GROUP_NAME, groupName);
		sendMessageToGroupChat(group, emMessage);
	}

	// 主动加入群聊临时会话
	public static void senJoinGroupMsg(EMGroup group) {
		if (group == null)
			return;
		EMMessage emMessage = getCustomMessage();
		emMessage.setChatType(ChatType.GroupChat);

		emMessage.setAttribute(ChatMsgTypeHelper.MSG_TYPE, ChatMsgTypeHelper.TYPE_JOIN_TALK);
		sendMessageToGroupChat(group, emMessage);
	}

	// 用户正在输入
	// 正在输入，消息类型
	public static void sendInputingMsg(ChatConversationModel model, boolean inputting){
		// Typing state is sent only in one-to-one chats that have an Easemob conversation.
		if(model == null || model.isGroup() || model.mEMConversation == null)
			return;

		// Built as a CMD message and sent directly without being added to the conversation, so no
		// typing event is stored in the local history.
		EMMessage message = ChatSendCustomMsgUtil.createMessageCMyInfoTo(Type.CMD);
		CmdMessageBody body = new CmdMessageBody(ChatMsgTypeHelper.TYPE_INPUTTING);
		message.addBody(body);
		message.setAttribute(ChatMsgTypeHelper.MSG_TYPE, ChatMsgTypeHelper.TYPE_INPUTTING);
		// The boolean under the TYPE_INPUTTING key tells the receiver whether typing started or
		// stopped.
		message.setAttribute(ChatMsgTypeHelper.TYPE_INPUTTING, inputting);
		String toChatUsername = model.mEMConversation.getUserName();
		message.setReceipt(toChatUsername);
		message.setChatType(ChatType.Chat);
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {

			@Override
			public void onSuccess() {
				LogUtils.e("nightq", "sendMessage onSuccess");
			}

			@Override
			public void onError(int code, String error) {
				LogUtils.e("nightq", "sendMessage onError" + error);
			}

			@Override
			public void onProgress(int progress, String status) {
				LogUtils.e("nightq", "sendMessage onProgress" + status);
			}
		});

	}

	/**
	 * The attribute value is the sender's user id; no MSG_TYPE is set, and receivers detect it
	 * through isStartFriendMessage.
	 */
	public static void sendFriendInvited(String toChatUsername){
		EMMessage emMessage = getCustomMessage();
		emMessage.setAttribute(ChatMsgTypeHelper.EM_CUSTOM_FRIEND_ACCEPT, GlobalVariables.getUser().getId());
		sendMessageToChat(toChatUsername, emMessage);
	}

	// 普通聊天界面发送，临时会话
	public static void sendCreateTmpChat(String toChatUsername){
		EMMessage emMessage = getCustomMessage();
		emMessage.setAttribute(ChatMsgTypeHelper.MSG_TYPE, ChatMsgTypeHelper.TYPE_CREATE_TMP_CHAT);
		sendMessageToChat(toChatUsername, emMessage);
	}


	// 给群组发送消息
	public static void sendMessageToGroupChat(EMGroup group, EMMessage message) {
		if (group == null || message == null)
			return;

		final String toChatUsername = group.getGroupId();
		// The message is added to this conversation before sendMessage, so it appears locally even
		// if sending later fails.
		EMConversation conversation = EMChatManager.getInstance().getConversationByType(toChatUsername, EMConversationType.GroupChat);

		message.setReceipt(toChatUsername);
		// Receipt and chat type are set here regardless of what the caller set, so every message
		// sent through this path goes to the group id.
		message.setChatType(ChatType.GroupChat);

		conversation.addMessage(message);
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {

			@Override
			public void onSuccess() {
				LogUtils.e("nightq", "sendMessage onSuccess");
			}

			@Override
			public void onError(int code, String error) {
				LogUtils.e("nightq", "sendMessage onError" + error);
			}

			@Override
			public void onProgress(int progress, String status) {
				LogUtils.e("nightq", "sendMessage onProgress" + status);
			}
		});
	}

	// 给单聊用户发送消息
	public static void sendMessageToChat(String toChatUsername, EMMessage message) {
		if (toChatUsername == null || message == null)
			return;

		EMConversation conversation = EMChatManager.getInstance().getConversationByType(toChatUsername, EMConversationType.Chat);

		message.setReceipt(toChatUsername);
		message.setChatType(ChatType.Chat);

		conversation.addMessage(message);
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {

			@Override
			public void onSuccess() {
				LogUtils.e("nightq", "sendMessage onSuccess");
			}

			@Override
			public void onError(int code, String error) {
				LogUtils.e("nightq", "sendMessage onError" + error);
			}

			@Override
			public void onProgress(int progress, String status) {
				LogUtils.e("nightq", "sendMessage onProgress" + status);
			}
		});
	}

	/**
	 * Shared template for custom messages: a TXT message with an empty text body, the
	 * EM_CUSTOM_MSG flag and the sender's id and name.
	 */
	private static EMMessage getCustomMessage(){
		EMMessage emMessage = createMessageCMyInfoTo(Type.TXT);
		TextMessageBody txtBody = new TextMessageBody("");
		emMessage.addBody(txtBody);
		emMessage.setAttribute(ChatMsgTypeHelper.EM_CUSTOM_MSG, true);
		return emMessage;
	}

	/**
	 * Returns "{}" for a null or empty list; otherwise comma-joined ids and Easemob usernames.
	 * Example: users with ids "3","5" and usernames "a","b" give
	 * {"userIds":"3,5","hxNames":"a,b"}.
	 */
	public static String generateDesc(List<User> lists){
		JSONObject json = new JSONObject();
		if(lists == null || lists.size() == 0){

		}else{
			String userIds = "";
			String hxNames = "";
			for(int i = 0; i < lists.size(); i ++){
				if(!TextUtils.isEmpty(userIds)){
					userIds += ",";
				}

				if(!TextUtils.isEmpty(hxNames)){
					hxNames += ",";
				}

				userIds = userIds + lists.get(i).getId();
				hxNames += lists.get(i).getEasemob_username();
			}

			try {
				json.put("userIds", userIds);
				json.put("hxNames", hxNames);
			} catch (Exception e) {
			}

		}

		return json.toString();
	}

	/**
	 * Joins display names of at most the first four members by position; a member without a user
	 * is skipped but still uses one of the four slots. Example: six members with the second
	 * lacking a user give the names of members 0, 2 and 3.
	 */
	public static String generateName(List<ChatMember> members) {
		if (members == null || members.size() == 0)
			return "";

		int max = 4;
		String name = "";

		for (int i = 0; i < members.size(); i++) {
			if (i >= max) {
				break;
			}

			if (members.get(i).user == null) {
				continue;
			}

			if (!TextUtils.isEmpty(name)) {
				name += ",";
			}

			name += members.get(i).user.getDisplayName();
		}

		return name;
	}

	/**
	 * Returns null for null input; the array follows the collection's iteration order.
	 */
	public static String[] getHXNames(Collection<User> users) {
		if (users == null)
			return null;

		List<String> hxNames = new ArrayList<>();
		for (User user : users) {
			hxNames.add(user.getEasemob_username());
		}

		String[] names = new String[hxNames.size()];
		hxNames.toArray(names);

		return names;
	}

	public static void addMyInfoToMessage(EMMessage message) {
		message.setAttribute(ChatMsgTypeHelper.FROM_UID, GlobalVariables.getUser().getId());
		message.setAttribute(ChatMsgTypeHelper.FROM_NAME, GlobalVariables.getUser().getDisplayName());
	}

	/**
	 * Every outgoing message built here carries FROM_UID and FROM_NAME of the current user.
	 */
	public static EMMessage createMessageCMyInfoTo(Type type){
		EMMessage message = EMMessage.createSendMessage(type);
		addMyInfoToMessage(message);
		return message;
	}
}
