/*
 * Gives callers one shared executor with two core and two maximum threads, created by
 * ThreadPoolProvider when the class loads. getInstance returns a single instance made lazily
 * through the holder class. execute, submit and shutdown all forward to the static executor, so
 * every caller shares the same two threads.
 */
package com.telrono.overseas.advlib.__remote__.utils;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;

import oqm.ThreadPoolProvider;

public final class ThreadPool {
    private static final int CORE_POOL_SIZE = 2;
    private static final int MAX_POOL_SIZE = 2;
    private static final ThreadPoolExecutor executor;

    static {
        executor = ThreadPoolProvider.createExecutor(
                CORE_POOL_SIZE,
                MAX_POOL_SIZE,
                "CpcThreadPool"
        );
    }

    private static class Holder {
        private static final ThreadPool INSTANCE = new ThreadPool();
    }

    private ThreadPool() {}

    public static ThreadPool getInstance() {
        return Holder.INSTANCE;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    public <T> Future<T> submit(Callable<T> callable) {
        return executor.submit(callable);
    }

    /**
     * shutdownNow affects every user of the static executor, and nothing here creates a new one
     * afterwards.
     */
    public void shutdown() {
        executor.shutdownNow();
    }
}
