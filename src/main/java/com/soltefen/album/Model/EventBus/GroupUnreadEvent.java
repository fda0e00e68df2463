/*
 * Event about unread items, holding either a message unread model or a community unread model,
 * plus a feed flag, a community and a has-unread flag.
 */
package com.soltefen.album.Model.EventBus;

import com.soltefen.album.Model.SocialData.CommunityUnreadModel;
import com.soltefen.album.Model.SocialData.MessageUnreadModel;
import com.soltefen.album.bean.Community;

public class GroupUnreadEvent {

	public MessageUnreadModel msgUnreadModel;
	public boolean isFOF;
	
	/**
	 * Sets only msgUnreadModel; cum stays null, so getUnreadCount returns 0.
	 */
	public GroupUnreadEvent(MessageUnreadModel msgUnreadModel) {
		  this.msgUnreadModel = msgUnreadModel;
	}
	
	public CommunityUnreadModel cum;
	public Community community;
	public boolean hasUnread;

    public GroupUnreadEvent(CommunityUnreadModel cum) {
    	this.cum = cum;
   	}
    
    public GroupUnreadEvent(CommunityUnreadModel cum , boolean isFOF) {
  	  this.cum = cum;
  	  this.isFOF = isFOF;
    }
    
    
    public GroupUnreadEvent() {
    	
   	}

    public CommunityUnreadModel getUnread() {
    	return cum;
    }
    
    /**
     * Counts the entries in cum.list, for example 3 for a three-element list; returns 0 when cum
     * is null, and needs cum.list to be non-null otherwise.
     */
    public int getUnreadCount() {
    	if (cum != null) {
    		return cum.list.size();
		} else {
			return 0;
		}
    }
}
