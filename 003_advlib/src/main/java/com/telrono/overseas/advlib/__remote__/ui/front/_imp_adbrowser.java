/*
 * Drives an ad landing screen hosted by another Activity. doWhenReflect reads the launching
 * intent, rebuilds the ad data model and takes one of four paths: forward a proxied intent, launch
 * an installed app, hand an APK to the system installer, or show the in-app web landing page. For
 * installs, a package broadcast receiver and onActivityResultRef together decide whether the
 * target package landed, report download events and finish the host. A callback registered on the
 * Application forwards pause and resume to the web view and unregisters the receiver when the host
 * is destroyed. The state these later steps read (command, package names, datajam) is filled in by
 * doWhenReflect and handlePmInstall, so those must run first.
 */
package com.telrono.overseas.advlib.__remote__.ui.front;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import applaunch.AppLaunchRecord;
import app.prefs.SpStore;

import com.telrono.overseas.advlib.__remote__.core.proto.response.AdsObject;
import com.telrono.overseas.advlib.__remote__.core.proto.response.NativeMaterial;
import com.telrono.overseas.advlib.__remote__.core.proto.throwable.NoSuchMaterialException;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.AndroidUtils;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.AppUtils;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.CollectionBuilders;
import com.telrono.overseas.advlib.__remote__.utils.CollectionUtils;
import com.telrono.overseas.advlib.__remote__.core.proto.response.presenter.chain.DownloadChain;
import com.telrono.overseas.advlib.__remote__.framework.Ch4omeFw.BrowserCore;
import com.telrono.overseas.advlib.__remote__.framework.Ch4omeFw.Ch4omeReporter;
import com.telrono.overseas.advlib.__remote__.framework.Ch4omeFw.DragDownBrowserView;
import com.telrono.overseas.advlib.__remote__.framework.Ch4omeFw.view.BrowserView;
import com.telrono.overseas.advlib.__remote__.framework.DownloadManUtils.DownloadFileUtils;
import com.telrono.overseas.advlib.__remote__.framework.DownloadManUtils.DownloadReporter;
import com.telrono.overseas.advlib.__remote__.framework.report.InstallClickReportUtil;
import com.telrono.overseas.advlib.__remote__.ui.incite.EventMessage;
import com.telrono.overseas.advlib.__remote__.ui.incite.InciteManager;
import com.telrono.overseas.advlib.__remote__.ui.incite.NetRequest;
import com.telrono.overseas.advlib.__remote__.utils.bugman.BugReporter;
import com.telrono.overseas.advlib.__remote__.utils.GzipStreams;
import com.telrono.overseas.advlib.__remote__.utils.JsonBeanUtils;
import com.telrono.overseas.advlib.__remote__.utils.LogUtils;
import com.telrono.overseas.advlib.__remote__.utils.ThreadUtils;
import com.telrono.overseas.advlib.__remote__.utils.network.AsyncNetReporter;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class _imp_adbrowser {

    /**
     * Passed to AppUtils.installApk as the request code; onActivityResultRef matches it to run the
     * post-install package check.
     */
    public static final int REQUEST_APKINSTALL_RESULT = 64222;
    /**
     * A result carrying this request code only triggers cleanUp, which unregisters the receiver
     * and finishes the host.
     */
    public static final int REQUEST_SYSBROWSER_DOWN = 61453;
    /**
     * The two lifecycle strings are what onPause and onResume pass to the web view's
     * notifyLifecycle.
     */
    public static final String ACTIVITY_RESUME = "onResume";
    public static final String ACTIVITY_PAUSE = "onPause";
    public static final String TAG = "_imp_adbrowser";
    private static final int H5_INJECT_DATA = 1;
    private static final int H5_DEEP_LINK_DATA = 5;
    private BrowserCore browserCore = null;
    private BrowserView mWebview;
    /**
     * Host activity, assigned in doWhenReflect; it owns the install receiver registration and is
     * finished by cleanUp, so it must be set before either runs.
     */
    private Activity grand = null;
    /**
     * Filled by handlePmInstall with package_path, search_id and appmd5; isInstallHijack reads
     * appmd5 and _checkPackageStat reads package_path.
     */
    private Bundle datajam = new Bundle();
    private AdsObject mAdsObject = null;
    /**
     * The ad's app_package; the receiver accepts a package-added broadcast if it matches either
     * this or mTargetApkPackageName, which is read from the APK file itself.
     */
    private String mInstallPackage = "";
    private String mTargetApkPackageName = "";
    /**
     * Set in doWhenReflect and compared in _checkPackageStat to spot an installer result that came
     * back within one second.
     */
    private long adbrowser_start_time = 0;
    private String mExpFeature = "";

    /**
     * Set only by the receiver when the expected package is added; isMotivateOpen requires it.
     */
    private boolean isInstalled = false;
    /**
     * Guards unregisterInstallReceiver so the receiver is unregistered at most once.
     */
    private boolean mIsUnRegistered;
    private String mCommand;
    /**
     * Makes the package-added report and the APK deletion happen once, although both the receiver
     * and _checkPackageStat reach reportDownloadAdd.
     */
    private boolean isPostPkgAdd = false;

    private FrameLayout bubblefl;
    private CountDownTimer countDownTimer;
    private String bubbleStr;
    /**
     * Non-null when the host was recreated; handlePmInstall then finishes at once if the app is
     * already installed instead of starting the installer again.
     */
    private Bundle savedInstanceState;

    /**
     * 广播接收器，监听应用安装/卸载通知
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String packageName;
            try {
                String action = intent.getAction();
                // A broadcast without data throws here and lands in the outer catch, which reports
                // it.
                String data = intent.getData().toString();
                if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                    LogUtils.info("BroadcastTask", "接收到新增广播2");
                    if (TextUtils.isEmpty(data)) return;

                    // The data looks like "package:com.example.app", so splitting on ':' yields
                    // ["package", "com.example.app"] and index 1 is the package name.
                    String[] pkgAdd = data.split(":");
                    packageName = pkgAdd[1];

                    // Broadcasts for any other package return early, so they cause no reports, no
                    // recording and no unregistering.
                    if (mInstallPackage.equals(packageName) || mTargetApkPackageName.equals(packageName)) {
                        isInstalled = true;

                        //上报安装完毕
                        if (mAdsObject != null) {
                            AsyncNetReporter.reportUrlList(mAdsObject.getNativeMaterial().installation_end_monitor);
                        }

                        // Under this experiment flag an extra auto_open event also records whether
                        // the app is currently in the background.
                        if (mAdsObject != null && mAdsObject.hasExpFeature("592054")) {
                            AsyncNetReporter.reportAdEvent(context,
                                    new NetRequest(mAdsObject.getSearchID(), mAdsObject.getIdeaId()),
                                    "auto_open", new CollectionBuilders.MapBuilder()
                                            .append("op1", "package_added_task_inner")
                                            .append("opt_package", packageName)
                                            .append("opt_is_backGround", AndroidUtils.isInBackground())
                                            .getMap()
                            );
                        }
                    } else {
                        return;
                    }

                    // 防劫持校验
                    try {
                        // Compares the installed package's MD5 with the one the ad supplied; a
                        // mismatch is only reported, and processing continues.
                        if (isInstallHijack(context, packageName)) {
                            LogUtils.error("ADBrowser", "Package " + packageName + " hijacked by package installer.");
                            DownloadReporter.reportDownloadEvent(mAdsObject, "REPORT_DOWNLOAD_INST_HIJACK");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        BugReporter.report(_imp_adbrowser.this, "exp_imp_adbrowser_ACTION_PACKAGE_ADDED2", String.valueOf(e.getMessage()), e);
                    }
                } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
                    // Removal of any package clears its recorded install info and returns, leaving
                    // the receiver registered so a later add is still seen.
                    String packgaeName = intent.getData().getSchemeSpecificPart();
                    InstallClickReportUtil.clearInstalledInfo(packgaeName);
                    return;
                } else {
                    return;
                }
                // Reached only for an add of the expected package.
                reportDownloadAdd();

                //记录下载app的包名
                try {
                    // Keeps a persistent set of installed ad packages under "instAppList"; a fresh
                    // one-element array is written when none exists, otherwise a copy is extended
                    // so the returned set is left untouched.
                    Set<String> pkgList = SpStore.getStringSet("instAppList");
                    if (pkgList == null) {
                        SpStore.putStringArray("instAppList", new String[]{mInstallPackage});
                    } else {
                        if (!pkgList.contains(mInstallPackage)) {
                            Set<String> result = new HashSet<>(pkgList);
                            result.add(mInstallPackage);

                            SpStore.putStringSet("instAppList", result);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    BugReporter.report(_imp_adbrowser.this, "exp_imp_adbrowser_ACTION_PACKAGE_ADDED3", String.valueOf(e.getMessage()), e);
                }

                // Once the expected package is added, the receiver is no longer needed.
                unregisterInstallReceiver();
            } catch (Exception e) {
                e.printStackTrace();
                BugReporter.report(_imp_adbrowser.this, "exp_imp_adbrowser_ACTION_PACKAGE_ADDED4", String.valueOf(e.getMessage()), e);
            }
        }
    };

    /**
     * Returns true only when an expected MD5 was recorded and differs from the installed one; for
     * example, with appmd5 "" no check is made and the result is false whatever the installed MD5
     * is.
     */
    private boolean isInstallHijack(Context context, String pkgName) {
        String md5 = AppUtils.getPackageMd5(context, pkgName);

        String originalMd5 = datajam.getString("appmd5", "");
        if (!TextUtils.isEmpty(originalMd5) && !TextUtils.equals(md5, originalMd5)) {
            return true;
        }

        return false;
    }

    /**
     * 处理 APP 拉起的逻辑方法
     *
     * @param activity
     * @return 若成功处理则返回 true
     */
    private boolean handlePmLaunch(final Activity activity) {
        final String pkgName = activity.getIntent().getStringExtra("pm_launch_pkg_name");
        if (!"pmlaunch".equals(mCommand) || TextUtils.isEmpty(pkgName))
            return false;

        LogUtils.info("ADBrowser", "Apply launch target package \"" + pkgName + "\"");
        Intent target;
        if ((target = getTargetAppNameEntry(pkgName)) != null) {
            activity.startActivity(target);
        } else {
            LogUtils.error("ADBrowser", "\"" + pkgName + "\" is not install / no activity present, failed to start it's entry activity!");
        }
        return true;
    }

    /**
     * The flag is checked and set on the business thread, so repeated calls queue there and only
     * the first one reports and deletes the install packages.
     */
    private void reportDownloadAdd() {
        ThreadUtils.postToBusinessThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (isPostPkgAdd) return;
                    isPostPkgAdd = true;

                    DownloadReporter.reportDownloadEvent(mAdsObject, "REPORT_DOWNLOAD_PKGADDED");
                    //广播安装后 删除安装包
                    DownloadFileUtils.deleteInstallPackages(mAdsObject);
                } catch (Exception e) {
                    e.printStackTrace();
                    BugReporter.report(_imp_adbrowser.this, "exp_imp_adbrowser_ACTION_PACKAGE_ADDED", String.valueOf(e.getMessage()), e);
                }
            }
        });
    }

    /**
     * @return 是否接管 apk 安装
     */
    private boolean handlePmInstall(Activity activity, AdsObject adsObject) {
        try {
            // Every command other than "pminstall" returns false, which makes doWhenReflect fall
            // through to the web landing page.
            if (!"pminstall".equals(mCommand))
                return false;

            // A recreated host whose app is already installed just cleans up, so the installer is
            // not launched twice.
            if (savedInstanceState != null && AppUtils.isAppInstalled(activity, adsObject.getPackageName())) {
                LogUtils.debug(TAG, "activity error destroy and package has exit");
                cleanUp();
                return true;
            }

            // The host window is made fully transparent while the system installer is in front.
            activity.getWindow().getAttributes().alpha = 0f;

            String fileUri = activity.getIntent().getStringExtra("package_path");
            // 提前记录安装包的路径
            mExpFeature = adsObject.getExpFeature();
            mInstallPackage = adsObject.getNativeMaterial().app_package;
            // These values are recorded before any check, so the hijack check and
            // _checkPackageStat can read them later.
            datajam.putString("package_path", fileUri);
            datajam.putString("search_id", adsObject.getSearchID());
            datajam.putString("appmd5", adsObject.getNativeMaterial().app_md5);
            File pkgFile = new File(fileUri);
            // File.length() returns 0 for a missing file, so a missing or empty package file is
            // reported as an installer-launch failure and the host finishes.
            if (0 >= pkgFile.length()) {
                HashMap<String, String> extParam = new HashMap<>();
                extParam.put("opt_package_path", fileUri + "");
                DownloadReporter.reportDownload(mAdsObject, "REPORT_DOWNLOAD_LAUNCH_SYSTEM_INSTALLER_FAIL", extParam);
                LogUtils.error("ADBrowser", "Sorry, the package file \"" + fileUri + "\" doesn't exists ...");
                activity.finish();

                return true;
            }

            LogUtils.info("ADBrowser", "ADBrowser requests for package install, path=\"" + Uri.parse(fileUri) + "\"");

            //记录
            mTargetApkPackageName = AppUtils.getApkPackageName(grand, fileUri);

            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_PACKAGE_ADDED);
            filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            filter.addDataScheme("package");
            // Registered before the installer starts so that an add arriving while it runs is not
            // missed.
            grand.registerReceiver(broadcastReceiver, filter);

            AppUtils.installApk(activity, fileUri, REQUEST_APKINSTALL_RESULT, (mAdsObject != null && mAdsObject.hasExpFeature("932704")));

            if (adsObject.getNativeMaterial().installation_begin_monitor.size() > 0) {
                AsyncNetReporter.reportUrlList(adsObject.getNativeMaterial().installation_begin_monitor);
            }

            // 上报 REPORT_DOWNLOAD_LAUNCH_SYSTTEM_INSTALLER
            DownloadReporter.reportDownloadEvent(this.mAdsObject, "REPORT_DOWNLOAD_LAUNCH_SYSTTEM_INSTALLER");
            return true;
        } catch (NoSuchMaterialException nome) {
            return false;
        } catch (Exception e) {
            String errMsg = String.valueOf(e.getMessage());
            BugReporter.report(_imp_adbrowser.class, "exp_imp_adbrowser_pmInstall", errMsg, e);
            return false;
        }
    }

    /**
     * Precedence is the intent action, then the intent data URI, then the ad's click URL when the
     * result is empty or the literal "undefined"; for example, with a null action and no data, the
     * click URL is used if it is non-empty.
     */
    private String getUrlFromIntent(Intent intent, String action, AdsObject adsObject) {
        String weburl = action;
        if (weburl == null) {
            Uri toOpen = intent.getData();
            if (toOpen != null)
                weburl = toOpen.toString();
        }

        if (TextUtils.isEmpty(weburl) || "undefined".equals(weburl)) {
            if (!TextUtils.isEmpty(adsObject.getClickUrl())) {
                weburl = adsObject.getClickUrl();
            }
        }
        return weburl;
    }

    /**
     * The callbacks fire for every activity in the app; pause, resume and unregistering are
     * filtered to the host, but the destroyed and started events post their messages for any
     * activity.
     */
    private void loadLifeCycle(final Activity hostActivity) {
        Application application = hostActivity.getApplication();
        if (application != null) {
            application.registerActivityLifecycleCallbacks(new ActivityStateListener() {
                @Override
                public void onActivityDestroyed(Activity activity) {
                    if (activity == hostActivity) {
                        // Once the host is gone, the receiver and this callback are both removed,
                        // so neither outlives it.
                        unregisterInstallReceiver();
                        application.unregisterActivityLifecycleCallbacks(this);
                    }
                    // The timer is cancelled on the destruction of any activity, not only the
                    // host.
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }

                    EventMessage m = new EventMessage(151);
                    m.setObj(1);
                    InciteManager.getInstance().post(m);
                }

                @Override
                public void onActivityStarted(Activity activity) {
                    EventMessage m = new EventMessage(150);
                    InciteManager.getInstance().post(m);
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    if (activity == hostActivity) {
                        _imp_adbrowser.this.onPause();
                    }
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    if (activity == hostActivity) {
                        _imp_adbrowser.this.onResume();
                    }
                }
            });
        }
    }

    /**
     * 上报Pv
     */
    private void inciteBrowseReport(Context context, String type) {
        HashMap<String, String> params = new HashMap<>();
        params.put("op1", type);
        final AdsObject object = this.mAdsObject;
        AsyncNetReporter.reportAdEvent(context, new NetRequest(object.search_id, object.getIdeaId()), "apkdown", params);
    }

    /**
     * Counts the app as installed if it is found by package name, or if the recorded APK path
     * reports it installed; every path returns true.
     */
    private boolean _checkPackageStat() throws Exception {
        String packagePath = datajam.getString("package_path");
        String pkgName = mAdsObject.getNativeMaterial().app_package;
        if (!AppUtils.isAppInstalled(grand.getApplicationContext(), pkgName) &&
                (TextUtils.isEmpty(packagePath) || !AppUtils.isApkInstalled(grand.getApplicationContext(), packagePath, pkgName))) {
            LogUtils.info("ADBrowser", "Boo! This package was not installed...");
            // Example: doWhenReflect at time T and the installer result at T+600 ms gives
            // RETURN_IN_MEANTIME; at T+1500 ms it gives REPORT_DOWNLOAD_INSTABORT.
            if (System.currentTimeMillis() - adbrowser_start_time < 1000) {
                DownloadReporter.reportDownloadEvent(mAdsObject, "RETURN_IN_MEANTIME");
                LogUtils.info("ADBrowser", "We'd detect that user turns back in 1 seconds, did the OS banned us?");
                return true;
            }
            DownloadReporter.reportDownloadEvent(mAdsObject, "REPORT_DOWNLOAD_INSTABORT");
        } else {
            LogUtils.info("ADBrowser", "Yay! This package was installed!");
            DownloadReporter.reportDownloadEvent(mAdsObject, "REPORT_DOWNLOAD_INSTALLED");

            // The install is also confirmed here in case the broadcast was missed; isPostPkgAdd
            // keeps the report to one.
            reportDownloadAdd();
        }
        return true;
    }

    /**
     * Only the "pminstall" path registers the receiver, so other commands skip this; Throwable is
     * caught because Context.unregisterReceiver throws for a receiver that is not registered.
     */
    private void unregisterInstallReceiver() {
        try {
            // 增加对安装监听的关闭
            if ("pminstall".equals(mCommand) && !mIsUnRegistered) {
                mIsUnRegistered = true;
                grand.unregisterReceiver(broadcastReceiver);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }


    /**
     * "关闭"激励验证掉起App的逻辑
     */
    private boolean isMotivateOpen() {
        if (grand == null || mAdsObject == null) return false;

        if (mAdsObject.hasExpFeature("335")
                && !TextUtils.isEmpty(mInstallPackage)
                && isInstalled) { //检测到package_added

            //检测拉起app:
            if (AppLaunchRecord.getLaunchTime(grand.getApplicationContext(), mInstallPackage) != 0L) {
                return false;
            } else {
                //启动服务端下发的dp_url，若不存在dp_url则打开端内打底
                if(mAdsObject.native_material != null && !TextUtils.isEmpty(mAdsObject.native_material.dp_url)) {
                    DownloadChain.DownloadChainBuilder builder = new DownloadChain.DownloadChainBuilder();
                    builder.addAdsObject(this.mAdsObject).addIsPostClickEvent(false).addHandleDeepLink().build().handle(null);
                } else {
                    AndroidUtils.startAppByPackage(grand, mInstallPackage);
                }
                DownloadReporter.reportDownloadEvent(mAdsObject, "AUTOCLICK");
            }
        } else {
            return false;
        }
        return false;
    }

    /**
     * The literal "none" and any package that is not installed both yield null, and the caller
     * then only logs an error.
     */
    private Intent getTargetAppNameEntry(String pkgName) {
        if (pkgName.equals("none"))
            return null;

        Context context = AndroidUtils.getAppContext();
        if (AppUtils.isAppInstalled(context, pkgName)) {
            LogUtils.info("ADBrowser", "The package \"" + pkgName + "\" were currently installed, " +
                    "perform launch app instead of invoke package installer");
            Intent packageMainEntry = AppUtils.getLaunchIntent(context, pkgName);
            return packageMainEntry;
        }
        return null;

    }

    /**
     * Decodes the data model from the intent extra `dmstring` (Base64, optionally gzipped JSON).
     *
     * @param activity the activity came with intent `dmstring`
     * @return the data model of ads, an empty one if decoding fails
     */
    public AdsObject decodeDataModelFromDmString(Activity activity) {
        // Never returns null: a missing extra, a null parse result and any exception all produce
        // an empty AdsObject.
        AdsObject adsObject;
        try {
            String datamodelStringB64 = activity.getIntent().getStringExtra("dmstring");
            String datamodelJsonString;

            if (!TextUtils.isEmpty(datamodelStringB64)) {
                // Malformed Base64 makes Base64.decode throw IllegalArgumentException, which the
                // catch turns into an empty model.
                byte[] dateBytes = Base64.decode(datamodelStringB64, android.util.Base64.DEFAULT);
                // If decoding yields no bytes, the raw extra string is parsed as JSON instead.
                if (!CollectionUtils.isEmpty(dateBytes)) {
                    if (GzipStreams.isGzip(dateBytes)) { // if has gzip magic
                        dateBytes = new GzipStreams.GzipInflater(dateBytes).toByteArray();
                    }
                    // Uses the platform default charset, which is UTF-8 on Android.
                    datamodelJsonString = new String(dateBytes);
                } else {
                    datamodelJsonString = datamodelStringB64;
                }
                adsObject = JsonBeanUtils.fromJsonString(datamodelJsonString, AdsObject.class);
            } else {
                adsObject = null;
            }

            if (null == adsObject)
                adsObject = new AdsObject();
            return adsObject;
        } catch (Exception ex) {
            ex.printStackTrace();
            BugReporter.report(_imp_adbrowser.class, "exp_imp_adbrowser_decodeDataModelFromDmString", ex);
        }
        return new AdsObject();
    }

    /**
     * Entry point, dispatches on the intent's "cmd": "pmlaunch" launches an installed app,
     * "pminstall" starts the system package installer, otherwise the landing page is shown.
     */
    public void doWhenReflect(Activity grand) {
        LogUtils.debug(TAG," doWhenReflect single params");
        doWhenReflect(grand,null);
    }

    public void doWhenReflect(Activity grand, Bundle savedInstanceState) {
        LogUtils.debug(TAG," doWhenReflect ");
        this.savedInstanceState = savedInstanceState;
        // The lifecycle callback and start time are set before any branch runs, so every path gets
        // pause, resume and destroy handling.
        loadLifeCycle(grand);
        adbrowser_start_time = System.currentTimeMillis();

        this.grand = grand;
        final Intent intent = grand.getIntent();

        final String command = intent.getStringExtra("cmd");
        mCommand = command;
        final String lidString = intent.getStringExtra("iclicashsid");
        final String playType = intent.getStringExtra("playType");

        final Serializable toOpenObject = intent.getSerializableExtra("datamodel");
        final boolean isAutoDownload = intent.getBooleanExtra("isAutoDownload", true);
        final boolean isJumpToMore = intent.getBooleanExtra("isJumpToMore", false);
        final String action = intent.getAction();
        final AdsObject adsObject;
        // A serialized "datamodel" extra takes priority over the Base64 "dmstring" extra.
        if (null != toOpenObject) {
            adsObject = AdsObject.fromBinderHappy(toOpenObject);
        } else {
            adsObject = decodeDataModelFromDmString(grand);
            LogUtils.debug(TAG,"doWhenReflect adsObject => " + (adsObject == null ? "" : adsObject.toString()));
        }

        final String weburl = getUrlFromIntent(intent, action, adsObject);

        // The "iclicashsid" extra fills the search ID only when the model lacks one.
        if (TextUtils.isEmpty(adsObject.getSearchID()) && !TextUtils.isEmpty(lidString))
            adsObject.setSearchID(lidString);
        adsObject.setPlayType(playType);
        adsObject.putStash("isJumpToMore", isJumpToMore);
        adsObject.setmHaveClicked(intent.getBooleanExtra("mHaveClicked", false));
        // mAdsObject must be set before dispatch, because handlePmInstall's reports and the
        // receiver read it.
        mAdsObject = adsObject;
        mExpFeature = adsObject.getExpFeature();

        // Only one handler runs. A proxied start keeps the host open for its result, pmlaunch
        // finishes it, and pminstall manages finishing itself.
        if (handleProxyTarget(grand)) {

        } else if (handlePmLaunch(grand)) {
            grand.finish();
        } else if (handlePmInstall(grand, adsObject)) {
        } else {
            startCh4omeLite(grand, adsObject, weburl, isAutoDownload);
        }
    }

    /**
     * 处理代理目标：解析 <code>proxyTarget</code> 的目标意图并为当前对象代理执行 startActivityForResult() 调用
     *
     * @param grand
     * @return 如果代理执行了 startActivityForResult() 调用则返回 true
     */
    protected boolean handleProxyTarget(Activity grand) {
        Parcelable proxy;
        // A missing extra or a non-Intent Parcelable fails the instanceof check and returns false.
        if ((proxy = grand.getIntent().getParcelableExtra("proxyTarget")) instanceof Intent) {
            try {
                // The request code comes from the "ptFlags" extra, with 0xface used when that
                // extra is absent.
                grand.startActivityForResult((Intent) proxy, grand.getIntent().getIntExtra("ptFlags", 0xface));
                return true;
            } catch (Exception ex) {
                // A failed start is reported and returns false, so dispatch falls through to the
                // pmlaunch and pminstall checks.
                ex.printStackTrace();
                BugReporter.report(this, "exp_imp_adbrowser_handleProxyTarget", ex);
            }
        }

        return false;
    }

    protected void startCh4omeLite(Activity grand, AdsObject adsObject, String weburl, boolean isAutoDownload) {
        final Intent intent = grand.getIntent();
        final String videoUrl = intent.getStringExtra("video_url");
        final long video_play_time = intent.getLongExtra("play_time", 0);
        // Without a "clickTime" extra the click time defaults to now.
        final long clickTime = intent.getLongExtra("clickTime", System.currentTimeMillis());
        mAdsObject.mClickTime = clickTime;

        int width_t = 0;
        int height_t = 0;
        // A missing or failing native material leaves both sizes at 0.
        try {
            NativeMaterial native_material = adsObject.getNativeMaterial();
            height_t = native_material.height;
            width_t = native_material.width;
        } catch (Exception e) {
        }
        long begin_creat_webview = System.currentTimeMillis();
        // Example: with a video URL, no flag 207, and a size of 1280x720 (height <= width), the
        // drag-down view is used; at 720x1280 it is Ch4omeReporter. An unknown 0x0 size also
        // counts as height <= width.
        if (!TextUtils.isEmpty(videoUrl) && !adsObject.hasExpFeature("207") && height_t <= width_t) {
            browserCore = new DragDownBrowserView(grand, adsObject);
        } else {
            browserCore = new Ch4omeReporter(grand, adsObject);
        }

        //上报启动webview的耗时
        Map<String, String> report = new CollectionBuilders.MapBuilder().append("op1", "REPORT_LANDPAGE_INIT_WEBVIEW")
                .append("opt_block_time", String.valueOf(System.currentTimeMillis() - begin_creat_webview)).getMap();
        AsyncNetReporter.reportSdkEvent(grand, mAdsObject, "nsdkdelay", report);

        // attach comes first because the web view object is fetched from the core afterwards, then
        // initialised before the ad and URL are set on it.
        browserCore.attach(grand);
        mWebview = browserCore.getWebViewObject();
        mWebview.initWebView();
        mWebview.setAdsObject(adsObject);

        // Set ready for web-page flush
        mWebview.prepareUrl(weburl, "REPORT_LANDPAGE_BEFORE_USING_WEBVIEW", "NONE");

        final FrameLayout contentDivider = new FrameLayout(grand);
        // The core's view fills a new FrameLayout that replaces the host's content.
        contentDivider.addView(browserCore.getViewGroup(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        grand.setContentView(contentDivider);

        Bundle ex = new Bundle();
        ex.putString("video_url", videoUrl);
        ex.putString("weburl", weburl);
        ex.putLong("play_time", video_play_time);
        browserCore.setExtras(ex);
        //自动打开c_url
        if(!TextUtils.equals(intent.getStringExtra("from"),"deeplink")
                && adsObject != null
                && adsObject.getInteractionType() == 2
                && adsObject.native_material != null
                && !TextUtils.isEmpty(adsObject.native_material.c_url)
                && adsObject.hasExpFeature("100148")
                && isAutoDownload) {
            browserCore.getWebViewObject().loadClickUrl(adsObject.native_material.c_url);
        }
    }
    
    /**
     * Only the back key is forwarded to the browser core; on the install and launch paths no core
     * exists, so false lets the host handle the key itself.
     */
    public boolean onKeyEvent(int keyCode, KeyEvent event) {
        if (null == browserCore) {
            LogUtils.error("ADBrowser", "Ch4ome is not currently present");
            return false;
        }

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                return browserCore.onBackPressed();

            default:
                return false;
        }
    }

    public void whenPermDialogReturns(int requestCode,String[] permissions,int[] grantResults) {

    }

    public void singleReport(String deviceName, String os, String version) {

    }

    /**
     * Shared exit: unregisters the install receiver if needed, then finishes the host.
     */
    public void cleanUp() {
        unregisterInstallReceiver();
        grand.finish();
    }

    public void onActivityResultRef(int requestCode, int resultCode, Intent data) {
        try {
            switch (requestCode) {
                case REQUEST_APKINSTALL_RESULT:
                    // Because _checkPackageStat returns true and isMotivateOpen returns false,
                    // each installer result ends in cleanUp after the checks report.
                    if (_checkPackageStat()) {
                        if (isMotivateOpen()) {
                        } else {
                            cleanUp();
                        }
                    }
                    break;
                case REQUEST_SYSBROWSER_DOWN:
                    cleanUp();
                    break;
                // Any other request code is ignored, including the code used by
                // handleProxyTarget's forwarded start.
                default:
                    return;
            }
        } catch (NoSuchMaterialException nome) {
            nome.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
            BugReporter.report(this, "exp_imp_adbrowser_onActivityResultRef", String.valueOf(ex.getMessage()), ex);
        }
    }


    /**
     * Invoked by the host's lifecycle callback; it does nothing until startCh4omeLite has created
     * the web view.
     */
    public void onPause() {
        if (null != mWebview) {
            mWebview.notifyLifecycle(ACTIVITY_PAUSE);
        }
    }

    public void onResume() {
        if (null != mWebview) {
            mWebview.notifyLifecycle(ACTIVITY_RESUME);
        }
    }

    /**
     * Leaves the web view alive when no ad model exists or flag 680868 is set.
     */
    public void close() {
        if (null == mAdsObject || mAdsObject.hasExpFeature("680868"))
            return;

        if (null != mWebview) {
            mWebview.destroy();
        }
    }
}
