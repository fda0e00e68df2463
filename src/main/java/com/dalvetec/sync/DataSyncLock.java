/*
 * Hands out one reference-counted lock object per data item, so sync operations on the same
 * folder, moment or image run one at a time. Callers get the object from getDataLockForData,
 * synchronize on it, then pass it back to releaseDataLockForData. The count covers holders and
 * waiters, and the map entry is dropped when the count reaches zero. All access to the map is
 * guarded by lockLock.
 */
package com.dalvetec.sync;

import com.soltefen.album.Model.ToolUtil.ImageOptions;
import com.soltefen.album.Tools.util.LogUtils;
import com.soltefen.album.bean.Folder;
import com.soltefen.album.bean.Image;
import com.soltefen.album.bean.LinkedFolder;
import com.soltefen.album.bean.Moment;
import com.soltefen.album.bean.SharedFolder;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class DataSyncLock {
    private static final String KEY_PRE_FOLDER = "folder-";
    private static final String KEY_PRE_IMAGE = "image-";
    private static final String KEY_PRE_MOMENT = "moment-";
    private static final String KEY_PRE_LINKED_FOLDER = "linkedfolder-";
    private static final String KEY_PRE_SHARED_FOLDER = "sharedfolder-";

    public static  Object lockLock = new Object();

    public static HashMap<String, AtomicInteger> dealServerImageLocks = new HashMap<String, AtomicInteger>();

    /**
     * Example: two threads ask for folder 5. The first stores a new count of 1 under "folder-5".
     * The second gets the same object, raises the count to 2 and logs it. The two releases bring
     * it back to 0 and remove the entry.
     */
    private static AtomicInteger getDataLock(String dataKey) {
        AtomicInteger processLock;
        synchronized (lockLock) {
            if (dealServerImageLocks.containsKey(dataKey)) {
                processLock = dealServerImageLocks.get(dataKey);
                processLock.incrementAndGet();
            } else {
                processLock = new AtomicInteger(1);
                dealServerImageLocks.put(dataKey, processLock);
            }
            if (processLock.get() > 1) {
                LogUtils.e("nightq", " 这个对象被多少个操作等待 = " + processLock.get());

            }
            return processLock;
        }
    }

    private static void releaseDataLock(String dataKey, AtomicInteger processLock) {
        synchronized (lockLock) {
            if (processLock.decrementAndGet() == 0) {
                dealServerImageLocks.remove(dataKey);
            }
        }
    }

    private static String getDataKey(Object data) {
        // LinkedFolder and SharedFolder are tested before Folder so they keep their own prefixes
        // if either is a Folder subtype. Images are keyed by checksum plus size, and a null
        // argument fails at toString.
        if (data instanceof LinkedFolder) {
            return KEY_PRE_LINKED_FOLDER + ((LinkedFolder) data).getId();
        } else if (data instanceof SharedFolder) {
            return KEY_PRE_SHARED_FOLDER + ((SharedFolder) data).getId();
        } else if (data instanceof Folder) {
            return KEY_PRE_FOLDER + ((Folder) data).getId();
        } else if (data instanceof Moment) {
            return KEY_PRE_MOMENT + ((Moment) data).getId();
        } else if (data instanceof Image) {
            return KEY_PRE_IMAGE + ((Image) data).getChecksum() + ImageOptions.getSize((Image) data);
        } else {
            return data.toString();
        }
    }

    public static AtomicInteger getDataLockForData(Object data) {
        String dataKey = getDataKey(data);
        return getDataLock(dataKey);
    }

    public static void releaseDataLockForData(Object data, AtomicInteger processLock) {
        String dataKey = getDataKey(data);
        releaseDataLock(dataKey, processLock);
    }

}
