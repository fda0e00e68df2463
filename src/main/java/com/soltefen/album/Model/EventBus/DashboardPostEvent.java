/*
 * Event object pairing one homepage image bean with a community, both stored as given with no null
 * checks.
 */
package com.soltefen.album.Model.EventBus;

import com.soltefen.album.Model.LocalData.HomepageImageBean;
import com.soltefen.album.bean.Community;

public class DashboardPostEvent {
    public HomepageImageBean bean;
    public Community community;

    public DashboardPostEvent(HomepageImageBean data, Community community) {
        this.bean = data;
        this.community = community;
    }
}
