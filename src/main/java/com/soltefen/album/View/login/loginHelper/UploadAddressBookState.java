/*
 * Mutable snapshot of one address-book upload; getProgress gives a whole percent, so 50 of 200 is
 * 25, and 0 when total is 0.
 */
package com.soltefen.album.View.login.loginHelper;

public class UploadAddressBookState {
    public int total;
    public int current;
    public int friends;
    public long updateTime;
    public boolean isFinished;
    public String id;
    public boolean isStarted;

    public int getProgress() {
        return total != 0 ? (current * 100 / total) : 0;
    }
}
