/*
 * Callback that receives the community and the server's messages after a queued message is sent.
 */
package com.dalvetec.message.helper;

import com.soltefen.album.bean.Community;
import com.soltefen.album.bean.Message;

import java.util.List;

public interface MessageSendListener {
    void onSendCompleted(Community comment, List<Message> messages);
}
