/*
 * Handles a click on an app-install ad by picking one outcome: open the installed app (deep link
 * first when a feature is on, otherwise its launch intent), let the ad's install manager install
 * or launch, or drive the ad's download manager to start, pause, resume, restart or install the
 * downloaded file. handleClick works on the base class's shared adsObject plus the context, bar
 * view and landing URL given at construction. It registers an install observer before any branch
 * and attaches at most one progress listener per search ID to the download manager. It then writes
 * the manager's resulting status back onto the ad. buildDownloadTask is the static factory that
 * turns an ad's material into that download task. InstallObserver waits for the matching install
 * event, reports it, then unregisters itself.
 */
package com.telrono.overseas.advlib.__remote__.core.proto.response.presenter.chain;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.widget.Toast;

import com.telrono.overseas.advlib.R;
import com.telrono.overseas.advlib.__remote__.core.ClickReporter;
import com.telrono.overseas.advlib.__remote__.core.proto.response.AdsObject;
import com.telrono.overseas.advlib.__remote__.core.proto.response.presenter.base.AdPresenterBase;
import com.telrono.overseas.advlib.__remote__.core.proto.throwable.NoSuchMaterialException;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.AndroidUtils;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.AppUtils;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.UrlUtils;
import com.telrono.overseas.advlib.__remote__.framework.DownloadManUtils.AdDownloadManager;
import com.telrono.overseas.advlib.__remote__.framework.DownloadManUtils.DownloadFileUtils;
import com.telrono.overseas.advlib.__remote__.framework.DownloadManUtils.DownloadListenerAdapter;
import com.telrono.overseas.advlib.__remote__.framework.DownloadManUtils.DownloadManListener;
import com.telrono.overseas.advlib.__remote__.framework.DownloadManUtils.DownloadReporter;
import com.telrono.overseas.advlib.__remote__.framework.DownloadManUtils.InstallMan;
import com.telrono.overseas.advlib.__remote__.ui.behavior.event.DialogDismissRegistry;
import com.telrono.overseas.advlib.__remote__.ui.elements.DownloadBar;
import com.telrono.overseas.advlib.__remote__.ui.elements.DownloadDialog;
import com.telrono.overseas.advlib.__remote__.ui.elements.DownloadTriggerView;
import com.telrono.overseas.advlib.__remote__.ui.elements.ProgressDialog;
import com.telrono.overseas.advlib.__remote__.ui.incite.EventMessage;
import com.telrono.overseas.advlib.__remote__.ui.incite.InciteManager;
import com.telrono.overseas.advlib.__remote__.ui.incite.LifecycleDialog;
import com.telrono.overseas.advlib.__remote__.ui.incite.ToastUtils;
import com.telrono.overseas.advlib.__remote__.utils.bugman.BugReporter;
import com.telrono.overseas.advlib.__remote__.utils.LogUtils;
import com.telrono.overseas.advlib.__remote__.utils.network.AsyncNetReporter;
import com.telrono.overseas.advlib.core.IAppDownloadListener;
import app.jump.BrowserIntents;
import app.jump.JumpPromptHelper;
import ui.toast.CustomToast;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.UUID;

/**
 * 启动下载（HandleClick）
 * 点击启动apk逻辑, 消耗性
 */

public class DownloadPresenter extends AdPresenterBase {
    /**
     * Value of countDownFlag that allows the download dialog to be offered; the only other value
     * set below, 0, suppresses it.
     */
    private static final int DEFAULT_FLAG = 1;
    private static final String TAG = "d";
    private static final int TIMEOUT_SECONDS = 60;
    private static final int MAX_RETRY_COUNT = 10;

    private Context context;

    /**
     * Controls whether a click during an active download pauses it and whether status toasts are
     * shown. handleClick overwrites it from a feature flag whenever a bar view is present;
     * otherwise it keeps its earlier value, true at first.
     */
    protected boolean pauseEnabled = true;
    /**
     * Download URL for this click. When the interaction type is 1, handleClick replaces it with
     * the ad's stashed landing-page download URL, which defaults to an empty string.
     */
    private String landingUrl;

    /**
     * May be null; it is checked before direct calls but passed on unchecked to the download
     * listeners.
     */
    private DownloadBar adView;
    /**
     * Held weakly so the presenter does not keep the dialog alive; createDialogRef sets it and
     * handleClick assigns it again.
     */
    private WeakReference<ProgressDialog> dialogRef;

    DownloadPresenter(Context context, DownloadBar adView, String landingUrl) {
        this.context = context;
        this.landingUrl = landingUrl;
        this.adView = adView;
    }

