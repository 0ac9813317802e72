/*
 * Process-wide registry that maps each package name to the one notifier showing its download, and
 * hands out notification ids. The static initializer creates the notification channel on API 26
 * and later through the app context, so that context must be available before this class is first
 * used. DownloadNotifier adds itself here when its download starts, and DownloadActionReceiver and
 * DownloadNotifierFactory look entries up. unregister is the step that also takes the notification
 * down.
 */
package com.telrono.overseas.advlib.__remote__.framework.DownloadManUtils.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.telrono.overseas.advlib.__remote__.core.proto.utils.AndroidUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadNotificationRegistry {

    public static final String CHANNEL_ID = "QM_CHANNEL_ID";
    public static final String NOTIFICATION_CHANNEL_NAME = "下载状态栏";

    /**
     * Keyed by package name, so registering a second notifier for the same package replaces the
     * first; ConcurrentHashMap rejects null values, so a null listener makes register throw.
     */
    private static final Map<String, DownloadNotifierCallback> listeners = new ConcurrentHashMap<String, DownloadNotifierCallback>();
    /**
     * Incremented before use, so the first id handed out is one above this starting value.
     */
    private static int notificationIdCounter = 16779946;

    static {
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager notificationManager = (NotificationManager) AndroidUtils.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    /**
     * Synchronized because the counter is a plain static int; without the lock, two threads could
     * get the same id, which also serves as the PendingIntent request code.
     */
    public synchronized static int nextNotificationId() {
        notificationIdCounter++;
        return notificationIdCounter;
    }

    public static void register(String packageName, DownloadNotifierCallback listener) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        listeners.put(packageName, listener);
    }

    public static DownloadNotifierCallback findListener(String packageName) {
        // The isEmpty test also catches null, which ConcurrentHashMap would reject with an
        // exception; an empty or unknown name yields null.
        if (TextUtils.isEmpty(packageName) || !listeners.containsKey(packageName)) {
            return null;
        }
        return listeners.get(packageName);
    }

    public static void unregister(String packageName) {
        if (TextUtils.isEmpty(packageName) || !listeners.containsKey(packageName)) {
            return;
        }
        // The entry is removed before cancel runs, so once the notifier marks itself cancelled no
        // lookup can return it.
        DownloadNotifierCallback listener = listeners.remove(packageName);
        if (listener != null) {
            listener.cancel();
        }
    }

    /**
     * Redraws an existing notifier in its installed form but leaves it in the registry.
     */
    public static void notifyInstalled(String packageName) {
        if (TextUtils.isEmpty(packageName) || !listeners.containsKey(packageName)) {
            return;
        }
        DownloadNotifierCallback listener = listeners.get(packageName);
        if (listener != null) {
            listener.onInstalled(packageName);
        }
    }
}
