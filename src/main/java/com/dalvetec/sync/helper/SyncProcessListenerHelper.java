package com.dalvetec.sync.helper;

import com.soltefen.album.SoltefenApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 把同步过程通知给所有监听者（在主线程回调）
 */
public class SyncProcessListenerHelper {
    private static SyncProcessListenerHelper sInstance;

    private final List<SyncProcessListener> mListeners = new ArrayList<SyncProcessListener>();

    public static synchronized SyncProcessListenerHelper getInstance() {
        if (sInstance == null) {
            sInstance = new SyncProcessListenerHelper();
        }
        return sInstance;
    }

    public void addSyncProcessListener(SyncProcessListener listener) {
        synchronized (mListeners) {
            if (!mListeners.contains(listener)) {
                mListeners.add(listener);
            }
        }
    }

    public void removeSyncProcessListener(SyncProcessListener listener) {
        synchronized (mListeners) {
            mListeners.remove(listener);
        }
    }

    private List<SyncProcessListener> getListeners() {
        synchronized (mListeners) {
            return new ArrayList<SyncProcessListener>(mListeners);
        }
    }

    public void onSyncStart() {
        SoltefenApplication.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (SyncProcessListener listener : getListeners()) {
                    listener.onSyncStart();
                }
            }
        });
    }

    public void onSyncCompleted() {
        SoltefenApplication.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (SyncProcessListener listener : getListeners()) {
                    listener.onSyncCompleted();
                }
            }
        });
    }

    public void onSyncCompletedUpload() {
        SoltefenApplication.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (SyncProcessListener listener : getListeners()) {
                    listener.onSyncCompletedUpload();
                }
            }
        });
    }

    public void onSyncFailed() {
        SoltefenApplication.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (SyncProcessListener listener : getListeners()) {
                    listener.onSyncFailed();
                }
            }
        });
    }
}
