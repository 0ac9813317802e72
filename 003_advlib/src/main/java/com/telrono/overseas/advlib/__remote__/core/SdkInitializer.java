/*
 * Boots the ad SDK in two phases. init stores the context and config, then synchronously sets up
 * the network receiver, device ids, app context, image loader, activity callbacks, main-process
 * flag, network config and components. The rest (advertising id, preferences, request counts,
 * experiments, remote config, crash reporting, preloading, task manager) runs on a ThreadPool
 * worker. Static apiUrl and isV5 hold the chosen endpoint version and are recomputed by each
 * updateApiUrl call. Any throwable in the synchronous phase is swallowed, so the steps after a
 * failing one are skipped without notice.
 */
package com.telrono.overseas.advlib.__remote__.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.text.TextUtils;

import com.telrono.overseas.advlib.__remote__.core.component.ComponentManager;
import com.telrono.overseas.advlib.__remote__.core.coreutils.AdStateHolder;
import com.telrono.overseas.advlib.__remote__.core.proto.request.Media;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.AndroidUtils;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.DeviceRiskChecker;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.DeviceInfoUtils;
import com.telrono.overseas.advlib.__remote__.framework.Ch4omeFw.preload.HtmlPreloader;
import com.telrono.overseas.advlib.__remote__.framework.DownloadManUtils.AdDownloadManager;
import com.telrono.overseas.advlib.__remote__.framework.config.MtlConfigManager;
import com.telrono.overseas.advlib.__remote__.framework.imageloader.ImageLoaderFacade;
import com.telrono.overseas.advlib.__remote__.framework.imageloader.ImageLoaderImpl;
import com.telrono.overseas.advlib.__remote__.framework.receiver.NetworkChangeReceiver;
import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.cache.JsonStyleCache;
import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.utils.CrashReportInit;
import com.telrono.overseas.advlib.__remote__.ui.incite.ActivityTracker;
import com.telrono.overseas.advlib.__remote__.utils.TaskManager;
import com.telrono.overseas.advlib.__remote__.utils.ThreadUtils;
import com.telrono.overseas.advlib.__remote__.utils.LogUtils;
import com.telrono.overseas.advlib.__remote__.utils.ThreadPool;
import com.telrono.overseas.advlib.__remote__.utils.bugman.BugReporter;
import com.telrono.overseas.advlib.core.QMConfig;
import com.telrono.overseas.advlib.trdparty.unionset.network.ExchangeRateConfig;
import com.telrono.overseas.advlib.trdparty.unionset.network.ExperimentManager;
import com.telrono.overseas.advlib.trdparty.unionset.network.biddingconfig.BiddingConfigPrefs;

import java.util.List;

import oqm.ThreadPoolProvider;
import app.prefs.SpStore;
import oqmv.ApiSwitch;

public class SdkInitializer {

    public static final String HTTPS_PREFIX = "https://";
    public static final String HTTP_PREFIX = "http://";
    /**
     * The three endpoint versions are fixed at class load, with the scheme taken from the debug
     * flag.
     */
    public static final String V4_URL;
    public static final String V5_URL;
    public static final String V6_URL;

    public static final int MAX_RETRIES = 4;

    /**
     * Starts as V4_URL and is reassigned on every updateApiUrl call, from any thread that runs it.
     */
    public static String apiUrl;
    public static boolean isV5;
    public static String cachedValue;

    private Context context;
    private QMConfig config;

    static {
        // Debug builds talk to the endpoints over plain http.
        V4_URL = (AdStateHolder.debug ? HTTP_PREFIX : HTTPS_PREFIX) + "gateway.example/v4/json";
        V5_URL = (AdStateHolder.debug ? HTTP_PREFIX : HTTPS_PREFIX) + "gateway.example/v5/json";
        V6_URL = (AdStateHolder.debug ? HTTP_PREFIX : HTTPS_PREFIX) + "gateway.example/v6/json";

        apiUrl = V4_URL;
        isV5 = false;
        cachedValue = null;
    }

    public SdkInitializer() {
    }

