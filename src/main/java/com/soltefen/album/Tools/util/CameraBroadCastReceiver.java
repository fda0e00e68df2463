/*
 * Handles a broadcast whose data URI names a newly taken photo. It reads the file path from the
 * media store, then on the NormalEngine pool builds an image from that file and its modification
 * time and posts a CreateImageEvent on the default EventBus. A broadcast without data is only
 * reported through LogForServer.
 */
package com.soltefen.album.Tools.util;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;

import com.soltefen.album.DataFactory.ImageFactory;
import com.soltefen.album.Model.EventBus.CreateImageEvent;
import com.soltefen.album.Model.LocalData.HomepageImageBean;
import com.soltefen.album.Tools.threadPool.NormalEngine;

import de.greenrobot.event.EventBus;

import java.io.File;

public class CameraBroadCastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && intent.getData() != null) {
            ContentResolver cr = context.getContentResolver();
            // Queries all columns of the row the URI names; if the cursor is null, nothing is done
            // or logged.
            Cursor c = cr.query(intent.getData(), null, null, null, null);
            if (c != null) {
                // Any failure while reading the row, such as an empty cursor or a missing DATA
                // column, ends the callback quietly. The finally block still closes the cursor.
                try {
                    c.moveToFirst();
                    String image_path = c.getString(c.getColumnIndex(MediaStore.Images.Media.DATA));
                    LogUtils.e("发现系统拍照:" + image_path);
                    addToMemoryCache(image_path);
                } catch (Exception e) {
                    return;
                } finally {
                    if (c != null) {
                        c.close();
                    }
                }
            }
        } else {
            LogForServer.e("album camera error", "照相机拍照错误 intent = " + intent + "  intent.getData = " + (intent != null ? intent.getData() : " null "));
        }
    }

    private void addToMemoryCache(final String filePath) {
        NormalEngine.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                File file = new File(filePath);
                // The file's last-modified time is used as the taken-at time; File.lastModified
                // returns 0 when the file does not exist.
                long takenAt = file.lastModified();
                HomepageImageBean localIB = new HomepageImageBean(ImageFactory.createSimpleImage(filePath, takenAt, "picture"));
                EventBus.getDefault().post(new CreateImageEvent(localIB.getImage()));
            }
        });
    }
}
