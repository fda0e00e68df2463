/*
 * Immutable-by-convention snapshot of a group's upload counts and mean progress, built by
 * UploadGroupProgressModel for notifications.
 */
package com.dalvetec.upload.progress.models;

public class UploadGroupProgressNotifyModel {

    public String groupId;
    /**
     * Number of images in the group when the snapshot was taken.
     */
    public int total;

    /**
     * Images whose finished notification has already run.
     */
    public int notifyFinished;

    public int uploaded;
    public int failed;
    /**
     * Mean per-image progress in percent, 0 to 100, or NaN for an empty group.
     */
    public float process;
    public String state;

    public UploadGroupProgressNotifyModel(String groupId, int total, int notifyFinished, int uploaded, int failed, float process, String state) {
        this.groupId = groupId;
        this.total = total;
        this.notifyFinished = notifyFinished;
        this.uploaded = uploaded;
        this.failed = failed;
        this.process = process;
        this.state = state;
    }

    public boolean isFullFinished() {

        // True when every counted image has had its finished notification.
        return total == notifyFinished;
    }

}
