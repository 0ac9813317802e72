package com.telrono.overseas.advlib.__remote__.utils;

import com.telrono.overseas.advlib.__remote__.core.proto.utils.RunnableUtils;
import com.telrono.overseas.advlib.trdparty.unionset.manager.CachePoolManager;

/**
 * The SDK's periodic background work, started once by SdkInitializer at the end of init.
 * Today that is the regular cleanup of expired ads in the cache pool
 * (CachePoolManager.clearExpired); reading a slot's cache prunes it too, but only for that slot,
 * so slots that are no longer requested would otherwise keep their expired ads.
 * The task runs on the SDK's business thread and re-posts itself after each run.
 */
public final class TaskManager {
    private static final String TAG = "TaskManager";

    /** Pause between two cleanup runs; the first run comes one interval after start. */
    private static final long CLEANUP_INTERVAL_MS = 5 * 60 * 1000L;

    private static volatile TaskManager instance;

    private boolean started;

    private final Runnable cacheCleanup = new RunnableUtils.SafeRunnable() {
        @Override
        public void Run() {
            try {
                CachePoolManager.getInstance().clearExpired();
            } finally {
                ThreadUtils.postToBusinessThreadDelayed(this, CLEANUP_INTERVAL_MS);
            }
        }
    };

    private TaskManager() {
    }

    public static TaskManager getInstance() {
        if (instance == null) {
            synchronized (TaskManager.class) {
                if (instance == null) {
                    instance = new TaskManager();
                }
            }
        }
        return instance;
    }

    /**
     * Schedules the periodic tasks. Only the first call does anything, so a repeated init does
     * not double them.
     */
    public synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        LogUtils.debug(TAG, "start periodic tasks, interval=" + CLEANUP_INTERVAL_MS + "ms");
        ThreadUtils.postToBusinessThreadDelayed(cacheCleanup, CLEANUP_INTERVAL_MS);
    }
}
