package com.soltefen.album.Tools.threadPool;

import android.os.Process;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 后台任务的线程池：日志、统计、缓存清理等不着急的任务，低优先级执行
 */
public class BackTaskEngine {

    private static BackTaskEngine me;

    private final ExecutorService mExecutor;

    private BackTaskEngine() {
        mExecutor = Executors.newFixedThreadPool(2, new ThreadFactory() {
            private final AtomicInteger count = new AtomicInteger();

            @Override
            public Thread newThread(final Runnable r) {
                Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                        r.run();
                    }
                }, "BackTaskEngine-" + count.incrementAndGet());
                t.setDaemon(true);
                return t;
            }
        });
    }

    public static synchronized BackTaskEngine getInstance() {
        if (me == null) {
            me = new BackTaskEngine();
        }
        return me;
    }

    public void submit(Runnable task) {
        if (task != null) {
            mExecutor.execute(task);
        }
    }

    public Executor getmExecutor() {
        return mExecutor;
    }
}
