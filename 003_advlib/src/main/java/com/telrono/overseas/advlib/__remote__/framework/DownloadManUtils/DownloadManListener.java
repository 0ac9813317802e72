/*
 * Listens to download events for one ad and turns them into progress-bar updates, download reports
 * and install handling. Progress, pause, cancel and interrupt events pass their state to the
 * weakly held DownloadBar. Progress also goes to the callback's indicator. When a download
 * finishes, the listener reads the package name from the APK, reports the finish and registers a
 * package-added observer with InciteManager. For "REPORT_READY_INSTALL" downloads it also builds
 * an InstallMan and starts it. Most handlers catch their own exceptions and send them to
 * BugReporter, so a failure never reaches the download manager.
 */
package com.telrono.overseas.advlib.__remote__.framework.DownloadManUtils;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.telrono.overseas.advlib.__remote__.core.proto.response.AdsObject;
import com.telrono.overseas.advlib.__remote__.core.proto.throwable.NoSuchMaterialException;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.AndroidUtils;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.AppUtils;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.CollectionBuilders;
import com.telrono.overseas.advlib.__remote__.ui.elements.DownloadBar;
import com.telrono.overseas.advlib.__remote__.ui.elements.IProgressIndicator;
import com.telrono.overseas.advlib.__remote__.ui.incite.EventMessage;
import com.telrono.overseas.advlib.__remote__.ui.incite.InciteManager;
import com.telrono.overseas.advlib.__remote__.utils.LogUtils;
import com.telrono.overseas.advlib.__remote__.utils.bugman.BugReporter;

import java.lang.ref.WeakReference;
import java.util.Observable;
import java.util.Observer;

/**
 * Download manager listener for handling all download intents for ad runtime
 */
public class DownloadManListener implements AdDownloadManager.DownloadListener {
    /**
     * Weak, so the listener never keeps the bar alive; every handler reads it and skips the UI
     * update when the bar has been collected.
     */
    public WeakReference<DownloadBar> viewRef = null;
    protected AdsObject adsObject = null;
    protected String appPackage;
    /**
     * Set only in onDownloadFinished's "REPORT_READY_INSTALL" branch, so
     * onNotificationInstallClick does nothing for other downloads.
     */
    private InstallMan installMan;
    /**
     * Non-null once an observer is registered, which keeps startInstall from registering a second
     * one for this listener.
     */
    private Observer installObserver;
    private Context context = null;
    private InstallCallback callback = null;

    /**
     * Stores the application context rather than a caller's context, so the listener can outlive
     * an activity.
     */
    public DownloadManListener(AdsObject adsObject, DownloadBar wiv, InstallCallback callback) {
        if (adsObject == null && wiv == null) {
            throw new NullPointerException("Arguments cannot be null!");
        }
        this.adsObject = adsObject;
        viewRef = new WeakReference<>(wiv);
        context = AndroidUtils.getAppContext();
        this.callback = callback;
    }

    /**
     * Registers an install watcher rather than installing. The package name comes from the ad's
     * native material, or else is parsed from the APK at apkLocalPath. With no name, nothing is
     * registered. report decides whether the observer later reports the package as added and
     * deletes the install files.
     */
    private void startInstall(String apkLocalPath, boolean report) throws NoSuchMaterialException {
        appPackage = adsObject.getNativeMaterial().app_package;
        if (TextUtils.isEmpty(appPackage)) {
            appPackage = AppUtils.getPackageNameFromApk(context, apkLocalPath);
        }

        if (installObserver == null && !TextUtils.isEmpty(appPackage)) {
            installObserver = new PackageAddedObserver(adsObject, viewRef, appPackage, report);
            // add installed packages listeners
            InciteManager.getInstance().register(installObserver);
        }
    }

    /**
     * Replaces the view only after the old one has been collected, so a live bar stays bound.
     */
    public void bindView(DownloadBar btn) {
        if (viewRef.get() == null) {
            viewRef = new WeakReference<DownloadBar>(btn);
        }
    }

