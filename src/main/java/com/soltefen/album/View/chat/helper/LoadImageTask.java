/*
 * Decodes a chat image off the UI thread and shows it in an ImageView. execute submits
 * doInBbackground to the NormalEngine pool, then posts the resulting Bitmap to the UI thread for
 * onPostExecute. The two methods share the path, view and flag fields that doInBbackground fills,
 * so each instance serves one load. A decoded bitmap is shown, resized through showMessageImage
 * when asked, and cached under the thumbnail path. When nothing decodes and the message status is
 * FAIL, the message is fetched again on a new thread.
 */
package com.soltefen.album.View.chat.helper;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chatuidemo.utils.CommonUtils;
import com.easemob.chatuidemo.utils.ImageCache;
import com.easemob.util.ImageUtils;
import com.soltefen.album.SoltefenApplication;
import com.soltefen.album.Tools.threadPool.NormalEngine;
import com.soltefen.album.Tools.util.DeviceUtils;
import com.soltefen.album.Tools.util.LogUtils;

import java.io.File;

public class LoadImageTask {

    /**
     * Pixel bounds that showMessageImage fits the view into; they are public and non-final, so
     * changing them affects every later call.
     */
    public static int IMAGE_WIDTH = 200;
    public static int IMAGE_HEIGHT = 240;

    boolean forceWH;
    private ImageView iv = null;
    String localFullSizePath = null;
    String thumbnailPath = null;
    EMMessage message = null;
    /**
     * args must be, in order: thumbnail path, full-size path, target ImageView, Boolean forceWH;
     * onPostExecute runs only after the background decode returns.
     */
    public void execute(final Object... args) {

        NormalEngine.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                final Bitmap bmp = doInBbackground(args);
                SoltefenApplication.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onPostExecute(bmp);
                    }
                });
            }
        });


    }

    protected Bitmap doInBbackground(Object... args) {

        thumbnailPath = (String) args[0];
        localFullSizePath = (String) args[1];
        iv = (ImageView) args[2];

        // The cast unboxes the fourth argument, so a null there throws NullPointerException.
        forceWH = (boolean) args[3];

        // The thumbnail wins; the full-size file is used only when the thumbnail path is empty or
        // its file is missing, and null is returned when neither file exists.
        if (!TextUtils.isEmpty(thumbnailPath) && new File(thumbnailPath).exists()) {
            return ImageUtils.decodeScaleImage(thumbnailPath, DeviceUtils.dpToPx(200.0), DeviceUtils.dpToPx(240.0));
        } else if (!TextUtils.isEmpty(localFullSizePath) && new File(localFullSizePath).exists()) {
            return ImageUtils.decodeScaleImage(localFullSizePath, DeviceUtils.dpToPx(200.0), DeviceUtils.dpToPx(240.0));
        } else {
            return null;
        }
    }

    protected void onPostExecute(Bitmap image) {
        if (image != null) {

            iv.setImageBitmap(image);
            if (forceWH) {
                showMessageImage(iv, image);
            }

            // The bitmap is cached under the thumbnail path even when it was decoded from the
            // full-size file.
            if (!TextUtils.isEmpty(thumbnailPath)) {
                ImageCache.getInstance().put(thumbnailPath, image);
            }

        } else {
            // A refetch happens only for a message marked FAIL while the network is connected, and
            // it runs on a fresh thread rather than the UI thread.
            if (message.status == EMMessage.Status.FAIL) {
                if (CommonUtils.isNetWorkConnected(SoltefenApplication.getInstance())) {
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            EMChatManager.getInstance().asyncFetchMessage(message);

                        }
                    }).start();
                }
            }
        }
    }

    /**
     * Keeps the bitmap's aspect ratio within IMAGE_WIDTH by IMAGE_HEIGHT, and small bitmaps keep
     * their own size. With 200x240, a 400x300 bitmap gets 200 wide and 200*300/400 = 150 high, and
     * a 300x600 bitmap gets 240*300/600 = 120 wide and 240 high.
     */
    public static void showMessageImage(ImageView iv, Bitmap bitmap) {
        ViewGroup.LayoutParams lp = iv.getLayoutParams();
        if (bitmap.getWidth() <= IMAGE_WIDTH && bitmap.getHeight() <= IMAGE_HEIGHT) {
            lp.height = bitmap.getHeight();
            lp.width = bitmap.getWidth();
        } else if ((float)IMAGE_WIDTH / (float)IMAGE_HEIGHT > (float)bitmap.getWidth() / (float)bitmap.getHeight()) {
            lp.width = (int) (((float) (IMAGE_HEIGHT * bitmap.getWidth()))/(float) bitmap.getHeight()) ;
            lp.height = IMAGE_HEIGHT;
        } else {
            lp.height = (int) (((float) (IMAGE_WIDTH * bitmap.getHeight()))/(float) bitmap.getWidth()) ;
            lp.width = IMAGE_WIDTH;
        }
        iv.setLayoutParams(lp);
        LogUtils.e("nightq", "w = " + lp.width + " h = " + lp.height);
        // The parent is asked to lay out again so that the container picks up the new size.
        iv.getParent().requestLayout();
    }
}
