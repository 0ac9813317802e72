package com.telrono.overseas.advlib.__remote__.core.coreutils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.telrono.overseas.advlib.__remote__.core.proto.utils.AndroidUtils;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.AppUtils;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.NetworkUtils;
import com.telrono.overseas.advlib.__remote__.utils.LogUtils;
import com.telrono.overseas.advlib.__remote__.utils.PrivacyUtils;

/**
 * Global app, device and privacy state read by the reporters, the request code and the
 * mediation adapters. The host app facts are filled by init when the SDK stores its application
 * context (AndroidUtils.setAppContext); the ids are filled as they become known.
 */
public class AppInfo {

    /** The SDK's own debug switch (the cpc_sdk_tag log tag) also turns its URLs to plain http. */
    public static final boolean USE_HTTP = LogUtils.tagLogEnabled;

    // host app
    public static String packageId = "";
    public static String versionName = "";
    public static int versionCode;
    /** True when the host app is a debuggable build. */
    public static boolean isDebug;
    /** 1 while the SDK's debug logging is on, set before each request. */
    public static int debugFlag;

    // device and ids
    public static String androidId = "";
    public static String imei = "";
    public static String imsi = "";
    public static String AAID = "";
    public static String TUID = "";
    public static String adAppId = "";
    public static String trackUserId = "";
    public static String trackKeyId = "";
    /** Name of the network type at init, e.g. "wifi". */
    public static String netType = "";
    /** Network type code, set before each request. */
    public static int networkType;
    /** Turns the app-side secure encoding off. */
    public static boolean secureDisabled;

    /** GDPR status as kept by the consent state: 0 not set, 1 denied, 2 granted. */
    public static volatile int gdprStatus;

    private static final int GDPR_DENIED = 1;
    private static final int GDPR_GRANTED = 2;

    public static void init(Context context) {
        if (context == null) {
            return;
        }
        try {
            packageId = context.getPackageName();
            versionName = AppUtils.getVersionName(context);
            versionCode = AppUtils.getVersionCode(context);
            ApplicationInfo info = context.getApplicationInfo();
            isDebug = info != null && (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
            netType = NetworkUtils.getCurrentNetworkTypeName();
            if (TextUtils.isEmpty(androidId) && !TextUtils.isEmpty(AdStateHolder.androidIdValue)) {
                androidId = AdStateHolder.androidIdValue;
            }
        } catch (Throwable ignore) {
        }
    }

    public static boolean isGdprStatusSet() {
        return gdprStatus == GDPR_DENIED || gdprStatus == GDPR_GRANTED;
    }

    public static boolean hasGdprConsent() {
        return gdprStatus == GDPR_GRANTED;
    }

    /** 1 when the user opted out of the sale of data (US privacy), otherwise 0. */
    public static int getCcpaStatus() {
        return PrivacyUtils.getCcpaStatus(AndroidUtils.getAppContext());
    }
}
