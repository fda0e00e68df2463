/*
 * Builds the preview text for a conversation's last message. It returns null when there is no last
 * message, when that message has a text body and counts as a custom message, or when the current
 * user's name is set and matches the sender ignoring case. Group previews are prefixed with the
 * sender's name and a colon; single chats show the content alone.
 */
package com.soltefen.album.View.chat.helper;

import android.text.TextUtils;

import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.soltefen.album.DataFactory.UserFactory;
import com.soltefen.album.Model.chat.ChatConversationModel;
import com.soltefen.album.Presenter.common.GlobalVariables;

public class ChatMsgGetContentUtil {
    /**
     * 获取最后一条消息的显示内容，群聊时在前面加上发送者名字
     * @param conversationModel
     */
    public static String getDisplayFromLastMessage(ChatConversationModel conversationModel) {
        String from = null;
        if (conversationModel != null && conversationModel.mEMConversation != null
                && conversationModel.mEMConversation.getLastMessage() != null
        ) {
            EMMessage lastMessage = conversationModel.mEMConversation.getLastMessage();
            if ((!(lastMessage.getBody() instanceof TextMessageBody) || !ChatMsgTypeHelper.isCustomMessage(lastMessage))
                    && (TextUtils.isEmpty(GlobalVariables.getUser().getEasemob_username())
                    || !GlobalVariables.getUser().getEasemob_username().equalsIgnoreCase(lastMessage.getFrom()))) {

                // 确定好前缀的名字
                if (conversationModel.isGroup()) {
                    // Prefers the FROM_NAME attribute carried by the message, so FROM_NAME x with
                    // content hello gives x:hello.
                    String name = lastMessage.getStringAttribute("FROM_NAME", null);
                    if (!TextUtils.isEmpty(name)) {
                        from = name + ":" + conversationModel.getMsgContentorNormalMessage(lastMessage);
                    } else {
                        // Without that attribute the name is looked up, and only this branch also
                        // stores the preview and the message time on the model.
                        name = UserFactory.getInstance().getUserNameByMessage(lastMessage);
                        from = name + ":" + conversationModel.getMsgContentorNormalMessage(lastMessage);

                        // 添加到缓存
                        conversationModel.setLastMsgFromEXT(from);
                        conversationModel.setLastMsgAtFromEXT(lastMessage.getMsgTime());
                    }
                } else {
                    from = conversationModel.getMsgContentorNormalMessage(lastMessage);
                }
            }

        }

        return from;
    }
}
