package com.soltefen.album.View.processPics;

import com.soltefen.album.Model.EventBus.FFSelectedPhotosEvent;
import com.soltefen.album.R;
import com.soltefen.album.View.processPics.model.ProcessComposeModel;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.EActivity;

/**
 * 一次处理多张图片：数据来自sticky的FFSelectedPhotosEvent，缩略图条切换图片，可拼成一张
 */
@EActivity(R.layout.process_pics_activity)
public class ProcessPicsComposeActivity extends ProcessPicsActivity {

    @Override
    protected void getDataFromEvent() {
        FFSelectedPhotosEvent event = EventBus.getDefault().getStickyEvent(FFSelectedPhotosEvent.class);
        if (event != null) {
            mData = new ProcessComposeModel(event.selectedBeans, false);
            position = 0;
            EventBus.getDefault().removeStickyEvent(FFSelectedPhotosEvent.class);
        }
    }
}
