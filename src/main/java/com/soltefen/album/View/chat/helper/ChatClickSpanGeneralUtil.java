/*
 * Builds the styled text shown for chat system notices, plus small coloured labels for drafts,
 * mentions and unread counts. Each notice takes the same path: getCutsomMessageForSpan reads the
 * MSG_TYPE attribute and picks a builder. The builder loads a string resource template and fills
 * it with actor and member names from the message attributes through ClickSpanUtil. Each name
 * comes from getClickSpanFromUserName, which swaps in fallback text or a clickable span. The need
 * flag is passed down every path and only decides whether the user click span is attached.
 */
package com.soltefen.album.View.chat.helper;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.widget.TextView;

import com.easemob.chat.EMMessage;
import com.easemob.chatuidemo.utils.SmileUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.soltefen.album.Presenter.common.GlobalVariables;
import com.soltefen.album.R;
import com.soltefen.album.Tools.util.ClickSpanUtil;
import com.soltefen.album.Tools.util.ResourceUtils;
import com.soltefen.album.Tools.util.StringUtils;
import com.soltefen.album.View.chat.model.ClickSpannableWithUser;
import com.soltefen.album.View.chat.model.GroupInviter;
import com.soltefen.album.bean.User;

import java.util.ArrayList;

import org.json.JSONArray;

public class ChatClickSpanGeneralUtil {
	/**
	 * Friend-start messages leave the view untouched, supported custom messages are rendered, and
	 * anything else clears the text. The link movement method is set only on the rendered branch,
	 * because the attached user spans do not respond to taps without it.
	 */
	public static void showCutsomMessage(TextView tv, EMMessage msg, boolean need) {
		// 如果是添加联系人
		if (ChatMsgTypeHelper.isStartFriendMessage(msg)) {
		} else if (ChatMsgTypeHelper.isSupporttedCustomMessage(msg)) {
			showSpanToTextView(tv, getCutsomMessageForSpan(msg, need));
			tv.setMovementMethod(LinkMovementMethod.getInstance());
		} else {
			tv.setText("");
		}
	}

	/**
	 * The MSG_TYPE attribute is compared without regard to case. Create and invite share one
	 * builder and differ only in the needCreate flag. Unknown types and unsupported messages give
	 * an empty builder, so callers never get null here.
	 */
	public static SpannableStringBuilder getCutsomMessageForSpan(EMMessage msg, boolean need) {
		// 如果是添加联系人
		if (ChatMsgTypeHelper.isStartFriendMessage(msg)) {
			return new SpannableStringBuilder("");
		} else {
			if (ChatMsgTypeHelper.isSupporttedCustomMessage(msg)) {
				if ("TYPE_INVITE_GROUP_MEMBER".equalsIgnoreCase(msg.getStringAttribute("MSG_TYPE",
						null))) {
					return getMessageForGroupInviteMembers(msg, false, need);
				} else if ("TYPE_CREATE_GROUP".equalsIgnoreCase(msg.getStringAttribute("MSG_TYPE",
						null))) {
					return getMessageForGroupInviteMembers(msg, true, need);
				} else if ("TYPE_REMOVE_GROUP_MEMBER".equalsIgnoreCase(msg.getStringAttribute(
						"MSG_TYPE", null))) {
					return getMessageForDeleteMembers(msg, need);
				} else if ("TYPE_EXIT_GROUP".equalsIgnoreCase(msg.getStringAttribute("MSG_TYPE",
						null))) {
					return getMessageForExitGroup(msg, need);
				} else if ("TYPE_GROUP_NAME".equalsIgnoreCase(msg.getStringAttribute("MSG_TYPE",
						null))) {
					return getMessageForChangeName(msg, need);
				} else if ("TYPE_JOIN_TALK".equalsIgnoreCase(msg.getStringAttribute("MSG_TYPE",
						null))) {
					return getMessageForJoinTalk(msg, need);
				} else if ("TYPE_CREATE_TMP_CHAT".equalsIgnoreCase(msg.getStringAttribute(
						"MSG_TYPE", null))) {
					return getMessageForCreateTmpChat(msg, need);
				} else {
					return new SpannableStringBuilder("");
				}
			} else {
				return new SpannableStringBuilder("");
			}
		}
	}

	public static SpannableStringBuilder getMessageForChangeName(EMMessage msg, boolean need) {
		String tmp = StringUtils.getStringFromRes(R.string.chat_custom_group_change_name);
		// The only template argument is the actor named by FROM_NAME/FROM_UID.
		SparseArray<CharSequence> formatList = ClickSpanUtil.generateFormatArg(getInvitebySpan(msg, need));
		return ClickSpanUtil.formatSpanString(tmp, formatList, null);
	}

