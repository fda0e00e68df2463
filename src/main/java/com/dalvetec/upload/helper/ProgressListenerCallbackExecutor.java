/*
 * Runs progress callbacks at once, on the thread that passes them in.
 */
package com.dalvetec.upload.helper;

import java.util.concurrent.ExecutorService;

public class ProgressListenerCallbackExecutor {
    private static ExecutorService executor;

    public static void progressChanged(Runnable runnable) {
        runnable.run();
    }
}
