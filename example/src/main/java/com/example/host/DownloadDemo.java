package com.example.host;

import static com.example.host.ExampleHostActivity.log;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.telrono.overseas.advlib.__remote__.framework.DownloadManUtils.AdDownloadManager;
import com.telrono.overseas.advlib.__remote__.framework.DownloadManUtils.DownloadEntity;
import com.telrono.overseas.advlib.__remote__.framework.DownloadManUtils.notification.DownloadNotificationRegistry;
import com.telrono.overseas.advlib.__remote__.framework.DownloadManUtils.notification.DownloadNotifierCallback;
import com.telrono.overseas.advlib.api.AiClkAdManager;
import com.telrono.overseas.advlib.core.AdRequestParam;
import com.telrono.overseas.advlib.core.IMultiAdObject;

import java.util.Collections;

import download.store.DownloadDao;

import org.robolectric.Shadows;

/**
 * App download ads: a native ad whose click downloads an app. The host draws it with a button and
 * the user taps it; the SDK downloads the APK from the stand-in CDN, shows its notification, keeps
 * the row in its download table and, at the end, hands the file to the installer (the Intent the
 * host, acting as the system, logs). The second ad's APK is refused by the stand-in, so its
 * download ends in the error state, whose notification offers a retry.
 */
public class DownloadDemo implements ExampleDemo {

    static final String DOWNLOAD_SLOT = "host_download_app";
    static final String FAIL_SLOT = "host_download_fail";

    private static final long LOAD_MS = 15_000;
    private static final long DOWNLOAD_MS = 15_000;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final IMultiAdObject[] ads = new IMultiAdObject[2];

    @Override
    public void start(ExampleHostActivity host, Runnable done) {
        new HostSteps("download")
                .add("load 1", LOAD_MS, finish -> load(0, DOWNLOAD_SLOT, finish))
                .add("click 1", DOWNLOAD_MS, finish -> clickAndWatch(host, 0, DOWNLOAD_SLOT, finish))
                .add("load 2", LOAD_MS, finish -> load(1, FAIL_SLOT, finish))
                .add("click 2", DOWNLOAD_MS, finish -> clickAndWatch(host, 1, FAIL_SLOT, finish))
                .start(done);
    }

    private void load(int i, String slot, Runnable finish) {
        AiClkAdManager.getInstance().createAdRequest().invokeADV(new AdRequestParam.Builder()
                .adslotID(slot)
                .adType(3)
                .adLoadListener(new AdRequestParam.ADLoadListener() {
                    @Override
                    public void onADLoaded(IMultiAdObject ad) {
                        ads[i] = ad;
                        log("download " + slot + ": onADLoaded title=" + ad.getTitle()
                                + " interactionType=" + ad.getInteractionType());
                        finish.run();
                    }

                    @Override
                    public void onAdFailed(String errorMsg) {
                        log("download " + slot + ": onAdFailed " + errorMsg);
                        finish.run();
                    }
                })
                .build());
    }

    private void clickAndWatch(ExampleHostActivity host, int i, String slot, Runnable finish) {
        IMultiAdObject ad = ads[i];
        if (ad == null) {
            finish.run();
            return;
        }
        FrameLayout frame = new FrameLayout(host);
        Button install = new Button(host);
        install.setText("Install");
        frame.addView(install);
        host.addContentView(frame, new FrameLayout.LayoutParams(600, 200));
        ad.bindEvent(frame, Collections.<View>singletonList(install), new IMultiAdObject.ADEventListener() {
            @Override
            public void onADExposed() {
                log("download " + slot + ": onADExposed");
            }

            @Override
            public void onAdClick() {
                log("download " + slot + ": onAdClick");
            }

            @Override
            public void onAdFailed(String msg) {
                log("download " + slot + ": onAdFailed " + msg);
            }
        });
        String pkg = "com.standin." + slot;
        install.performClick();
        watch(host, slot, pkg, -1, -1, finish);
    }

    /** Logs each new state of the download (table row and notification) until it has ended. */
    private void watch(ExampleHostActivity host, String slot, String pkg, int lastStatus, int lastNotice, Runnable finish) {
        DownloadEntity row = DownloadDao.getInstance(host).getEntity(pkg);
        DownloadNotifierCallback notifier = DownloadNotificationRegistry.findListener(pkg);
        int status = row == null ? -1 : row.status;
        int notice = notifier == null ? -1 : notifier.getState();
        if (status != lastStatus || notice != lastNotice) {
            NotificationManager nm = (NotificationManager) host.getSystemService(Context.NOTIFICATION_SERVICE);
            log("download " + slot + ": table status=" + statusName(status) + " notification=" + noticeName(notice)
                    + " (" + Shadows.shadowOf(nm).getAllNotifications().size() + " posted)"
                    + (row == null ? "" : " file=" + row.fileName + " " + row.contentLength + " bytes"));
        }
        if (status == AdDownloadManager.STATUS_FINISHED || status == AdDownloadManager.STATUS_FAILED) {
            for (Intent next; (next = Shadows.shadowOf(host.getApplication()).getNextStartedActivity()) != null; ) {
                if ("pminstall".equals(next.getStringExtra("cmd"))) {
                    log("download " + slot + ": install Intent " + next.getComponent().getShortClassName()
                            + " cmd=pminstall package_path=" + next.getStringExtra("package_path"));
                }
            }
            if (status == AdDownloadManager.STATUS_FINISHED && notice == DownloadNotifierCallback.STATE_DOWNLOADED
                    || status == AdDownloadManager.STATUS_FAILED && notice == DownloadNotifierCallback.STATE_ERROR) {
                finish.run();
                return;
            }
        }
        main.postDelayed(() -> watch(host, slot, pkg, status, notice, finish), 100);
    }

    private static String statusName(int status) {
        switch (status) {
            case AdDownloadManager.STATUS_DOWNLOADING:
                return "downloading";
            case AdDownloadManager.STATUS_PAUSED:
                return "paused";
            case AdDownloadManager.STATUS_FAILED:
                return "failed";
            case AdDownloadManager.STATUS_FINISHED:
                return "finished";
            default:
                return "none";
        }
    }

    private static String noticeName(int state) {
        switch (state) {
            case DownloadNotifierCallback.STATE_PENDING:
                return "started";
            case DownloadNotifierCallback.STATE_DOWNLOADING:
                return "progress";
            case DownloadNotifierCallback.STATE_ERROR:
                return "error (retry)";
            case DownloadNotifierCallback.STATE_PAUSED:
                return "paused (continue)";
            case DownloadNotifierCallback.STATE_DOWNLOADED:
                return "downloaded (install)";
            default:
                return "none";
        }
    }
}
