/*
 * Event pairing a view with the bubble bean that it should show.
 */
package com.soltefen.album.Model.EventBus;

import android.view.View;

import com.soltefen.album.Model.ToolUtil.BubblesBean;

public class UpdateBubbleEvent {
    public UpdateBubbleEvent(View view, BubblesBean b) {
        bean = b;
        this.view = view;
    }

    public View view;
    public BubblesBean bean;
}
