/*
 * Stand-in for com.easemob.chat.MessageBody of the Easemob (HuanXin) IM SDK 2.x: the common type of the
 * message bodies (text, image, voice, location, command) that EMMessage.getBody() returns.
 */
package com.easemob.chat;

public abstract class MessageBody {

    /** The body as the receiving side gets it (the same object when nothing differs). */
    MessageBody copyForReceiver() {
        return this;
    }
}