	public static SpannableStringBuilder getMessageForCreateTmpChat(EMMessage msg, boolean need) {
		String tmp = StringUtils.getStringFromRes(R.string.chat_custom_create_tmp_chat);
		SparseArray<CharSequence> formatList = ClickSpanUtil.generateFormatArg(getClickSpanFromUserName(
				msg.getStringAttribute("FROM_NAME", null),
				msg.getStringAttribute("FROM_UID", null), need));
		return ClickSpanUtil.formatSpanString(tmp, formatList, null);
	}

	public static SpannableStringBuilder getMessageForDeleteMembers(EMMessage msg, boolean need) {
		String tmp = StringUtils.getStringFromRes(R.string.chat_custom_group_remove_members);
		// Argument order matches the template: the actor first, then the comma-joined names of the
		// removed members from EM_CUSTOM_LIST.
		SparseArray<CharSequence> formatList = ClickSpanUtil.generateFormatArg(getInvitebySpan(msg, need),
				getInvitersSpan(msg, need));
		return ClickSpanUtil.formatSpanString(tmp, formatList, null);
	}

	public static SpannableStringBuilder getMessageForExitGroup(EMMessage msg, boolean need) {
		String tmp = StringUtils.getStringFromRes(R.string.chat_custom_group_exit);
		SparseArray<CharSequence> formatList = ClickSpanUtil.generateFormatArg(getInvitebySpan(msg, need));
		return ClickSpanUtil.formatSpanString(tmp, formatList, null);
	}

	public static SpannableStringBuilder getMessageForJoinTalk(EMMessage msg, boolean need) {
		String tmp = StringUtils.getStringFromRes(R.string.chat_custom_join_talk);
		SparseArray<CharSequence> formatList = ClickSpanUtil.generateFormatArg(getInvitebySpan(msg, need));
		return ClickSpanUtil.formatSpanString(tmp, formatList, null);
	}

	/**
	 * An empty member list happens only when EM_CUSTOM_LIST is missing, unreadable or empty. In
	 * that case a create notice switches to a template that takes just the creator. An invite
	 * notice keeps its normal template and passes the empty member text.
	 */
	public static SpannableStringBuilder getMessageForGroupInviteMembers(EMMessage msg, boolean needCreate, boolean need) {
		SpannableStringBuilder invitersSSB = getInvitersSpan(msg, need);
		SpannableStringBuilder content = null;
		String tmp = null;
		SparseArray<CharSequence> formatList = null;
		if (TextUtils.isEmpty(invitersSSB)) {
			if (needCreate) {
				tmp = StringUtils.getStringFromRes(R.string.chat_custom_create_group_empty);
				formatList = ClickSpanUtil.generateFormatArg(getInvitebySpan(msg, need));
				content = ClickSpanUtil.formatSpanString(tmp, formatList, null);
			} else {
				tmp = StringUtils.getStringFromRes(R.string.chat_custom_group_invite_members);
				formatList = ClickSpanUtil.generateFormatArg(getInvitebySpan(msg, need), invitersSSB);
				content = ClickSpanUtil.formatSpanString(tmp, formatList, null);
			}
		} else {
			if (needCreate) {
				tmp = StringUtils.getStringFromRes(R.string.chat_custom_create_group);
			} else {
				tmp = StringUtils.getStringFromRes(R.string.chat_custom_group_invite_members);
			}
			// With members present, both kinds take the same two arguments, creator or inviter
			// first and then the members.
			formatList = ClickSpanUtil.generateFormatArg(getInvitebySpan(msg, need), invitersSSB);
			content = ClickSpanUtil.formatSpanString(tmp, formatList, null);
		}
		return content;
	}

	/**
	 * The EM_CUSTOM_FRIEND_ACCEPT attribute is compared with the user's id, ignoring case. A match
	 * selects the applied wording, otherwise the apply wording is used. With no user or an empty
	 * id, the applied wording is used with the fallback pronoun in place of a name.
	 */
	public static String getMessageForStartFriendMessage(EMMessage msg, User user, boolean need) {
		String am = msg.getStringAttribute("EM_CUSTOM_FRIEND_ACCEPT", null);
		if (user != null && !TextUtils.isEmpty(user.getId())) {
			if (user.getId().equalsIgnoreCase(am)) {
				return StringUtils.getStringFromRes(R.string.chat_custom_applyed_friend, user.getDisplayName());
			} else {
				return StringUtils.getStringFromRes(R.string.chat_custom_apply_friend, user.getDisplayName());
			}
		} else {
			return StringUtils.getStringFromRes(R.string.chat_custom_applyed_friend,
					StringUtils.getStringFromRes(R.string.it));
		}
	}

