package com.dalvetec.sync.helper;

/**
 * 同步过程的监听
 */
public interface SyncProcessListener {
    void onSyncStart();

    void onSyncProgress(int updateCount);

    /**
     * 服务器数据已同步到本地
     */
    void onSyncCompleted();

    /**
     * 本地修改已提交到服务器
     */
    void onSyncCompletedUpload();

    void onSyncFailed();
}
