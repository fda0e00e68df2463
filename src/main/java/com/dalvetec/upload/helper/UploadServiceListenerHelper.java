/*
 * Holds static, de-duplicated lists of image-change and group-upload-change listeners that any
 * code can read and edit. Each constructor call stores itself as the static instance. Adding a
 * group listener uses that instance to replay group progress, but only once every image has
 * finished.
 */
package com.dalvetec.upload.helper;

import com.dalvetec.upload.executor.UploadService;
import com.dalvetec.upload.listener.OnGroupUploadChangeListener;
import com.dalvetec.upload.listener.OnImageChangeListener;
import com.dalvetec.upload.progress.controller.UploadGroupProgressController;

import java.util.Iterator;
import java.util.Vector;

public class UploadServiceListenerHelper {
    private static UploadServiceListenerHelper mInstance;
    private UploadService mUploadService;

    /**
     * Each new helper replaces the static instance, so the replay in
     * addOnGroupUploadChangeListener uses the most recently built one's UploadService.
     */
    public UploadServiceListenerHelper(UploadService uploadService) {
        mInstance = this;
        mUploadService = uploadService;
    }

    private static Vector<OnImageChangeListener> mOnImageChangeListenerList = new Vector<>();
    private static Vector<OnGroupUploadChangeListener> mOnGroupUploadChangeListenerList = new Vector<>();

    public static Vector<OnImageChangeListener> getOnImageChangeListenerList() {
        return mOnImageChangeListenerList;
    }

    public static Vector<OnGroupUploadChangeListener> getOnGroupUploadChangeListenerList() {
        return mOnGroupUploadChangeListenerList;
    }

    /**
     * The contains check stops a listener from being registered twice. Adding the same listener
     * again does nothing.
     */
    public static void addOnImageChangeListener(OnImageChangeListener onImageChangeListener) {
        if (!mOnImageChangeListenerList.contains(onImageChangeListener)) {
            mOnImageChangeListenerList.add(onImageChangeListener);
        }
    }

    public static void removeOnImageChangeListener(OnImageChangeListener onImageChangeListener) {
        mOnImageChangeListenerList.remove(onImageChangeListener);
    }

    public static void addOnGroupUploadChangeListener(OnGroupUploadChangeListener onGroupUploadChangeListener) {
        if (!mOnGroupUploadChangeListenerList.contains(onGroupUploadChangeListener)) {
            mOnGroupUploadChangeListenerList.add(onGroupUploadChangeListener);
        }

        // Until a helper has been constructed there is no instance, so registering then only adds
        // the listener.
        if (mInstance != null) {
            mInstance.notifyHomeNotifyChangedListener();
        }
    }

    public void notifyHomeNotifyChangedListener() {
        try {
            // Only when every image has finished does this post one task through
            // ProgressListenerCallbackExecutor. That task calls notifyGroupProgress for each group
            // type in the controller's progress map.
            if (UploadGroupProgressController.getInstance().hasFinishedAllImages()) {
                ProgressListenerCallbackExecutor.progressChanged(new Runnable() {
                    public void run() {
                        Iterator<String> itr = UploadGroupProgressController.getInstance().getUploadGroupProgressModelMap().keySet().iterator();
                        String groupType;
                        while (itr.hasNext()) {
                            groupType = itr.next();
                            // Each group is notified in its own try, so an exception for one group
                            // type doesn't stop the loop over the rest.
                            try {
                                UploadNotifyHelper.getInstance(mUploadService).notifyGroupProgress(groupType);
                            } catch (Exception e) {
                            }
                        }
                    }
                });
            }
        } catch (Exception e) {
        }
    }

    public static void removeOnGroupUploadChangeListener(OnGroupUploadChangeListener onGroupUploadChangeListener) {
        mOnGroupUploadChangeListenerList.remove(onGroupUploadChangeListener);
    }
}
