/*
 * Resends messages that are still stored locally, one at a time, from a singleton task queue.
 * onHandleTask loads every local message. It skips any message whose moments are missing or still
 * local, or whose community is not found, and sends the rest synchronously. A reply that still
 * looks local puts the message back in storage with its moments attached, while a server reply
 * goes to the registered send listeners. In both cases the message's moment links are deleted
 * afterwards.
 */
package com.dalvetec.message;

import com.torletor.SocialDataFactory;
import com.torletor.helper.MessageUtil;
import com.torletor.helper.SocialDataProcessListenerHelper;
import com.dalvetec.message.helper.MessageSendListenerHelper;
import com.soltefen.album.DataFactory.CommunityFactory;
import com.soltefen.album.DataFactory.MessageFactory;
import com.soltefen.album.DataFactory.MomentInMessageFactory;
import com.soltefen.album.Tools.threadPool.TaskQueue;
import com.soltefen.album.bean.Community;
import com.soltefen.album.bean.Message;
import com.soltefen.album.bean.Moment;

import java.util.List;

public class SendMessageTask extends TaskQueue {

    private static SendMessageTask me;

    /**
     * Creates the single instance lazily and calls init once when it is built; synchronized so two
     * threads cannot each build one.
     */
    public synchronized static SendMessageTask getInstance() {
        if (me == null) {
            me = new SendMessageTask();
            me.init();
        }
        return me;
    }

    @Override
    protected void onHandleTask() {
        List<Message> localAllMessege = MessageFactory.getInstance().getAllLocalMessages();
        if (localAllMessege == null || localAllMessege.size() == 0) {
            return;
        }
        for (int i = 0; i < localAllMessege.size(); i++) {
            long time = System.currentTimeMillis();
            Message aimSendMessage = localAllMessege.get(i);
            List<Moment> moments = aimSendMessage.getMoments();
            // A message waits until all its moments are on the server; containLocalMoment returns
            // false for null, so the null check still decides that case.
            if (MessageUtil.containLocalMoment(moments)|| moments == null) {
                continue;
            }
            Community community_id = (Community) CommunityFactory.getInstance().getDataByPrimaryKey(aimSendMessage.getCommunity_id());
            if (community_id == null) {
                continue;
            }
            List<Message> realMessageList = null;
            try {
                realMessageList = SocialDataFactory.getInstance().sendMessageSync(community_id, moments, aimSendMessage, false);
            } catch (Exception e) {
                SocialDataProcessListenerHelper.getInstance().dataLoadFail(null, e);
            }
            // isServerMessage is false only for a one-item reply marked local, so a null reply
            // after a caught exception, or such a reply, keeps the message locally.
            if (realMessageList == null || !MessageUtil.isServerMessage(realMessageList)) {
                aimSendMessage.setMomentInMessage(moments);
                MessageFactory.getInstance().addData(aimSendMessage);
            } else {
                MessageSendListenerHelper.getInstance().onSendCompleted(community_id, realMessageList);
            }
            MomentInMessageFactory.getInstance().deleteMomentInMessage(aimSendMessage.getId());
        }
    }
}
