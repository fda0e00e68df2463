package com.soltefen.album.View.chat.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.soltefen.album.DataFactory.UserFactory;
import com.soltefen.album.Model.chat.ChatConversationModel;
import com.soltefen.album.Presenter.common.GlobalVariables;
import com.soltefen.album.R;
import com.soltefen.album.SoltefenApplication;
import com.soltefen.album.Tools.expand.BaseAdapter;
import com.soltefen.album.Tools.threadPool.NormalEngine;
import com.soltefen.album.Tools.util.StringUtils;
import com.soltefen.album.View.chat.helper.ChatClickSpanGeneralUtil;
import com.soltefen.album.View.chat.helper.ChatMsgTypeHelper;

import java.util.List;

public class ChatConversationAdapter extends BaseAdapter<ChatConversationModel,ConversationViewHolder> implements  View.OnClickListener{



   public  class LoadNameRunnable implements Runnable {
       public  ChatConversationModel conversationModel;
        public TextView textView;
        public EMMessage message;
        public CharSequence msgContent;

        public LoadNameRunnable(ChatConversationModel conversationModel,TextView textView,EMMessage message,CharSequence msgContent){
            this.conversationModel = conversationModel;
            this.textView = textView;
            this.message = message;
            this.msgContent = msgContent;
        }
        @Override
        public void run() {
            if (message == null||textView==null){
                return;
            }
           final String name = UserFactory.getInstance().getUserNameByMessage(message);
            if (!TextUtils.isEmpty(name) && textView!=null && textView.getTag(R.id.item_view_tag_user)!=null && textView.getTag(R.id.item_view_tag_a)!=null) {
                if (message.getFrom().equalsIgnoreCase((String) textView.getTag(R.id.item_view_tag_user))&&message.getMsgId().equalsIgnoreCase((String) textView.getTag(R.id.item_view_tag_a))){
                SoltefenApplication.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        if (textView != null&&textView.getTag(R.id.item_view_tag_user)!=null&&textView.getTag(R.id.item_view_tag_a)!=null&&message.getFrom().equalsIgnoreCase((String) textView.getTag(R.id.item_view_tag_user))&&message.getMsgId().equalsIgnoreCase((String) textView.getTag(R.id.item_view_tag_a))) {
                            String content = name + ":" + msgContent;
                            conversationModel.setLastMsgFromEXT(content);
                            conversationModel.setLastMsgAtFromEXT(message.getMsgTime());
                            showConversationMsg(textView, content, conversationModel);
                        }
                    }
                });
                }
            }
        }
    }
    public ChatConversationAdapter(Context context){
        super(context);

    }

    @Override
    public void onClick(View v) {
        int pos = (Integer) v.getTag(R.id.item_view_tag);
    }
    @Override
    public int setContentLayout() {
        return R.layout.chat_conversation_item;
    }

    @Override
    public void initContentLayout(View contentView,ConversationViewHolder holder) {
        holder.initView(contentView);
        holder.pacAvatarView.setOnTouchable(false);
    }

    @Override
    public void setContent(int pos,ChatConversationModel data,ConversationViewHolder viewHolder) {

        ChatConversationModel model = getItem(pos);
        viewHolder.tvTitle.setText(model.getName(true));
            loadMsgName(model, viewHolder.tvInfo);


        if (!model.isNoNotify()){
            if (model.getUnread() > 0) {
                viewHolder.tvUnread.setText("" + model.getUnread());
                viewHolder.tvUnread.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tvUnread.setVisibility(View.GONE);
            }
            viewHolder.imgNoNotify.setVisibility(View.GONE);
        }else {
            viewHolder.tvUnread.setVisibility(View.GONE);
            viewHolder.imgNoNotify.setVisibility(View.VISIBLE);
            if (model.getUnread() > 0) {
                viewHolder.imgNoNotify.setImageResource(R.drawable.point_red_16);
            }else {
                viewHolder.imgNoNotify.setImageResource(R.mipmap.image_tips_no_voice);
            }
        }
        viewHolder.pacAvatarView.setAvatarUrl(model.getUsersAvatars(true,false));
    }

    /**
     * 设置消息文本，被@或免打扰时在前面拼接提示内容
     * @param textView
     * @param msg
     * @param conversationModel
     */
    public void showConversationMsg(TextView textView,CharSequence msg,ChatConversationModel conversationModel){

        boolean hasAt = conversationModel.hasBeAtFromEXT();
        if (hasAt){
            ChatClickSpanGeneralUtil.showSpanToTextView(textView, ChatClickSpanGeneralUtil.getATSpannable());
            ChatClickSpanGeneralUtil.appendSpanToTextView(textView,msg);
        }else {
            if (conversationModel.isNoNotify() && conversationModel.getUnread() > 1){
                ChatClickSpanGeneralUtil.showSpanToTextView(textView, ChatClickSpanGeneralUtil.getMsgCountSpannable(conversationModel.getUnread()));
                ChatClickSpanGeneralUtil.appendSpanToTextView(textView,msg);
            }else {
                ChatClickSpanGeneralUtil.showSpanToTextView(textView, msg);
            }
        }
    }

    /**
     * 加载消息 文字 以及消息前面的内容， 区分是否是草稿、是否是自己发的、群消息发送者名字
     * @param conversationModel
     * @param textView
     */
    public void loadMsgName(final ChatConversationModel conversationModel, final TextView textView){
        if (conversationModel==null) {
            textView.setTag(R.id.item_view_tag_user, null);
            textView.setTag(R.id.item_view_tag_a, null);
            textView.setText("");
            return;
        }

        if (conversationModel.hasDraft()&&!conversationModel.hasBeAtFromEXT()){
            textView.setTag(R.id.item_view_tag_user, null);
            textView.setTag(R.id.item_view_tag_a, null);
            ChatClickSpanGeneralUtil.showSpanToTextView(textView,ChatClickSpanGeneralUtil.getDraftSpannable(conversationModel.getDraftFromEXT()));

        }else if (conversationModel.mEMConversation == null) {
            textView.setTag(R.id.item_view_tag_user, null);
            textView.setTag(R.id.item_view_tag_a, null);
            textView.setText("");
        }else {
            EMMessage lastMsgEM = conversationModel.mEMConversation.getLastMessage();
            if (lastMsgEM == null || !ChatMsgTypeHelper.isSupporttedMessage(lastMsgEM)) {
                List<EMMessage> msgList = conversationModel.mEMConversation.getAllMessages();
                if (msgList != null&&msgList.size()>0) {
                    for (int i = msgList.size() - 1; i >= 0; i--) {
                        boolean cond = ChatMsgTypeHelper.isSupporttedMessage(msgList.get(i));

                        if (cond) {
                            lastMsgEM = msgList.get(i);
                            break;
                        }
                    }
                }
            }
            if (lastMsgEM == null||!ChatMsgTypeHelper.isSupporttedMessage(lastMsgEM)){
                textView.setTag(R.id.item_view_tag_user, null);
                textView.setTag(R.id.item_view_tag_a, null);
                showConversationMsg(textView,conversationModel.getLastMsgFromEXT(),conversationModel);
                return;
            }else {
                if ((lastMsgEM.getBody() instanceof TextMessageBody)&&ChatMsgTypeHelper.isCustomMessage(lastMsgEM)){
                    textView.setTag(R.id.item_view_tag_user, null);
                    textView.setTag(R.id.item_view_tag_a, null);
                    showConversationMsg(textView,conversationModel.getMsgContentForCustomMessage(lastMsgEM),conversationModel);
                    return;
                }
                else if (!TextUtils.isEmpty(GlobalVariables.getUser().getEasemob_username())&&GlobalVariables.getUser().getEasemob_username().equalsIgnoreCase(lastMsgEM.getFrom())){
                    textView.setTag(R.id.item_view_tag_user, null);
                    textView.setTag(R.id.item_view_tag_a, null);
                    showConversationMsg(textView,StringUtils.getStringFromRes(R.string.chat_conversation_from_me)+conversationModel.getMsgContentorNormalMessage(lastMsgEM),conversationModel);
                    return;
                }
                else  if (conversationModel.isGroup()){
                    final String name = lastMsgEM.getStringAttribute("FROM_NAME", null);
                    if (!TextUtils.isEmpty(name)){
                        textView.setTag(R.id.item_view_tag_user, null);
                        textView.setTag(R.id.item_view_tag_a, null);
                        showConversationMsg(textView,name + ":" + conversationModel.getMsgContentorNormalMessage(lastMsgEM),conversationModel);
                        return;
                    }else{
                        textView.setTag(R.id.item_view_tag_user, lastMsgEM.getFrom());
                        textView.setTag(R.id.item_view_tag_a, lastMsgEM.getMsgId());
                        if (!TextUtils.isEmpty(conversationModel.getLastMsgFromEXT())){
                            showConversationMsg(textView,conversationModel.getLastMsgFromEXT(),conversationModel);
                            if (conversationModel.getLastMsgAtFromEXT()==lastMsgEM.getMsgTime()){
                                return;
                            }
                        }else {
                            showConversationMsg(textView,"",conversationModel);
                        }
                        NormalEngine.getInstance().submit(new LoadNameRunnable(conversationModel, textView, lastMsgEM, conversationModel.getMsgContentorNormalMessage(lastMsgEM)));
                        return;
                    }

                }else {
                    textView.setTag(R.id.item_view_tag_user, null);
                    textView.setTag(R.id.item_view_tag_a, null);
                    showConversationMsg(textView,conversationModel.getMsgContentorNormalMessage(lastMsgEM),conversationModel);
                    return;
                }
            }
        }
    }


    @Override
    public ConversationViewHolder createViewHolder() {
        return new ConversationViewHolder();
    }
}
