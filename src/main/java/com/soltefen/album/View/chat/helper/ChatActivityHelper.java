package com.soltefen.album.View.chat.helper;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.LocationMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.easemob.chatuidemo.utils.SmileUtils;
import com.soltefen.album.Model.EventBus.ChatUpdateEvent;
import com.soltefen.album.Model.EventBus.FriendUpdateEvent;
import com.soltefen.album.Model.chat.ChatConversationModel;
import com.soltefen.album.Model.chat.ChatMember;
import com.soltefen.album.Presenter.uiHelper.BaseUIHelper;
import com.soltefen.album.R;
import com.soltefen.album.SoltefenApplication;
import com.soltefen.album.Tools.threadPool.NormalEngine;
import com.soltefen.album.Tools.util.PhotoUtils;
import com.soltefen.album.Tools.util.ResourceUtils;
import com.soltefen.album.Tools.util.StringUtils;
import com.soltefen.album.Tools.util.ToastUtils;
import com.soltefen.album.View.chat.ChatActivity;
import com.soltefen.album.View.chat.ChatManageActivity_;
import com.soltefen.album.View.chat.adapter.ChatMessageAdapter;
import com.soltefen.album.View.chat.model.MsgAtModel;
import com.soltefen.album.View.friends.ApplyFriendActivity;
import com.soltefen.album.View.utils.THActionBar;
import com.soltefen.album.bean.ChatModel;
import com.soltefen.album.bean.User;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * 聊天页面的逻辑：消息列表、发送各种消息、@成员、正在输入、临时会话状态、标题，进入聊天设置
 * （ChatActivityViewHelper 只管底部输入区的界面状态）
 */
