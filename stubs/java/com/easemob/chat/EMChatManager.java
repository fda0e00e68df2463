/*
 * Stand-in for com.easemob.chat.EMChatManager of the Easemob (HuanXin) IM SDK 2.x: the client side of
 * the in-process IM stand-in (see ChatService). Login and logout report through the callback; sending
 * stores the message in its conversation (command messages excepted), stores its file with the service,
 * hands copies to the receivers' stores and reports success; the logged-in user's event listeners get
 * new messages, command messages, acks and the messages that arrived while they were logged out.
 * What the real SDK's connection would bring in is delivered by tests through deliverMessage/deliverAck.
 * getMessagesByMsgType and getTotalMessageCountByMsgType are not in the stock SDK; they page and count
 * the messages of one type in one conversation, newest first, as the app's picture pages use them.
 */
package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.exceptions.EaseMobException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {

    private static final EMChatManager instance = new EMChatManager();

    private static final class Registration {
        final EMEventListener listener;
        final List<EMNotifierEvent.Event> events;

        Registration(EMEventListener listener, EMNotifierEvent.Event[] events) {
            this.listener = listener;
            this.events = events == null ? null : Arrays.asList(events);
        }
    }

    private final CopyOnWriteArrayList<Registration> registrations = new CopyOnWriteArrayList<Registration>();

    private EMChatManager() {
    }

    public static EMChatManager getInstance() {
        return instance;
    }

    // ---- session

    public void login(final String username, final String password, final EMCallBack callback) {
        ChatService.runAsync(new Runnable() {
            @Override
            public void run() {
                if (username == null || username.length() == 0 || password == null || password.length() == 0) {
                    if (callback != null) {
                        callback.onError(ChatService.ERROR_INVALID_USER_OR_PASSWORD, "invalid user name or password");
                    }
                    return;
                }
                ChatService.setCurrentUser(username);
                List<EMMessage> offline;
                ChatService.UserStore store = ChatService.store(username);
                synchronized (ChatService.lock) {
                    offline = new ArrayList<EMMessage>(store.offline);
                    store.offline.clear();
                }
                if (callback != null) {
                    callback.onSuccess();
                }
                if (!offline.isEmpty()) {
                    notifyListeners(EMNotifierEvent.Event.EventOfflineMessage, offline);
                }
            }
        });
    }

    public void logout(final EMCallBack callback) {
        ChatService.runAsync(new Runnable() {
            @Override
            public void run() {
                ChatService.setCurrentUser(null);
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    /** The logged-in user's name, null while nobody is logged in. */
    public String getCurrentUser() {
        return ChatService.currentUser();
    }

    public boolean updateCurrentUserNick(String nick) {
        String user = ChatService.currentUser();
        if (user == null || nick == null) {
            return false;
        }
        ChatService.store(user).nick = nick;
        return true;
    }

    // ---- conversations

    /** The logged-in user's conversations are kept by the stand-in itself: nothing to load. */
    public void loadAllConversations() {
        ChatService.currentStore();
    }

    public Hashtable<String, EMConversation> getAllConversations() {
        return ChatService.currentStore().conversations;
    }

    public EMConversation getConversation(String username, boolean isGroup) {
        return ChatService.currentStore().conversation(username, isGroup);
    }

    public EMConversation getConversationByType(String username, EMConversation.EMConversationType type) {
        return ChatService.currentStore().conversation(username, type == EMConversation.EMConversationType.GroupChat);
    }

    /** Removes the conversation from the list; its messages stay unless {@code deleteMessages}. */
    public boolean deleteConversation(String username, boolean isGroup, boolean deleteMessages) {
        ChatService.UserStore store = ChatService.currentStore();
        synchronized (store.conversations) {
            EMConversation conversation = store.conversations.remove(username);
            if (conversation == null) {
                conversation = store.hidden.remove(username);
            }
            if (conversation == null) {
                return false;
            }
            if (deleteMessages) {
                conversation.clear();
            } else {
                store.hidden.put(username, conversation);
            }
            return true;
        }
    }

    public int getUnreadMsgsCount() {
        int count = 0;
        Hashtable<String, EMConversation> conversations = ChatService.currentStore().conversations;
        synchronized (conversations) {
            for (EMConversation conversation : conversations.values()) {
                count += conversation.getUnreadMsgCount();
            }
        }
        return count;
    }

    /**
     * Messages of {@code type} in the conversation with {@code username}, newest first: the
     * {@code pageSize} messages older than {@code startMsgId}, or the newest ones when it is null.
     */
    public List<EMMessage> getMessagesByMsgType(EMMessage.Type type, EMMessage.ChatType chatType, String username,
            String startMsgId, int pageSize) {
        List<EMMessage> result = new ArrayList<EMMessage>();
        List<EMMessage> all = messagesOfType(type, chatType, username);
        int start = all.size() - 1;
        if (startMsgId != null) {
            start = -1;
            for (int i = all.size() - 1; i >= 0; i--) {
                if (startMsgId.equals(all.get(i).getMsgId())) {
                    start = i - 1;
                    break;
                }
            }
        }
        for (int i = start; i >= 0 && result.size() < pageSize; i--) {
            result.add(all.get(i));
        }
        return result;
    }

    /** How many messages of {@code type} the conversation with {@code username} holds. */
    public int getTotalMessageCountByMsgType(EMMessage.Type type, EMMessage.ChatType chatType, String username) {
        return messagesOfType(type, chatType, username).size();
    }

    private List<EMMessage> messagesOfType(EMMessage.Type type, EMMessage.ChatType chatType, String username) {
        List<EMMessage> result = new ArrayList<EMMessage>();
        EMConversation conversation = username == null ? null
                : ChatService.currentStore().existingConversation(username);
        if (conversation == null || conversation.isGroup() != (chatType != EMMessage.ChatType.Chat)) {
            return result;
        }
        for (EMMessage message : conversation.getAllMessages()) {
            if (message.getType() == type) {
                result.add(message);
            }
        }
        return result;
    }

    // ---- messages

    /**
     * Sends a message: it is stored in its conversation at once (command messages are not), then the
     * connection thread stores its file with the service, hands it to the receivers and reports.
     */
    public void sendMessage(final EMMessage message, final EMCallBack callback) {
        final String user = ChatService.currentUser();
        if (user == null) {
            message.status = EMMessage.Status.FAIL;
            ChatService.runAsync(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onError(ChatService.ERROR_NOT_LOGGED_IN, "not logged in");
                    }
                }
            });
            return;
        }
        if (message.getFrom() == null) {
            message.setFrom(user);
        }
        message.direct = EMMessage.Direct.SEND;
        message.status = EMMessage.Status.INPROGRESS;
        if (message.getType() != EMMessage.Type.CMD && message.conversationKey() != null) {
            ChatService.store(user).conversation(message.conversationKey(), message.isGroupMessage()).addMessage(message);
        }
        ChatService.runAsync(new Runnable() {
            @Override
            public void run() {
                MessageBody body = message.getBody();
                if (body instanceof FileMessageBody && ((FileMessageBody) body).remoteUrl == null) {
                    FileMessageBody fileBody = (FileMessageBody) body;
                    try {
                        fileBody.remoteUrl = ChatService.storeFile(fileBody.localUrl, fileBody.fileName);
                    } catch (IOException e) {
                        message.status = EMMessage.Status.FAIL;
                        if (callback != null) {
                            callback.onError(ChatService.ERROR_FILE, e.getMessage());
                        }
                        return;
                    }
                    if (callback != null) {
                        callback.onProgress(100, "");
                    }
                }
                for (String receiver : receivers(message)) {
                    if (!receiver.equals(message.getFrom())) {
                        deliverTo(receiver, message.copyForReceiver());
                    }
                }
                message.status = EMMessage.Status.SUCCESS;
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    /** Tells the sender that the current user has read the message (the sender's copy is marked acked). */
    public void ackMessageRead(String from, String msgId) throws EaseMobException {
        String user = ChatService.currentUser();
        if (user == null) {
            throw new EaseMobException(ChatService.ERROR_NOT_LOGGED_IN, "not logged in");
        }
        EMMessage own = ChatService.store(user).findMessage(msgId);
        if (own != null) {
            own.isAcked = true;
        }
        if (from != null) {
            EMMessage sent = ChatService.store(from).findMessage(msgId);
            if (sent != null && sent.direct == EMMessage.Direct.SEND) {
                sent.isAcked = true;
            }
        }
    }

    /** Downloads the file of a received file message to its local url again; the status tells the outcome. */
    public void asyncFetchMessage(final EMMessage message) {
        if (!(message.getBody() instanceof FileMessageBody)) {
            return;
        }
        final FileMessageBody body = (FileMessageBody) message.getBody();
        message.status = EMMessage.Status.INPROGRESS;
        ChatService.runAsync(new Runnable() {
            @Override
            public void run() {
                try {
                    ChatService.fetchFile(body.remoteUrl, body.localUrl);
                    message.status = EMMessage.Status.SUCCESS;
                } catch (IOException e) {
                    message.status = EMMessage.Status.FAIL;
                }
            }
        });
    }

    /** Copies the file the service keeps under {@code remoteUrl} to {@code localPath}; reports through the callback. */
    public void downloadFile(final String remoteUrl, final String localPath, Map<String, String> headers,
            final EMCallBack callback) {
        ChatService.runAsync(new Runnable() {
            @Override
            public void run() {
                try {
                    ChatService.fetchFile(remoteUrl, localPath);
                } catch (IOException e) {
                    if (callback != null) {
                        callback.onError(ChatService.ERROR_FILE, e.getMessage());
                    }
                    return;
                }
                if (callback != null) {
                    callback.onProgress(100, "");
                    callback.onSuccess();
                }
            }
        });
    }

    // ---- listeners

    public void registerEventListener(EMEventListener listener) {
        registerEventListener(listener, null);
    }

    /** Registers for the given events only ({@code null}: all events). */
    public void registerEventListener(EMEventListener listener, EMNotifierEvent.Event[] events) {
        unregisterEventListener(listener);
        registrations.add(new Registration(listener, events));
    }

    public void unregisterEventListener(EMEventListener listener) {
        for (Registration registration : registrations) {
            if (registration.listener == listener) {
                registrations.remove(registration);
            }
        }
    }

    private void notifyListeners(EMNotifierEvent.Event event, Object data) {
        EMNotifierEvent notifierEvent = new EMNotifierEvent(event, data);
        for (Registration registration : registrations) {
            if (registration.events == null || registration.events.contains(event)) {
                registration.listener.onEvent(notifierEvent);
            }
        }
    }

    // ---- the service side

    /** The users a message goes to: the peer, or the members of the group. */
    private static List<String> receivers(EMMessage message) {
        List<String> result = new ArrayList<String>();
        if (!message.isGroupMessage()) {
            if (message.getTo() != null) {
                result.add(message.getTo());
            }
            return result;
        }
        synchronized (ChatService.lock) {
            EMGroup group = ChatService.group(message.getTo());
            if (group != null) {
                result.addAll(group.members);
            }
        }
        return result;
    }

    /** Hands a received message to a user's store; the logged-in user's listeners hear of it at once. */
    private void deliverTo(String receiver, EMMessage message) {
        boolean online = receiver.equals(ChatService.currentUser());
        ChatService.UserStore store = ChatService.store(receiver);
        boolean command = message.getType() == EMMessage.Type.CMD;
        if (!command && message.conversationKey() != null) {
            store.conversation(message.conversationKey(), message.isGroupMessage()).addMessage(message);
        }
        if (online) {
            notifyListeners(command ? EMNotifierEvent.Event.EventNewCMDMessage : EMNotifierEvent.Event.EventNewMessage,
                    message);
        } else if (!command) {
            synchronized (ChatService.lock) {
                store.offline.add(message);
            }
        }
    }

    /**
     * For tests: a message arrives through the service, as the real SDK's connection would bring it. A
     * one-to-one message without a receiver goes to the logged-in user; a group message goes to the
     * group's members (to the logged-in user when the service doesn't know the group). The logged-in
     * user's store keeps this very object; the listeners are told on the calling thread.
     */
    public static void deliverMessage(EMMessage message) {
        String current = ChatService.currentUser();
        message.direct = EMMessage.Direct.RECEIVE;
        message.status = EMMessage.Status.SUCCESS;
        message.unread = true;
        if (!message.isGroupMessage() && message.getTo() == null) {
            message.setReceipt(current);
        }
        List<String> receivers = receivers(message);
        if (receivers.isEmpty() && current != null) {
            receivers.add(current);
        }
        for (String receiver : receivers) {
            if (receiver == null || receiver.equals(message.getFrom())) {
                continue;
            }
            instance.deliverTo(receiver, receiver.equals(current) ? message : message.copyForReceiver());
        }
    }

    /**
     * For tests: the peer's device acknowledges a message the logged-in user sent, as delivered or as
     * read ({@code read}: the message is marked acked); the listeners are told on the calling thread.
     */
    public static void deliverAck(String msgId, boolean read) {
        String current = ChatService.currentUser();
        if (current == null) {
            return;
        }
        EMMessage message = ChatService.store(current).findMessage(msgId);
        if (message == null) {
            return;
        }
        if (read) {
            message.isAcked = true;
        }
        instance.notifyListeners(read ? EMNotifierEvent.Event.EventReadAck : EMNotifierEvent.Event.EventDeliveryAck,
                message);
    }
}
