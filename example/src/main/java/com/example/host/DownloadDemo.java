package com.example.host;

import static com.example.host.ExampleHostActivity.log;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telrono.overseas.advlib.__remote__.framework.DownloadManUtils.AdDownloadManager;
import com.telrono.overseas.advlib.__remote__.framework.DownloadManUtils.DownloadEntity;
import com.telrono.overseas.advlib.__remote__.framework.DownloadManUtils.notification.DownloadNotificationRegistry;
import com.telrono.overseas.advlib.__remote__.framework.DownloadManUtils.notification.DownloadNotifierCallback;
import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.utils.ViewIdUtils;
import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.view.dialog.DownloadSuperviseDialog;
import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.view.overrideview.DownloadBar2;
import com.telrono.overseas.advlib.__remote__.ui.elements.DownloadDialog;
import com.telrono.overseas.advlib.__remote__.ui.elements.DownloadTriggerView;
import com.telrono.overseas.advlib.__remote__.ui.elements.ProgressBarView2;
import com.telrono.overseas.advlib.api.AiClkAdManager;
import com.telrono.overseas.advlib.core.AdRequestParam;
import com.telrono.overseas.advlib.core.IMultiAdObject;

import java.util.Collections;

import download.store.DownloadDao;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;

/**
 * App download ads: a native ad whose click downloads an app. The host draws it with a button and
 * the user taps it; the SDK downloads the APK from the stand-in CDN, shows its notification, keeps
 * the row in its download table and, at the end, hands the file to the installer (the Intent the
 * host, acting as the system, logs). The second ad's APK is refused by the stand-in, so its
 * download ends in the error state, whose notification offers a retry. Their click shows the
 * download dialog (feature 822786), which the user closes. The "supervise" slots' ads (no 822775)
 * ask first in the supervising dialog: its bar's tap is the confirmation that starts the download,
 * and the bar then shows its state; the failing one is first refused (close), then confirmed, and
 * its bar in the error state ("Retry") is tapped once more.
 */
public class DownloadDemo implements ExampleDemo {

    static final String DOWNLOAD_SLOT = "host_download_app";
    static final String FAIL_SLOT = "host_download_fail";
    static final String SUPERVISE_SLOT = "host_download_supervise";
    static final String SUPERVISE_FAIL_SLOT = "host_download_supervise_fail";

    private static final long LOAD_MS = 15_000;
    private static final long DOWNLOAD_MS = 15_000;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final IMultiAdObject[] ads = new IMultiAdObject[4];
    private boolean retried;
    private boolean installSeen;

    @Override
    public void start(ExampleHostActivity host, Runnable done) {
        new HostSteps("download")
                .add("load 1", LOAD_MS, finish -> load(0, DOWNLOAD_SLOT, finish))
                .add("click 1", DOWNLOAD_MS, finish -> clickAndWatch(host, 0, DOWNLOAD_SLOT, finish))
                .add("load 2", LOAD_MS, finish -> load(1, FAIL_SLOT, finish))
                .add("click 2", DOWNLOAD_MS, finish -> clickAndWatch(host, 1, FAIL_SLOT, finish))
                .add("load 3", LOAD_MS, finish -> load(2, SUPERVISE_SLOT, finish))
                .add("click 3", DOWNLOAD_MS, finish -> clickAndWatch(host, 2, SUPERVISE_SLOT, finish))
                .add("load 4", LOAD_MS, finish -> load(3, SUPERVISE_FAIL_SLOT, finish))
                .add("click 4", DOWNLOAD_MS, finish -> clickAndWatch(host, 3, SUPERVISE_FAIL_SLOT, finish))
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
        Dialog dialog = shownDialog(slot);
        if (dialog instanceof DownloadSuperviseDialog) {
            DownloadEntity row = DownloadDao.getInstance(host).getEntity(pkg);
            log("download " + slot + ": before any tap, table status=" + statusName(row == null ? -1 : row.status));
            if (SUPERVISE_FAIL_SLOT.equals(slot)) {
                log("download " + slot + ": cancel tapped (close)");
                dialog.findViewById(ViewIdUtils.getInstance().viewIds.get("close")).performClick();
                row = DownloadDao.getInstance(host).getEntity(pkg);
                log("download " + slot + ": dialog showing=" + dialog.isShowing()
                        + ", table status=" + statusName(row == null ? -1 : row.status) + "; the ad clicked again");
                install.performClick();
                dialog = shownDialog(slot);
            }
            DownloadTriggerView bar = ((DownloadBar2) dialog.findViewById(ViewIdUtils.getInstance().viewIds.get("downloadbar"))).getDownloadTrigger();
            log("download " + slot + ": confirm tapped (the dialog's bar)");
            bar.performClick();
            watch(host, slot, pkg, bar, -1, -1, "", finish);
            return;
        }
        if (dialog instanceof DownloadDialog) {
            log("download " + slot + ": dialog closed by the user");
            dialog.findViewById(ViewIdUtils.getInstance().viewIds.get("close")).performClick();
        }
        watch(host, slot, pkg, null, -1, -1, "", finish);
    }

