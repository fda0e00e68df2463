/*
 * Event carrying a bitmap with its photo-taken time; clear() drops the bitmap reference and zeroes
 * the time.
 */
package com.soltefen.album.Model.EventBus;

import android.graphics.Bitmap;

public class ToFilterEvent {

    public Bitmap fitBmp;
    public long photoTaken;

    public ToFilterEvent(Bitmap fitBmp, long photoTaken) {
        this.fitBmp = fitBmp;
        this.photoTaken = photoTaken;
    }

    public void clear() {
        fitBmp = null;
        photoTaken = 0;
    }

}
