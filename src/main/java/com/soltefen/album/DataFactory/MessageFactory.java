/*
 * Stores and fetches Message rows through MessageDaoHelper and sends moments to a community.
 * sendMessage first checks under DataSyncLock that each moment has reached the server. With a
 * network connection it creates the messages remotely through SocialServiceFactory and saves the
 * returned list. Whenever the server path is skipped or fails, it falls back to a local message in
 * WaitToUpload state, linked to its moments by MomentInMessage rows. Passing that local message
 * back into sendMessage later retries the send and deletes it once the server accepts.
 */
package com.soltefen.album.DataFactory;

import com.dalvetec.sync.DataSyncLock;
import com.soltefen.album.DataFactory.base.DataBaseFactory;
import com.soltefen.album.Model.SocialData.MessagesCreateModel;
import com.soltefen.album.Presenter.common.GlobalVariables;
import com.soltefen.album.Presenter.database.socialdata.MessageDaoHelper;
import com.soltefen.album.Presenter.server.factory.SocialServiceFactory;
import com.soltefen.album.Tools.util.LogUtils;
import com.soltefen.album.Tools.util.NetworkUtil;
import com.soltefen.album.Tools.util.ResultFactory;
import com.soltefen.album.Tools.util.StateFactory;
import com.soltefen.album.bean.Community;
import com.soltefen.album.bean.Message;
import com.soltefen.album.bean.Moment;
import com.soltefen.album.bean.MomentInMessage;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class MessageFactory extends DataBaseFactory {
    private static MessageFactory instance;

    private MessageFactory() {
        thDaoHelper = MessageDaoHelper.getInstance();
    }

    public static MessageFactory getInstance() {
        if (instance == null) {
            instance = new MessageFactory();
        }

        return instance;
    }

    /**
     * Null or empty input is ignored; each message is added one at a time, with no check of the
     * per-row result.
     */
    public void addServerMessagesToDB(List<Message> messages) {
        if (messages != null && messages.size() > 0) {
            for (Message message : messages) {
                MessageDaoHelper.getInstance().addData(message);
            }
        }
    }

    public List<Message> getMessagesInCommunity(String community_id) {
        return MessageDaoHelper.getInstance().getMessagesInCommunity(
            community_id);
    }

    public void deleteMessagesInCommunity(String community_id) {
        MessageDaoHelper.getInstance().deleteMessagesInCommunity(community_id);
    }

    public List<Message> getAllLocalMessages() {
        return MessageDaoHelper.getInstance().getAllLocalMessages();
    }

    public List<Message> getAllLocalMessages(String community_id) {
        return MessageDaoHelper.getInstance().getAllLocalMessages(community_id);
    }

    private Message createLocalMessageToDB(Community community, List<Moment> moments) {
        Message message = null;
        if (community == null || moments == null || moments.size() == 0) {
            return message;
        }
        String community_id = community.getId();
        // The new message's id is needed first, because each MomentInMessage row stores it
        // together with the moment's server id and client id.
        message = newLocalMessage(community_id, new Date());
        for (Moment moment : moments) {
            MomentInMessage momentInMessage = new MomentInMessage();
            momentInMessage.setMessage_id(message.getId());
            momentInMessage.setMoment_id(moment.getId());
            momentInMessage.setMoment_client_id(moment.getClient_id());
            MomentInMessageFactory.getInstance().addData(momentInMessage);
        }

        // Only an exact Success counts here; any other result makes the method return null.
        ResultFactory.DataBaseResult result = MessageDaoHelper.getInstance().addData(message);
        if (result != ResultFactory.DataBaseResult.Success) {
            message = null;
        }
        return message;
    }

    private Message newLocalMessage(String community_id, Date date) {
        String message_id = UUID.randomUUID().toString();
        // A fresh UUID is the message id, and the sender is the current user from GlobalVariables.
        // The message starts in WaitToUpload state, and the same Date is passed for both timestamp
        // arguments.
        Message message = new Message(message_id, community_id,
                GlobalVariables.getUser().getId(), null, null,
                StateFactory.MessageState.WaitToUpload.toString(), true, date, date);
        return message;
    }

    private List<Message> createServerMessageAndDB(Community community,
            List<Moment> moments) throws Exception {
        if (community == null) {
            throw new IllegalArgumentException(
                    ResultFactory.SendMessageResult.FailureNoCommunity.toString());
        }

        if (moments == null || moments.size() == 0) {
            throw new IllegalArgumentException(
                    ResultFactory.SendMessageResult.FailureNoMoment.toString());
        }

        // Collects the moments' server ids, which are the values sent to createMessage.
        List<String> moment_ids = new ArrayList<String>();
        for (Moment moment : moments) {
            try {
                moment_ids.add(moment.getId());
            } catch (NumberFormatException ne) {
                throw new NumberFormatException(
                        ResultFactory.SendMessageResult.FailureLocalMoment.toString());
            }
        }
        MessagesCreateModel mcm = null;
        try {
            // Any exception from the remote call or from saving the reply is replaced by a plain
            // Exception carrying FailureServerError text, so the original cause is not passed on.
            mcm = SocialServiceFactory.createMessage(community.getId(),
                moment_ids);
            addServerMessagesToDB(mcm.messages);
        } catch (Exception e) {
            throw new Exception(
                    ResultFactory.SendMessageResult.FailureServerError.toString());
        }

        return mcm != null ? mcm.messages : null;
    }

    public List<Message> sendMessage(Community community, List<Moment> moments,
            Message localMessage) throws Exception {
        if (community == null) {
            throw new IllegalArgumentException(
                    ResultFactory.SendMessageResult.FailureNoCommunity.toString());
        }
        if (moments == null || moments.size() == 0) {
            throw new IllegalArgumentException(
                    ResultFactory.SendMessageResult.FailureNoMoment.toString());
        }

        boolean isSendServer = true;
        List<Moment> newMoments = new ArrayList<Moment>();
        // With no local message, each moment is re-read by client id. A moment not found is
        // skipped. The first moment still marked local stops the scan and forces the local-message
        // path.
        if (localMessage == null) {
            Moment newMoment = null;
            AtomicInteger lock = null;
            for (Moment moment : moments) {
                boolean needBreak = false;
                lock = DataSyncLock.getDataLockForData(moment);
                // The DataSyncLock for the moment keeps the read of its is_local flag exclusive
                // with other holders of the same lock.
                synchronized (lock) {
                    newMoment = MomentFactory.getInstance().getMomentByClientId(
                        moment.getClient_id());
                    if (newMoment != null) {
                        if (newMoment.getIs_local() != null
                                && newMoment.getIs_local()) {
                            isSendServer = false;
                            needBreak = true;
                        } else {
                            newMoments.add(newMoment);
                        }
                    }
                }
                // Released before the possible break, so the lock is given back on every
                // iteration.
                DataSyncLock.releaseDataLockForData(moment, lock);
                // 有未上传的 moment 时停止检查，改为本地消息
                if (needBreak) {
                    break;
                }
            }
        } else {
            newMoments.addAll(moments);
        }

        // Without a connection the server path is skipped even if every moment is already on the
        // server.
        if (!NetworkUtil.getInstance().isNetworkConn()) {
            isSendServer = false;
        }

        if (isSendServer) {
            List<Message> messages = null;
            try {
                // A failure is only logged; messages stays null and control falls through to the
                // local fallback below.
                messages = createServerMessageAndDB(community, newMoments);
            } catch (Exception e) {
                LogUtils.e("nightq",
                    "createServerMessageAndDB = " + e.getMessage());
            }
            if (messages != null) {
                // On a retry, the server messages replace the earlier local message, which is
                // deleted by its id.
                if (localMessage != null) {
                    deleteDataByPrimaryKey(localMessage.getId());
                }
                return messages;
            }
        }

        // The new local message is built from the original moments argument, not from newMoments;
        // a message passed in is returned again unchanged.
        if (localMessage == null) {
            localMessage = createLocalMessageToDB(community, moments);
        }
        List<Message> messages = new ArrayList<Message>();
        messages.add(localMessage);
        return messages;
    }

}