    /** Logs the download dialog the click showed (its prompt and bar text); null if none shows. */
    private static Dialog shownDialog(String slot) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            log("download " + slot + ": no dialog shown");
            return null;
        }
        TextView prompt = dialog.findViewById(ViewIdUtils.getInstance().viewIds.get("prompt"));
        DownloadBar2 bar = dialog.findViewById(ViewIdUtils.getInstance().viewIds.get("downloadbar"));
        log("download " + slot + ": " + dialog.getClass().getSimpleName() + " shown, prompt \""
                + (prompt == null ? "" : prompt.getText()) + "\", bar \"" + (bar == null ? "" : barText(bar.getDownloadTrigger())) + "\"");
        return dialog;
    }

    /** The text the bar's progress view draws for its state. */
    private static String barText(DownloadTriggerView trigger) {
        for (int i = 0; i < trigger.getChildCount(); i++) {
            if (trigger.getChildAt(i) instanceof ProgressBarView2) {
                Canvas canvas = new Canvas(Bitmap.createBitmap(200, 40, Bitmap.Config.ARGB_8888));
                trigger.getChildAt(i).draw(canvas);
                ShadowCanvas drawn = Shadows.shadowOf(canvas);
                return drawn.getTextHistoryCount() == 0 ? "" : drawn.getDrawnTextEvent(drawn.getTextHistoryCount() - 1).text;
            }
        }
        return "";
    }

    /**
     * Logs each new state of the download (table row, notification, and the dialog's bar when there
     * is one) until it has ended; a failed one with a bar gets its retry tapped once.
     */
    private void watch(ExampleHostActivity host, String slot, String pkg, DownloadTriggerView bar, int lastStatus,
                       int lastNotice, String lastText, Runnable finish) {
        DownloadEntity row = DownloadDao.getInstance(host).getEntity(pkg);
        DownloadNotifierCallback notifier = DownloadNotificationRegistry.findListener(pkg);
        int status = row == null ? -1 : row.status;
        int notice = notifier == null ? -1 : notifier.getState();
        String text = bar == null ? "" : barText(bar);
        if (!text.equals(lastText)) {
            log("download " + slot + ": bar \"" + text + "\" (" + statusName(bar.getDownloadState()) + ")");
        }
        if (status != lastStatus || notice != lastNotice) {
            NotificationManager nm = (NotificationManager) host.getSystemService(Context.NOTIFICATION_SERVICE);
            log("download " + slot + ": table status=" + statusName(status) + " notification=" + noticeName(notice)
                    + " (" + Shadows.shadowOf(nm).getAllNotifications().size() + " posted)"
                    + (row == null ? "" : " file=" + row.fileName + " " + row.contentLength + " bytes"));
        }
        if (status == AdDownloadManager.STATUS_FINISHED || status == AdDownloadManager.STATUS_FAILED) {
            for (Intent next; (next = Shadows.shadowOf(host.getApplication()).getNextStartedActivity()) != null; ) {
                if ("pminstall".equals(next.getStringExtra("cmd"))) {
                    installSeen = true;
                    log("download " + slot + ": install Intent " + next.getComponent().getShortClassName()
                            + " cmd=pminstall package_path=" + next.getStringExtra("package_path"));
                }
            }
            boolean failed = status == AdDownloadManager.STATUS_FAILED && notice == DownloadNotifierCallback.STATE_ERROR;
            if (failed && bar != null && !retried && bar.getDownloadState() == AdDownloadManager.STATUS_FAILED) {
                // the retry's end: its failure, told by the download itself
                retried = true;
                AdDownloadManager.getDownloadMan(row.downloadKey).setDownloadProgressListener(
                        new AdDownloadManager.DownloadListener.EmptyDownloadListener() {
                            @Override
                            public void onDownloadInterruptted(String[] fileDetails) {
                                main.post(() -> {
                                    log("download " + slot + ": the retry failed again (" + fileDetails[3] + "), bar \""
                                            + barText(bar) + "\" (" + statusName(bar.getDownloadState()) + ")");
                                    finish.run();
                                });
                            }
                        });
                log("download " + slot + ": retry tapped (the bar)");
                bar.performClick();
                return;
            } else if (status == AdDownloadManager.STATUS_FINISHED && notice == DownloadNotifierCallback.STATE_DOWNLOADED
                    && installSeen && (bar == null || bar.getDownloadState() == AdDownloadManager.STATUS_FINISHED)
                    || failed && bar == null) {
                installSeen = false;
                finish.run();
                return;
            }
        }
        main.postDelayed(() -> watch(host, slot, pkg, bar, status, notice, text, finish), 100);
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