    /**
     * Builds the download task for an ad and returns null after reporting the error if the ad has
     * no native material. For example, app_name "Game" gives the file name "Game.apk". An empty
     * name lets UrlUtils guess a name from the landing URL, with a random UUID as the fallback
     * base and apk as the extension.
     */
    public static AdDownloadManager buildDownloadTask(AdsObject adsObject, String landingUrl) {
        try {
            String fileName = adsObject.getNativeMaterial().app_name;
            String md5 = adsObject.getNativeMaterial().app_md5;
            if (TextUtils.isEmpty(fileName)) {
                fileName = UrlUtils.guessFileName(landingUrl, "", "application/octet-stream", UUID.randomUUID().toString(), "apk");
            } else {
                fileName += ".apk";
            }
            // Tracking values ride along in the task's custom map; installAttr is the same stash
            // key handleClick later sets for installs from an already downloaded file.
            Map customMap = new HashMap();
            customMap.put("MAP_KEY_SEARCH_ID", adsObject.getSearchID());
            customMap.put("MAP_KEY_IDEA_ID", adsObject.getIdeaId());
            customMap.put("MAP_KEY_FEATURE_ID", adsObject.getExpFeature());
            customMap.put("MAP_KEY_COIN", adsObject.getNativeMaterial().coin);
            customMap.put("MAP_KEY_COIN_TYPE", adsObject.getCoinType());
            customMap.put("MAP_KEY_ACTIVATION_URL", adsObject.getNativeMaterial().activation_url);
            customMap.put("MAP_KEY_INSTALL_ATTR", adsObject.getStash("installAttr"));
            customMap.put("MAP_KEY_PLAY_TYPE", adsObject.getPlayType());
            //自启动服务扩展字段
            if (adsObject.hasExpFeature("592054")) {
                customMap.put("key_auto_open_app_packagename", adsObject.getPackageName());
                customMap.put("key_auto_open_app_dpurl", adsObject.getDpUrl());
                customMap.put("key_auto_open_app_market_url", adsObject.getMarketDpUrl());
            }
            // The task is built on the application context from AndroidUtils rather than the
            // presenter's context, and its download key is derived from the landing URL.
            return AdDownloadManager.builder(AndroidUtils.getAppContext()).fileName(fileName).downloadUrl(landingUrl).md5(md5).appName(adsObject.getAppName()).customMap(customMap).packageName(adsObject.getPackageName()).logoUrl(adsObject.getNativeMaterial().app_logo).downloadKey(adsObject.getDownloadKey(landingUrl)).build();
        } catch (NoSuchMaterialException e) {
            e.printStackTrace();
            BugReporter.report(DownloadPresenter.class, "NoSuchMaterialException_AdsObject_initDman", String.valueOf(e.getMessage()), e);
            return null;
        }
    }


    /**
     * Returns the first listener on this manager whose search ID equals this ad's, so handleClick
     * can rebind it instead of adding a second one. If listeners exist but none matches, it
     * reports a download start with the current path before returning null. With no listeners at
     * all it returns null and reports nothing.
     */
    private DownloadManListener findExistingListener(AdDownloadManager downloadMan) {
        DownloadManListener downloadManListener = null;
        List<AdDownloadManager.DownloadListener> list = downloadMan.getDownloadProgressListener();
        if ((list != null) && (list.size() > 0)) {
            for (AdDownloadManager.DownloadListener analyseListener : list) {
                if (analyseListener instanceof DownloadManListener) {
                    if (((DownloadManListener) analyseListener).getSearchId().equals(adsObject.getSearchID())) {
                        downloadManListener = (DownloadManListener) analyseListener;
                        return downloadManListener;
                    }
                }
            }
            if (downloadManListener == null) {
                Map customMap = new HashMap();
                customMap.put("opt_downloadPath", downloadMan.getCurrentDownloadPath() + "");
                DownloadReporter.reportDownload(adsObject, "REPORT_DOWNLOAD_START", customMap);
            }
        }

        return downloadManListener;
    }

