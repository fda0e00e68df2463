/*
 * Holds raw byte counts for one upload and turns them into a fixed-point progress value from 0 to
 * MAX_PROGRESS.
 */
package com.dalvetec.upload.progress.models;

public class ImageUploadProgressDetail {
    public static final int MAX_PROGRESS = 10000;

    /**
     * Package-private so UploadImageProgress can write both counts directly.
     */
    long current;
    long total;

    public int getProgress() {
        // Multiplies before dividing in long arithmetic. For example, current 512 and total 2048
        // give 512*10000/2048 = 2500. A zero total yields 0 instead of dividing by zero. If
        // current exceeds total, the result goes above MAX_PROGRESS.
        return total != 0 ? (int) (current * MAX_PROGRESS / total) : 0;
    }
}
