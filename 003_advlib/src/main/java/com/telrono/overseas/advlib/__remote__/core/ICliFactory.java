package com.telrono.overseas.advlib.__remote__.core;

import android.content.Context;
import android.os.Bundle;

import com.telrono.overseas.advlib.__remote__.core.coreutils.AdStateHolder;
import com.telrono.overseas.advlib.__remote__.utils.ConsentHelper;
import com.telrono.overseas.advlib.__remote__.utils.LogUtils;
import com.telrono.overseas.advlib.__remote__.utils.bugman.BugReporter;
import com.telrono.overseas.advlib.common.ServiceRegistry;
import com.telrono.overseas.advlib.core.IMultiAdRequest;
import com.telrono.overseas.advlib.core.QMConfig;
import com.telrono.overseas.advlib.core._factory;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK object behind core._factory (AdFactory delegates to it), plus the process-wide endpoint
 * table and flags the rest of the SDK reads.
 * <p>
 * run() performs the SDK init once: it records the config, applies the consent from the config,
 * registers the request service and runs SdkInitializer.
 */
public class ICliFactory implements _factory {
    private static final String TAG = "ICliFactory";

    private static final String SCHEME = AdStateHolder.debug ? SdkInitializer.HTTP_PREFIX : SdkInitializer.HTTPS_PREFIX;

    /**
     * Report endpoints. Like the ad endpoints in SdkInitializer, they switch to plain http when
     * the debug log switch is on at class load. Query strings built by UrlUtils start with '?', so
     * each value is a bare path.
     */
    public static String urlReport = SCHEME + "report.example/v1/report";
    public static String urlReportBidsdk = SCHEME + "report.example/v1/bidsdk";
    public static String urlEncryptReport = SCHEME + "report.example/v1/e/report";
    public static String urlEncryptBidsdk = SCHEME + "report.example/v1/e/bidsdk";
    public static String urlReportNew = SCHEME + "report.example/v2/report";
    public static String urlReportBidsdkNew = SCHEME + "report.example/v2/bidsdk";
    public static String urlEncryptReportNew = SCHEME + "report.example/v2/e/report";
    public static String urlEncryptBidsdkNew = SCHEME + "report.example/v2/e/bidsdk";
    public static String urlBugManReport = SdkInitializer.HTTP_PREFIX + "bugman.example/v1/report";
    public static String urlBugManReportHttps = SCHEME + "bugman.example/v1/report";

    /**
     * Set by SdkInitializer.init; true until then.
     */
    public static volatile boolean isMainProcess = true;

    /**
     * Whether the ad server accepts v6 requests; read by SdkInitializer.updateApiUrl.
     */
    public static volatile boolean is_urlV6Supported = false;

    /**
     * Config of the last init, null before init.
     */
    public static volatile QMConfig mQmConfig;

    private final QMConfig config;
    private final Context context;
    private volatile boolean started;

    public ICliFactory(QMConfig config) {
        this.config = config;
        this.context = config != null ? config.getContext() : null;
    }

    @Override
    public void run() {
        synchronized (this) {
            if (started) {
                return;
            }
            started = true;
        }
        if (config == null || context == null) {
            LogUtils.error(TAG, "init: QMConfig or its context is null");
            return;
        }
        mQmConfig = config;
        try {
            ConsentHelper.applyConfig(config);
        } catch (Throwable e) {
            BugReporter.report(this, "exp_ICliFactory_consent", String.valueOf(e.getMessage()), e);
        }
        // Registered before init runs, so the host can set the personal recommend switch at once.
        ServiceRegistry.getInstance().register(IMultiAdRequest.class, new MultiAdRequest());
        new SdkInitializer().init(context, config);
    }

    /**
     * Init hands its work to process-wide singletons that live as long as the process, so there
     * is nothing for this object to release.
     */
    @Override
    public void terminate() {
        LogUtils.info(TAG, "terminate");
    }

    /**
     * The server switch is the debug log switch (cpc_sdk_tag), fixed at class load, so these
     * calls only log.
     */
    @Override
    public void useDebugServer(int any) {
        LogUtils.info(TAG, "useDebugServer(" + any + "), debug = " + AdStateHolder.debug);
    }

    @Override
    public void useDebugServer(boolean yes) {
        LogUtils.info(TAG, "useDebugServer(" + yes + "), debug = " + AdStateHolder.debug);
    }

    /**
     * Images are always loaded by the image loader when an ad view asks for them.
     */
    @Override
    public void setImageAutoDownload(boolean yes) {
        LogUtils.info(TAG, "setImageAutoDownload(" + yes + ")");
    }

    /**
     * Permission results are handled by the SDK's own activities; nothing is pending here.
     */
    @Override
    public void whenPermDialogReturns(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void notifyMsg(int what, Bundle data) {
        SdkInitializer.onBundleEvent(what, data);
    }

    @Override
    public IMultiAdRequest createNativeMultiAdRequest() {
        return new MultiAdRequest();
    }

    /**
     * Sends one "media_calls" report: action is the operation type, desc and page go in op1 and
     * op2 next to the host's own values.
     */
    @Override
    public void mediaTrace(String action, String desc, String page, Map<String, String> info) {
        Map<String, String> ops = new HashMap<>();
        if (info != null) {
            ops.putAll(info);
        }
        ops.put("op1", desc != null ? desc : "");
        ops.put("op2", page != null ? page : "");
        ClickReporter.reportMediaCalls(action, ops);
    }

    /**
     * Kept where the reporters read the media user id (opt_media_user_id).
     */
    @Override
    public void setMediaUserId(String userId) {
        AdStateHolder.countryCode = userId != null ? userId : "";
    }
}
