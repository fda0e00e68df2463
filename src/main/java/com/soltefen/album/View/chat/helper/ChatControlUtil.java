/*
 * Runs group and friend chat operations against the EaseMob SDK and the app's own services. Most
 * methods submit a Runnable to NormalEngine, make a blocking SDK call, and record success or the
 * exception. After that, shared ChatConversationModel.chatGroup is refreshed, a ChatUpdateEvent is
 * posted on EventBus, and the Retrofit-style callback runs. Callbacks therefore run on the worker
 * thread, not the caller's. Failures are wrapped in RetrofitError.unexpectedError.
 */
package com.soltefen.album.View.chat.helper;

import android.text.TextUtils;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chatuidemo.db.InviteMessgeDao;
import com.soltefen.album.Model.EventBus.ChatUpdateEvent;
import com.soltefen.album.Model.EventBus.FriendUpdateEvent;
import com.soltefen.album.Model.chat.ChatConversationModel;
import com.soltefen.album.Model.chat.ChatMember;
import com.soltefen.album.Model.friend.FriendshipModel;
import com.soltefen.album.Presenter.common.GlobalVariables;
import com.soltefen.album.Presenter.server.factory.FFShowServiceFactory;
import com.soltefen.album.Presenter.server.factory.UsersServiceFactory;
import com.soltefen.album.SoltefenApplication;
import com.soltefen.album.Tools.threadPool.NormalEngine;
import com.soltefen.album.Tools.util.LogUtils;
import com.soltefen.album.bean.User;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ChatControlUtil {

	/**
	 * 创建私有讨论组
	 * 
	 * @param users
	 * @param isAllowInvite
	 * @param callback
	 */
	public static void createPrivateGroupChat(final List<User> users, boolean isAllowInvite, Callback<EMGroup> callback) {
		// A private group with a null name; the new group's name becomes an empty string.
		ChatControlUtil.createGroupChat(users, null, isAllowInvite, false, callback);
	}

	/**
	 * 创建讨论组
	 * 
	 * @param users
	 * @param chatGroupName
	 * @param isAllowInvite
	 * @param isPublic
	 * @param callback
	 */
	public static void createGroupChat(final List<User> users, final String chatGroupName, final boolean isAllowInvite,
			final boolean isPublic, final Callback<EMGroup> callback) {
		NormalEngine.getInstance().submit(new Runnable() {

			@Override
			public void run() {
				EMGroup group = null;
				boolean ok = false;
				Exception e = null;
				// The copy keeps the caller's list unmodified. Only the first entry that matches
				// the current user is dropped, so the creator is not listed as an invitee.
				List<User> copyUsers = new ArrayList<User>(users);
				Iterator<User> it = copyUsers.iterator();
				while (it.hasNext()) {
					User user = it.next();
					if (GlobalVariables.isMe(user.getId())) {
						it.remove();
						break;
					}
				}

				try {
					String chatName = chatGroupName != null ? chatGroupName : "";
					if (isPublic) {
						// A public group always passes false as the last argument, while a private
						// one passes isAllowInvite. Both take their description and member
						// usernames from copyUsers.
						group = EMGroupManager.getInstance().createPublicGroup(chatName,
								ChatSendCustomMsgUtil.generateDesc(copyUsers), ChatSendCustomMsgUtil.getHXNames(copyUsers), false);
					} else {
						group = EMGroupManager.getInstance().createPrivateGroup(chatName,
								ChatSendCustomMsgUtil.generateDesc(copyUsers), ChatSendCustomMsgUtil.getHXNames(copyUsers),
								isAllowInvite);
					}
					ok = true;
				} catch (Exception exception) {
					e = exception;
				}
				if (ok) {
					// The invite notice is sent with the create flag before the callback runs, and
					// only after the group exists.
					ChatSendCustomMsgUtil.sendInviteMessageToGroupChat(group, copyUsers, true);
					if (callback != null) {
						callback.success(group, null);
					}
				} else {
					if (callback != null) {
						callback.failure(RetrofitError.unexpectedError(null, e));
					}
				}
			}
		});
	}

	/**
	 * 删除讨论组成员
	 * 
	 * @param model
	 * @param user
	 */
	public static void removeMembersToGroup(final ChatConversationModel model, final User user, final Callback callback) {
		// With a null user, the failure is reported right away and no task is submitted.
		if (user == null && callback != null) {
			callback.failure(RetrofitError.unexpectedError(null, new IllegalArgumentException()));
			return;
		}
		NormalEngine.getInstance().submit(new Runnable() {

			@Override
			public void run() {
				String groupId = model.chatGroup.getGroupId();
				try {
					// A debug member count before the change; the try keeps a failure in counting
					// from stopping the removal.
					LogUtils.e("chatdev", "removeMembersToGroup 1 list = " + model.getChatMembers(false, true).size());
				} catch (Exception e) {
				}
				boolean ok = false;
				Exception e = null;
				try {
					EMGroupManager.getInstance().removeUserFromGroup(model.chatGroup.getGroupId(), user.getEasemob_username());
					ok = true;
				} catch (Exception exception) {
					e = exception;
				}
				if (ok) {
					// The group is reloaded from the server so the model reflects the new member
					// list. If the reload returns null, the old group is kept.
					EMGroup group = ChatDataLoadHelper.getInstance().loadGroupFromServer(groupId);
					if (group != null) {
						model.chatGroup = group;
					}
					List<ChatMember> members = model.getChatMembers(true, false);
					LogUtils.e("chatdev", "removeMembersToGroup list = " + members.size());
					EventBus.getDefault().post(new ChatUpdateEvent(ChatUpdateEvent.Action.DeleteMembers, groupId, true));
					if (callback != null) {
						callback.success(null, null);
					}
				} else {
					if (callback != null) {
						callback.failure(RetrofitError.unexpectedError(null, e));
					}
				}
				// Runs whether the removal succeeded or failed, so the talk data of a public group
				// is refreshed either way.
				if (model.chatGroup.isPublic()) {
					FFShowServiceFactory.refreshTalk(groupId);
				}
			}
		});
	}

	/**
	 * 添加讨论组成员
	 * 
	 * @param model
	 * @param users
	 * @param isManager
	 */
	public static void addMembersToGroup(final ChatConversationModel model, final List<User> users, final boolean isManager,
			final Callback callback) {
		NormalEngine.getInstance().submit(new Runnable() {

			@Override
			public void run() {
				String groupId = model.chatGroup.getGroupId();
				try {
					LogUtils.e("chatdev", "addMembersToGroup 1 list = " + model.getChatMembers(false, true).size());
				} catch (Exception e) {
				}
				boolean ok = false;
				Exception e = null;
				try {
					// A manager adds users directly, while a non-manager only sends invitations.
					// Both take EaseMob usernames built from the User list.
					if (isManager) {
						EMGroupManager.getInstance().addUsersToGroup(groupId, ChatSendCustomMsgUtil.getHXNames(users));
					} else {
						EMGroupManager.getInstance().inviteUser(groupId, ChatSendCustomMsgUtil.getHXNames(users), null);
					}
					ok = true;
				} catch (Exception exception) {
					e = exception;
				}
				if (ok) {
					EMGroup group = ChatDataLoadHelper.getInstance().loadGroupFromServer(groupId);
					if (group != null) {
						model.chatGroup = group;
					}
					List<ChatMember> members = model.getChatMembers(true, false);
					LogUtils.e("chatdev", "addMembersToGroup list = " + members.size());
					// This is sent after the reload, so the notice targets model.chatGroup as
					// refreshed, or the previous group if the reload failed.
					ChatSendCustomMsgUtil.sendInviteMessageToGroupChat(model.chatGroup, users, false);
					EventBus.getDefault().post(new ChatUpdateEvent(ChatUpdateEvent.Action.AddMembers, groupId, true));
					if (callback != null) {
						callback.success(null, null);
					}
				} else {
					if (callback != null) {
						callback.failure(RetrofitError.unexpectedError(null, e));
					}
				}
				if (model.chatGroup.isPublic()) {
					FFShowServiceFactory.refreshTalk(groupId);
				}
			}
		});

	}

	/**
	 * 退出或删除会话
	 * 
	 * @param chatConversationModel
	 * @param callback
	 */
	public static void exitOrDeleteGroup(final ChatConversationModel chatConversationModel, final Callback callback) {
		NormalEngine.getInstance().submit(new Runnable() {

			@Override
			public void run() {
				String groupId = chatConversationModel.chatGroup.getGroupId();
				boolean ok = false;
				Exception e = null;
				// Read once before the SDK call, so the same ownership value chooses both the
				// operation and the event that follows.
				boolean isOwner = chatConversationModel.isOwner();
				try {
					if (isOwner) {
						// The owner dissolves the group for everyone, while a member only leaves.
						EMGroupManager.getInstance().exitAndDeleteGroup(groupId);
					} else {
						EMGroupManager.getInstance().exitFromGroup(groupId);
					}
					ok = true;
				} catch (Exception exception) {
					e = exception;
				}
				if (ok) {
					if (isOwner) {
						ChatUpdateEvent event = new ChatUpdateEvent(ChatUpdateEvent.Action.DeleteGroup, groupId, null, true);
						// The flag lets listeners tell a dissolved group from a plain exit on the
						// same event.
						event.IamOwner = true;
						EventBus.getDefault().post(event);
					} else {
						EventBus.getDefault().post(new ChatUpdateEvent(ChatUpdateEvent.Action.ExitGroup, groupId, true));
					}
					if (callback != null) {
						callback.success(null, null);
					}
				} else {
					if (callback != null) {
						callback.failure(RetrofitError.unexpectedError(null, e));
					}
				}
				if (chatConversationModel.chatGroup.isPublic()) {
					FFShowServiceFactory.refreshTalk(groupId);
				}
			}
		});
	}

	public static void changeGroupName(final ChatConversationModel chatConversationModel, final String newContent,
			final Callback callback) {
		NormalEngine.getInstance().submit(new Runnable() {

			@Override
			public void run() {
				String groupId = chatConversationModel.chatGroup.getGroupId();
				boolean ok = false;
				Exception e = null;
				try {
					// The rename goes through the app's own service, not the SDK, so the local
					// group is stale until it is reloaded.
					FFShowServiceFactory.changeGroupName(groupId, newContent);
					ok = true;
				} catch (Exception exception) {
					e = exception;
				}
				if (ok) {
					// The model is reloaded first, and then the group is read back from the SDK's
					// local store after that reload. The name-change notice is then sent to the
					// refreshed group.
					ChatDataLoadHelper.getInstance().loadGroupChatFromServer(chatConversationModel);
					chatConversationModel.chatGroup = EMGroupManager.getInstance().getGroup(groupId);
					ChatSendCustomMsgUtil.sendGroupNameChangeMessageToGroupChat(chatConversationModel.chatGroup, newContent);
					EventBus.getDefault().post(new ChatUpdateEvent(ChatUpdateEvent.Action.UpdateName, groupId, true));
					if (callback != null) {
						callback.success(null, null);
					}
				} else {
					if (callback != null) {
						callback.failure(RetrofitError.unexpectedError(null, e));
					}
				}
			}
		});

	}

	/**
	 * 开始好友聊天
	 * 
	 * @param uid
	 */
	public static void startFriendChat(final String uid, final boolean sendFriendUpdateEvent) {
		// The friend's info is fetched first. A failure still posts FriendUpdateEvent, while a
		// success posts it only when sendFriendUpdateEvent is true.
		UsersServiceFactory.getFriendInfo(uid, new Callback<FriendshipModel>() {

			@Override
			public void failure(RetrofitError error) {
				EventBus.getDefault().post(new FriendUpdateEvent());
			}

			@Override
			public void success(final FriendshipModel friendshipModel, Response response) {
				if (sendFriendUpdateEvent) {
					EventBus.getDefault().post(new FriendUpdateEvent());
				}
				NormalEngine.getInstance().submit(new Runnable() {
					@Override
					public void run() {
						// The friend invitation is sent only when the user and its EaseMob
						// username are present, and it runs on the worker pool.
						if (friendshipModel != null && friendshipModel.getUser() != null
								&& !TextUtils.isEmpty(friendshipModel.getUser().getEasemob_username())) {
							ChatSendCustomMsgUtil.sendFriendInvited(friendshipModel.getUser().getEasemob_username());
						}
					}
				});
			}
		});
	}

	/**
	 * 删除好友
	 * 
	 * @param hxName
	 */
	public static void deleteFriend(String hxName) {
		// An empty name returns early, before any conversation lookup.
		if (TextUtils.isEmpty(hxName)) {
			return;
		}
		EMConversation conversation = ChatDataLoadHelper.getInstance().getEMConversation(hxName, 1);
		deleteConversation(conversation, true);
	}

	/**
	 * 删除会话
	 * 
	 * @param conversation
	 * @param needDeleteMsg
	 */
	public static void deleteConversation(final EMConversation conversation, final boolean needDeleteMsg) {
		// Messages are marked read and the SDK conversation is deleted on the calling thread. Only
		// the cleanup of the stored invite records and the app chat model moves to the worker
		// pool.
		conversation.markAllMessagesAsRead();
		EMChatManager.getInstance().deleteConversation(conversation.getUserName(), conversation.isGroup(),
				needDeleteMsg);
		NormalEngine.getInstance().submit(new Runnable() {

			@Override
			public void run() {
				InviteMessgeDao inviteMessgeDao = new InviteMessgeDao(SoltefenApplication.getInstance());
				inviteMessgeDao.deleteMessage(conversation.getUserName());
				// The app chat model is removed only when messages are being deleted too. Invite
				// records are removed in both cases.
				if (needDeleteMsg) {
					ChatModelHelper.getInstance().deleteChatModel(conversation.getUserName());
				}
			}
		});
	}

	/**
	 * read message
	 * 
	 * @param msg
	 */
	public static void targetReadMessage(final EMConversation conversation, final EMMessage msg) {
		if (conversation != null && msg != null) {
			conversation.getMessage(msg.getMsgId());
		}

		if (msg != null) {
			try {
				// Sends a read receipt to the sender for this message id. isAcked is set only if
				// the call did not throw, and any exception is printed instead of thrown.
				EMChatManager.getInstance().ackMessageRead(msg.getFrom(), msg.getMsgId());
				msg.isAcked = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
