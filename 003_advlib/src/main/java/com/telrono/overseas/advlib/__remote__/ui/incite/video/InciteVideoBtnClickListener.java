/*
 * Handles taps on the incentive video's action button. Each tap reports the click, with the touch
 * position when a provider supplies one, and posts an incentive event for a nonzero code.
 * Download-type ads then open the installed app, install an APK that is already downloaded, or
 * start a download through a download manager built on first use. Other ads go through a
 * DownloadChain for deep links and landing pages. One shared instance lives in a static field
 * until release or destroy clears it. openApp sets a pending flag that onActivityResumed turns
 * into an open-success report.
 */
package com.telrono.overseas.advlib.__remote__.ui.incite.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.telrono.overseas.advlib.R;
import com.telrono.overseas.advlib.__remote__.core.ClickReporter;
import com.telrono.overseas.advlib.__remote__.core.proto.response.AdsObject;
import com.telrono.overseas.advlib.__remote__.core.proto.response.presenter.chain.DownloadChain;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.AppUtils;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.CollectionBuilders.MapBuilder;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.TemplateUtils;
import com.telrono.overseas.advlib.__remote__.framework.DownloadManUtils.AdDownloadManager;
import com.telrono.overseas.advlib.__remote__.framework.DownloadManUtils.DownloadFileUtils;
import com.telrono.overseas.advlib.__remote__.ui.incite.EventMessage;
import com.telrono.overseas.advlib.__remote__.ui.incite.InciteManager;
import com.telrono.overseas.advlib.__remote__.ui.incite.ToastUtils;
import com.telrono.overseas.advlib.__remote__.utils.CollectionUtils;
import com.telrono.overseas.advlib.__remote__.utils.bugman.BugReporter;

import java.util.HashMap;
import java.util.Map;

public class InciteVideoBtnClickListener implements View.OnClickListener {
    private AdsObject adsObject;
    private int incentiveCode;
    private boolean installStarted = false;//正在安装标识
    /**
     * Built on the first download-type tap and reused by later taps, so they see its running state
     * and download path. destroy drops it.
     */
    private AdDownloadManager downloadManager;
    /**
     * Package checked to decide whether the app is installed. onClick fills it from the ad
     * material while it is empty, and installApp can read it from the APK file instead.
     */
    private String appPackage;
    /**
     * Set by openApp and cleared by onActivityResumed when it reports success, so one launch gives
     * at most one report.
     */
    private boolean openAppPending = false;
    private AdsObject.ClickAndBarProvider positionCallback;
    private static InciteVideoBtnClickListener sInstance;

    /**
     * The instance is created only on the first call. Later calls ignore both arguments, so the ad
     * stays the first one passed until release or destroy resets the field.
     */
    public static InciteVideoBtnClickListener getInstance(Context context, AdsObject adsObject) {
        if (sInstance == null) {
            sInstance = new InciteVideoBtnClickListener(context, adsObject);
        }
        return sInstance;
    }

    private InciteVideoBtnClickListener(Context context, AdsObject adsObject) {
        this.adsObject = adsObject;
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addDataScheme("package");
    }

    public static void release() {
        sInstance = null;
    }

    /**
     * The pending flag is set before the launch attempt, so it is still set when getLaunchIntent
     * or startActivity throws.
     */
    private void openApp(Context context, String openAppMarketPackage) {
        try {
            openAppPending = true;
            Intent intent = AppUtils.getLaunchIntent(context, openAppMarketPackage);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            BugReporter.report(this, "exp_InciteVideoBtnClickListener_openApp", e.getMessage(), e);
        }
    }


    /**
     * The provider is asked for the last touch position on every tap.
     */
    public void setPositionCallback(AdsObject.ClickAndBarProvider positionCallback) {
        this.positionCallback = positionCallback;
    }

    /**
     * Zero means no incentive event is posted on a tap.
     */
    public void setIncentiveCode(int incentiveCode) {
        this.incentiveCode = incentiveCode;
    }

