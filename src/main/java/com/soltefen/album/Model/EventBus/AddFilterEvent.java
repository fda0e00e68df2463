/*
 * Event carrying one homepage image bean that was chosen for processing.
 */
package com.soltefen.album.Model.EventBus;

import com.soltefen.album.Model.LocalData.HomepageImageBean;

/**
 *
 * 选择要处理的图片
 *
 */
public class AddFilterEvent {

    public HomepageImageBean homepageImageBean;

    public AddFilterEvent(HomepageImageBean bean) {
        homepageImageBean = bean;
    }
}