public class ChatActivityHelper extends BaseUIHelper<ChatActivity> implements THActionBar.OnTHActionBarClickListener,
        SwipeRefreshLayout.OnRefreshListener, TextWatcher {

    private static final long ONE_HOUR = 60 * 60 * 1000;
    private static final long TMP_COUNT_PERIOD = 60 * 1000;

    public ChatMessageAdapter adapter;
    // 临时会话中已经发过好友申请
    public boolean hasSendAddMsg = false;

    private ChatConversationModel conversationModel;
    private List<MsgAtModel> atModels = new ArrayList<MsgAtModel>();
    private Handler handler = new Handler(Looper.getMainLooper());
    private long lastInputtingSendTime = 0;
    private boolean inputtingSent = false;

    public ChatActivityHelper(ChatActivity chatActivity) {
        super(chatActivity);
        conversationModel = chatActivity.conversationModel;

        chatActivity.actionBar.setLeftIconBmp(PhotoUtils.changeBitmapColor(R.mipmap.btn_icon_back_normal,
                ResourceUtils.getColorResource(R.color.app_main_color)));
        chatActivity.actionBar.setRightIconBmp(PhotoUtils.changeBitmapColor(R.mipmap.btn_icon_more,
                ResourceUtils.getColorResource(R.color.app_main_color)));
        chatActivity.actionBar.setOnClickListener(this);

        adapter = new ChatMessageAdapter(chatActivity, conversationModel);
        chatActivity.list.setAdapter(adapter);
        chatActivity.swipeRefreshLayout.setOnRefreshListener(this);

        String draft = conversationModel.getDraftFromEXT();
        if (!TextUtils.isEmpty(draft)) {
            chatActivity.txtInput.setText(SmileUtils.getSmiledText(chatActivity, draft));
            chatActivity.txtInput.setSelection(chatActivity.txtInput.getText().length());
        }
        chatActivity.txtInput.addTextChangedListener(this);
        chatActivity.btnTmp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyToFriend();
            }
        });

        if (!conversationModel.isGroup() && conversationModel.isTemporary) {
            // 打开了临时会话，之后的新消息可以再提醒
            ChatModelHelper.getInstance().init();
            ChatModelHelper.getInstance().saveChatModelCanNotify(chatActivity.getToHXName(), true);
        }

        EventBus.getDefault().register(this);
        ChatDataLoadHelper.getInstance().markAllMessagesAsRead(conversationModel);

        refreshChatTitle();
        refreshTmpChatState();
        refreshOtherUnread();
        scrollListToBottom();
        loadMembers();
    }

    @Override
    public void destory() {
        EventBus.getDefault().unregister(this);
        handler.removeCallbacksAndMessages(null);
        if (getUI() != null) {
            getUI().txtInput.removeTextChangedListener(this);
        }
    }

    // ---------- 发送消息

    public void sendText(String content) {
        if (TextUtils.isEmpty(content) || !canSend()) {
            return;
        }
        EMMessage message = ChatSendCustomMsgUtil.createMessageCMyInfoTo(EMMessage.Type.TXT);
        message.addBody(new TextMessageBody(content));
        addAtToMessage(message, content);
        if (getUI() != null) {
            getUI().txtInput.setText("");
        }
        sendMessage(message);
        stopInput();
    }

    public void sendPicture(String filePath) {
        if (TextUtils.isEmpty(filePath) || !new File(filePath).exists() || !canSend()) {
            return;
        }
        EMMessage message = ChatSendCustomMsgUtil.createMessageCMyInfoTo(EMMessage.Type.IMAGE);
        message.addBody(new ImageMessageBody(new File(filePath)));
        sendMessage(message);
    }

    public void sendVoice(String filePath, String fileName, String length, boolean isResend) {
        if (TextUtils.isEmpty(filePath) || !new File(filePath).exists() || !canSend()) {
            return;
        }
        EMMessage message = ChatSendCustomMsgUtil.createMessageCMyInfoTo(EMMessage.Type.VOICE);
        message.addBody(new VoiceMessageBody(new File(filePath), Integer.parseInt(length)));
        sendMessage(message);
    }

    public void sendLocationMsg(double latitude, double longitude, String imagePath, String locationAddress) {
        if (!canSend()) {
            return;
        }
        EMMessage message = ChatSendCustomMsgUtil.createMessageCMyInfoTo(EMMessage.Type.LOCATION);
        message.addBody(new LocationMessageBody(locationAddress, latitude, longitude));
        sendMessage(message);
    }

    /**
     * 重发发送失败的消息
     */
    public void resendMessage(EMMessage message) {
        message.status = EMMessage.Status.CREATE;
        EMChatManager.getInstance().sendMessage(message, sendCallback);
        refreshUI();
    }

    /**
     * 记录输入框里 @ 的成员，发送时带在消息里
     */
    public void addAtModel(int index, String userName, String userId) {
        MsgAtModel model = new MsgAtModel();
        model.userName = userName;
        model.userId = userId;
        atModels.add(model);
    }

    private void addAtToMessage(EMMessage message, String content) {
        if (!conversationModel.isGroup() || atModels.size() == 0) {
            return;
        }
        JSONArray array = new JSONArray();
        for (MsgAtModel model : atModels) {
            if (content.contains("@" + model.userName + ChatActivity.AT_END_INDICATOR)) {
                try {
                    array.put(model.toJson());
                } catch (Exception e) {
                }
            }
        }
        atModels.clear();
        if (array.length() > 0) {
            message.setAttribute(ChatMsgTypeHelper.MSG_AT, true);
            message.setAttribute(ChatMsgTypeHelper.MSG_AT_LIST, array);
        }
    }

    /**
     * 过期的临时会话不能再发消息
     */
    private boolean canSend() {
        if (!conversationModel.isGroup() && conversationModel.isTemporary) {
            ChatModel chatModel = conversationModel.getOrCreateChatModel(false);
            if (chatModel != null && chatModel.state == ChatModelHelper.ChatState.StateExpired) {
                ToastUtils.showAnyWhere(R.string.chat_tmp_expired);
                return false;
            }
        }
        return true;
    }

    private void sendMessage(EMMessage message) {
        String toHXName = conversationModel.mEMConversation.getUserName();
        if (!conversationModel.isGroup() && conversationModel.isTemporary) {
            // 临时会话的第一条消息，先告诉对方开始了临时会话
            ChatModel chatModel = conversationModel.getOrCreateChatModel(false);
            if (chatModel != null && chatModel.getCreated_at() != null && chatModel.getCreated_at().getTime() == 0) {
                ChatSendCustomMsgUtil.sendCreateTmpChat(toHXName);
            }
        }
        message.setReceipt(toHXName);
        message.setChatType(conversationModel.isGroup() ? EMMessage.ChatType.GroupChat : EMMessage.ChatType.Chat);
        conversationModel.mEMConversation.addMessage(message);
        EMChatManager.getInstance().sendMessage(message, sendCallback);
        ChatActivity.hasLastMsgChange = true;
        SoltefenApplication.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adapter != null) {
                    adapter.refresh();
                }
                scrollListToBottom();
                refreshTmpChatState();
            }
        });
    }

    private EMCallBack sendCallback = new EMCallBack() {
        @Override
        public void onSuccess() {
            refreshUI();
        }

        @Override
        public void onError(int code, String message) {
            refreshUI();
        }

        @Override
        public void onProgress(int progress, String status) {
        }
    };

    // ---------- 刷新界面

    public void refreshUI() {
        SoltefenApplication.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getUI() != null && adapter != null) {
                    adapter.refresh();
                    refreshOtherUnread();
                }
            }
        });
    }

    /**
     * 当前会话收到新消息：刷新、标为已读、滚到底部
     */
    public void refreshUIWithNewMessage() {
        SoltefenApplication.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getUI() == null || adapter == null) {
                    return;
                }
                if (!conversationModel.isGroup()) {
                    ChatInputtingHelper.getInstance().clearInputtingMsgByHxName(getUI().getToHXName());
                    refreshChatTitle();
                }
                ChatDataLoadHelper.getInstance().markAllMessagesAsRead(conversationModel);
                adapter.refresh();
                refreshOtherUnread();
                scrollListToBottom();
            }
        });
    }

    /**
     * 标题：会话名，单聊时对方正在输入则显示"正在输入"
     */
    public void refreshChatTitle() {
        ChatActivity ui = getUI();
        if (ui == null) {
            return;
        }
        handler.removeCallbacks(titleRunnable);
        String title = conversationModel.getName(true);
        if (!conversationModel.isGroup()) {
            ChatInputtingHelper.InputtingMsg inputtingMsg = ChatInputtingHelper.getInstance()
                    .getInputtingMsgByHxName(ui.getToHXName());
            long passed = inputtingMsg == null ? 0 : System.currentTimeMillis() - inputtingMsg.msgTime;
            if (inputtingMsg != null && inputtingMsg.inputting && passed < ChatInputtingHelper.MSG_VALID_PERIOD) {
                title = StringUtils.getStringFromRes(R.string.chat_inputting);
                handler.postDelayed(titleRunnable, ChatInputtingHelper.MSG_VALID_PERIOD - passed);
            }
        }
        ui.actionBar.setTitle(title);
    }

    private Runnable titleRunnable = new Runnable() {
        @Override
        public void run() {
            refreshChatTitle();
        }
    };

    /**
     * 其他会话的未读消息数
     */
    private void refreshOtherUnread() {
        ChatActivity ui = getUI();
        if (ui == null) {
            return;
        }
        int otherUnread = EMChatManager.getInstance().getUnreadMsgsCount() - conversationModel.getUnread();
        if (otherUnread > 0) {
            ui.tvUnread.setText(String.valueOf(otherUnread));
            ui.tvUnread.setVisibility(View.VISIBLE);
        } else {
            ui.tvUnread.setVisibility(View.GONE);
        }
    }

    /**
     * 临时会话（不是好友的单聊）：显示剩余时间、加好友按钮，过期后不能输入
     */
    public void refreshTmpChatState() {
        ChatActivity ui = getUI();
        if (ui == null) {
            return;
        }
        handler.removeCallbacks(tmpCountRunnable);
        if (conversationModel.isGroup() || !conversationModel.isTemporary) {
            ui.layoutTmpChat.setVisibility(View.GONE);
            return;
        }
        ui.layoutTmpChat.setVisibility(View.VISIBLE);
        ChatModel chatModel = conversationModel.getOrCreateChatModel(false);
        if (chatModel != null && chatModel.state == ChatModelHelper.ChatState.StateExpired) {
            ui.tvTmpWarn.setText(R.string.chat_tmp_expired);
            ui.txtInput.setEnabled(false);
        } else if (chatModel != null && chatModel.state == ChatModelHelper.ChatState.StateTmp) {
            long left = chatModel.getExpiredTime() - System.currentTimeMillis();
            int hours = (int) Math.max(1, (left + ONE_HOUR - 1) / ONE_HOUR);
            ui.tvTmpWarn.setText(StringUtils.getStringFromRes(R.string.chat_tmp_left_time, hours));
            ui.txtInput.setEnabled(true);
            handler.postDelayed(tmpCountRunnable, Math.min(TMP_COUNT_PERIOD, Math.max(left, 1000)));
        } else {
            ui.tvTmpWarn.setText(R.string.chat_tmp_warn);
            ui.txtInput.setEnabled(true);
        }
        if (hasSendAddMsg) {
            ui.btnTmp.setEnabled(false);
            ui.btnTmp.setText(R.string.apply_friend_success);
        } else {
            ui.btnTmp.setEnabled(true);
            ui.btnTmp.setText(R.string.personalAddFriend);
        }
    }

    private Runnable tmpCountRunnable = new Runnable() {
        @Override
        public void run() {
            refreshTmpChatState();
        }
    };

    public void stopTmpCount() {
        handler.removeCallbacks(tmpCountRunnable);
    }

    private void applyToFriend() {
        ChatActivity ui = getUI();
        if (ui == null || ui.toUser == null || hasSendAddMsg) {
            return;
        }
        ApplyFriendActivity.applyToFriend(ui, ui.toUser.getId(), ui.toUser.getProfile_picture(),
                ChatActivity.REQUEST_CODE_ADD_FRIEND);
    }

    public void scrollListToBottom() {
        final ChatActivity ui = getUI();
        if (ui == null) {
            return;
        }
        ui.list.post(new Runnable() {
            @Override
            public void run() {
                if (adapter != null && adapter.getCount() > 0) {
                    ui.list.setSelection(adapter.getCount() - 1);
                }
            }
        });
    }

    /**
     * 群聊：在后台读取成员，用于显示头像
     */
    private void loadMembers() {
        if (!conversationModel.isGroup()) {
            return;
        }
        NormalEngine.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                List<ChatMember> list = conversationModel.getChatMembers(false, false);
                final Map<String, User> members = new HashMap<String, User>();
                for (int i = 0; list != null && i < list.size(); i++) {
                    if (list.get(i).user != null) {
                        members.put(list.get(i).user.getEasemob_username(), list.get(i).user);
                    }
                }
                SoltefenApplication.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (adapter != null) {
                            adapter.setMembers(members);
                        }
                    }
                });
            }
        });
    }

    // ---------- 正在输入

    /**
     * 告诉对方不再输入了
     */
    public void stopInput() {
        if (inputtingSent) {
            inputtingSent = false;
            lastInputtingSendTime = 0;
            ChatSendCustomMsgUtil.sendInputingMsg(conversationModel, false);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        ChatActivity ui = getUI();
        if (ui != null && conversationModel.isGroup() && count == 1 && s.charAt(start) == '@') {
            ui.startToAtMember(start);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        ChatActivity ui = getUI();
        if (ui == null) {
            return;
        }
        if (ui.btn_set_mode_voice.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(s)) {
                ui.btnSendOther.setVisibility(View.VISIBLE);
                ui.btnSend.setVisibility(View.GONE);
            } else {
                ui.btnSendOther.setVisibility(View.GONE);
                ui.btnSend.setVisibility(View.VISIBLE);
            }
        }
        if (!conversationModel.isGroup() && s.length() > 0
                && System.currentTimeMillis() - lastInputtingSendTime > ChatInputtingHelper.MSG_SEND_PERIOD) {
            lastInputtingSendTime = System.currentTimeMillis();
            inputtingSent = true;
            ChatSendCustomMsgUtil.sendInputingMsg(conversationModel, true);
        }
    }

    // ---------- 其他

    @Override
    public void onRefresh() {
        ChatActivity ui = getUI();
        if (ui == null) {
            return;
        }
        int before = adapter.getCount();
        if (adapter.loadMore()) {
            ui.list.setSelection(adapter.getCount() - before);
        }
        ui.swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onTHActionBarClicked(int btn) {
        ChatActivity ui = getUI();
        if (ui == null) {
            return;
        }
        switch (btn) {
            case THActionBar.LEFT_BTN:
                ui.onBackPressed();
                break;
            case THActionBar.RIGHT_BTN:
                // 聊天设置
                EventBus.getDefault().postSticky(conversationModel);
                Intent intent = new Intent(ui, ChatManageActivity_.class);
                intent.putExtra("chatType", ui.chatType);
                intent.putExtra("toHXName", ui.getToHXName());
                ui.startActivity(intent);
                break;
            default:
                break;
        }
    }

    public void onEventMainThread(ChatUpdateEvent event) {
        ChatActivity ui = getUI();
        if (ui == null || event == null || event.id == null || !event.id.equals(ui.getToHXName())) {
            return;
        }
        switch (event.mAction) {
            case DeleteGroup:
            case ExitGroup:
            case RemovedFromGroup:
                ui.finish();
                break;
            default:
                refreshChatTitle();
                loadMembers();
                adapter.refresh();
                break;
        }
    }

    public void onEventMainThread(FriendUpdateEvent event) {
        if (!conversationModel.isGroup()) {
            conversationModel.checkIsTemporary(null);
            refreshTmpChatState();
        }
    }
}
