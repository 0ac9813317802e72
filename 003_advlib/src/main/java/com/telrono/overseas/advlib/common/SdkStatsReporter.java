package com.telrono.overseas.advlib.common;

import android.content.Context;
import android.text.TextUtils;

import com.telrono.overseas.advlib.__remote__.core.coreutils.AppInfo;
import com.telrono.overseas.advlib.__remote__.ui.incite.NetRequest;
import com.telrono.overseas.advlib.__remote__.utils.ThreadUtils;
import com.telrono.overseas.advlib.__remote__.utils.network.AsyncNetReporter;

import java.util.HashMap;
import java.util.Map;

/**
 * Init statistics of AiClkAdManager: one "InitSdk" report per init with its outcome and duration.
 * Reports are sent from the business thread.
 */
public final class SdkStatsReporter {

    private SdkStatsReporter() {
    }

    /**
     * Keeps the advertising id the host passed in its QMConfig; an empty id is ignored.
     */
    public static void setAdvertisingId(String advertisingId) {
        if (!TextUtils.isEmpty(advertisingId)) {
            AppInfo.AAID = advertisingId;
        }
    }

    public static void reportInitSuccess(Context context, long durationMs) {
        Map<String, String> ops = new HashMap<>();
        ops.put("op1", "SUCCESS");
        ops.put("opt_loadTime", String.valueOf(durationMs));
        send(context, ops);
    }

    public static void reportInitFailure(Context context, long durationMs, Throwable error) {
        Map<String, String> ops = new HashMap<>();
        ops.put("op1", "FAILURE");
        ops.put("opt_loadTime", String.valueOf(durationMs));
        ops.put("opt_error", error != null ? error.getClass().getName() + ": " + error.getMessage() : "");
        send(context, ops);
    }

    private static void send(final Context context, final Map<String, String> ops) {
        ThreadUtils.getBusinessHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    AsyncNetReporter.reportAdEvent(context, new NetRequest(), "InitSdk", ops);
                } catch (Throwable ignored) {
                }
            }
        });
    }
}