    public void init(Context context, QMConfig config) {
        this.context = context;
        this.config = config;
        // Runs outside the try, so an exception here reaches the caller, unlike the steps that
        // follow.
        new Media.App(context);
        try {
        NetworkChangeReceiver.register();
           DeviceInfoUtils.initDeviceIds(this.context);
            // Stores the application context rather than the passed one, so the stored reference
            // does not tie up a short-lived component such as an Activity.
            AndroidUtils.setAppContext(context.getApplicationContext());
            ImageLoaderFacade.init(ImageLoaderImpl.getInstance());
            ActivityTracker.getInstance().registerCallbacks(this.context);
            ICliFactory.isMainProcess = AndroidUtils.isMainProcess(context);
            initNetworkConfig();
            registerComponents();
            // Everything from here runs after init returns. initInThread2 finishes before preload
            // on the same worker, but callers cannot assume either has finished.
            ThreadPool.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    initInThread2();
                    preload();
                }
            });
        }catch(Throwable e){}
    }


    /**
     * Runs on a ThreadPool worker. SpStore.init goes to its own "initSp" executor, so it may
     * finish before or after any later step here.
     */
    private void initInThread2() {
        DeviceInfoUtils.initAdvertisingId(context, config);
        // The timeout value is 1 when a VPN is connected and 0 otherwise.
        AdStateHolder.timeoutSeconds = DeviceRiskChecker.isVpnConnected() ? 1 : 0;
        ThreadPoolProvider.getExecutor("initSp").execute(new Runnable() {
            @Override
            public void run() {
                SpStore.init();
            }
        });
        // Recomputes apiUrl a second time, now on the worker, after the first computation in
        // initNetworkConfig.
        initRandomId();
        AdStateHolder.loadRequestCounts();
        JsonStyleCache.init();
        ExperimentManager.getInstance().refresh();
        MtlConfigManager.getInstance().refreshConfig(context);
        ExchangeRateConfig.getInstance().init();
        AdDownloadManager.getStoragePath(context);
        // The crash monitor setting is read after refreshConfig has been called on the same
        // manager.
        CrashReportInit.initCrashReporter(MtlConfigManager.getInstance().getCrashDefaultMonitor());
        LogUtils.error( getClass().getSimpleName(), "initInThread()");
    }

    private void initNetworkConfig() {
        try {
          // If preference setup throws, it is retried once on the business handler, and a second
          // failure is ignored.
          BiddingConfigPrefs.getInstance().initPrefs();
        } catch (Throwable th2) {
            ThreadUtils.getBusinessHandler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        BiddingConfigPrefs.getInstance().initPrefs();
                    } catch (Throwable th3) {
                    }
                }
            });
        }
        try {
            // A failure to pick the endpoint is sent to BugReporter and does not stop init.
            updateApiUrl();
        } catch (Exception e) {
            BugReporter.report(this, "exp_ICliFactory_terminate", String.valueOf(e.getMessage()), e);
        }
    }

    private void initRandomId() {
        try {
            updateApiUrl();
             // Reads "ruid" from a private preferences file (mode 0), only to log it when it is
             // non-empty. Any throwable, including one from updateApiUrl, is ignored.
             String ruid = context.getSharedPreferences("telrono_loadremote_config", 0).getString("ruid", "");
            if (!TextUtils.isEmpty(ruid)) {
                LogUtils.info("aisdk_init", "++++++random_id = " + ruid);
            }
        } catch (Throwable th2) {
        }
    }

    public static void updateApiUrl() {
            // With V5 disabled the URL is V4; with V5 enabled it is V6 if is_urlV6Supported is set
            // and V5 otherwise. For example, isV5 true and is_urlV6Supported false give V5_URL.
            isV5 = ApiSwitch.isV5Enabled();
            LogUtils.info("AdxNode", "isV5:" + isV5);
            if (!isV5) {
                apiUrl = V4_URL;
            } else if (ICliFactory.is_urlV6Supported) {
                apiUrl = V6_URL;
            } else {
                apiUrl = V5_URL;
            }
    }



    private void preload() {
        HtmlPreloader.getInstance();
        // Sends the config permissions report, which that method samples.
        ClickReporter.reportCustomConfig(config);
        TaskManager.getInstance().start();
    }

    private void registerComponents() {
        // All three lifecycle passes run back to back in this order (start, init, release), each
        // with the same config.
        ComponentManager.getInstance().startAll(config);
        ComponentManager.getInstance().initAll(config);
        ComponentManager.getInstance().releaseAll(config);
    }

    public static void onPackagesScanned(Context context, List<PackageInfo> packages) {
    }

    public static void onBundleEvent(int eventType, Bundle data) {
    }

}
