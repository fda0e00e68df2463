/*
 * Runs a one-to-one or group chat screen for the chat name and type passed in intent extras. The
 * conversation model, and for single chats the peer user, are loaded on NormalEngine;
 * ChatActivityHelper, which sends messages and refreshes the list, is created on the UI thread
 * only after that load succeeds, so handlers check mUIHelper for null first.
 * ChatActivityViewHelper switches the input area among normal, keyboard, voice, emotion and button
 * panels. Photo, map and @-member pickers report back through onActivityResult and sticky EventBus
 * events. Chat SDK events arrive between onStart and onStop, and a new instance finishes the
 * previous one.
 */
package com.soltefen.album.View.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chatuidemo.widget.PasteEditText;
import com.soltefen.album.DataFactory.UserFactory;
import com.soltefen.album.HXSocial.SoltefenHXSDKHelper;
import com.soltefen.album.Model.EventBus.FFSelectedPhotosEvent;
import com.soltefen.album.Model.LocalData.SimpleLocalImageBean;
import com.soltefen.album.Model.chat.ChatConversationModel;
import com.soltefen.album.Model.chat.ChatMember;
import com.soltefen.album.R;
import com.soltefen.album.SoltefenApplication;
import com.soltefen.album.Tools.expand.recordVoice.CustomVoiceRecorder;
import com.soltefen.album.Tools.expand.recordVoice.RecordVoiceView;
import com.soltefen.album.Tools.threadPool.NormalEngine;
import com.soltefen.album.Tools.util.DeviceUtils;
import com.soltefen.album.Tools.util.FileUtils;
import com.soltefen.album.Tools.util.LogUtils;
import com.soltefen.album.Tools.util.StringUtils;
import com.soltefen.album.Tools.util.THUtils;
import com.soltefen.album.Tools.util.ToastUtils;
import com.soltefen.album.View.chat.helper.CharFileHelper;
import com.soltefen.album.View.chat.helper.ChatActivityHelper;
import com.soltefen.album.View.chat.helper.ChatActivityViewHelper;
import com.soltefen.album.View.chat.helper.ChatDataLoadHelper;
import com.soltefen.album.View.chat.helper.ChatInputtingHelper;
import com.soltefen.album.View.chat.helper.VoicePlayClickListener;
import com.soltefen.album.View.local.LocalSelectPhotoActivity_;
import com.soltefen.album.View.utils.THActionBar;
import com.soltefen.album.bean.User;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.chat_activity)
public class ChatActivity extends BaseChatActivity implements  EMEventListener ,ChatInputtingHelper.ChatInputtingListener {

	private static final String TAG = "ChatActivity";

	/**
	 * Extra key for the target chat name, written by getChatActivity and read back in onNewIntent
	 * to decide whether the same chat is being reopened.
	 */
	public static final String To_HX_Name = "To_HX_Name";
	public ChatActivityViewHelper mViewHelper;
	public ChatActivityHelper mUIHelper;
	/**
	 * Stays null until loadData or loadGroupData completes; both methods use null here to decide
	 * whether a background load is needed.
	 */
	public ChatConversationModel conversationModel;
	public User toUser;
	/**
	 * Set in onCreate and cleared in onDestroy, so isNotCurrentChat can tell whether a chat screen
	 * for a given name is open.
	 */
	public static String currentChatName = null;
	/**
	 * Set true in onPause when setDraftToEXT reports that the stored draft changed; nothing here
	 * resets it.
	 */
	public static boolean hasLastMsgChange = false;

