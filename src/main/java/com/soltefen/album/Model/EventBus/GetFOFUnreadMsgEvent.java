/*
 * Event with no fields; only its type carries the signal.
 */
package com.soltefen.album.Model.EventBus;

public class GetFOFUnreadMsgEvent {
	
}
