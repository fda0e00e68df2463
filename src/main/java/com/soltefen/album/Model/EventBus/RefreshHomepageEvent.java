/*
 * Event object optionally carrying a homepage type bean.
 */
package com.soltefen.album.Model.EventBus;

import com.soltefen.album.Model.LocalData.HomepageTypeBean;

public class RefreshHomepageEvent {
    public HomepageTypeBean homepageTypeBean;

    /**
     * Leaves homepageTypeBean null.
     */
    public RefreshHomepageEvent() {
    }

    public RefreshHomepageEvent(HomepageTypeBean homepageTypeBean) {
        this.homepageTypeBean = homepageTypeBean;
    }
}