	@ViewById(R.id.actionBar) public THActionBar actionBar;
	@ViewById(R.id.list) public ListView list;
	@ViewById(R.id.pb_load_more) public ProgressBar progressBar;
	@ViewById(R.id.btn_set_mode_voice) public ImageView btn_set_mode_voice;
	@ViewById(R.id.btn_set_mode_keyboard) public ImageView btn_set_mode_keyboard;
	@ViewById(R.id.txtInput) public PasteEditText txtInput;
	@ViewById(R.id.btn_press_to_speak) public TextView btn_press_to_speak;
	@ViewById(R.id.iv_emoticons) public ImageView iv_emoticons;
	@ViewById(R.id.ll_face_container) public LinearLayout ll_face_container;
	@ViewById(R.id.btnTmp) public TextView btnTmp;
	@ViewById(R.id.btnSend) public TextView btnSend;
	@ViewById(R.id.btnSendOther) public ImageView btnSendOther;
	@ViewById(R.id.ll_btn_container) public LinearLayout ll_btn_container;
	@ViewById(R.id.btn_picture) public LinearLayout btn_picture;
	@ViewById(R.id.btn_location) public LinearLayout btn_location;
	@ViewById(R.id.tvUnread) public TextView tvUnread;
	@ViewById(R.id.imageViewPoint) public ImageView imageViewPoint;
	@ViewById(R.id.vPager) public ViewPager vPager;
	@ViewById(R.id.more) public LinearLayout more;
	@ViewById(R.id.recording_container) public RelativeLayout recording_container;
	@ViewById(R.id.mic_image) public RecordVoiceView mic_image;
	@ViewById(R.id.recording_hint) public TextView recording_hint;
	@ViewById(R.id.layoutTmpChat) public View layoutTmpChat;
	@ViewById(R.id.imgTmp) public ImageView imgTmp;
	@ViewById(R.id.root_layout) public RelativeLayout root_layout;
	@ViewById(R.id.chat_swipe_layout) public SwipeRefreshLayout swipeRefreshLayout;
	@ViewById(R.id.tvTmpWarn) public TextView tvTmpWarn;


	/**
	 * The chat name and type come from the intent; getChatActivity stores them under To_HX_Name
	 * and CHAT_TYPE.
	 */
	@Extra(To_HX_Name) public String toHXName;
	@Extra public int chatType;
	@Extra String fromWhere;

	/**
	 * Defaults to false when the intent carries no SHOW_KEYBOARD extra.
	 */
	@Extra boolean showKeyboard = false;
	public PowerManager.WakeLock wakeLock;
	public CustomVoiceRecorder voiceRecorder;
	public static final int CHATTYPE_SINGLE = 1;
	public static final int CHATTYPE_GROUP = 2;
	public static final String SHOW_KEYBOARD = "showKeyboard";
	public static final String CHAT_TYPE = "chatType";
	/**
	 * Appended after an inserted member name to mark where the @-mention ends.
	 */
	public static final char AT_END_INDICATOR = '\u2005';
	public static final int REQUEST_CODE_ADD_FRIEND = 6;

	/**
	 * REQUEST_CODE_AT_MEMBER and REQUEST_CODE_MAP are matched in onActivityResult; the photo
	 * picker uses the literal request code 415.
	 */
	private static final int REQUEST_CODE_AT_MEMBER = 5;
	private static final int REQUEST_CODE_MAP = 4;


