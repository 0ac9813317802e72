/*
 * Runs work on the main thread through a Handler bound to the main Looper. Code already on the
 * main thread runs at once and synchronously, while calls from other threads are posted to the
 * main queue.
 */
package com.telrono.overseas.advlib.__remote__.core.proto.utils;

import android.os.Handler;
import android.os.Looper;

public class MainThreadUtils {
    public static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    /**
     * 运行在主线程
     */
    public static void runOnMainThread(Runnable runnable) {
        if (isMainThread()) {
            if (runnable != null) {
                runnable.run();
            }
        } else {
            MAIN_HANDLER.post(runnable);
        }
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        MAIN_HANDLER.postDelayed(runnable, delayMillis);
    }

    public static boolean isMainThread() {
        // Compares looper identity. A thread without a Looper gets null from myLooper and counts
        // as not main.
        return MAIN_HANDLER.getLooper() == Looper.myLooper();
    }
}
