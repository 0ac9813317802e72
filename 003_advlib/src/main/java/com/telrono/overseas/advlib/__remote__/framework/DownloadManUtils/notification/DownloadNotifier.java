/*
 * Drives one custom-layout notification for a single package's download, redrawing a RemoteViews
 * as download callbacks arrive and reposting it under a fixed id. onDownloadStart must run first,
 * because it registers the notifier and builds the views, both button PendingIntents and the
 * Notification. Every later callback changes those objects, so calling one before the start would
 * dereference null. Each callback records a STATE_ value that DownloadActionReceiver reads to
 * decide what a button tap means. Once cancel sets STATE_CANCELLED, the progress, completion,
 * error, install and pause callbacks return without touching the notification.
 */
package com.telrono.overseas.advlib.__remote__.framework.DownloadManUtils.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.telrono.overseas.advlib.__remote__.core.proto.utils.AppUtils;
import com.telrono.overseas.advlib.__remote__.framework.DownloadManUtils.AdDownloadManager;
import com.telrono.overseas.advlib.__remote__.framework.imageloader.BitmapCallback;
import com.telrono.overseas.advlib.__remote__.framework.imageloader.ImageLoaderFacade;
import com.telrono.overseas.advlib.__remote__.utils.ThreadUtils;
import com.telrono.overseas.advlib.ui.resid.ResourceID;

import java.io.File;
import java.text.DecimalFormat;

import ui.toast.CustomToast;

public class DownloadNotifier implements DownloadNotifierCallback {

    private Context mContext;
    private NotificationManagerCompat notificationManager;
    /**
     * Serves as the notification id and as the request code of both PendingIntents.
     */
    private int notificationId;

    private AdDownloadManager downloadMan;
    private String packageName;
    private String downloadKey;
    private String appName;
    private String logoUrl;

    private Notification notification;
    private RemoteViews remoteViews;
    private Intent controlIntent;

    /**
     * The pattern gives one decimal place and drops the integer digit below one, which formatSize
     * makes up for.
     */
    private DecimalFormat sizeFormat = new DecimalFormat(".0");

    /**
     * Holds 0, which matches no STATE_ constant, until onDownloadStart sets STATE_PENDING.
     */
    private int state;

    protected DownloadNotifier(Context context, int notificationId, String packageName, String logoUrl) {
        this.mContext = context;
        this.notificationManager = NotificationManagerCompat.from(context);
        this.notificationId = notificationId;
        this.packageName = packageName;
        this.logoUrl = logoUrl;

        ImageLoaderFacade.builder().preload("https://cdn.media.example/nsdk/res/imgstatic/qm_download_ stimulate.png");
        ImageLoaderFacade.builder().preload("https://cdn.media.example/nsdk/res/imgstatic/qm_download_common_logo.png");
    }

    private String formatSize(long size) {
        // Bytes to binary megabytes: 3,145,728 bytes gives 3.0, returned as "3.0MB".
        double sizeMB = ((double) size) / 1024.0 / 1024.0;
        // ".0" drops the leading zero for values below one
        if (sizeMB < 1) {
            // Example: 524,288 bytes is 0.5, which formats as ".5" and returns as "0.5MB".
            return "0" + sizeFormat.format(sizeMB) + "MB";
        }
        return sizeFormat.format(sizeMB) + "MB";
    }

    private SpannableString highlightSize(String sizeText) {
        // Colours the text grey from the slash to the end. For "0.5MB/3.0MB" the slash is at index
        // 5, so "/3.0MB" is spanned and the downloaded amount keeps the layout colour. The input
        // must contain a slash, and the format in onProgress ensures that.
        int index1 = sizeText.indexOf("/");
        int index2 = sizeText.length();

        SpannableString styledText = new SpannableString(sizeText);
        styledText.setSpan(new ForegroundColorSpan(Color.parseColor("#626665")), index1, index2, SpannableString.SPAN_EXCLUSIVE_INCLUSIVE);
        return styledText;
    }

