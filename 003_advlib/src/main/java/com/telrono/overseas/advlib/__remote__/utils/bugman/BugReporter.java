/*
 * Sends error and crash reports, built by ReportMessage, through ReportHelper.sendReport. Every
 * public report overload ends in dispatch, which starts one worker thread on first use, builds a
 * message, and either puts it on an unbounded queue for that worker or sends it on the calling
 * thread. The worker takes messages one at a time until it meets one whose count is -1, and then
 * clears started. startWorker guards worker and started with LOCK.
 */
package com.telrono.overseas.advlib.__remote__.utils.bugman;

import android.os.Looper;

import com.telrono.overseas.advlib.__remote__.core.proto.response.AdsObject;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.AndroidUtils;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.CollectionBuilders;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.ReportHelper;
import com.telrono.overseas.advlib.__remote__.utils.LogUtils;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;

import oqm.ThreadPoolProvider;

public class BugReporter {
    /**
     * Unbounded, so offer never blocks or drops a report.
     */
    private static final BlockingQueue<ReportMessage> queue = new LinkedBlockingDeque<>();
    private static final Object LOCK = new Object();
    private static Thread worker = null;
    private static boolean started = false;
    private static final Runnable workerLoop = new Runnable() {
        @Override
        public void run() {
            while (true) {
                try {
                    ReportMessage message = queue.take();
                    // a count of -1 stops the worker
                    if (message.count == -1) {
                        synchronized (LOCK) {
                            started = false;
                        }
                        break;
                    }
                    send(message);
                } catch (Throwable t) {
                    // Any failure while sending is swallowed and the loop takes the next message;
                    // an interrupt is only logged and does not stop the worker.
                    if (t instanceof InterruptedException) {
                        LogUtils.error("Bugman","Caught InterruptedException.");
                    }
                }
            }
        }
    };

    private static void send(ReportMessage message) {
        try {
            Map<String, String> data = message.getPostData();
            if (data == null) return;

            // Runs on whatever thread calls send: the worker for queued messages, the caller for
            // synchronous ones. Only IOException is caught here.
            ReportHelper.sendReport(data);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void report(Object context, String key, Throwable value) {
        // String.valueOf turns a null message into the text null; a null Throwable throws before
        // anything is queued.
        report(context, key, String.valueOf(value.getMessage()), value);
    }

    public static void report(Class context, String key, Throwable value) {
        report(context, key, String.valueOf(value.getMessage()), value);
    }

    public static void report(Object context, String key, String description, Throwable throwable) {
        // A null context drops the report silently.
        if (context != null)
            report(context.getClass(), key, description, throwable);
    }

    public static void report(Class context, String key, String description, Throwable throwable) {
        dispatchDefault(context, null, key, description, Collections.<String, String>emptyMap(), throwable);
    }

    /** Same as report(Object, String, String, Throwable). */
    public static void reportWithMessage(Object context, String key, String description, Throwable throwable) {
        report(context, key, description, throwable);
    }

    /** Same as report(Class, String, String, Throwable). */
    public static void reportWithMessage(Class context, String key, String description, Throwable throwable) {
        report(context, key, description, throwable);
    }

    public static void report(Class context, String key, String description, Map<String,String> addition, Throwable throwable) {
        dispatchDefault(context, null, key, description, addition, throwable);
    }

    /**
     * Always queues the message for the worker, with type nsdkerr and no ad object.
     */
    private static void dispatchDefault(Class context, AdsObject adsInfo, String key,
                                        String description, Map<String, String> addition,
                                        Throwable throwable) {

        // force error msg
        dispatch(context, adsInfo, true, "nsdkerr", key, description, addition, throwable, null);
    }

    private static void dispatch(Class context, AdsObject adsInfo, boolean isAsyn, String type, String key,
                                 String description, Map<String, String> addition, Throwable throwable, Map<String, String> crashInfo) {

        // The worker is started before the emptiness test, so even a report that is skipped starts
        // the thread.
        if (worker == null) {
            LogUtils.info("Bugman","perform thread start");
            startWorker();
        }
        // Skips a report only when context, description and throwable are all null; reportCrash
        // always passes Object.class, so it is never skipped here.
        if (context == null && description == null && throwable == null)
            return;
        try {
            ReportMessage message = ReportMessage.tookNewMsg(context, adsInfo, type, key, description, addition, throwable, crashInfo);
            if (isAsyn) {
                queue.offer(message);

            } else {
                send(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void reportCrash(Map<String, String> crashInfo) {
        // On the main thread the crash is queued; on any other thread it is sent synchronously
        // before this method returns.
        boolean isAsyn = Looper.myLooper() == Looper.getMainLooper();

        // This opt_lyr tag is copied into the post data after the fixed fields, so it is the value
        // the crash report carries.
        Map<String, String> tags = new CollectionBuilders.MapBuilder<String, String>()
                .append("opt_lyr", "android_cpc_sdk_custom").getMap();
        dispatch(Object.class, null, isAsyn, "android_crash", null, null, tags, null, crashInfo);
    }

    /**
     * Double-checked start under LOCK; if creating or starting the thread throws, started stays
     * false and a later startWorker call tries again.
     */
    public static void startWorker() {
        if (!started) {
            synchronized (LOCK) {
                if (!started) {
                    try {
                        worker = ThreadPoolProvider.createThread(workerLoop, AndroidUtils.buildSdkTag("BugMan"));
                        worker.start();
                        started = true;
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

}
