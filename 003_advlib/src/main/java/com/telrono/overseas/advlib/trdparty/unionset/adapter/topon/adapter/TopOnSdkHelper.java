/*
 * Wraps TopOn SDK setup. initSdk checks the credentials, applies the GDPR upload level from the
 * shared ad state, optionally mutes ads, initialises the SDK and reports the outcome through the
 * callback. The smaller methods expose the SDK version, a direct GDPR level setter and a
 * custom-map setup.
 */
package com.telrono.overseas.advlib.trdparty.unionset.adapter.topon.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.telrono.overseas.advlib.__remote__.core.coreutils.AdStateHolder;
import com.telrono.overseas.advlib.__remote__.utils.LogUtils;
import com.telrono.overseas.advlib.trdparty.unionset.common.DspInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.ATSDKGlobalSetting;

import java.util.HashMap;
import java.util.Map;

public class TopOnSdkHelper {
    private static final String TAG = "TopOnSDK";

    public TopOnSdkHelper() {
    }

    public static void initSdk(Context context, String appId, String appKey, boolean mute,
            DspInfo.InitCallback callback) {
        // A missing app id or key fails at once, without touching the SDK.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            if (callback != null) {
                callback.onSdkInitFailed();
            }

            return;
        }

        try {
            // Runs before ATSDK.init, so the level is already set when initialisation starts.
            applyGdprSetting(context);
            // Muting is only switched on here; false leaves the global setting as it was.
            if (mute) {
                ATSDKGlobalSetting.setAdMuted(mute);
            }

            ATSDK.init(context, appId, appKey);
            if (callback != null) {
                callback.onSdkInitCompleted();
            }
        } catch (Throwable e) {
            if (callback != null) {
                callback.onSdkInitFailed();
            }

            LogUtils.error(TAG, "初始化失败");
        }

    }

    private static void applyGdprSetting(Context context) {
        if (!AdStateHolder.isActiveState()) {
            LogUtils.debug(TAG, "skip GDPR setting, status=" + AdStateHolder.adShowState, new Object[0]);
        } else {
            // State two maps to level 0 and any other active state to level 1; an inactive state
            // leaves the SDK level unchanged.
            int level = AdStateHolder.isStateTwo() ? 0 : 1;
            ATSDK.setGDPRUploadDataLevel(context, level);
        }
    }

    public static String getSdkVersion() {
        return ATSDK.getSDKVersionName();
    }

    public static void setGdprUploadLevel(Context context, int level) {
        ATSDK.setGDPRUploadDataLevel(context, level);
    }

    public static void putCustomInfo(Map<String, Object> data) {
        Map<String, Object> customMap = new HashMap();
        customMap.put("age", "用户的年龄");
        ATSDK.initCustomMap(customMap);
    }
}
