/*
 * Stand-in for com.easemob.EMEventListener of the Easemob (HuanXin) IM SDK 2.x: registered with
 * EMChatManager, it is told about new messages and acks by the in-process IM stand-in.
 */
package com.easemob;

public interface EMEventListener {

    void onEvent(EMNotifierEvent event);
}
