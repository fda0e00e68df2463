/*
 * Stand-in for com.easemob.chat.CmdMessageBody of the Easemob (HuanXin) IM SDK 2.x: the body of a command
 * message (delivered to listeners, never kept in a conversation).
 */
package com.easemob.chat;

public class CmdMessageBody extends MessageBody {

    public final String action;

    public CmdMessageBody(String action) {
        this.action = action;
    }
}
