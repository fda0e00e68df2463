/*
 * Small checks on message and moment lists, used to decide whether a queued message can be sent or
 * was sent.
 */
package com.torletor.helper;

import com.soltefen.album.bean.Message;
import com.soltefen.album.bean.Moment;

import java.util.List;

public class MessageUtil {
    public static boolean isServerMessage(List<Message> messages) {
        // False only for a list of exactly one message marked local; null, empty, several
        // messages, or an is_local of null all count as server messages.
        return messages == null || messages.size() != 1 || messages.get(0).getIs_local() == null || !messages.get(0).getIs_local();
    }

    public static boolean containLocalMoment(List<Moment> moments) {
        if (moments != null) {
            for (int i = 0; i < moments.size(); i++) {
                Moment moment = moments.get(i);
                if (moment.getIs_local() != null && moment.getIs_local()) {
                    return true;
                }
            }
        }
        return false;
    }
}
