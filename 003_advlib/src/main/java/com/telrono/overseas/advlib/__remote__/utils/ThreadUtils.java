/*
 * Gives access to the main-thread handler and to a background thread that starts on first use, and
 * routes Runnables to one or the other. BackgroundTask does its work on the background thread and
 * posts the result back to the main thread.
 */
package com.telrono.overseas.advlib.__remote__.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.telrono.overseas.advlib.__remote__.core.proto.utils.RunnableUtils;

public class ThreadUtils {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final HandlerThread businessThread = new HandlerThread("CPC_BUSINESS_HANDLER");
    private static Handler businessHandler;

    public static Handler getMainHandler() {
        return mainHandler;
    }

    /**
     * The background thread is started only on the first call. Double-checked locking on the class
     * makes concurrent first calls share one thread and one handler.
     */
    public static Handler getBusinessHandler() {
        if (businessHandler == null) {
            synchronized (ThreadUtils.class) {
                if (businessHandler == null) {
                    businessThread.start();
                    businessHandler = new Handler(businessThread.getLooper());
                }
            }
        }
        return businessHandler;
    }

    /** Same as getBusinessHandler: the SDK's background handler. */
    public static Handler getHandler() {
        return getBusinessHandler();
    }

    public static void runOnMainThread(Runnable target) {
        final Looper currentThreadLooper = Looper.myLooper();
        // On the main thread the task runs at once, synchronously; from any other thread it is
        // queued on the main looper.
        if (currentThreadLooper == Looper.getMainLooper()) {
            target.run();
        } else {
            getMainHandler().post(target);
        }
    }

    public static void runOffMainThread(Runnable target) {
        final Looper current = Looper.myLooper();
        // Only calls made on the main thread are moved to the business thread; calls from any
        // other thread, including the business thread, run inline.
        if (current == Looper.getMainLooper()) {
            postToBusinessThread(target);
        } else {
            target.run();
        }
    }

    public static void postToBusinessThread(Runnable target) {
        getBusinessHandler().post(target);
    }

    public static void postToBusinessThreadDelayed(Runnable target, long delayMillis) {
        // delayMillis counts from the post and is measured on the business thread's looper.
        getBusinessHandler().postDelayed(target, delayMillis);
    }

    /**
     * Runs the task's asyncRun on the business thread; its onPostResult follows on the main
     * thread.
     */
    public static void executeBackgroundTask(BackgroundTask<?> task) {
        postToBusinessThread(task);
    }

    /**
     * Subclasses implement asyncRun; onPostResult does nothing unless overridden.
     */
    public static abstract class BackgroundTask<T> extends RunnableUtils.SafeRunnable {

        public abstract T asyncRun();

        public void onPostResult(T result) {
        }

        /**
         * Final so subclasses cannot change the order: asyncRun runs on the thread running this
         * task, then onPostResult is posted to the main handler with its result, even when that
         * result is null.
         */
        @Override
        public final void Run() {
            final T result = asyncRun();
            mainHandler.post(new RunnableUtils.SafeRunnable() {
                @Override
                public void Run() {
                    onPostResult(result);
                }
            });
        }
    }
}
