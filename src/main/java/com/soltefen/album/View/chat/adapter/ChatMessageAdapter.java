package com.soltefen.album.View.chat.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.LocationMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.easemob.chatuidemo.utils.ImageUtils;
import com.soltefen.album.Model.chat.ChatConversationModel;
import com.soltefen.album.Presenter.common.GlobalVariables;
import com.soltefen.album.R;
import com.soltefen.album.SoltefenApplication;
import com.soltefen.album.Tools.imageloader.MyImageLoader;
import com.soltefen.album.Tools.util.DateUtils;
import com.soltefen.album.View.chat.BaiduMapActivity;
import com.soltefen.album.View.chat.ChatActivity;
import com.soltefen.album.View.chat.ChatPhotoDetailActivity;
import com.soltefen.album.View.chat.helper.ChatClickSpanGeneralUtil;
import com.soltefen.album.View.chat.helper.ChatControlUtil;
import com.soltefen.album.View.chat.helper.ChatMsgTypeHelper;
import com.soltefen.album.View.chat.helper.VoicePlayClickListener;
import com.soltefen.album.View.profileDetail.ProfileUtil;
import com.soltefen.album.bean.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 聊天页面的消息列表：自己发的、收到的消息（文字、图片、语音、位置）和系统提示（自定义消息）。
 * 只显示最近的 showCount 条，下拉时多显示一页。
 */
public class ChatMessageAdapter extends BaseAdapter {

    public static final int PAGE_SIZE = 20;
    // 两条消息间隔超过 5 分钟时显示时间
    private static final long TIME_GAP = 5 * 60 * 1000;

    private static final int TYPE_SYSTEM = 0;
    private static final int TYPE_SEND = 1;
    private static final int TYPE_RECEIVE = 2;

    private ChatActivity activity;
    private ChatConversationModel conversationModel;
    private List<EMMessage> messages = new ArrayList<EMMessage>();
    private int showCount = PAGE_SIZE;
    private int totalCount = 0;
    // 群成员：环信名 -> 用户
    private Map<String, User> members = new HashMap<String, User>();

    public ChatMessageAdapter(ChatActivity activity, ChatConversationModel conversationModel) {
        this.activity = activity;
        this.conversationModel = conversationModel;
        loadMessages();
    }

    /**
     * 重新读取会话的消息并刷新列表（主线程调用）
     */
    public void refresh() {
        loadMessages();
        notifyDataSetChanged();
    }

    /**
     * 多显示一页更早的消息
     *
     * @return 有没有更早的消息
     */
    public boolean loadMore() {
        if (totalCount <= showCount) {
            return false;
        }
        showCount += PAGE_SIZE;
        refresh();
        return true;
    }

    public void setMembers(Map<String, User> members) {
        this.members = members;
        notifyDataSetChanged();
    }

