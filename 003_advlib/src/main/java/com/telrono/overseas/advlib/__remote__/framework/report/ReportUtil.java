package com.telrono.overseas.advlib.__remote__.framework.report;

import android.content.Context;

import com.telrono.overseas.advlib.__remote__.ui.incite.NetRequest;
import com.telrono.overseas.advlib.__remote__.utils.network.AsyncNetReporter;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Sampling and download-timing reports of the SDK's own traffic.
 */
public final class ReportUtil {
    /**
     * One request in SAMPLE_RATE is sampled for timing reports.
     */
    public static final int SAMPLE_RATE = 100;
    private static final Random RANDOM = new Random();

    private ReportUtil() {
    }

    /**
     * 1 for a sampled request, otherwise a value from 2 to SAMPLE_RATE.
     */
    public static int nextSampleValue() {
        return RANDOM.nextInt(SAMPLE_RATE) + 1;
    }

    /**
     * Reports a stage (START, FINISH, FAIL) of a download of type from url after costMs.
     */
    public static void reportDownload(Context context, String stage, String type, String url, long costMs) {
        reportDownloadWithExtras(context, stage, type, url, costMs, null);
    }

    public static void reportDownloadWithExtras(Context context, String stage, String type, String url, long costMs,
                                                Map<String, Object> extras) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("op1", String.valueOf(stage));
        params.put("op2", String.valueOf(type));
        params.put("op3", String.valueOf(url));
        params.put("opt_cost", String.valueOf(costMs));
        params.put("opt_lyr", "android_cpc_sdk_custom");
        if (extras != null) {
            for (Map.Entry<String, Object> entry : extras.entrySet()) {
                params.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        AsyncNetReporter.reportAdEvent(context, new NetRequest(), "resdown", params);
    }
}
