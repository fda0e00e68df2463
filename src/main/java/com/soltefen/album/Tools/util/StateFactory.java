/*
 * Defines the message and image upload states, and tests stored state strings against the
 * ImageUploadState names while ignoring case. A stored string must therefore spell an enum
 * constant's name to match.
 */
package com.soltefen.album.Tools.util;

import android.text.TextUtils;

public class StateFactory {

    public enum MessageState {
        WaitToUpload,
        CreatedToServer,
        SentToClient,
        FromServer
    }

    public enum ImageUploadState {
        UploadSuccess,
        NewImage,
        UploadPause,
        UploadFailed,
    }

    public static String NewImage = "NewImage";
    public static String UploadSuccess = "UploadSuccess";

    /**
     * A new or paused image is not completed. A null or empty state counts as completed because
     * isUploadSuccess accepts it. For example, "uploadfailed" gives true and "UploadPause" gives
     * false.
     */
    public static boolean isUploadCompleted(String imageState) {
        return isUploadSuccess(imageState) || isUploadFailed(imageState);
    }

    public static boolean isUploadNewImage(String imageState) {
        return ImageUploadState.NewImage.toString().equalsIgnoreCase(imageState);
    }

    public static boolean isUploadFailed(String imageState) {
        return ImageUploadState.UploadFailed.toString().equalsIgnoreCase(imageState);
    }

    // An empty state counts as uploaded
    public static boolean isUploadSuccess(String imageState) {
        return ImageUploadState.UploadSuccess.toString().equalsIgnoreCase(imageState) || TextUtils.isEmpty(imageState);
    }

    public static boolean isUploadPaused(String imageState) {
        return ImageUploadState.UploadPause.toString().equalsIgnoreCase(imageState);
    }
}
