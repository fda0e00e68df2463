/*
 * Event object carrying a list of communities, stored as given without copying.
 */
package com.soltefen.album.Model.EventBus;

import com.soltefen.album.bean.Community;

import java.util.List;

public class CommunitiesChangeEvent {
    public List<Community> communities;

    public CommunitiesChangeEvent(List<Community> data) {
        communities = data;
    }
}