    /**
     * Yields a weak reference to a new DownloadDialog only when feature 822786 is on and the
     * context is a ContextThemeWrapper, which every Activity is; the reference is also stored in
     * dialogRef. A failure while building the dialog is printed and gives null, so callers must
     * handle null.
     */
    private WeakReference<ProgressDialog> createDialogRef(Context context) {
        if (!isFeatureEnabled("822786")) {
            return null;
        }
        try {
            WeakReference ref;
            if (context instanceof ContextThemeWrapper) {
                ref = new WeakReference(new DownloadDialog(context, adsObject));
                dialogRef = ref;
                return ref;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The pause event is reported only when the manager accepts the pause, so a refused pause
     * leaves no event.
     */
    private void pauseDownload(AdDownloadManager downloadMan) {
        if (downloadMan.setPauseState()) {
            DownloadReporter.reportDownloadEvent(adsObject, "REPORT_DOWNLOAD_PAUSE");
        }
    }

    //注册点击下载的安装监听
    private void registerInstallObserver() {
        // Registers at most one observer per presenter, and only when the material has a package
        // name. Any failure, including missing material, is printed and ignored so the click goes
        // on.
        try {
            if (installObserver == null && !TextUtils.isEmpty(adsObject.getNativeMaterial().app_package)) {
                installObserver = new InstallObserver(adsObject.getPackageName(), adsObject.getAppName(), adsObject.getDownloadKey(), adsObject.getClientDownloadListener());
                InciteManager.getInstance().register(installObserver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Kept so repeated clicks on the same presenter do not register duplicate observers.
     */
    private InstallObserver installObserver;

    /**
     * Runs ordered checks and returns at the first that acts: installed app via deep link or
     * launch intent, then install manager install-or-launch, then installed app via the launcher
     * jumper, then the download manager. It returns true once the download-manager stage is
     * reached, even when no manager exists. It returns false only when an exception escapes, after
     * reporting it.
     */
    @Override
    public boolean handleClick() {

        try {
            // Registered before any branch, so an install is still observed when this click only
            // starts a download.
            registerInstallObserver();

            if (!TextUtils.isEmpty(adsObject.getPackageName())) {

                // Example: with the package installed and feature 335 on, a deep link that
                // succeeds returns true at once; otherwise the launch intent is tried.
                if (AppUtils.isAppInstalled(context, adsObject.getPackageName())) {

                    if (isFeatureEnabled("335")) {
                        DeepLinkChain deepLinkChain = new DeepLinkChain(context, adsObject);
                        if (deepLinkChain.handleClick()) {
                            ClickReporter.reportDownloadClick(adsObject, "click_deeplink");
                            return true;
                        }
                    }
                    ClickReporter.reportDownloadClick(adsObject, "click_package_name");
                    // The "opening the app" prompt is shown before the launch intent is looked up,
                    // so it shows even when no intent is found and the code falls through.
                    JumpPromptHelper.setJumping(context, true);

                    Intent intent = AppUtils.getLaunchIntent(context, adsObject.getPackageName());
                    // A null intent or a failing startActivity falls through to the
                    // install-manager and download checks below.
                    if (intent != null) {
                        try {
                            ClickReporter.recordDownloadStart(context, adsObject);

                            if (adView != null) {
                                adView.asynchronizeUpdateProgress(6, 55981, -235736076, Bundle.EMPTY);
                            }
                            context.startActivity(intent);

                            return true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            // An install manager that returns false falls through to the download logic, just like
            // a missing one.
            if (adsObject.getInstallMan() != null && adsObject.getInstallMan().installOrLaunch()) {
                ClickReporter.reportDownloadClick(adsObject, "click_install");
                return true;
            }

            DownloadTriggerView downloadTriggerView = null;
            if (adView != null) {
                downloadTriggerView = adView.getDownloadTrigger();
                // The same flag value is written to both the trigger view and pauseEnabled.
                pauseEnabled = downloadTriggerView.canPause = adsObject.hasExpFeature("822071");
            }

            // Checked again because the launch-intent branch above can fall through. Here an
            // installed app is opened through the launcher jumper after a short toast.
            if (AppUtils.isAppInstalled(context, adsObject.getPackageName())) {
                adsObject.getAppName();
                Toast.makeText(context, context.getResources().getString(R.string.qm_oversea_local_already_installed_jumping_app), Toast.LENGTH_SHORT).show();
                ClickReporter.recordDownloadStart(context, adsObject);
                BrowserIntents.BrowserJumper pmInstallJumper = new BrowserIntents.BrowserJumper();
                pmInstallJumper.jumpLauncher(context, adsObject, adsObject.getSearchID(), adsObject.getPackageName()).jump();
                ClickReporter.reportDownloadClick(adsObject, "click_package_name");
                return true;
            }
            // An absent stash entry gives an empty URL, and that is what the completeness check
            // below then receives.
            if (adsObject.getInteractionType() == 1) {
                landingUrl = adsObject.getStash("landpage_download_url", "");
            }

            // The ad supplies its download manager; without one only an error is logged and the
            // click still counts as handled.
            AdDownloadManager downloadMan = adsObject.getDman();
            if (downloadMan != null) {
                if (adsObject.getClientDownloadListener() != null) {
                    // A new adapter wrapping the client listener is added on every click that has
                    // one.
                    downloadMan.setDownloadProgressListener(new DownloadListenerAdapter(adsObject, adsObject.getClientDownloadListener()));
                }

                // 查找是否已存在该广告的DownloadManListener
                DownloadManListener analyseListener = findExistingListener(downloadMan);
                // A new listener also gets a WeakDownloadListener for progress. An existing one is
                // rebound to the current bar so progress goes to the view that was just clicked.
                if (analyseListener == null) { // 注册一个DownloadManListener
                    DownloadDialog.WeakDownloadListener progressListener = new DownloadDialog.WeakDownloadListener(adView, adsObject);
                    downloadMan.setDownloadProgressListener(new DownloadManListener(adsObject, adView, progressListener));
                } else {
                    analyseListener.bindView(adView);
                }
                // The package name is read from the file at the current download path. An app
                // installed from this download is therefore detected even when the ad's own
                // package name differs or is empty.
                String apkPackageName = AppUtils.getApkPackageName(context, downloadMan.getCurrentDownloadPath());
                boolean isInstalled = AppUtils.isAppInstalled(context, apkPackageName);

                if (isInstalled) {
                    ClickReporter.recordDownloadStart(context, adsObject);
                    BrowserIntents.BrowserJumper pmInstallJumper = new BrowserIntents.BrowserJumper();
                    pmInstallJumper.jumpLauncher(context, adsObject, adsObject.getSearchID(), apkPackageName).jump();
                    JumpPromptHelper.setJumping(context, true);
                    ClickReporter.reportDownloadClick(adsObject, "click_package_name");
                } else if (DownloadFileUtils.isDownloadComplete(adsObject, landingUrl) || downloadMan.isDownloadFinish()) {
                    ClickReporter.recordInstallStart(adsObject);
                    DownloadReporter.reportDownloadEvent(adsObject, "REPORT_DOWNLOAD_NOT_INSTALLED");
                    adsObject.putStash("installAttr", String.valueOf(InstallMan.InstallManAttr.FROM_DOWNLOADED_APK));
                    BrowserIntents.BrowserJumper pmInstallJumper = new BrowserIntents.BrowserJumper();
                    pmInstallJumper.jumpPmInstall(context, adsObject, adsObject.getSearchID(), downloadMan.getCurrentDownloadPath()).jump();
                    if (adView != null) {
                        adView.asynchronizeUpdateProgress(5, 55981, -235736076, Bundle.EMPTY);
                    }
                    ClickReporter.reportDownloadClick(adsObject, "click_install");
                } else {
                    // Example: if the manager is downloading and the trigger allows pausing, the
                    // flag becomes 0 and no dialog opens. A trigger that does not show dialogs
                    // also gives 0. Otherwise the flag stays 1, and for interaction type 2 the
                    // dialog may be shown.
                    int countDownFlag = DEFAULT_FLAG; // 为1时才弹出下载对话框
                    if ((downloadMan.getDownloadManStatus() == AdDownloadManager.STATUS_DOWNLOADING) && (downloadTriggerView != null) && (downloadTriggerView.canPause)) {
                        countDownFlag = 0;
                    }
                    if (downloadTriggerView != null) {
                        if (!downloadTriggerView.isShowDialog()) {
                            countDownFlag = 0;
                        }
                    }
                    if (countDownFlag == DEFAULT_FLAG && (adsObject.getInteractionType() == 2)) {
                        dialogRef = createDialogRef(context);
                        if (dialogRef != null) {
                            ProgressDialog progressDialog = dialogRef.get();
                            if (progressDialog != null) {
                                DialogDismissRegistry.registerDialog(progressDialog);
                                if (context instanceof Activity && AndroidUtils.isActivityAlive((Activity) context) || context instanceof ContextThemeWrapper) {
                                    ClickReporter.reportDownloadClick(adsObject, "click_no_supervisedialog");
                                    ((LifecycleDialog) dialogRef.get()).show();
                                }
                            }
                        }
                    }
                    // Toasts reflect the status before any action below. Idle or paused shows the
                    // start text plus the app name, downloading shows the downloading text, and
                    // any other status shows nothing.
                    if (pauseEnabled) {
                        int status = downloadMan.getDownloadManStatus();
                        switch (status) {
                            case AdDownloadManager.STATUS_IDLE:
                            case AdDownloadManager.STATUS_PAUSED:
                                ToastUtils.show(context, context.getResources().getString(R.string.qm_oversea_local_start_downloading) + adsObject.getAppName());
                                break;
                            case AdDownloadManager.STATUS_DOWNLOADING:
                                ToastUtils.show(context, context.getResources().getString(R.string.qm_oversea_downloading) + adsObject.getAppName());
                                break;
                            default:
                                break;
                        }
                    }
                    // Reported whenever the manager is downloading, even when pausing is disabled
                    // and the download keeps running.
                    if (downloadMan.getDownloadManStatus() == AdDownloadManager.STATUS_DOWNLOADING) {
                        DownloadReporter.reportDownloadEvent(adsObject, "REPORT_DOWNLOAD_PAUSE_CLICK");
                    }

                    // Each branch reads the status again and only the first match runs. Idle
                    // starts a fresh download, fires the begin-monitor URLs, shows a toast unless
                    // feature 932704 is on, and reports a start event and a click.
                    if (downloadMan.getDownloadManStatus() == AdDownloadManager.STATUS_IDLE) {
                        downloadMan.startDownload();

                        List<String> reports = adsObject.getNativeMaterial().download_begin_monitor;
                        if (reports.size() > 0) { // 记录开始下载
                            AsyncNetReporter.reportUrlList(reports);
                        }
                        if (!adsObject.hasExpFeature("932704")) {
                            CustomToast.show(context, context.getResources().getString(R.string.qm_oversea_local_the_app_downloading__), Toast.LENGTH_LONG);
                        }
                        Map customMap = new HashMap();
                        customMap.put("opt_downloadPath", downloadMan.getCurrentDownloadPath() + "");
                        DownloadReporter.reportDownload(adsObject, "REPORT_DOWNLOAD_START", customMap);
                        ClickReporter.reportDownloadClick(adsObject, "click_downloading");
                    } else if (downloadMan.getDownloadManStatus() == AdDownloadManager.STATUS_DOWNLOADING && pauseEnabled) {
                        pauseDownload(downloadMan);
                    } else if (downloadMan.getDownloadManStatus() == AdDownloadManager.STATUS_PAUSED) {
                        // Paused resumes and reports a resume event, while failed restarts without
                        // an event.
                        downloadMan.startDownload();
                        DownloadReporter.reportDownloadEvent(adsObject, "REPORT_DOWNLOAD_RESUME");
                    } else if (downloadMan.getDownloadManStatus() == AdDownloadManager.STATUS_FAILED) {
                        downloadMan.startDownload();
                    } else if (downloadMan.getDownloadManStatus() == AdDownloadManager.STATUS_FINISHED) {
                        // Reached only when neither completeness check above passed; the manager
                        // is aborted before starting again.
                        downloadMan.abort(true/*重下*/);
                        downloadMan.startDownload();
                    } else if (downloadMan.getDownloadManStatus() == 55995) {
                        downloadMan.startDownload();
                    }
                }
                // Copies the status read after the action onto the ad.
                adsObject.setDownloadStatus(downloadMan.getDownloadManStatus());
            } else {
                LogUtils.log(6, TAG, "DownloadMan not present", new Object[0]);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            BugReporter.report(AdsObject.class, "exp_AdsObject_doStartDownload", String.valueOf(e.getMessage()), e);
            return false;
        }
    }


    /**
     * Observer registered with InciteManager for the clicked ad's package. On an event with code
     * 23 whose object equals that package, it calls the client's onInstalled if the soft reference
     * still holds a listener. It then records the install by download key and unregisters itself,
     * so it acts at most once.
     */
    public static class InstallObserver implements Observer {

        /**
         * Soft reference, so the garbage collector may clear the client listener; it is checked
         * before use.
         */
        SoftReference<IAppDownloadListener> clientListenerRef;
        String packageName;
        String appName;
        String downloadKey;

        InstallObserver(String packageName, String appName, String downloadKey, SoftReference<IAppDownloadListener> iAppDownloadListenerSoftReference) {
            this.packageName = packageName;
            this.appName = appName;
            this.downloadKey = downloadKey;
            this.clientListenerRef = iAppDownloadListenerSoftReference;
        }

        @Override
        public void update(Observable o, Object arg) {
            // Every notification must carry an EventMessage, and for code 23 its object must be a
            // String, because both casts are unconditional.
            EventMessage eventMessage = (EventMessage) arg;
            if (eventMessage.what == 23 && ((String) eventMessage.getObj()).equals(packageName)) {

                if (clientListenerRef != null && clientListenerRef.get() != null) {
                    clientListenerRef.get().onInstalled(appName);

                }
                ClickReporter.recordDownloadStartByKey(downloadKey);
                InciteManager.getInstance().unregister(this);
            }
        }
    }
}
