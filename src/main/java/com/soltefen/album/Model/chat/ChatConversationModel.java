/*
 * Wraps an Easemob EMConversation with the data a conversation list shows: name, avatars,
 * last-message preview, draft, an at-by flag and the notification setting. Most of this data lives
 * in a JSON object that mirrors the conversation's ext field string, and every write puts one key
 * into that object and then serializes the whole object back through setExtField. Group
 * conversations resolve their EMGroup in the constructor and build their name and avatars from
 * ChatMember lists supplied by ConversationModelUtil. One-to-one conversations resolve a User and
 * are marked temporary when the peer is not a friend. initModelAfterConstruct must run after the
 * constructor so that flag and its ChatModel are set up.
 */
package com.soltefen.album.Model.chat;

import android.text.TextUtils;

import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.LocationMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.google.gson.Gson;
import com.soltefen.album.DataFactory.FriendsFactory;
import com.soltefen.album.DataFactory.UserFactory;
import com.soltefen.album.Presenter.common.GlobalVariables;
import com.soltefen.album.R;
import com.soltefen.album.SoltefenApplication;
import com.soltefen.album.Tools.util.LogUtils;
import com.soltefen.album.Tools.util.StringUtils;
import com.soltefen.album.View.chat.helper.ChatClickSpanGeneralUtil;
import com.soltefen.album.View.chat.helper.ChatDataLoadHelper;
import com.soltefen.album.View.chat.helper.ChatModelHelper;
import com.soltefen.album.View.chat.helper.ChatMsgTypeHelper;
import com.soltefen.album.View.chat.helper.ChatSendCustomMsgUtil;
import com.soltefen.album.View.chat.helper.ConversationModelUtil;
import com.soltefen.album.bean.ChatModel;
import com.soltefen.album.bean.User;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatConversationModel {
	public EMConversation mEMConversation;
	public EMGroup chatGroup;
	public User chatMember;
	public boolean isTemporary;
	/**
	 * Parsed copy of the conversation's ext field; every setter updates it and writes its full
	 * string back, so the object and the stored field stay in step.
	 */
	private JSONObject groupEXTFiled;
	/**
	 * Avatar cache shared by the group and one-to-one paths; once filled it is reused instead of
	 * rebuilt.
	 */
	String[] userAvatars;
	/**
	 * Keys inside the ext JSON: the *_AT keys hold longs, EXT_AT_BY a boolean, EXT_AVATAR a JSON
	 * array of picture strings, the rest strings.
	 */
	private static final String EXT_NAME="EXT_NAME";
	private static final String EXT_AVATAR="EXT_AVATAR";
	private static final String EXT_LAST_MSG="EXT_LAST_MSG";
	private static final String EXT_LAST_MSG_AT="EXT_LAST_MSG_AT";
	private static final String EXT_DRAFT="EXT_DRAFT";
	private static final String EXT_DRAFT_AT="EXT_DRAFT_AT";
	private static final String EXT_AT_BY="EXT_AT_BY";

	public ChatConversationModel(EMConversation eMConversation){
		mEMConversation=eMConversation;
		// An empty or unparsable ext field is replaced by an empty object and written back, so
		// groupEXTFiled is non-null once construction finishes.
		if (TextUtils.isEmpty(mEMConversation.getExtField())) {
			groupEXTFiled=new JSONObject();
			mEMConversation.setExtField(groupEXTFiled.toString());
		}else{
			try {
				groupEXTFiled= new JSONObject(mEMConversation.getExtField());
			} catch (Exception e) {}
			if (groupEXTFiled==null) {
				groupEXTFiled=new JSONObject();
				mEMConversation.setExtField(groupEXTFiled.toString());
			}
		}
		if (isGroup()) {
			// The local group cache is tried first, then a server load; if neither returns a
			// group, construction throws, so no group model exists without an EMGroup.
			chatGroup=EMGroupManager.getInstance().getGroup(mEMConversation.getUserName());
			if (chatGroup==null) {
				chatGroup=ChatDataLoadHelper.getInstance().loadGroupFromServer(mEMConversation.getUserName());
			}
			if (chatGroup==null) {
				throw new IllegalArgumentException();
			}
			ConversationModelUtil.getInstance().initConversationModelWhenConstructing(this);
		}else{
			// Called only to fill chatMember; on this first call its return value is null.
			getChatMember();
		}
	}
	
	/**
	 * Does the one-to-one setup the constructor leaves out: sets isTemporary from the friend list
	 * and, for temporary chats, makes sure a ChatModel exists. A null list makes checkIsTemporary
	 * fetch the list itself.
	 */
	public void initModelAfterConstruct(List<String> myFriendsHxNames) {
		if (!isGroup()) {
			checkIsTemporary(myFriendsHxNames);
			if (isTemporary) {
				ChatModelHelper.getInstance().getOrCreateChatModel(mEMConversation);
			}
		}
	}
	
	/**
	 * A one-to-one chat is temporary when its peer's Easemob name is absent from the friend list;
	 * if no list can be obtained the flag stays false. Group conversations keep their current
	 * value.
	 */
	public void checkIsTemporary(List<String> myFriendsHxNames){
		if (!isGroup()) {
			isTemporary=false;
			if (myFriendsHxNames==null) {
				myFriendsHxNames=FriendsFactory.getInstance().getMyFriendsHxNames();
			}
			if (myFriendsHxNames!=null) {
				isTemporary=!myFriendsHxNames.contains(mEMConversation.getUserName());
			}
		}
	}
	
	public ChatModel getOrCreateChatModel() {
		return getOrCreateChatModel(true);
	}
	
	/**
	 * Returns null for every non-temporary conversation; createIfExpired goes straight to
	 * ChatModelHelper, and the no-argument overload passes true.
	 */
	public ChatModel getOrCreateChatModel(boolean createIfExpired) {
		ChatModel chatModel = null;
		if (isTemporary) {
			chatModel = ChatModelHelper.getInstance().getOrCreateChatModel(mEMConversation, createIfExpired);
	        LogUtils.e("nightq", "getOrCreateChatModel null = "+(chatModel!=null?new Gson().toJson(chatModel):null));
		}
		return chatModel;
	}
	
	public boolean isGroup(){
		return mEMConversation!=null?mEMConversation.isGroup():false;
	}
	
	/**
	 * Returns the member only if it was already loaded; the call that performs the lookup stores
	 * the result in chatMember but still returns null, which is why getName reads the field after
	 * calling this.
	 */
	public User getChatMember(){
		User user=null;
		if (!mEMConversation.isGroup()) {
			if (chatMember!=null) {
				user=chatMember;
			}else{
				chatMember = UserFactory.getInstance().getUserByHXName(mEMConversation.getUserName());
			}
		}
		return user;
	}
	
	/**
	 * Returns null for non-groups and whenever ConversationModelUtil throws, so callers must
	 * handle null as well as an empty list.
	 */
	public List<ChatMember> getChatMembers(boolean inUIthread,boolean updateRightNow){
		List<ChatMember> chatMembers=null;
		if (isGroup()&&chatGroup!=null) {
			try {
				chatMembers = ConversationModelUtil.getInstance().getChatMembers(this,inUIthread,updateRightNow);
			} catch (Exception e) {}
		}
		return chatMembers;
	}
	
	/**
	 * A server-side group name takes priority, so a generated name is refreshed into the ext only
	 * when the group has none.
	 */
	public void groupMembersChange(boolean updateRightNow){
		if (isGroup()&&chatGroup!=null) {
			if (TextUtils.isEmpty(chatGroup.getGroupName())) {
				generateGroupName(updateRightNow);
			}
		}
	}
	/**
	 * Builds a name from the current member list and stores it under EXT_NAME; the name is
	 * returned even if storing fails.
	 */
	private String generateGroupName(boolean updateRightNow){
		List<ChatMember> members = getChatMembers(false,updateRightNow);
		String name=ChatSendCustomMsgUtil.generateName(members);
		try {
			groupEXTFiled.put(EXT_NAME, name);
		} catch (Exception e) {}
		if (mEMConversation!=null&&groupEXTFiled!=null) {
			mEMConversation.setExtField(groupEXTFiled.toString());
		}
		return name;
	}
	
	/**
	 * Only group conversations read the stored preview; one-to-one chats get an empty string.
	 */
	public String getLastMsgFromEXT(){
		String lastMsg="";
		if (mEMConversation!=null&&mEMConversation.isGroup()) {
			lastMsg=getStringFromEXT(EXT_LAST_MSG);
		}
		return lastMsg;
	}

	public void setLastMsgFromEXT(String lastMsg){
		saveToEXT(EXT_LAST_MSG, lastMsg);
	}

	/**
	 * As with the preview text, one-to-one chats get 0 instead of the stored time.
	 */
	public long getLastMsgAtFromEXT(){
		long lastMsgAt=0;
		if (mEMConversation!=null&&mEMConversation.isGroup()) {
			lastMsgAt=getLongFromEXT(EXT_LAST_MSG_AT);
		}
		return lastMsgAt;
	}
	public void setLastMsgAtFromEXT(long lastMsgAt){
		saveToEXT(EXT_LAST_MSG_AT, lastMsgAt);
	}
	/**
	 * Rewrites the stored group preview from the real last message only when that message is not a
	 * custom one, was sent by someone other than the current user, carries no FROM_NAME attribute,
	 * and a preview already exists. Example: a text "hi" from a user named Ann becomes "Ann:hi",
	 * and the message time becomes EXT_LAST_MSG_AT.
	 */
	public void checkLastMsg(){
		if (mEMConversation!=null&&isGroup()) {
			if (mEMConversation.getLastMessage()!=null) {
				EMMessage message = mEMConversation.getLastMessage();
				if (message.getBody() instanceof TextMessageBody&&ChatMsgTypeHelper.isCustomMessage(message)) {
					//自定义消息
				}else{
					if (!TextUtils.isEmpty(message.getFrom())&&!message.getFrom().equalsIgnoreCase(GlobalVariables.getUser().getEasemob_username())) {
						if (!TextUtils.isEmpty(getLastMsgFromEXT())&&TextUtils.isEmpty(message.getStringAttribute("FROM_NAME", null))) {
							String userName = UserFactory.getInstance().getUserNameByMessage(message);
							String lastMsgContent = userName+":"+getMsgContentorNormalMessage(message);
							setLastMsgAtFromEXT(message.getMsgTime());
							setLastMsgFromEXT(lastMsgContent);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Anything but a custom text message throws. Start-friend messages are rendered with
	 * chatMember, which is null until getChatMember has loaded it; unsupported custom messages
	 * give an empty string.
	 */
	public CharSequence getMsgContentForCustomMessage(EMMessage message){
		if (message==null || !(message.getBody() instanceof TextMessageBody)||!ChatMsgTypeHelper.isCustomMessage(message)) {
			throw new IllegalArgumentException();
		}
		CharSequence content="";
		if (ChatMsgTypeHelper.isStartFriendMessage(message)) {
			content = ChatClickSpanGeneralUtil.getMessageForStartFriendMessage(message,chatMember, false);
		}else if(ChatMsgTypeHelper.isSupporttedCustomMessage(message)){
			content = ChatClickSpanGeneralUtil.getCutsomMessageForSpan(message,false);
		}
		return content;
	}
	
	/**
	 * Null and custom text messages throw. Plain text is returned as is, image, location and voice
	 * bodies map to fixed string resources, and any other body type gives an empty string.
	 */
	public String getMsgContentorNormalMessage(EMMessage message){
		if (message==null || (message.getBody() instanceof TextMessageBody&&ChatMsgTypeHelper.isCustomMessage(message))) {
			throw new IllegalArgumentException();
		}
		String msgContent="";
		if (message.getBody() instanceof TextMessageBody) {
			msgContent = ((TextMessageBody) (message.getBody())).getMessage();
		}else if(message!=null&&(message.getBody() instanceof ImageMessageBody)){//如果是图片消息
			msgContent=StringUtils.getStringFromRes(R.string.chat_conversation_image);
		} else if (message!=null&&(message.getBody() instanceof LocationMessageBody)) {//如果是地理位置消息
			msgContent=StringUtils.getStringFromRes(R.string.chat_conversation_location);
		} else if (message!=null&&(message.getBody() instanceof VoiceMessageBody)) {//如果是语音消息
			msgContent=StringUtils.getStringFromRes(R.string.chat_conversation_vioce);
		}
		return msgContent;
	}
	
	public int getUnread(){
		return mEMConversation.getUnreadMsgCount();
	}
	
	/**
	 * Gives an empty string when EXT_NAME has never been stored.
	 */
	public String getGroupNameFromExt(){
		String name="";
		if (groupEXTFiled!=null) {
			try {
				name=groupEXTFiled.getString(EXT_NAME);
			} catch (Exception e) {}
		}
		return name;
	}
	
	
	/**
	 * Reads EXT_AVATAR only while the cache is null or empty; a missing array leaves the cache
	 * unchanged, so the result can be null, and a non-string entry stops reading at that point.
	 */
	public String[] getGroupAvatarFromExt(){
		if (userAvatars==null || userAvatars.length==0) {
			List<String> avatarStrList=new ArrayList<String>();
			if (groupEXTFiled!=null) {
				try {
					JSONArray avatars=groupEXTFiled.getJSONArray(EXT_AVATAR);
					for (int i = 0; i < avatars.length(); i++) {
						avatarStrList.add((String)(avatars.get(i)));
					}
				} catch (Exception e) {}
			}
			if (avatarStrList.size()>0) {
				userAvatars=new String[avatarStrList.size()];
				avatarStrList.toArray(userAvatars);
			}
		}
		return userAvatars;
	}
	
	
	
	/**
	 * Rebuilds avatars from the member list, saves them as EXT_AVATAR and updates the cache.
	 * inUIthread is passed as the first fetch's updateRightNow; on the UI thread an empty list
	 * returns null, otherwise the fetch is retried with the UI-thread flag set and no forced
	 * update.
	 */
	private String[] generateGroupAvatar(boolean inUIthread){
		List<ChatMember> members = getChatMembers(false,inUIthread);
		if (members==null||members.size()==0) {
			if (inUIthread) {
				return null;
			}else{
				members = getChatMembers(true,false);
			}
		}
		List<String> avatarsTmp=new ArrayList<String>();
		JSONArray jsonArray=new JSONArray();
		// Members with a picture are inserted at the index of the previous member that had one;
		// members without one are appended as empty strings. Example: pictures a, none, c give
		// [a], then [a,""], then c inserted at 0 giving [c,a,""].
		int lastNotNullAvatar=0;
		for (int i = 0; members!=null&&i < members.size(); i++) {
			String tmp="";
			if (members.get(i).user==null || TextUtils.isEmpty(members.get(i).user.getProfile_picture())) {
				avatarsTmp.add(tmp);
			}else{
				tmp=members.get(i).user.getProfile_picture();
				avatarsTmp.add(lastNotNullAvatar, tmp);
				lastNotNullAvatar=i;
			}
		}
		for (int i = 0; i < avatarsTmp.size(); i++) {
			try {
				jsonArray.put(i, avatarsTmp.get(i));
			} catch (Exception e) {}
		}
		
		String[] tmpAvatars=new String[avatarsTmp.size()];
		avatarsTmp.toArray(tmpAvatars);
		userAvatars=tmpAvatars;
		try {
			groupEXTFiled.put(EXT_AVATAR, jsonArray);
		} catch (Exception e) {}
		if (mEMConversation!=null&&groupEXTFiled!=null) {
			mEMConversation.setExtField(groupEXTFiled.toString());
		}
		return userAvatars;
	}
	
	/*
	 * 小概率的事件。增加LOG
	 */
	public String getGroupName(boolean inUIthread){
		// Falls back from the server group name to the stored EXT_NAME and only then generates
		// one; inUIthread is passed on as generateGroupName's updateRightNow.
		String name="";
		if (chatGroup!=null&&!TextUtils.isEmpty(chatGroup.getGroupName())) {
			name=chatGroup.getGroupName();
		}else{
			name=getGroupNameFromExt();
			if (TextUtils.isEmpty(name)) {
				LogUtils.e("nightq" ,"getGroupName generateGroupName 小概率的事件。所以打log");
				name=generateGroupName(inUIthread);
			}
		}
		return name;
	}
	
	public String getName(boolean inUIthread){
		String name="";
		if (mEMConversation.isGroup()) {
			name=getGroupName(inUIthread);
		}else{
			// The lookup result lands in chatMember rather than in the return value, so the field
			// is read next; if no user is found the name stays empty.
			getChatMember();
			if (chatMember!=null) {
				name=chatMember.getDisplayName();
			}
		}
		return name;
	}
	
	public boolean hasDraft(){
		return !TextUtils.isEmpty(getDraftFromEXT());
	}
	
	/**
	 * @return 返回的是上一次draft的更新时间
	 */
	public long getDraftAtFromEXT(){
		return getLongFromEXT(EXT_DRAFT_AT);
	}
	
	public void setDraftAtToEXT(long updateTime){
		saveToEXT(EXT_DRAFT_AT, updateTime);
	}
	
	public String getDraftFromEXT(){
		return getStringFromEXT(EXT_DRAFT);
	}
	
	/**
	 * @param newDraft 新的draft
	 * @return 是否有改变
	 */
	public boolean setDraftToEXT(String newDraft){//draft如果发生了改变返回true
		// Empty to text stamps the current time, text to empty stamps 0, and text to different
		// text stamps the current time. Drafts equal ignoring case return false without saving, so
		// a change in case alone is not stored.
		boolean draftHasChanged=false;
		String oldDraft=getDraftFromEXT();
		if (TextUtils.isEmpty(oldDraft)&&!TextUtils.isEmpty(newDraft)) {
			draftHasChanged=true;
			setDraftAtToEXT(new Date().getTime());
		}else if (!TextUtils.isEmpty(oldDraft)&&TextUtils.isEmpty(newDraft)) {
			draftHasChanged=true;
			setDraftAtToEXT(0);
		}else if (!TextUtils.isEmpty(oldDraft)&&!TextUtils.isEmpty(newDraft)) {
			if (oldDraft.equalsIgnoreCase(newDraft)) {
				return draftHasChanged;
			}
			setDraftAtToEXT(new Date().getTime());
			draftHasChanged=true;
		}
		// Skips the write when both drafts are empty, so an empty draft never creates the
		// EXT_DRAFT key.
		if ((!TextUtils.isEmpty(oldDraft)||!TextUtils.isEmpty(newDraft)) ) {
			saveToEXT(EXT_DRAFT, newDraft);
		}
		return draftHasChanged;
	}
	
	
	
	public void setBeAtFromEXT(boolean beAt){
		saveToEXT(EXT_AT_BY, beAt);
		
	}
	public boolean hasBeAtFromEXT(){
		return getBooleanFromEXT(EXT_AT_BY);
	}
	
	/**
	 * Put errors are swallowed; after each put the whole object is serialized back into the ext
	 * field, so every call rewrites all keys.
	 */
	public void saveToEXT(String itemKey,Object itemValue){
		if (mEMConversation!=null&&groupEXTFiled!=null) {
			try {
				groupEXTFiled.put(itemKey, itemValue);
			} catch (Exception e) {}
			if (mEMConversation!=null&&groupEXTFiled!=null) {
				mEMConversation.setExtField(groupEXTFiled.toString());
			}
		}
	}
	
	/**
	 * Missing keys and failed reads give the default: an empty string here, and 0 and false in the
	 * two readers below.
	 */
	public String getStringFromEXT(String itemKey){
		String tmpString="";
		if (mEMConversation!=null&&groupEXTFiled!=null) {
			try {
				tmpString=groupEXTFiled.getString(itemKey);
			} catch (Exception e) {}
		}
		return tmpString;
	}
	public long getLongFromEXT(String itemKey){
		long tmpLong=0;
		if (mEMConversation!=null&&groupEXTFiled!=null) {
			try {
				tmpLong=groupEXTFiled.getLong(itemKey);
			} catch (Exception e) {}
		}
		return tmpLong;
	}
	public boolean getBooleanFromEXT(String itemKey){
		boolean tmpboolean=false;
		if (mEMConversation!=null&&groupEXTFiled!=null) {
			try {
				tmpboolean=groupEXTFiled.getBoolean(itemKey);
			} catch (Exception e) {}
		}
		return tmpboolean;
	}
	
	/**
	 * Returns 2 for group conversations and 1 otherwise.
	 */
	public int getChatType(){
		int chatType=1;
		if (mEMConversation.isGroup()) {
			chatType=2;
		}
		return chatType;
	}
	
	/**
	 * 遍历所有成员头像
	 */
	public synchronized String[] getUsersAvatars(boolean inUIthread, boolean updateRightNow){
		// Groups rebuild avatars off the UI thread or when forced; on the UI thread the cached or
		// stored list comes first, and a rebuild that gets no members yields an empty array.
		// One-to-one chats build the array from the peer's picture once and reuse it while
		// userAvatars is non-null. The method holds the instance lock, so concurrent calls do not
		// rebuild the cache at the same time.
		String[] avatars={};
		if (mEMConversation.isGroup()) {
			if (!inUIthread||updateRightNow) {
				avatars = generateGroupAvatar(inUIthread);
				if (avatars==null) {
					avatars=new String[0];
				}
			}else{
				getGroupAvatarFromExt();
				if (userAvatars!=null&&userAvatars.length>0) {
					avatars=userAvatars;
				}else{
					avatars = generateGroupAvatar(inUIthread);
					if (avatars==null) {
						avatars=new String[0];
					}
				}
			}
		}else{
			List<User> allUsers=new ArrayList<User>();
			if (getChatMember()!=null) {
				allUsers.add(getChatMember());
			}
			if (userAvatars==null) {
				userAvatars=new String[allUsers.size()];
			
				for (int n = 0; n < allUsers.size(); n++) {
					User u=allUsers.get(n);
					if (u!=null) {
						userAvatars[n]=u.getProfile_picture();
					}
				}
			}
			avatars= userAvatars;
		}
		return avatars;
	}
	
	public boolean isOwner(){
		// Compares the current user's Easemob name with the group owner, ignoring case; always
		// false for one-to-one chats.
		return isGroup()&&chatGroup!=null&&GlobalVariables.getUser().getEasemob_username().equalsIgnoreCase(chatGroup.getOwner());
	}
	
	/**
	 * Groups are checked against the SDK model's disabled-groups list and one-to-one chats against
	 * its disabled-ids list, both by the conversation's user name.
	 */
	public boolean isNoNotify(){
		List<String> ignoredGroupsList;
		if (isGroup()) {
			ignoredGroupsList = SoltefenApplication.getInstance().getHXSDKModel().getDisabledGroups();
		}else{
			ignoredGroupsList = SoltefenApplication.getInstance().getHXSDKModel().getDisabledIds();
		}
		return ignoredGroupsList.contains(mEMConversation.getUserName());
	}
	
	
}
