package com.telrono.overseas.advlib.trdparty.unionset.utils;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * Runs tasks one after another on its own thread, each after its own delay counted from when the
 * task before it ran: requests of slots with a configured delay are spread out rather than sent
 * together.
 */
public final class DelayedTaskQueue {

    public abstract static class DelayedTask implements Runnable {
        private final long delayMillis;

        public DelayedTask(long delayMillis) {
            this.delayMillis = delayMillis;
        }

        public long getDelayMillis() {
            return delayMillis;
        }
    }

    private static final Queue<DelayedTask> QUEUE = new ArrayDeque<>();
    private static Handler handler;
    private static boolean running;

    private DelayedTaskQueue() {
    }

    public static synchronized void enqueue(DelayedTask task) {
        if (task == null) {
            return;
        }
        QUEUE.add(task);
        if (!running) {
            running = true;
            scheduleNext();
        }
    }

    private static synchronized void scheduleNext() {
        final DelayedTask next = QUEUE.poll();
        if (next == null) {
            running = false;
            return;
        }
        if (handler == null) {
            HandlerThread thread = new HandlerThread("unionset-delayed");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    next.run();
                } finally {
                    scheduleNext();
                }
            }
        }, Math.max(0L, next.getDelayMillis()));
    }
}