    @Override
    public void onProgressChanged(String[] fileDetails, long filesize_bytes, long totalSize) {
        // All of this, including the bar update, runs only when a callback was supplied.
        try {
            InstallCallback dpc;
            if ((dpc = callback) != null) {
                // Float division keeps the fraction; for example, 512 of 2048 bytes gives 0.25 *
                // 100 = 25.
                int percentage = (int) (((float) filesize_bytes / totalSize) * 100f);
                LogUtils.info("DownloadMan", "filename=\"" + fileDetails[0]
                        + "\", target=\"" + fileDetails[1]
                        + "\", downloaded_bytes=" + String.valueOf(filesize_bytes)
                        + ", total=" + String.valueOf(totalSize)
                        + ", percentage=" + percentage + "%");
                Bundle bundle = new Bundle();
                DownloadBar wiv = viewRef != null ? viewRef.get() : null;
                if (wiv != null) {
                    wiv.asynchronizeUpdateProgress(1, 64222, percentage, bundle);
                }

                IProgressIndicator indicator;
                if ((indicator = dpc.getProgressIndicator()) != null) {
                    indicator.setProgress(percentage);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            BugReporter.report(this, "exp_ExDPListener_onProgressChanged", String.valueOf(e.getMessage()), e);
        }
    }

    @Override
    public void onDownloadFinished(String[] fileDetails) {
        LogUtils.info("DownloadMan", "filename=\"" + fileDetails[0] + "\", target=\"" + fileDetails[1] + "\", download finished");
        // fileDetails is read as name [0], local APK path [1], package name [2], type [3] and
        // download time [4]. When [3] is absent, type stays "", so the download goes down the
        // non-install branch.
        String type = "";
        try {
            type = fileDetails[3];
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        try {
            // An empty package name means the APK could not be parsed, which sends control to the
            // error branch below.
            String path = AppUtils.getPackageNameFromApk(context, fileDetails[1]);
            if (!TextUtils.isEmpty(path)) {
                DownloadBar wiv = viewRef != null ? viewRef.get() : null;
                // Reading fileDetails[4] throws when it is absent; the outer catch then puts the
                // bar in the error state and reports the exception.
                DownloadReporter.reportDownload(adsObject, "REPORT_DOWNLOAD_FINISH", new CollectionBuilders.MapBuilder().append("opt_download_time", fileDetails[4]).getMap());
                Bundle bundle = new Bundle();
                if (wiv != null) {
                    wiv.asynchronizeUpdateProgress(5, 55981, -235736076, bundle);
                }

                // Ready-to-install downloads start the installer at once and register the observer
                // with reporting off. Other downloads only register an observer that reports when
                // the package appears.
                if ("REPORT_READY_INSTALL".equals(type)) {
                    installMan = InstallMan.create()
                            .setContext(context.getApplicationContext())
                            .setAdsObject(adsObject)
                            .setFilePath(fileDetails[1])
                            .setPackageName(fileDetails[2]);
                    // The observer is skipped when the APK's app is already installed, but
                    // onInstallStarted still runs and installOrLaunch is called.
                    if (!AppUtils.isApkInstalled(context, fileDetails[1])) {// 未安装
                        startInstall(fileDetails[1], false);
                    }
                    onInstallStarted(installMan);
                } else {
                    if (!AppUtils.isApkInstalled(context, fileDetails[1])) {
                        startInstall(fileDetails[1], true);
                    }
                }

                //下载结束
                adsObject.onDownloadEnd();
                LogUtils.info("initDman","onDownloadEnd");
            } else {
                DownloadBar wiv = viewRef != null ? viewRef.get() : null;
                if (wiv != null) wiv.asynchronizeUpdateProgress(4, 47789, 0, null);
                DownloadReporter.reportDownloadError(adsObject, "MSG_PARSING_NAME_ERROR");
            }
        } catch (Exception e) {
            // Updating the bar or reporting can throw again, so a second catch keeps errors out of
            // the caller.
            try {
                e.printStackTrace();
                DownloadBar wiv = viewRef != null ? viewRef.get() : null;
                if (wiv != null) wiv.asynchronizeUpdateProgress(4, 47789, 0, null);
                BugReporter.report(this, "exp_ExDPListener_onDownloadFinished", String.valueOf(e.getMessage()), e);
            } catch (Exception e2) {
                e2.printStackTrace();
                BugReporter.report(this, "exp_ExDPListener_onDownloadFinished2", String.valueOf(e2.getMessage()), e2);
            }
        }
    }

    @Override
    public void onDownloadInterruptted(String[] fileDetails) {
        try {
            LogUtils.info("DownloadMan", "filename=\"" + fileDetails[0] + "\", target=\"" + fileDetails[1] + "\", download interruptted");
            // Index 3 carries an error code only on some interruptions, so the report is sent only
            // when it is present.
            if (fileDetails.length > 3) {
                DownloadReporter.reportDownloadError(adsObject, fileDetails[3]);
            }
            DownloadBar wiv = viewRef != null ? viewRef.get() : null;
            if (wiv != null) wiv.asynchronizeUpdateProgress(4, 47789, 0, null);
        } catch (Exception e) {
            e.printStackTrace();
            BugReporter.report(this, "exp_ExDPListener_onDownloadInterruptted3", String.valueOf(e.getMessage()), e);
        }
    }

    @Override
    public void onDownloadPause(long a, long b) {
        try {
            DownloadBar wiv = viewRef != null ? viewRef.get() : null;

            if (wiv != null) wiv.asynchronizeUpdateProgress(2, 64206, 0, null);
        } catch (Exception e) {
            e.printStackTrace();
            BugReporter.report(this, "exp_ExDPListener_onDownloadPause", String.valueOf(e.getMessage()), e);
        }
    }

    @Override
    public void onDownloadQueue() {
    }

    @Override
    public void onDownloadCancel() {
        try {
            DownloadBar wiv = viewRef != null ? viewRef.get() : null;
            if (wiv != null) wiv.asynchronizeUpdateProgress(7, 55995, 0, null);
        } catch (Exception e) {
            e.printStackTrace();
            BugReporter.report(this, "exp_ExDPListener_onDownloadCancel", String.valueOf(e.getMessage()), e);
        }
    }

    @Override
    public void onNotificationInstallClick() {
        // The install manager exists only after a ready-to-install download finished in this
        // listener.
        if (installMan != null) {
            installMan.installOrLaunch();
        }
    }

    @Override
    public void onTargetApkInstalled() {
        try {
            DownloadReporter.reportDownloadEvent(adsObject, "REPORT_DOWNLOAD_INSTALLED");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreateConnection() {
    }

    /**
     * Returns "" when no ad object was given, so callers always get a string.
     */
    public String getSearchId() {
        if (adsObject == null) {
            return "";
        }
        return adsObject.getSearchID();
    }

    /**
     * Starts installOrLaunch and hands the manager to the callback. The indicator is set to
     * Finished at 100 even when installMan is null.
     */
    public void onInstallStarted(InstallMan installMan) {
        if (installMan != null) {
            installMan.installOrLaunch();
        }
        InstallCallback dpc;
        if ((dpc = callback) != null) {
            if (installMan != null) {
                dpc.onInstallManSpawned(installMan);
            }

            IProgressIndicator indicator;
            if ((indicator = dpc.getProgressIndicator()) != null) {
                indicator.setProgressAndState(IProgressIndicator.ProgressIndicatorState.Finished, 100f);
            }
        }
    }

    /**
     * One-shot watcher for one package. It holds weak references, so it neither keeps the ad nor
     * the bar alive. It keeps the listener's viewRef object from the time it was made, so a later
     * bindView does not reach it.
     */
    private static class PackageAddedObserver implements Observer {
        WeakReference<AdsObject> adsRef;
        WeakReference<DownloadBar> viewRef = null;
        String packageName;
        boolean reportInstall;

        public PackageAddedObserver(AdsObject adsObject, WeakReference<DownloadBar> wiv, String packagename, boolean isInstall) {
            adsRef = new WeakReference<AdsObject>(adsObject);
            this.viewRef = wiv;
            this.packageName = packagename;
            this.reportInstall = isInstall;
        }

        @Override
        public void update(Observable o, Object arg) {
            // Once both ad and bar are gone the observer has nothing to update, so it unregisters
            // itself on the next event.
            if (adsRef.get() == null && viewRef.get() == null) {
                InciteManager.getInstance().unregister(this);
                return;
            }
            EventMessage eventMessage = (EventMessage) arg;
            // event 23 carries the name of a newly added package
            if (eventMessage.what == 23) {
                String packageName = (String) eventMessage.getObj();
                if (packageName.equals(this.packageName)) {
                    // Reporting also needs the ad to be alive, since the report and the file
                    // deletion both take it as input.
                    if (reportInstall && adsRef.get() != null) {
                        DownloadReporter.reportDownloadEvent(adsRef.get(), "REPORT_DOWNLOAD_PKGADDED");
                        DownloadFileUtils.deleteInstallPackages(adsRef.get());
                    }
                    try {
                        DownloadBar wiv = viewRef != null ? viewRef.get() : null;
                        if (wiv != null) wiv.asynchronizeUpdateProgress(6, 55981, -235736076, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                        BugReporter.report(this, "exp_ExDPListener_registInstallListener", String.valueOf(e.getMessage()), e);
                    }
                    // Unregistering after the first match means later installs of the same package
                    // are ignored.
                    InciteManager.getInstance().unregister(this);
                }
            }
        }

    }

    /**
     * Implemented by the caller to supply an optional progress indicator and to receive the
     * InstallMan when one is created.
     */
    public interface InstallCallback {
        IProgressIndicator getProgressIndicator();

        void onInstallManSpawned(InstallMan manager);
    }
}
