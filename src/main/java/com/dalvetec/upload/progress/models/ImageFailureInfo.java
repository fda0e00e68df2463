/*
 * Tracks how many times an image upload has failed and the latest reason. A new instance starts at
 * one failure, and addNewFailure adds one more and returns the same object.
 */
package com.dalvetec.upload.progress.models;

public class ImageFailureInfo {
    /**
     * Starts at 0 by default, so the constructor's increment makes every new instance report 1.
     */
    public int failureCount;
    public String failureReason;

    private ImageFailureInfo(String failureReason) {
        this.failureCount++;
        this.failureReason = failureReason;
    }

    /**
     * Overwrites the previous reason rather than keeping a history, and returns this so calls can
     * be chained.
     */
    public ImageFailureInfo addNewFailure(String reason) {
        this.failureReason = reason;
        this.failureCount++;
        return this;
    }

    public static ImageFailureInfo getNewInstance(String reason) {
        return new ImageFailureInfo(reason);
    }
}
