/*
 * Holds the update_count value returned for a delete data request.
 */
package com.soltefen.album.Model.SyncRequestModel;

public class DeleteDataResult {
    public long update_count;

    public DeleteDataResult() {
    }
}