    @Override
    public void onClick(View v) {
        if (adsObject == null) return;
        // When no provider is set, position stays null. CollectionUtils.isEmpty then decides
        // between the plain click report and the report with a position.
        Map position = null;
        try {
            AdsObject.ClickAndBarProvider callback = positionCallback;
            if (callback != null) {
                position = callback.getLastPosition(adsObject);
            }
            if (CollectionUtils.isEmpty(position)) {
                adsObject.onClickedReport();
            } else {
                this.adsObject.onClickedReportWithPosition(position);
            }

            if (incentiveCode != 0) {
                InciteManager.getInstance().post(new EventMessage(31, incentiveCode));
            }

            final Context context = v.getContext().getApplicationContext();
            Object tag = v.getTag();
            // The tag becomes the click type in the conversion report at the end. String.valueOf
            // turns a missing tag into the text "null".
            String adBtn = String.valueOf(tag);
            // Interaction type 2 takes the app path: open, install or download. Every other type
            // goes through the DownloadChain in the else branch.
            if (this.adsObject.native_material.interaction_type == 2) {
                // The material package is copied only while appPackage is empty, so a package name
                // that installApp read earlier is kept.
                if (TextUtils.isEmpty(appPackage)) {
                    appPackage = this.adsObject.native_material.app_package;
                }
                // The manager is built once, from the ad and position of the first tap. Later taps
                // reuse it even if the position differs.
                if (downloadManager == null) {
                    Map<String, Object> customMap = new HashMap<>();
                    customMap.put("MAP_KEY_SEARCH_ID", adsObject.getSearchID());
                    customMap.put("MAP_KEY_IDEA_ID", adsObject.getIdeaId());
                    customMap.put("MAP_KEY_FEATURE_ID", adsObject.getExpFeature());
                    customMap.put("MAP_KEY_COIN_TYPE", adsObject.getCoinType());
                    customMap.put("MAP_KEY_INSTALL_ATTR", adsObject.getStash("installAttr"));
                    customMap.put("MAP_KEY_PLAY_TYPE", adsObject.getPlayType());
                    String targetUrl = adsObject.native_material.c_url;

                    // Keys for opening the app after install are added only when the ad has this
                    // experiment feature.
                    if (adsObject.hasExpFeature("592054")) {
                        customMap.put("key_auto_open_app_packagename", adsObject.getPackageName());
                        customMap.put("key_auto_open_app_dpurl", adsObject.getDpUrl());
                        customMap.put("key_auto_open_app_market_url", adsObject.getMarketDpUrl());
                    }

                    // Touch position values are substituted into the click URL template. The
                    // non-download branch does the same.
                    if (!CollectionUtils.isEmpty(position)) {
                        targetUrl = TemplateUtils.replaceParams(position, targetUrl);
                    }

                    (downloadManager = AdDownloadManager.builder(context.getApplicationContext())
                            .fileName(adsObject.native_material.app_name + ".apk")
                            .downloadUrl(targetUrl)
                            .md5(adsObject.native_material.app_md5)
                            .appName(adsObject.getAppName())
                            .packageName(adsObject.getPackageName())
                            .customMap(customMap).logoUrl(adsObject.getNativeMaterial().app_logo).downloadKey(adsObject.getDownloadKey()).build())
                            .setDownloadProgressListener(new AdDownloadManager.DownloadListener() {
                                @Override
                                public void onCreateConnection() {

                                }

                                @Override
                                public void onProgressChanged(String[] paths, long fileSize, long downloadPosition) {

                                }

                                @Override
                                public void onDownloadFinished(final String[] paths) {
                                    // paths needs at least five entries. Index 1 is the APK to
                                    // install and index 4 is the download time sent with the
                                    // finish report. A shorter array does nothing.
                                    if (paths.length > 4) {
                                        installApp(paths[1], context);
                                        Map map = new MapBuilder().append("opt_download_time", paths[4]).getMap();
                                        InciteVideoReporter.reportEventWithParams(context, adsObject, "REPORT_DOWNLOAD_FINISH", map);
                                    }
                                }

                                @Override
                                public void onDownloadInterruptted(String[] paths) {

                                }

                                @Override
                                public void onDownloadCancel() {

                                }

                                @Override
                                public void onDownloadPause(long length, long fileSize) {

                                }

                                @Override
                                public void onDownloadQueue() {

                                }

                                @Override
                                public void onTargetApkInstalled() {

                                }


                                @Override
                                public void onNotificationInstallClick() {
                                    // Installs from the manager's current download path when the
                                    // notification is tapped.
                                    if (downloadManager != null) {
                                        installApp(downloadManager.getCurrentDownloadPath(), context);
                                    }
                                }
                            });
                }
                // The checks run in this order: an installed app is opened, a downloaded APK is
                // installed, a running download only shows a toast, and otherwise a new download
                // starts.
                if (AppUtils.isAppInstalled(context, appPackage)) {
                    ClickReporter.reportOpenApp(context, this.adsObject);
                    openApp(context, appPackage);
                } else {
                    // An APK already downloaded for this ad is installed from the manager's path
                    // instead of being downloaded again.
                    if (DownloadFileUtils.isApkDownloaded(this.adsObject, this.adsObject.native_material.c_url)) {
                        ClickReporter.recordDownloadStart(this.adsObject);
                        InciteVideoReporter.reportEvent(context, adsObject, "REPORT_DOWNLOAD_NOT_INSTALLED");
                        installApp(downloadManager.getCurrentDownloadPath(), context);
                    } else {
                        // While a download is running, another tap only shows the "downloading"
                        // toast and does not start a second download.
                        if (downloadManager.isRunning()) {
                            ToastUtils.showInfo(context,
                                    this.adsObject.native_material.app_name + context.getResources().getString(R.string.qm_oversea_downloading));
                        } else {
                            downloadManager.startDownload();
                            Map param = new HashMap();
                            // Concatenating with an empty string turns a null path into the text
                            // "null".
                            param.put("opt_downloadPath", downloadManager.getCurrentDownloadPath() + "");
                            InciteVideoReporter.reportEventWithParams(context, adsObject, "REPORT_DOWNLOAD_START", param);
                            ToastUtils.showInfo(context,
                                    this.adsObject.native_material.app_name + context.getResources().getString(R.string.qm_oversea_local_start_downloading));
                        }
                    }
                }

            } else {
                String targetUrl = adsObject.native_material.c_url;
                if (!CollectionUtils.isEmpty(position)) {
                    targetUrl = TemplateUtils.replaceParams(position, targetUrl);
                }
                // The chain tries a deep link, then the target H5 page, then the mini app H5. It
                // is told not to post a click event because onClick already reported the click
                // above.
                DownloadChain downloadChain = new DownloadChain.DownloadChainBuilder()
                        .addAdsObject(adsObject)
                        .addIsPostClickEvent(false)
                        .addHandleDeepLink()
                        .addJumpToTargetH5(context, targetUrl, false)
                        .addJumpMiniAppH5()
                        .build();
                downloadChain.handle(v);
                InciteManager.getInstance().post(new EventMessage(28));
            }

            // 激励视频点击转化事件
            InciteVideoReporter.reportPlayProgress(context, this.adsObject, InciteVideoReporter.EVENT_CONVERSION_CLICK,
                    this.adsObject.getPlayTime(), this.adsObject.getVideoDuration(), adBtn);
        } catch (Exception e) {
            // Any exception skips the remaining steps, including the conversion report, and is
            // sent to BugReporter.
            e.printStackTrace();
            BugReporter.report(this, "exp_InciteVideoBtnClickListener_onClick", e.getMessage(), e);
        }
    }

