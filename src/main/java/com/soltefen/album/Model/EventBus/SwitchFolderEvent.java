/*
 * Event object naming a target homepage type bean plus a force-refresh flag.
 */
package com.soltefen.album.Model.EventBus;

import com.soltefen.album.Model.LocalData.HomepageTypeBean;

public class SwitchFolderEvent {

    public HomepageTypeBean toBean;
    public boolean isForceRefresh;

    /**
     * This form leaves isForceRefresh at its default false.
     */
    public SwitchFolderEvent(HomepageTypeBean toBean) {
        this.toBean = toBean;
    }

    public SwitchFolderEvent(HomepageTypeBean toBean, boolean isForceRefresh) {
        this.toBean = toBean;
        this.isForceRefresh = isForceRefresh;
    }
}
