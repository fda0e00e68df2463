/*
 * Callbacks through which an address-book upload reports its running progress and its failure.
 */
package com.soltefen.album.View.login.loginHelper;

public interface UploadAddressListener {
    void onProgress(int total, int current, int friends, long updateTime, boolean isFinished, String id);

    void onFailed(Object... obj);

}