    private void loadMessages() {
        List<EMMessage> all = ChatMsgTypeHelper.filterSupporttedMessages(
                new ArrayList<EMMessage>(conversationModel.mEMConversation.getAllMessages()));
        totalCount = all.size();
        messages = new ArrayList<EMMessage>(all.subList(Math.max(0, totalCount - showCount), totalCount));
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public EMMessage getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        EMMessage message = getItem(position);
        if (ChatMsgTypeHelper.isCustomMessage(message)) {
            return TYPE_SYSTEM;
        }
        return message.direct == EMMessage.Direct.SEND ? TYPE_SEND : TYPE_RECEIVE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        ViewHolder holder;
        if (convertView == null) {
            int layout = type == TYPE_SYSTEM ? R.layout.chat_row_system
                    : type == TYPE_SEND ? R.layout.chat_row_send : R.layout.chat_row_receive;
            convertView = LayoutInflater.from(activity).inflate(layout, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        EMMessage message = getItem(position);
        showTime(holder, position, message);
        if (type == TYPE_SYSTEM) {
            if (ChatMsgTypeHelper.isStartFriendMessage(message)) {
                holder.tvContent.setText(ChatClickSpanGeneralUtil.getMessageForStartFriendMessage(message, activity.toUser, true));
            } else {
                ChatClickSpanGeneralUtil.showCutsomMessage(holder.tvContent, message, true);
            }
        } else {
            showUser(holder, message, type == TYPE_SEND);
            showContent(holder, message);
            if (type == TYPE_SEND) {
                showStatus(holder, message);
            } else if (message.getChatType() == EMMessage.ChatType.Chat && !message.isAcked
                    && message.getType() != EMMessage.Type.VOICE) {
                // 单聊收到的消息，显示了就回执已读（语音在播放时回执）
                ChatControlUtil.targetReadMessage(null, message);
            }
        }
        return convertView;
    }

    private void showTime(ViewHolder holder, int position, EMMessage message) {
        if (position == 0 || message.getMsgTime() - getItem(position - 1).getMsgTime() > TIME_GAP) {
            holder.tvTime.setText(DateUtils.getFormatDateByMDHM(message.getMsgTime()));
            holder.tvTime.setVisibility(View.VISIBLE);
        } else {
            holder.tvTime.setVisibility(View.GONE);
        }
    }

    private void showUser(ViewHolder holder, EMMessage message, boolean isSend) {
        User user;
        if (isSend) {
            user = GlobalVariables.getUser();
        } else if (message.getChatType() == EMMessage.ChatType.Chat) {
            user = activity.toUser;
        } else {
            user = members.get(message.getFrom());
        }
        if (user != null && !TextUtils.isEmpty(user.getProfile_picture())) {
            MyImageLoader.displayUserAvatar(user.getProfile_picture(), holder.ivAvatar);
        } else {
            MyImageLoader.displayResourceImage(R.mipmap.image_head_default, holder.ivAvatar);
        }
        final String userId = user != null ? user.getId() : message.getStringAttribute(ChatMsgTypeHelper.FROM_UID, null);
        holder.ivAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(userId)) {
                    ProfileUtil.startProfileActivity(activity, userId);
                }
            }
        });

        if (holder.tvUserName != null) {
            if (!isSend && message.getChatType() != EMMessage.ChatType.Chat) {
                String name = message.getStringAttribute(ChatMsgTypeHelper.FROM_NAME, null);
                if (TextUtils.isEmpty(name) && user != null) {
                    name = user.getDisplayName();
                }
                holder.tvUserName.setText(name);
                holder.tvUserName.setVisibility(View.VISIBLE);
            } else {
                holder.tvUserName.setVisibility(View.GONE);
            }
        }
    }

    private void showContent(ViewHolder holder, final EMMessage message) {
        holder.tvContent.setVisibility(View.GONE);
        holder.ivPicture.setVisibility(View.GONE);
        holder.ivVoice.setVisibility(View.GONE);
        holder.tvVoiceLength.setVisibility(View.GONE);
        if (holder.ivUnread != null) {
            holder.ivUnread.setVisibility(View.GONE);
        }
        holder.layoutBubble.setOnClickListener(null);

        switch (message.getType()) {
            case TXT:
                holder.tvContent.setVisibility(View.VISIBLE);
                ChatClickSpanGeneralUtil.showSpanToTextView(holder.tvContent, ((TextMessageBody) message.getBody()).getMessage());
                break;
            case IMAGE:
                holder.ivPicture.setVisibility(View.VISIBLE);
                holder.ivPicture.setImageResource(R.color.img_loading_bg);
                ImageUtils.showMsgToThumbImageView(holder.ivPicture, message, true, downloadCallback);
                holder.layoutBubble.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showPictures(message);
                    }
                });
                break;
            case VOICE: {
                VoiceMessageBody body = (VoiceMessageBody) message.getBody();
                holder.ivVoice.setVisibility(View.VISIBLE);
                holder.tvVoiceLength.setVisibility(View.VISIBLE);
                holder.tvVoiceLength.setText(body.getLength() + "\"");
                holder.ivVoice.setSelected(message.getMsgId().equals(activity.playMsgId));
                if (holder.ivUnread != null && message.direct == EMMessage.Direct.RECEIVE && !message.isAcked) {
                    holder.ivUnread.setVisibility(View.VISIBLE);
                }
                holder.layoutBubble.setOnClickListener(new VoicePlayClickListener(message, holder.ivVoice, holder.ivUnread,
                        this, activity));
                break;
            }
            case LOCATION: {
                final LocationMessageBody body = (LocationMessageBody) message.getBody();
                holder.tvContent.setVisibility(View.VISIBLE);
                holder.tvContent.setText(body.getAddress());
                holder.layoutBubble.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, BaiduMapActivity.class);
                        intent.putExtra(BaiduMapActivity.LATITUDE, body.getLatitude());
                        intent.putExtra(BaiduMapActivity.LONGITUDE, body.getLongitude());
                        intent.putExtra(BaiduMapActivity.ADDRESS, body.getAddress());
                        activity.startActivity(intent);
                    }
                });
                break;
            }
            default:
                break;
        }
    }

    private void showStatus(ViewHolder holder, final EMMessage message) {
        if (message.status == EMMessage.Status.SUCCESS) {
            holder.pbSending.setVisibility(View.GONE);
            holder.ivFailed.setVisibility(View.GONE);
        } else if (message.status == EMMessage.Status.FAIL) {
            holder.pbSending.setVisibility(View.GONE);
            holder.ivFailed.setVisibility(View.VISIBLE);
            holder.ivFailed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (activity.mUIHelper != null) {
                        activity.mUIHelper.resendMessage(message);
                    }
                }
            });
        } else {
            holder.pbSending.setVisibility(View.VISIBLE);
            holder.ivFailed.setVisibility(View.GONE);
        }
    }

    /**
     * 打开会话里的图片（最新的在前），从点击的这张开始
     */
    private void showPictures(EMMessage message) {
        EMMessage.ChatType chatType = message.getChatType() == EMMessage.ChatType.Chat
                ? EMMessage.ChatType.Chat : EMMessage.ChatType.GroupChat;
        String hxName = activity.getToHXName();
        int total = EMChatManager.getInstance().getTotalMessageCountByMsgType(EMMessage.Type.IMAGE, chatType, hxName);
        List<EMMessage> pictures = EMChatManager.getInstance().getMessagesByMsgType(EMMessage.Type.IMAGE, chatType,
                hxName, null, Math.max(total, 1));
        int index = 0;
        for (int i = 0; i < pictures.size(); i++) {
            if (pictures.get(i).getMsgId().equals(message.getMsgId())) {
                index = i;
                break;
            }
        }
        ChatPhotoDetailActivity.startChatPicActivity(activity, pictures, hxName, index,
                chatType == EMMessage.ChatType.Chat ? ChatActivity.CHATTYPE_SINGLE : ChatActivity.CHATTYPE_GROUP);
    }

    private EMCallBack downloadCallback = new EMCallBack() {
        @Override
        public void onSuccess() {
            SoltefenApplication.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public void onError(int code, String message) {
        }

        @Override
        public void onProgress(int progress, String status) {
        }
    };

    static class ViewHolder {
        TextView tvTime;
        TextView tvContent;
        ImageView ivAvatar;
        TextView tvUserName;
        View layoutBubble;
        ImageView ivPicture;
        ImageView ivVoice;
        TextView tvVoiceLength;
        ImageView ivUnread;
        ProgressBar pbSending;
        ImageView ivFailed;

        ViewHolder(View view) {
            tvTime = (TextView) view.findViewById(R.id.tvTime);
            tvContent = (TextView) view.findViewById(R.id.tvContent);
            ivAvatar = (ImageView) view.findViewById(R.id.ivAvatar);
            tvUserName = (TextView) view.findViewById(R.id.tvUserName);
            layoutBubble = view.findViewById(R.id.layoutBubble);
            ivPicture = (ImageView) view.findViewById(R.id.ivPicture);
            ivVoice = (ImageView) view.findViewById(R.id.ivVoice);
            tvVoiceLength = (TextView) view.findViewById(R.id.tvVoiceLength);
            ivUnread = (ImageView) view.findViewById(R.id.ivUnread);
            pbSending = (ProgressBar) view.findViewById(R.id.pbSending);
            ivFailed = (ImageView) view.findViewById(R.id.ivFailed);
        }
    }
}
