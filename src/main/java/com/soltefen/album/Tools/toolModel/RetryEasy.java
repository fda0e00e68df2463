package com.soltefen.album.Tools.toolModel;

/**
 * 简单的重试/分页执行器（在调用线程中同步执行）：
 * 反复执行 singleTask()，成功且调用了 finish() 时回调 onSuccess()；
 * 成功但未 finish()（还有下一页）时继续执行下一次；
 * 失败时重试，连续失败 MAX_RETRY_COUNT 次后回调 onFailure()。
 *
 * @param <T> 子类累积结果的类型，存放在 result 中
 */
public abstract class RetryEasy<T> {

    private static final int MAX_RETRY_COUNT = 3;
    private static final long RETRY_INTERVAL = 1000;

    protected T result;

    private boolean finished = false;

    /**
     * 执行一次任务
     *
     * @return 是否成功
     */
    protected abstract boolean singleTask();

    protected abstract void onSuccess();

    protected abstract void onFailure();

    /**
     * 所有任务已完成（没有下一页），结束循环
     */
    protected void finish() {
        finished = true;
    }

    public void start() {
        int failedCount = 0;
        finished = false;
        while (true) {
            if (singleTask()) {
                failedCount = 0;
                if (finished) {
                    onSuccess();
                    return;
                }
            } else {
                failedCount++;
                if (failedCount >= MAX_RETRY_COUNT) {
                    onFailure();
                    return;
                }
                try {
                    Thread.sleep(RETRY_INTERVAL);
                } catch (InterruptedException e) {
                    onFailure();
                    return;
                }
            }
        }
    }
}
