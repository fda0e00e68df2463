package com.soltefen.album.Tools.threadPool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 单线程的任务队列：submitTask() 请求执行一次 onHandleTask()。
 * 等待中的请求会合并为一次；执行中再次请求，则执行完后再执行一次。
 */
public abstract class TaskQueue {

    private ExecutorService mExecutor;
    private final AtomicBoolean mPending = new AtomicBoolean(false);

    /**
     * 处理队列中的任务，在队列线程中执行
     */
    protected abstract void onHandleTask();

    public synchronized void init() {
        if (mExecutor == null) {
            mExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, TaskQueue.this.getClass().getSimpleName());
                    t.setDaemon(true);
                    return t;
                }
            });
        }
    }

    public void submitTask() {
        init();
        if (mPending.compareAndSet(false, true)) {
            mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    mPending.set(false);
                    onHandleTask();
                }
            });
        }
    }
}