    private void updateNotification() {
        try {
            // Reposting under the same id replaces the shown notification; failures are only
            // logged, so a download callback never throws from here.
            notificationManager.notify(notificationId, notification);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void cancelNotification() {
        try {
            notificationManager.cancel(notificationId);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDownloadStart(final String downloadKey, String appName) {

        // Any notifier already registered for the package, this one included, turns the call into
        // a no-op, so a repeated start keeps the existing notification.
        DownloadNotifierCallback notifier = DownloadNotificationRegistry.findListener(packageName);
        if (notifier != null) {
            return;
        }

        if (!TextUtils.isEmpty(packageName)) {
            // Registering here also makes the check above stop any later start for this package.
            DownloadNotificationRegistry.register(packageName, this);
        }

        this.appName = appName;
        // A missing name falls back to a generic label, which every later title then uses.
        if (TextUtils.isEmpty(appName)) {
            this.appName = "该应用";
        }

        remoteViews = new RemoteViews(mContext.getPackageName(), ResourceID.DOWNLOAD_LAYOUT_NOTIFICATION);
        remoteViews.setTextViewText(ResourceID.DOWNLOAD_TV_CANCEL, "取消");

        // An installed package gets the finished look and an open-app button straight away; the
        // receiver's install check handles that tap before it reads the state.
        if (!AppUtils.isAppInstalled(mContext, this.packageName)) {

            remoteViews.setViewVisibility(ResourceID.DOWNLOAD_TV_PROGRESS_CONTAINER, View.VISIBLE);
            remoteViews.setTextViewText(ResourceID.DOWNLOAD_TV_APP_NAME, this.appName);
            remoteViews.setTextViewText(ResourceID.DOWNLOAD_TV_CONTROL, "暂停");
            remoteViews.setProgressBar(ResourceID.DOWNLOAD_PB_PROGRESSBAR, 100, 0, false);

        } else {

            remoteViews.setTextViewText(ResourceID.DOWNLOAD_TV_APP_NAME, String.format("%s - 安装完成", this.appName));
            remoteViews.setTextViewText(ResourceID.DOWNLOAD_TV_CONTROL, "打开应用");
            remoteViews.setViewVisibility(ResourceID.DOWNLOAD_TV_PROGRESS_CONTAINER, View.GONE);
            remoteViews.setViewVisibility(ResourceID.DOWNLOAD_PB_PROGRESSBAR, View.GONE);
        }

        // Both intents are limited to this app's package and carry the package name and key that
        // onReceive needs; without the key, a tap does nothing.
        Intent cancelIntent = new Intent(DownloadActionReceiver.ACTION_CANCEL);
        cancelIntent.setPackage(mContext.getPackageName());
        cancelIntent.putExtra(DownloadActionReceiver.EXTRA_PACKAGE, packageName);
        cancelIntent.putExtra(DownloadActionReceiver.EXTRA_KEY, downloadKey);
        try {
            PendingIntent cancelPendingIntent;
            // API 31 and later require an explicit mutability flag on a PendingIntent;
            // FLAG_UPDATE_CURRENT replaces the extras of a matching PendingIntent the system
            // already holds.
            if (Build.VERSION.SDK_INT >= 31) {
                cancelPendingIntent = PendingIntent.getBroadcast(mContext, notificationId, cancelIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            } else {
                cancelPendingIntent = PendingIntent.getBroadcast(mContext, notificationId, cancelIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            remoteViews.setOnClickPendingIntent(ResourceID.DOWNLOAD_TV_CANCEL, cancelPendingIntent);
        } catch (Throwable e) {}

        // Shares its request code with the cancel intent but stays a separate PendingIntent,
        // because the actions differ.
        controlIntent = new Intent(DownloadActionReceiver.ACTION_CONTROL);
        controlIntent.setPackage(mContext.getPackageName());
        controlIntent.putExtra(DownloadActionReceiver.EXTRA_PACKAGE, packageName);
        controlIntent.putExtra(DownloadActionReceiver.EXTRA_KEY, downloadKey);
        try {
            PendingIntent controlPendingIntent;
            if (Build.VERSION.SDK_INT >= 31) {
                controlPendingIntent = PendingIntent.getBroadcast(mContext, notificationId, controlIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            } else {
                controlPendingIntent = PendingIntent.getBroadcast(mContext, notificationId, controlIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            remoteViews.setOnClickPendingIntent(ResourceID.DOWNLOAD_TV_CONTROL, controlPendingIntent);
        } catch (Throwable e) {}

        // setOnlyAlertOnce keeps frequent progress reposts silent after the first, and
        // setAutoCancel(false) keeps the notification up when it is tapped.
        notification = new NotificationCompat.Builder(mContext, DownloadNotificationRegistry.CHANNEL_ID)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(ResourceID.DOWNLOAD_IC_SMALL_ICON)
                .setCustomContentView(remoteViews)
                .setAutoCancel(false)
                .setOnlyAlertOnce(true)
                .setGroupSummary(false)
                .setGroup("download")
                .setColor(Color.parseColor("#00C882"))
                .build();

        // The logo arrives asynchronously. The notification is reposted only when a bitmap loads;
        // otherwise the layout's default image stays.
        ImageLoaderFacade.builder().url(logoUrl).asBitmap(new BitmapCallback<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap) {
                if (bitmap != null) {
                    remoteViews.setImageViewBitmap(ResourceID.DOWNLOAD_IV_APP_LOGO, bitmap);
                    updateNotification();
                }
            }
        });

        // The first post happens without waiting for the logo.
        updateNotification();

        if (!TextUtils.isEmpty(packageName)) {
            DownloadNotificationRegistry.register(packageName, this);
        }

        state = STATE_PENDING;
    }

    @Override
    public void onProgress(int progress, long currentSize, long totalSize) {

        // Without this guard, a late callback would repost a notification the user cancelled and
        // bring it back.
        if (state == STATE_CANCELLED) {
            return;
        }

        // Progress is a percentage against a maximum of 100; the control label is reset to pause
        // in case the notifier was paused or had failed before.
        remoteViews.setProgressBar(ResourceID.DOWNLOAD_PB_PROGRESSBAR, 100, progress, false);
        String sizeText = String.format("%s/%s", formatSize(currentSize), formatSize(totalSize));
        remoteViews.setTextViewText(ResourceID.DOWNLOAD_TV_SIZE, highlightSize(sizeText));
        remoteViews.setTextViewText(ResourceID.DOWNLOAD_TV_APP_NAME, this.appName);
        remoteViews.setTextViewText(ResourceID.DOWNLOAD_TV_CONTROL, "暂停");
        // Example: progress 42 gives a label ending in "42%"; the %% in the format is a literal
        // percent sign.
        remoteViews.setTextViewText(ResourceID.DOWNLOAD_TV_PROGRESS_VALUE, String.format("正在下载%d%%", progress));

        updateNotification();

        state = STATE_DOWNLOADING;
    }

    @Override
    public void onDownloadComplete(File file) {
        if (state == STATE_CANCELLED) {
            return;
        }
        // Hides the progress rows and turns the control into install, which the receiver maps to
        // onNotificationInstallClick through STATE_DOWNLOADED.
        remoteViews.setTextViewText(ResourceID.DOWNLOAD_TV_APP_NAME, String.format("%s - 下载完成", this.appName));
        remoteViews.setTextViewText(ResourceID.DOWNLOAD_TV_CONTROL, "立即安装");
        remoteViews.setViewVisibility(ResourceID.DOWNLOAD_TV_PROGRESS_CONTAINER, View.GONE);
        remoteViews.setViewVisibility(ResourceID.DOWNLOAD_PB_PROGRESSBAR, View.GONE);

        updateNotification();

        state = STATE_DOWNLOADED;
    }

    @Override
    public void onConnectionError() {
        if (state == STATE_CANCELLED) {
            return;
        }
        // The control becomes a retry button, and STATE_ERROR makes the receiver restart the
        // download on tap.
        remoteViews.setTextViewText(ResourceID.DOWNLOAD_TV_CONTROL, "重试");
        updateNotification();

        // Posted to the main handler so the toast is shown on the main thread, whichever thread
        // reports the error.
        ThreadUtils.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                CustomToast.makeText(mContext, "连接异常，请稍后再试", 1).show();
            }
        });

        state = STATE_ERROR;
    }

    @Override
    public void cancel() {
        // Leaves the registry entry in place; DownloadNotificationRegistry.unregister removes it
        // before calling this.
        cancelNotification();
        state = STATE_CANCELLED;
    }

    @Override
    public void onInstalled(String packageName) {
        if (state == STATE_CANCELLED) {
            return;
        }

        // STATE_INSTALLED matches no case in the receiver, whose install check opens the app
        // instead.
        remoteViews.setTextViewText(ResourceID.DOWNLOAD_TV_APP_NAME, String.format("%s - 安装完成", this.appName));
        remoteViews.setTextViewText(ResourceID.DOWNLOAD_TV_CONTROL, "打开应用");

        remoteViews.setViewVisibility(ResourceID.DOWNLOAD_TV_PROGRESS_CONTAINER, View.GONE);
        remoteViews.setViewVisibility(ResourceID.DOWNLOAD_PB_PROGRESSBAR, View.GONE);
        updateNotification();

        state = STATE_INSTALLED;
    }

    @Override
    public void onPause() {
        if (state == STATE_CANCELLED) {
            return;
        }

        // STATE_PAUSED makes the next control tap call startDownload.
        remoteViews.setTextViewText(ResourceID.DOWNLOAD_TV_CONTROL, "继续下载");
        remoteViews.setTextViewText(ResourceID.DOWNLOAD_TV_PROGRESS_VALUE, "下载暂停");
        updateNotification();

        state = STATE_PAUSED;
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public AdDownloadManager getDownloadMan() {
        return downloadMan;
    }

    /**
     * Must be set for control taps to work, because the receiver returns early while this is null.
     */
    @Override
    public void setDownloadMan(AdDownloadManager downloadMan) {
        this.downloadMan = downloadMan;
    }

    @Override
    public void setDownloadKey(String downloadKey) {
        this.downloadKey = downloadKey;
    }
}
