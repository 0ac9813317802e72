package com.telrono.overseas.advlib.trdparty.unionset.utils;

import com.telrono.overseas.advlib.__remote__.ui.incite.NetRequest;
import com.telrono.overseas.advlib.__remote__.utils.LogUtils;
import com.telrono.overseas.advlib.__remote__.utils.network.AsyncNetReporter;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports of a request round that ended without an ad: no bidding config in time, no adapter to
 * ask, or no ad from any of them. Sent as "nsdkerror" events with the slot, the message and a
 * type naming the case.
 */
public final class UnionReporter {
    private static final String TAG = "UnionReporter";

    private UnionReporter() {
    }

    public static void reportConfigError(String adslotId, String message, String searchId) {
        report("config_error", adslotId, message, searchId);
    }

    public static void reportEmptyRequest(String adslotId, String message, String searchId) {
        report("empty_request", adslotId, message, searchId);
    }

    public static void reportFailure(String adslotId, String message, String searchId) {
        report("request_failed", adslotId, message, searchId);
    }

    private static void report(String type, String adslotId, String message, String searchId) {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("opt_type", type);
            params.put("opt_slotid", adslotId == null ? "" : adslotId);
            params.put("opt_dsp_msg", message == null ? "" : message);
            AsyncNetReporter.reportAdEvent(null, new NetRequest(searchId, 0), DspReporter.EVENT_NSDK_ERROR, params);
        } catch (Throwable th) {
            LogUtils.error(TAG, "report " + type + " error: " + th);
        }
    }
}
