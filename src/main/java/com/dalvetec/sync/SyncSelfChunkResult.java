/*
 * Carries syncSelfChunk's outcome: download success and whether it was full.
 */
package com.dalvetec.sync;

public class SyncSelfChunkResult {
    public boolean syncSuccess;
    public boolean isFullSync;
}
