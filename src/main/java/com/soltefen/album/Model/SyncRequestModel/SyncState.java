/*
 * Sync state values. Here current_time is a String, while SyncChunk keeps it as a long.
 */
package com.soltefen.album.Model.SyncRequestModel;

public class SyncState {
    public long full_sync_before;
    public String current_time;
    public int update_count;

    public SyncState() {
    }
}
