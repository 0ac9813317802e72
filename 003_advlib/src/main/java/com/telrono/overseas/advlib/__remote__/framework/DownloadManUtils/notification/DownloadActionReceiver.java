/*
 * Handles taps on a download notification's two buttons, which arrive as broadcasts carrying a
 * package name and a download key. register adds one shared receiver for both actions and sets a
 * static flag, so later calls do nothing. DownloadNotifier builds the PendingIntents that fire
 * these actions. onReceive looks up the notifier that DownloadNotificationRegistry holds for the
 * package. It then either tears that notifier down and pauses the download, or performs the step
 * that fits the notifier's current state.
 */
package com.telrono.overseas.advlib.__remote__.framework.DownloadManUtils.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.telrono.overseas.advlib.__remote__.core.proto.utils.AndroidUtils;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.AppUtils;
import com.telrono.overseas.advlib.__remote__.framework.DownloadManUtils.AdDownloadManager;
import com.telrono.overseas.advlib.__remote__.utils.ScreenStateMonitor;

import java.lang.reflect.Method;

public class DownloadActionReceiver extends BroadcastReceiver {

    /**
     * These action strings must match the ones DownloadNotifier puts in its intents, and the
     * filter in register must list both, or taps are never delivered here.
     */
    public static final String ACTION_CANCEL = "ACTION_CLICK_CANCEL";
    public static final String ACTION_CONTROL = "ACTION_CLICK_CONTROL";
    public static final String EXTRA_PACKAGE = "EXTRA_DOWNLOAD_PACKAGE";
    public static final String EXTRA_KEY = "EXTRA_DOWNLOAD_KEY";

    /**
     * Static, so the receiver is registered at most once per class load; nothing in this code
     * resets the flag.
     */
    private static boolean registered = false;
    private static BroadcastReceiver receiver;

    public static void register(Context context) {
        if (context == null || registered) return;
        if (receiver == null) receiver = new DownloadActionReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_CANCEL);
        intentFilter.addAction(ACTION_CONTROL);
        ScreenStateMonitor.registerReceiver(context, receiver, intentFilter, 4);
        registered = true;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        String packageName = intent.getStringExtra(EXTRA_PACKAGE);
        String downloadKey = intent.getStringExtra(EXTRA_KEY);
        // A broadcast without a download key is ignored, even when the package has a notifier.
        if (TextUtils.isEmpty(downloadKey)) {
            return;
        }

        // Only packages with a live registry entry are handled, so once a notifier is
        // unregistered, taps on its stale notification do nothing.
        DownloadNotifierCallback notifier = DownloadNotificationRegistry.findListener(packageName);
        if (notifier == null) {
            return;
        }

        String action = intent.getAction();
        if (ACTION_CANCEL.equals(action)) {
            // Unregistering cancels the notifier, which removes the notification and sets
            // STATE_CANCELLED so later download callbacks stop redrawing it; the download is then
            // paused through the manager found by key, not through the notifier's own reference.
            DownloadNotificationRegistry.unregister(packageName);

            AdDownloadManager downloadMan = AdDownloadManager.getDownloadMan(downloadKey);
            if (downloadMan != null) {
                downloadMan.setPauseState();
            }
        }
        else if (ACTION_CONTROL.equals(action)) {

            // Checked before the state switch: if the package is installed by now, the button
            // opens the app and removes the notification, whatever state the notifier holds.
            boolean installed = AppUtils.isAppInstalled(context, packageName);
            if (installed) {
                collapseStatusBar(context);
                DownloadNotificationRegistry.unregister(packageName);
                AndroidUtils.startAppByPackage(context, packageName);
                return;
            }

            AdDownloadManager downloadMan = notifier.getDownloadMan();
            if (downloadMan == null) {
                return;
            }

            // Example: a tap during STATE_DOWNLOADING pauses, and after onPause sets STATE_PAUSED
            // the next tap resumes. STATE_CANCELLED and STATE_INSTALLED match no case, so those
            // taps do nothing.
            switch (notifier.getState()) {
                case DownloadNotifierCallback.STATE_PENDING:
                case DownloadNotifierCallback.STATE_DOWNLOADING: {
                    downloadMan.setPauseState();
                    break;
                }
                case DownloadNotifierCallback.STATE_ERROR:
                case DownloadNotifierCallback.STATE_PAUSED: {
                    downloadMan.startDownload();
                    break;
                }
                case DownloadNotifierCallback.STATE_DOWNLOADED: {
                    collapseStatusBar(context);
                    downloadMan.onNotificationInstallClick();
                    break;
                }
            }
        }
    }

    // Collapses the status bar through the hidden StatusBarManager API
    public void collapseStatusBar(Context context) {
        try {
            Object statusBarManager = context.getSystemService("statusbar");
            if (statusBarManager == null) return;
            Class<?> statusBarService = Class.forName("android.app.StatusBarManager");
            Method collapse;
            // API 16 and below name the method collapse, and later releases use collapsePanels;
            // any Throwable is swallowed, so a failed collapse only leaves the shade open.
            if (Build.VERSION.SDK_INT <= 16) {
                collapse = statusBarService.getMethod("collapse");
            } else {
                collapse = statusBarService.getMethod("collapsePanels");
            }
            collapse.setAccessible(true);
            collapse.invoke(statusBarManager);
        } catch (Throwable e) {}
    }
}
