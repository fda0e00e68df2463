/*
 * Stand-in for com.easemob.EMNotifierEvent of the Easemob (HuanXin) IM SDK 2.x: one event handed to the
 * EMEventListeners by the in-process IM stand-in, with the message (or list of messages) it concerns.
 */
package com.easemob;

public class EMNotifierEvent {

    public enum Event {
        /** data: the new EMMessage */
        EventNewMessage,
        /** data: the new command EMMessage (not kept in a conversation) */
        EventNewCMDMessage,
        /** data: the sent EMMessage the peer's device received */
        EventDeliveryAck,
        /** data: the sent EMMessage the peer has read */
        EventReadAck,
        /** data: the List of EMMessage that arrived while the user was logged out */
        EventOfflineMessage
    }

    private final Event event;
    private final Object data;

    public EMNotifierEvent(Event event, Object data) {
        this.event = event;
        this.data = data;
    }

    public Event getEvent() {
        return event;
    }

    public Object getData() {
        return data;
    }
}
