/*
 * Event object carrying a list of homepage image beans; the constructor keeps the caller's list
 * reference.
 */
package com.soltefen.album.Model.EventBus;

import com.soltefen.album.Model.LocalData.HomepageImageBean;

import java.util.List;

public class DashboardDataEvent {
    public List<HomepageImageBean> data;

    public DashboardDataEvent(List<HomepageImageBean> data) {
        this.data = data;
    }
}