    //安装APP
    public void installApp(String apkPath, Context context) {
        try {
            this.appPackage = this.adsObject.native_material.app_package;
            if (TextUtils.isEmpty(appPackage)) { //在这里再检测无包名根据安装包获取包名
                appPackage = AppUtils.getApkPackageName(context, apkPath);
            }
            installStarted = true;
            AppUtils.startInstall(context, AppUtils.getInstallIntent(context, apkPath));
        } catch (Exception e) {
            e.printStackTrace();
            BugReporter.report(this, "exp_InciteVideoBtnClickListener_installApp", e.getMessage(), e);
        }
    }


    /**
     * Clears the shared instance and the manager reference, so the next getInstance call builds a
     * new listener for a new ad.
     */
    public void destroy(Context context) {
        try {
            sInstance = null;
            downloadManager = null;
        } catch (Exception e) {
            e.printStackTrace();
            BugReporter.report(this, "exp_InciteVideoBtnClickListener_destroy", e.getMessage(), e);
        }
    }

    public void onActivityResumed(Context context, Activity activity) {
        // Reports open success only when context is a FragmentActivity whose component short
        // string matches the resumed activity, and only while a launch is pending.
        if (context instanceof FragmentActivity && ((FragmentActivity) context).getComponentName().toShortString().equals(activity.getComponentName().toShortString())) {
            if (openAppPending) {
                openAppPending = false;
                InciteVideoReporter.reportEvent(context, adsObject, InciteVideoReporter.EVENT_OPEN_APP_SUCCESS);
            }
        }
    }
}
