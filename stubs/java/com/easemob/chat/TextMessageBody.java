/*
 * Stand-in for com.easemob.chat.TextMessageBody of the Easemob (HuanXin) IM SDK 2.x: a text message body.
 */
package com.easemob.chat;

public class TextMessageBody extends MessageBody {

    private final String message;

    public TextMessageBody(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