	public static CharSequence getInvitebySpan(EMMessage msg, boolean need) {
		return getClickSpanFromUserName(msg.getStringAttribute("FROM_NAME", null),
				msg.getStringAttribute("FROM_UID", null), need);
	}

	/**
	 * Any failure to read or parse the list is swallowed. Missing or empty lists yield an empty
	 * builder. A non-empty list whose entries all fail to produce text yields the fallback pronoun
	 * instead.
	 */
	public static SpannableStringBuilder getInvitersSpan(EMMessage msg, boolean need) {
		JSONArray inviters = null;
		try {
			inviters = msg.getJSONArrayAttribute("EM_CUSTOM_LIST");
		} catch (Exception e1) {
		}

		SpannableStringBuilder invitersSSB = new SpannableStringBuilder();
		if (inviters != null && inviters.length() > 0) {
			Gson gson = new Gson();
			try {
				// Gson maps each JSON object onto GroupInviter. For example, [{A,1},{B,2}] becomes
				// "A, B", with each name built by getClickSpanFromUserName.
				ArrayList<GroupInviter> groupInviters = gson.fromJson(inviters.toString(),
						new TypeToken<ArrayList<GroupInviter>>() {
						}.getType());
				for (GroupInviter invter : groupInviters) {
					// A separator goes in only once something is already there, so there is no
					// leading comma.
					if (!TextUtils.isEmpty(invitersSSB)) {
						invitersSSB.append(", ");
					}
					invitersSSB.append(getClickSpanFromUserName(invter.userName, invter.userId, need));
				}
			} catch (Exception e) {
			}
			if (TextUtils.isEmpty(invitersSSB)) {
				invitersSSB.append(StringUtils.getStringFromRes(R.string.it));
			}
		}
		return invitersSSB;
	}

	/**
	 * An empty name falls back to a pronoun resource. With no userId, the plain name is returned
	 * with no span. If the id matches the logged-in user, ignoring case, a "you" string replaces
	 * the name. Any other id wraps the name in a SpannableString, and the click span covering the
	 * whole name is added only when need is true.
	 */
	public static CharSequence getClickSpanFromUserName(String userName, String userId, boolean need) {
		CharSequence result = userName;
		if (TextUtils.isEmpty(userName)) {
			userName = StringUtils.getStringFromRes(R.string.it);
			result = userName;
		}
		if (!TextUtils.isEmpty(userId)) {
			if (GlobalVariables.getUser().getId().equalsIgnoreCase(userId)) {
				result = StringUtils.getStringFromRes(R.string.you);
			} else {
				int length = userName.length();
				result = new SpannableString(userName);
				if (need) {
					((SpannableString) result).setSpan(new ClickSpannableWithUser(userId), 0, length,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
		}
		return result;
	}

	public static Spannable getDraftSpannable(String drft) {
		String draftTips = StringUtils.getStringFromRes(R.string.chat_draft);
		// The colour span covers only the label, from 0 to draftTips.length(). For example, a
		// 4-character label colours indices 0 to 3, and the space and draft text keep the default
		// colour.
		SpannableString spannableString = new SpannableString(draftTips + " " + drft);
		spannableString
				.setSpan(new ForegroundColorSpan(ResourceUtils.getColorResource(R.color.app_main_color)), 0,
						draftTips.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannableString;
	}

	public static Spannable getATSpannable() {
		String draftTips = StringUtils.getStringFromRes(R.string.chat_at_me);
		// The trailing space is left uncoloured, which separates the label from whatever text
		// follows it.
		SpannableString spannableString = new SpannableString(draftTips + " ");
		spannableString
				.setSpan(new ForegroundColorSpan(ResourceUtils.getColorResource(R.color.app_main_color)), 0,
						draftTips.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannableString;
	}
	
	public static Spannable getMsgCountSpannable(int msgCount) {
		// The unread count is formatted into the resource template before its length is measured,
		// so the grey span covers the digits too.
		String msgCountTips = StringUtils.getStringFromRes(R.string.chat_unread, msgCount);
		SpannableString spannableString = new SpannableString(msgCountTips + " ");
		spannableString
				.setSpan(new ForegroundColorSpan(ResourceUtils.getColorResource(R.color.txt_hintGray)), 0,
						msgCountTips.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannableString;
	}
	
	
	public static void showSpanToTextView(TextView tv, CharSequence originStr) {
		// The text goes through SmileUtils before display, and SPANNABLE lets the view keep the
		// spans it carries.
		tv.setText(SmileUtils.getSmiledText(tv.getContext(), originStr), TextView.BufferType.SPANNABLE);
	}

	public static void appendSpanToTextView(TextView tv, CharSequence originStr) {
		// Adds to the existing text instead of replacing it, using the same SmileUtils conversion.
		tv.append(SmileUtils.getSmiledText(tv.getContext(), originStr));
	}
}
