package com.soltefen.album.Tools.LoaderEasy;

import android.os.Handler;
import android.os.Looper;

import com.soltefen.album.Tools.threadPool.NormalEngine;

/**
 * 列表项的异步加载：数据齐全时直接显示，否则先显示默认内容，
 * 后台加载完成后，若 View 仍对应这份数据，再显示到 View 上。
 * submitTask 需在 UI 线程调用。
 */
public class AsyncLoaderEasy {

    private static AsyncLoaderEasy me;

    private final Handler mUIHandler = new Handler(Looper.getMainLooper());

    public static synchronized AsyncLoaderEasy getInstance() {
        if (me == null) {
            me = new AsyncLoaderEasy();
        }
        return me;
    }

    public void submitTask(final Task task) {
        if (task == null || task.data == null || task.holder == null) {
            return;
        }
        task.holder.setValidKeyForView(task.data.getDataKey());
        if (task.data.loadDataOnUIThread()) {
            task.holder.showDataToView(task.data);
            return;
        }
        task.holder.showDefaultView(task.data);
        NormalEngine.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                if (task.isValid() && task.data.loadDataInBackground()) {
                    mUIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (task.isValid()) {
                                task.holder.showDataToView(task.data);
                            }
                        }
                    });
                }
            }
        });
    }
}