	/**
	 * Static so the next created chat screen can finish this one; onDestroy clears it only if it
	 * still points at this instance.
	 */
	private static ChatActivity lastChatActivity;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		currentChatName = toHXName;
		// Keeps at most one earlier chat screen alive; any exception thrown by finish is ignored.
		if(lastChatActivity != null){
			try {
				lastChatActivity.finish();
			} catch (Exception e){
			}
		}
		lastChatActivity = this;
		// The recorder reports levels through micImageHandler, which passes at most one update
		// every 300 ms to the mic view.
		voiceRecorder = new CustomVoiceRecorder(micImageHandler);
		// Only created here, not acquired; onPause releases it if something else acquired it.
		wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(
				PowerManager.SCREEN_DIM_WAKE_LOCK, "demo");
	}


	@AfterViews protected void afterView(){
		mViewHelper = new ChatActivityViewHelper(ChatActivity.this);
		if(chatType == CHATTYPE_SINGLE){
			// A single chat may receive the peer User as a sticky event; removing it stops a later
			// chat screen from picking up the same user.
			User userInEvent = EventBus.getDefault().getStickyEvent(User.class);
			EventBus.getDefault().removeStickyEvent(User.class);
			loadData(userInEvent);
			// Registers for typing notices from this peer; onDestroy removes the listener.
			ChatInputtingHelper.getInstance().addInputtingListener(toHXName,this);
		} else {
			loadGroupData();
		}

		if(showKeyboard){
			showInputSoftWhenShow();
		} else {
			mViewHelper.switchInputState(ChatActivityViewHelper.InputState.StateNormal);
		}

		//底部输入框一直在底部的百分百方案
		final View activityRootView = getWindow().getDecorView().findViewById(android.R.id.content);
		// A content view more than 150dp shorter than the root view is taken as the soft keyboard
		// being open. Example: root 1920px and content 1100px give a difference of 820px, above
		// 150dp (450px at 3x density), so the list scrolls to the bottom.
		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();

				if (heightDiff > DeviceUtils.dpToPx(150)) { // 说明键盘是弹出状态
					if(mUIHelper != null){
						mUIHelper.scrollListToBottom();
					}
				}
			}
		});

		// The keyboard's Send action reuses the btnSend click path, so text sending and draft
		// saving stay in one place.
		txtInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_SEND) {
					btnSend.performClick();
					handled = true;
				}
				return handled;
			}
		});
	}


	/**
	 * Resets to the normal panel, then waits 500 ms before focusing the field and switching to the
	 * keyboard, and waits 300 ms more before scrolling. The helper may still be loading at that
	 * point, so the scroll is skipped while mUIHelper is null.
	 */
	public void showInputSoftWhenShow(){
		if(txtInput != null ) {
			long delayTime = 500;

			mViewHelper.switchInputState(ChatActivityViewHelper.InputState.StateNormal);

			txtInput.postDelayed(new Runnable() {
				@Override
				public void run() {
					LogUtils.e("nightq","more show = "+(more.getVisibility() == View.VISIBLE));
					txtInput.requestFocus();
					mViewHelper.switchInputState(ChatActivityViewHelper.InputState.StateKeyboard);

					txtInput.postDelayed(new Runnable() {
						@Override
						public void run() {
							if(mUIHelper != null){
								mUIHelper.scrollListToBottom();
							}
						}
					},300);
				}
			},delayTime);
		}
	}


	/**
	 * Falls back to the sticky user's chat name when no name extra was given. With no model yet,
	 * it loads the model and user in the background and publishes both plus a new helper on the UI
	 * thread only if neither is null, otherwise it finishes the activity. With a model already
	 * present, it uses the sticky user directly.
	 */
	public void loadData(User userInEvent){
		if(TextUtils.isEmpty(toHXName) && userInEvent != null){
			toHXName = userInEvent.getEasemob_username();
		}
		if(conversationModel == null){
			showDataLoadProgressDialog();

			NormalEngine.getInstance().submit(new Runnable() {
				@Override

				public void run() {
					final  ChatConversationModel tmpModel = ChatDataLoadHelper.getInstance().loadConversationModel(toHXName, chatType);
					final User tmpUser = UserFactory.getInstance().getUserByHXName(toHXName);
					if(tmpUser != null && tmpModel != null){
						SoltefenApplication.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								toUser = tmpUser;
								conversationModel = tmpModel;
								mUIHelper = new ChatActivityHelper(ChatActivity.this);
							}
						});
					} else {
						finish();
					}
					hideProgressDialog();
				}
			});
		} else {
			toUser = userInEvent;
			mUIHelper = new ChatActivityHelper(ChatActivity.this);
		}
	}
	
	/**
	 * Group version of loadData: there is no peer user, so only a null conversation model ends the
	 * screen.
	 */
	public void loadGroupData(){
		if(conversationModel == null){
			showDataLoadProgressDialog();

			NormalEngine.getInstance().submit(new Runnable() {
				@Override

				public void run() {
					final ChatConversationModel tmpModel = ChatDataLoadHelper.getInstance().loadConversationModel(toHXName, chatType);
					if(tmpModel == null){
						finish();
					} else {
						SoltefenApplication.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								conversationModel = tmpModel;
								mUIHelper = new ChatActivityHelper(ChatActivity.this);
							}
						});
					}
					hideProgressDialog();
				}
			});
		} else {
			mUIHelper = new ChatActivityHelper(ChatActivity.this);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
			// Re-enabled for every result because startToAtMember disables the field before
			// opening the member picker.
			txtInput.setEnabled(true);
		if (resultCode == RESULT_OK) {
			if(requestCode == REQUEST_CODE_ADD_FRIEND){
				if(mUIHelper != null){
					mUIHelper.hasSendAddMsg = true;
					mUIHelper.refreshTmpChatState();
				}
			} else if(requestCode == REQUEST_CODE_AT_MEMBER){
				// index is the position of the typed '@'; the member name plus the end marker is
				// inserted right after it. Example: text "hi @" with index 3 and member "Ann"
				// gives "hi @Ann" plus the marker, with the caret at 3 + 1 + 4 = 8.
				ChatMember chatMember = EventBus.getDefault().getStickyEvent(ChatMember.class);
				int index = data.getIntExtra("index", -1);
				if(index >= 0 && txtInput.getText().length() >= index && txtInput.getText().charAt(index) == '@' && chatMember.user != null){
				String name = chatMember.user.getDisplayName() + AT_END_INDICATOR;
				String result = new StringBuilder(txtInput.getText()).insert(index + 1, name).toString();
					txtInput.setText(result);
					txtInput.setSelection(index + 1 + name.length());

					if(mUIHelper != null){
						mUIHelper.addAtModel(index,chatMember.user.getDisplayName(),chatMember.user.getId());
					}
				}
			} else if (requestCode == 415) { // 发送本地图片
				// The picker's sticky selection is read once and removed, then each selected path
				// is sent as a separate picture.
				FFSelectedPhotosEvent mBean = EventBus.getDefault().getStickyEvent(FFSelectedPhotosEvent.class);
				EventBus.getDefault().removeStickyEvent(FFSelectedPhotosEvent.class);
				mViewHelper.switchInputState(ChatActivityViewHelper.InputState.StateNormal);
				for(SimpleLocalImageBean bean: mBean.selectedBeans.values()){
					sendPicture(bean.path);
				}
			} else if (requestCode == REQUEST_CODE_MAP) { // 地图
				showDataLoadProgressDialog(StringUtils.getStringFromRes(R.string.sending_message));
				// Coordinates default to 0 when the extras are absent; only the address decides
				// whether a location message is sent.
				final double latitude = data.getDoubleExtra("latitude", 0);
				final double longitude = data.getDoubleExtra("longitude", 0);
				final String locationAddress = data.getStringExtra("address");
				// Posted to the application handler so the sending dialog is shown before the
				// location message is built.
				SoltefenApplication.getInstance().getHandler().post(new Runnable() {
					@Override
					public void run() {
						if (locationAddress != null && !locationAddress.equals("")) {
							mViewHelper.switchInputState(ChatActivityViewHelper.InputState.StateNormal);
							mUIHelper.sendLocationMsg(latitude, longitude, "", locationAddress);
						} else {
							ToastUtils.showAnyWhere(R.string.unable_to_get_loaction);
						}
						hideProgressDialog();
					}
				});
			}
		}

		// Returning from the member picker reopens the keyboard whether a member was chosen or
		// not.
		if(requestCode == REQUEST_CODE_AT_MEMBER){
			showInputSoftWhenShow();
		}
	}



	/**
	 * On a background thread, copies an existing picture into a cache file named from its path
	 * plus the current time, then sends the copy. A failed copy shows a load-failure toast; a
	 * missing path, missing file or unready helper shows the path instead.
	 */
	public void sendPicture(final String sendPicture) {
		NormalEngine.getInstance().submit(new Runnable() {
			@Override
			public void run() {
				if(mUIHelper != null && !TextUtils.isEmpty(sendPicture) && new File(sendPicture).exists()){
					String returnName = CharFileHelper.getInstance().createcacheFile(sendPicture + System.currentTimeMillis(), "");
					try {
						FileUtils.copyFile(sendPicture, returnName);
						mUIHelper.sendPicture(returnName);
					} catch (Exception e){
						ToastUtils.showAnyWhere(R.string.dataLoadingFail);
					}
				} else {
					LogUtils.e("nightq"," 获取的图片是 "+sendPicture);
					ToastUtils.showAnyWhere(" 获取的图片是 "+sendPicture);
				}
			}
		});
	}


	/**
	 * Events are ignored until the helper exists. For group and chat-room messages the
	 * conversation is identified by the recipient, the group, and for single chats by the sender.
	 * Only new messages for this chat refresh with refreshUIWithNewMessage; every other event type
	 * refreshes the whole list.
	 */
	@Override
	public void onEvent(EMNotifierEvent event) {
		if (mUIHelper == null) {
			return;
		}
		switch (event.getEvent()) {
			case EventNewMessage: { // 普通消息
				EMMessage message = (EMMessage) event.getData();
				String username = null;
				// 群组消息
				if (message.getChatType() == EMMessage.ChatType.GroupChat || message.getChatType() == EMMessage.ChatType.ChatRoom) {
					username = message.getTo();
				} else {
					// 单聊消息
					username = message.getFrom();
				}

				// 如果是当前会话的消息，刷新聊天页面
				if (username.equals(getToHXName())) {
					mUIHelper.refreshUIWithNewMessage();
				}
				break;
			}

			case EventDeliveryAck: { // 发送消息送达回执
				EMMessage data = (EMMessage) event.getData();
				// 刷新状态
				mUIHelper.refreshUI();
				break;
			}
			case EventReadAck: { // 已读回执
				EMMessage data = (EMMessage) event.getData();
				// 刷新
				mUIHelper.refreshUI();
				break;
			}
			case EventOfflineMessage: {
				mUIHelper.refreshUI();
				break;
			}
			default:
				mUIHelper.refreshUI();
				break;
		}
	}


	/**
	 * Refreshes the adapter and the temporary-chat state in case they changed while the screen was
	 * hidden.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if(mUIHelper != null && mUIHelper.adapter != null){
			mUIHelper.adapter.refresh();
		}
		if(mUIHelper != null){
			mUIHelper.refreshTmpChatState();
		}
	}

	@Override
	protected void onStart() {
		// Paired with onStop, so SDK events reach onEvent only while the screen is visible.
		super.onStart();
		((SoltefenHXSDKHelper) SoltefenHXSDKHelper.getInstance()).addEventListener(this);
	}


	@Override
	protected void onStop() {
		super.onStop();
		((SoltefenHXSDKHelper) SoltefenHXSDKHelper.getInstance()).removeEventListener(this);
	}

	/**
	 * Reopening the same chat keeps this instance; an intent for a different or unknown chat
	 * finishes this screen and starts a new one with that intent.
	 */
	@Override
	protected void onNewIntent(Intent intent) {

		String username = intent.getStringExtra(To_HX_Name);
		// 判断是否是当前会话
		if (!TextUtils.isEmpty(toHXName) && toHXName.equals(username)) {
			super.onNewIntent(intent);
		} else {
			finish();
			startActivity(intent);
		}
	}

	public String getToHXName() {
		return toHXName;
	}

	public ListView getListView() {
		return list;
	}


	/**
	 * The emotion and extra-buttons icons toggle between their panel and the keyboard; the other
	 * buttons set a fixed state or open a picker.
	 */
	@Click(value = {R.id.btn_set_mode_voice,R.id.btn_set_mode_keyboard,R.id.txtInput,R.id.iv_emoticons,
	R.id.btnSend,R.id.btnSendOther,R.id.btn_picture,R.id.btn_location})
	public void onClickView(View view){

		switch (view.getId()){
			case R.id.btn_set_mode_voice:
				mViewHelper.switchInputState(ChatActivityViewHelper.InputState.StateVioce);
				break;
			case R.id.btn_set_mode_keyboard:
				mViewHelper.switchInputState(ChatActivityViewHelper.InputState.StateKeyboard);
				break;
			case R.id.txtInput:
				mViewHelper.switchInputState(ChatActivityViewHelper.InputState.StateKeyboard);
				break;
			case R.id.iv_emoticons:
				if(mViewHelper.currentState == ChatActivityViewHelper.InputState.StateEmotion){
					mViewHelper.switchInputState(ChatActivityViewHelper.InputState.StateKeyboard);
				} else {
					mViewHelper.switchInputState(ChatActivityViewHelper.InputState.StateEmotion);
				}
				break;
			case R.id.btnSend:
				String s = txtInput.getText().toString();
				if(mUIHelper != null){
					mUIHelper.sendText(s);
				}
				if (conversationModel != null) {
					// The text is read again after sendText, so the saved draft is whatever the
					// field holds once sending has run.
					conversationModel.setDraftToEXT(txtInput.getText().toString());
				}
				break;
			case R.id.btnSendOther:
				if(mViewHelper.currentState == ChatActivityViewHelper.InputState.StateButtons){
					mViewHelper.switchInputState(ChatActivityViewHelper.InputState.StateKeyboard);
				} else {
					mViewHelper.switchInputState(ChatActivityViewHelper.InputState.StateButtons);
				}
				break;
			case R.id.btn_picture:
				hideSoftInput();
				gotoGetImage();
				break;
			case R.id.btn_location:
				startActivityForResult(new Intent(this,BaiduMapActivity.class),REQUEST_CODE_MAP);
				break;
		}

		// 滚动到列表底部
		SoltefenApplication.getInstance().getHandler().post(new Runnable() {
			@Override
			public void run() {
				if(list.getCount()>0){
					list.setSelection(list.getCount()-1);
				}
			}
		});
	}

	/**
	 * Opens the local photo picker with a camera entry; its result comes back under request code
	 * 415.
	 */
	public void gotoGetImage(){
		Intent intent = new Intent(ChatActivity.this, LocalSelectPhotoActivity_.class);
		intent.putExtra("showCameraItem", true);
		intent.putExtra("fromWhere", ChatActivity.class.getName());
		startActivityForResult(intent, 415);
	}


	/**
	 * Shortcut for a single chat with the keyboard closed and no source recorded.
	 */
	public static void startChatActivity(Context context,String hxNmame){
		startChatActivity(context,hxNmame,false,null);
	}

	public static void startChatActivity(Context context,String hxNmame,boolean showKeyboard,String fromWhere){
		context.startActivity(getChatActivity(context,hxNmame,showKeyboard,CHATTYPE_SINGLE,fromWhere));
	}

	public static void startChatActivity(Context context,String id,int chatType){
		context.startActivity(getChatActivity(context,id,false,chatType,null));
	}


	public static Intent getChatActivity(Context context,String hxNmame,boolean showKeyboard,int chatType,String fromWhere){
		Intent intent = new Intent(context,ChatActivity_.class);
		intent.putExtra(To_HX_Name,hxNmame);
		intent.putExtra(SHOW_KEYBOARD,showKeyboard);
		intent.putExtra(CHAT_TYPE,chatType);
		intent.putExtra("fromWhere",fromWhere);
		return intent;
	}

	/**
	 * The view helper handles Back first, for example by closing an open panel. When the screen
	 * was opened with fromWhere set to SoltefenHXSDKHelper's class name, leaving it also opens the
	 * home page with the jump extras.
	 */
	@Override
	public void onBackPressed() {
		if (!mViewHelper.onBackPress()) {
			super.onBackPressed();
			if(SoltefenHXSDKHelper.class.getName().equals(fromWhere)){
				Intent intent = THUtils.toHomepage(false);
				intent.putExtra("NOTIFICATION_JUMP_PAGE",2);
				intent.putExtra("NOTIFICATION_JUMP_SECOND_PAGE",0);
				startActivity(intent);
			}
		}
	}

	/**
	 * Stops the helper's input work and releases it before the activity is torn down, then clears
	 * the static chat name and unregisters the listeners.
	 */
	@Override protected void onDestroy() {
		if(mUIHelper != null){
			mUIHelper.stopInput();
			mUIHelper.destory();
			mUIHelper = null;
		}
		super.onDestroy();
		currentChatName = null;
		EMChatManager.getInstance().unregisterEventListener(this);
		ChatInputtingHelper.getInstance().removeInputtingListener(this);
		if(lastChatActivity!= null && lastChatActivity == ChatActivity.this){
			lastChatActivity = null;
		}
	}

	/**
	 * True when no chat is open or the open chat's name differs, ignoring case. Example: with
	 * "Bob" open, "bob" returns false and "alice" returns true.
	 */
	public static boolean isNotCurrentChat(String chatUsename) {
		return currentChatName == null
				|| !currentChatName.equalsIgnoreCase(chatUsename);
	}

	/**
	 * Leaving the screen releases the wake lock, stops voice playback, discards any recording in
	 * progress and hides its view, saves the draft, pauses the temporary-chat counter and marks
	 * all messages in the conversation as read.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}

		if (VoicePlayClickListener.isPlaying && VoicePlayClickListener.currentPlayListener != null) {
			// 停止语音播放
			VoicePlayClickListener.currentPlayListener.stopPlayVoice();
		}

		// Exceptions from the recorder are ignored so the rest of onPause still runs.
		try {
			// 停止录音
			if (voiceRecorder.isRecording()) {
				voiceRecorder.discardRecording();
				if(mViewHelper != null){
					mViewHelper.showRecordView(false, false);
				}
			}
		} catch (Exception e) {
		}

		if (txtInput != null && conversationModel != null
				&& conversationModel.setDraftToEXT(txtInput.getText().toString())) {
			hasLastMsgChange = true;
		}
		if(mUIHelper != null){
			mUIHelper.refreshTmpChatState();
			mUIHelper.stopTmpCount();
		}
		// 如果是在聊天页面，设置 最后一条信息 已经读
		if (conversationModel != null) {
			ChatDataLoadHelper.getInstance().markAllMessagesAsRead(conversationModel);
		}
	}


	public String playMsgId;
	/**
	 * lastMsgTime belongs to this handler; any update that arrives within 300 ms of the last
	 * accepted one is dropped, and msg.what is passed on as the level.
	 */
	public Handler micImageHandler = new Handler() {
		long lastMsgTime = 0;
		@Override
		public void handleMessage(Message msg) {
			if(System.currentTimeMillis() - lastMsgTime > 300){
				lastMsgTime = System.currentTimeMillis();
				mic_image.addCircle(msg.what);
			}
		}
	};



	/**
	 * Only works in group chats. It disables the input, loads the member list in the background,
	 * removes the first entry that has no user or is the current user, and posts the copy as a
	 * sticky event for the picker. If the member list is null, the input is simply re-enabled.
	 */
	public void startToAtMember(final int index){
		if(chatType == CHATTYPE_GROUP){
			setInputEnable(false);

			showDataLoadProgressDialog();
 				NormalEngine.getInstance().submit(new Runnable() {
					@Override
					public void run() {
						List<ChatMember> list = conversationModel.getChatMembers(true,  false);
						hideProgressDialog();

						if(list != null){
							List<ChatMember> list1 = new ArrayList<ChatMember>(list);
							for(int i = 0;i < list1.size();i ++){
								ChatMember member = list1.get(i);
								if(member.user == null || member.user.isMyself()){
									list1.remove(member);
									break;
								}
							}
							EventBus.getDefault().postSticky(list1);
							startActivityForResult(new Intent(ChatActivity.this,SelectAtMemberActivity_.class).putExtra("index",index), REQUEST_CODE_AT_MEMBER);
						} else {
							// 网络请求失败，无法获取成员
							setInputEnable(true);
						}
					}
				});
		}
	}

	@UiThread
	public void setInputEnable(boolean enable ){
		txtInput.setEnabled(enable);
	}

	/**
	 * Called when the peer is typing; the title refresh waits until the helper has been created.
	 */
	@Override
	@UiThread
	public void someBodyInputing(ChatInputtingHelper.InputtingMsg inputtingMsg) {
		if(mUIHelper != null){
			mUIHelper.refreshChatTitle();
		}
	}
}
