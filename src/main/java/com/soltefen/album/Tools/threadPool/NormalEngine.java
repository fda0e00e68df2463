package com.soltefen.album.Tools.threadPool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 普通任务的线程池：网络请求、数据库读写等需要尽快完成的后台任务
 */
public class NormalEngine {

    private static NormalEngine me;

    private final ExecutorService mExecutor;

    private NormalEngine() {
        int size = Math.max(4, Runtime.getRuntime().availableProcessors() * 2);
        mExecutor = Executors.newFixedThreadPool(size, new ThreadFactory() {
            private final AtomicInteger count = new AtomicInteger();

            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "NormalEngine-" + count.incrementAndGet());
                t.setDaemon(true);
                return t;
            }
        });
    }

    public static synchronized NormalEngine getInstance() {
        if (me == null) {
            me = new NormalEngine();
        }
        return me;
    }

    public void submit(Runnable task) {
        if (task != null) {
            mExecutor.execute(task);
        }
    }
}
