/*
 * Download listener for an ad's package that logs progress, reports finish and error events and
 * opens package install. Each callback forwards what it learned to the optional Ch4omeViewListener
 * as a Bundle. When a download finishes, it reads the package name from the file. If there is a
 * name, it opens the installer unless autoInstall is set and reports success; if not, it reports a
 * failure. The callbacks read the paths array as file url (0), local file (1), a url (2), error
 * text (3) and download time (4).
 */
package com.telrono.overseas.advlib.__remote__.framework.Ch4omeFw.callback;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.telrono.overseas.advlib.__remote__.core.proto.response.AdsObject;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.AndroidUtils;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.AppUtils;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.CollectionBuilders;
import com.telrono.overseas.advlib.__remote__.framework.Ch4omeFw.view.Ch4omeViewListener;
import com.telrono.overseas.advlib.__remote__.framework.DownloadManUtils.AdDownloadManager;
import com.telrono.overseas.advlib.__remote__.framework.DownloadManUtils.DownloadReporter;
import com.telrono.overseas.advlib.__remote__.ui.incite.EventMessage;
import com.telrono.overseas.advlib.__remote__.ui.incite.InciteManager;
import com.telrono.overseas.advlib.__remote__.utils.LogUtils;
import com.telrono.overseas.advlib.__remote__.utils.bugman.BugReporter;
import app.jump.BrowserIntents.BrowserJumper;

public class DownloadCallback extends AdDownloadManager.DownloadListener.EmptyDownloadListener {
    AdsObject adsObject;
    /**
     * Index carried in the event message that goes out after each finished download.
     */
    int position;
    AdDownloadManager downloader;
    private Boolean autoInstall;
    Ch4omeViewListener listener;

    public DownloadCallback(AdsObject adsObject, AdDownloadManager downloader, int position, boolean autoInstall) {
        this.adsObject = adsObject;
        this.downloader = downloader;
        this.position = position;
        this.autoInstall = autoInstall;
    }

    @Override
    public void onProgressChanged(String[] paths, long downloaded_bytes, long total) {
        // The percentage uses float division, so 512 of 2048 bytes logs 25%, and a total of 0 does
        // not throw.
        LogUtils.info("Ch4omeLite", "filename=\"" + paths[0] + "\", target=\"" + paths[1] + "\", downloaded_bytes=" + downloaded_bytes
                + ", total=" + total + ", percentage=" + (int) (1.0f * downloaded_bytes / total * 100) + "%");

        // The progress bundle is built only when a listener is set.
        if (this.listener != null) {
            Bundle downloadData = new Bundle();
            downloadData.putString("fileurl", paths[0]);
            downloadData.putString("localpath", paths[1]);
            downloadData.putLong("filelength", total);
            downloadData.putLong("downloadbyte", downloaded_bytes);
            listener.onDownloadFileProgress(downloadData);
        }
    }

    @Override
    public void onDownloadFinished(String[] paths) {
        try {
            Context context = AndroidUtils.getAppContext();
            DownloadReporter.reportDownload(adsObject, "REPORT_DOWNLOAD_FINISH"
                    , new CollectionBuilders.MapBuilder()
                            .append("opt_download_time", paths[4])
                            .getMap());
            // Reads the package name from the local file; an empty result is handled as a failed
            // download.
            String packageName = AppUtils.getApkPackageName(context, paths[1]);
            if (!TextUtils.isEmpty(packageName)) {
                // Without auto install the system installer opens right away; the listener is told
                // in both cases.
                if (!autoInstall) {
                    new BrowserJumper().jumpPmInstall(context, adsObject, adsObject.getSearchID(), paths[1]).jump();
                }
                if (this.listener != null) {
                    Bundle installData = new Bundle();
                    installData.putString("package_path", paths[1]);
                    installData.putString("search_id", adsObject.getSearchID());
                    Bundle downloadData = new Bundle();
                    downloadData.putString("fileurl", paths[0]);
                    downloadData.putString("localpath", paths[1]);
                    // The install request, holding the path and search id, is nested under
                    // pm_request for the listener.
                    downloadData.putBundle("pm_request", installData);

                    listener.onDownloadFileFinish(downloadData);


                }
            } else {
                if (this.listener != null) {
                    Bundle downloadData = new Bundle();
                    downloadData.putString("url", paths[2]);
                    downloadData.putString("fileurl", paths[0]);
                    downloadData.putString("localpath", paths[1]);
                    listener.onDownloadFileFailed(downloadData);
                }
                DownloadReporter.reportDownloadError(adsObject, "MSG_PARSING_NAME_ERROR");

            }
        } catch (Exception e) {
            // Any failure here is logged and sent to the bug reporter instead of reaching the
            // caller.
            LogUtils.error("Ch4omeLite", "Cannot invoke ADBrowser for package install!");
            e.printStackTrace();
            BugReporter.report(this, "exp_Ch4omeLite_onDownloadFinished", e.getMessage(), e);
        }
        // This is sent after the try block, so it goes out even when reporting or install fails.
        InciteManager.getInstance()
                .sendMessage(new EventMessage(114
                        , position));
    }

    @Override
    public void onDownloadInterruptted(String[] paths) {
        try {
            // The error text is at index 3, so arrays of three or fewer items report nothing.
            if (paths != null && paths.length > 3) {
                DownloadReporter.reportDownloadError(adsObject, paths[3]);
            }
        } catch (Exception e) {
            e.printStackTrace();
            BugReporter.report(this, "exp_Ch4omeLite_onDownloadInterruptted", e.getMessage(), e);
        }

    }

    @Override
    public void onNotificationInstallClick() {
        // An install tap on the notification reuses the downloader's current file; with no
        // downloader or an empty path, nothing happens.
        if (downloader == null) {
            return;
        }
        String path = downloader.getCurrentDownloadPath();
        if (!TextUtils.isEmpty(path)) {
            new BrowserJumper().jumpPmInstall(AndroidUtils.getAppContext(), adsObject, adsObject.getSearchID(), path).jump();
        }
    }

    /**
     * May be null; every callback checks for it before use.
     */
    public void setListener(Ch4omeViewListener ch4omeViewListener) {
        listener = ch4omeViewListener;
    }
}
