/*
 * Classifies Easemob chat messages by their extension attributes. It decides whether a message is
 * one of the app's custom messages, which custom kinds the chat shows, whether it is a typing
 * indicator or a temporary-chat start, and whether a text message mentions the current user.
 * Custom messages are TXT messages with a true EM_CUSTOM_MSG attribute plus either an
 * EM_CUSTOM_FRIEND_ACCEPT id or a MSG_TYPE string; ChatSendCustomMsgUtil writes these same keys
 * and values. isSupporttedMessage has a side effect: each message it rejects is marked read
 * through ChatControlUtil, so filtering with it also clears unread state.
 */
package com.soltefen.album.View.chat.helper;

import android.text.TextUtils;

import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessage.Type;
import com.easemob.chat.TextMessageBody;
import com.soltefen.album.Presenter.common.GlobalVariables;
import com.soltefen.album.View.chat.model.MsgAtModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatMsgTypeHelper {

	// 自定义消息类型
	public static final String EM_CUSTOM_MSG = "EM_CUSTOM_MSG";

	// 自定义消息类中， 完成好友邀请
	public static final String EM_CUSTOM_FRIEND_ACCEPT = "EM_CUSTOM_FRIEND_ACCEPT";

	// 邀请成员
	public static final String EM_CUSTOM_LIST = "EM_CUSTOM_LIST";

	// 自定义消息类型
	public static final String MSG_TYPE = "MSG_TYPE";

	// 发消息人的
	public static final String FROM_UID = "FROM_UID";
	public static final String FROM_NAME = "FROM_NAME";
	public static final String FROM_AVATAR = "FROM_AVATAR";

	// 组名
	public static final String GROUP_NAME = "GROUP_NAME";

	// 消息类型，自己退出
	public static final String TYPE_EXIT_GROUP = "TYPE_EXIT_GROUP";

	// 创建群组
	public static final String TYPE_CREATE_GROUP = "TYPE_CREATE_GROUP";

	// 邀请成员
	public static final String TYPE_INVITE_GROUP_MEMBER = "TYPE_INVITE_GROUP_MEMBER";

	// 加入群聊
	public static final String TYPE_JOIN_TALK = "TYPE_JOIN_TALK";

	// 移除群成员
	public static final String TYPE_REMOVE_GROUP_MEMBER = "TYPE_REMOVE_GROUP_MEMBER";

	// 创建临时会话消息
	public static final String TYPE_CREATE_TMP_CHAT = "TYPE_CREATE_TMP_CHAT";

	// 重命名组
	public static final String TYPE_GROUP_NAME = "TYPE_GROUP_NAME";

	// 正在输入
	public static final String TYPE_INPUTTING = "TYPE_INPUTTING";


	// 消息at部分
	public static final String MSG_AT = "MSG_AT";

	/**
	 * Key of the JSON array of mentioned users; hasAtMeForMsg parses each element into a
	 * MsgAtModel and compares its userId and userName with the current user.
	 */
	public static final String MSG_AT_LIST = "MSG_AT_LIST";


	private static ChatMsgTypeHelper mInstance;
	/**
	 * Lazily creates one shared instance under the class lock; every other member is static, so
	 * the instance carries no state.
	 */
	public synchronized static ChatMsgTypeHelper getInstance() {
		if (mInstance == null) {
			mInstance = new ChatMsgTypeHelper();
		}
		return mInstance;
	}

	public static boolean isCustomMessage(EMMessage msg) {
		// Defaults to false when the attribute is absent, so ordinary messages never count as
		// custom.
		boolean isCustomMessage = msg.getBooleanAttribute(EM_CUSTOM_MSG, false);
		return isCustomMessage;
	}

	public static boolean hasAtMeForMsg(EMMessage msg){
		boolean isAtMe = false;

		// Calling isSupporttedMessage here also marks an unsupported message as read.
		if(ChatMsgTypeHelper.isSupporttedMessage(msg) &&
				!isSupporttedCustomMessage(msg) &&
				msg.getType() == EMMessage.Type.TXT){
			// 支持的消息
			isAtMe = msg.getBooleanAttribute(ChatMsgTypeHelper.MSG_AT, false);
			if(isAtMe){

				JSONArray atUsers = null;
				try {
					// A missing or unparsable attribute throws; the exception is swallowed and the
					// null array makes the result false.
					atUsers = msg.getJSONArrayAttribute(ChatMsgTypeHelper.MSG_AT_LIST);
				} catch (Exception e) {
				}

				if(atUsers == null || atUsers.length() <= 0){
					isAtMe = false;
				}else{

					String nowId = GlobalVariables.getUser().getId();
					String nowName = GlobalVariables.getUser().getDisplayName();
					boolean nameMatch = false;
					boolean idMatch = false;

					TextMessageBody body = (TextMessageBody) msg.getBody();
					String msgBody = body.getMessage();

					// A body without any "@" cannot mention anyone, so the method returns at once.
					if(TextUtils.isEmpty(msgBody) || msgBody.indexOf("@") < 0){
						return false;
					}else{
						// The mention token ends with U+2005 (four-per-em space), so "@Li" inside
						// "@Lina" does not match.
						if(msgBody.indexOf("@"+nowName+"\u2005") >= 0){
							nameMatch = true;
						}else{
							nameMatch = false;
						}
					}

					try {
						for(int i = 0; i < atUsers.length(); i ++){
							JSONObject json = atUsers.getJSONObject(i);
							MsgAtModel model = null;

							try {
								// Entries that fail to parse are skipped instead of aborting the
								// scan.
								model = new MsgAtModel(json);
							} catch (Exception e) {
							}

							if(model != null && model.userId.equalsIgnoreCase(nowId)) {
								idMatch = true;

								if(msgBody.indexOf("@"+model.userName + "\u2005") >= 0){
									nameMatch = true;
								}

								// Stops at the first entry whose id matches; a name match found
								// from the display name above stays true.
								break;
							}
						}
					} catch (Exception e) {
					}

					isAtMe = idMatch && nameMatch;
				}
			}
		}

		return isAtMe;
	}


	/**
	 * 是否是支持的消息，消息类型
	 *
	 * @param message
	 * @return
	 */
	public static boolean isSupporttedMessage(EMMessage message) {
		// IMAGE, TXT, LOCATION and VOICE start as supported; every other type stays unsupported.
		boolean isSupport = (message.getType() == Type.IMAGE || message.getType() == Type.TXT || message.getType() == Type.LOCATION || message.getType() == Type.VOICE);

		// TXT is refined: plain text is supported, while custom text is supported only for the
		// kinds accepted by isSupporttedCustomMessage.
		if(message.getType() == Type.TXT){
			boolean isCustomMessage = isCustomMessage(message);
			if(!isCustomMessage){
				isSupport = true;
			}else{

				if(!isSupporttedCustomMessage(message)){
					// 如果是普通自定义消息，以及我们不支持的自定义消息, 则为false
					isSupport = false;
				}else{
					isSupport = true;
				}
			}
		}

		if(!isSupport){
			// 对于不支持的消息，我们设置为已读，避免未读亮点
			ChatControlUtil.targetReadMessage(null, message);
		}

		return isSupport;
	}

	/**
	 * Returns null for null input. Non-custom messages are kept whatever their type; custom ones
	 * are kept only if isSupporttedMessage accepts them, and rejected ones are marked read on the
	 * way.
	 */
	public static List<EMMessage> filterSupporttedMessages(List<EMMessage> messages){
		List<EMMessage> tmp = null;
		if(messages == null){
			tmp = messages;
		}else{
			tmp = new ArrayList<>();

			for(EMMessage message : messages){
				boolean isCustomMessage = isCustomMessage(message);
				if(isCustomMessage){
					if(isSupporttedMessage(message)){
						// 支持的消息
						tmp.add(message);
					}
				}else{
					tmp.add(message);
				}

			}
		}

		return tmp;
	}


	/**
	 * 是否是开始移动好友的消息,添加到好友
	 * @param msg
	 * @return
	 */
	public static boolean isStartFriendMessage(EMMessage msg) {
		// Requires the custom flag and a non-empty EM_CUSTOM_FRIEND_ACCEPT value, the pair that
		// sendFriendInvited writes.
		boolean isFinishInvite = msg.getBooleanAttribute(EM_CUSTOM_MSG, false);
		if (!isFinishInvite) {
			return false;
		}

		String inviteUserId = msg.getStringAttribute(EM_CUSTOM_FRIEND_ACCEPT, null);
		return !TextUtils.isEmpty(inviteUserId);
	}



	/**
	 * 是否是支持的自定义消息
	 *
	 * @param message
	 * @return
	 */
	public static boolean isSupporttedCustomMessage(EMMessage message){
		boolean isCustomMessage = isCustomMessage(message);
		String inviteUserId = message.getStringAttribute(EM_CUSTOM_FRIEND_ACCEPT, null);

		String msgType = message.getStringAttribute(ChatMsgTypeHelper.MSG_TYPE, null);

		// A custom message is supported if it carries a friend-accept id, or its MSG_TYPE matches
		// one of seven group or temporary-chat types, case-insensitively; TYPE_INPUTTING is not
		// among them.
		boolean isSupported = isCustomMessage && ((!TextUtils.isEmpty(inviteUserId)) ||
				(!TextUtils.isEmpty(msgType) && (TYPE_EXIT_GROUP.equalsIgnoreCase(msgType) || TYPE_GROUP_NAME.equalsIgnoreCase(msgType)|| TYPE_INVITE_GROUP_MEMBER.equalsIgnoreCase(msgType)
				|| TYPE_CREATE_GROUP.equalsIgnoreCase(msgType) || TYPE_JOIN_TALK.equalsIgnoreCase(msgType)
                        || ChatMsgTypeHelper.TYPE_REMOVE_GROUP_MEMBER.equalsIgnoreCase(msgType)
                        || ChatMsgTypeHelper.TYPE_CREATE_TMP_CHAT.equalsIgnoreCase(msgType))));

		return isSupported;
	}

	/**
	 * 是否是正在编辑的消息
	 *
	 * @param msg
	 * @return
	 */
	public static boolean isInputtingMsg(EMMessage msg){
		String msgType = msg.getStringAttribute(ChatMsgTypeHelper.MSG_TYPE, null);
		// Typing indicators are recognised only as CMD messages, unlike the other kinds, which
		// travel as TXT.
		boolean isInputMsg = msg.getType() == Type.CMD &&!TextUtils.isEmpty(msgType) && TYPE_INPUTTING.equalsIgnoreCase(msgType);

		return isInputMsg;
	}


	/**
	 * 是否是开始会话的消息
	 *
	 * TYPE_CREATE_TMP_CHAT
	 *
	 * @param msg
	 * @return
	 */
	public static boolean isStartTmpChatMsg(EMMessage msg){
		String msgType = msg.getStringAttribute(ChatMsgTypeHelper.MSG_TYPE, null);
		// Checks only the TXT type and MSG_TYPE; the EM_CUSTOM_MSG flag is not consulted.
		boolean isStartTmpChatMsg = msg.getType() == Type.TXT &&!TextUtils.isEmpty(msgType) && TYPE_CREATE_TMP_CHAT.equalsIgnoreCase(msgType);

		return isStartTmpChatMsg;
	}

}
