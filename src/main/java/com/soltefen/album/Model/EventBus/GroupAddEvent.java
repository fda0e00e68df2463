/*
 * Event object carrying a single community, stored as given without copying.
 */
package com.soltefen.album.Model.EventBus;

import com.soltefen.album.bean.Community;

public class GroupAddEvent {
    public Community mCommunity;

    public GroupAddEvent(Community community) {
        mCommunity = community;
    }
}
