package com.telrono.overseas.advlib.__remote__.core;

import com.telrono.overseas.advlib.__remote__.core.proto.utils.AndroidUtils;
import com.telrono.overseas.advlib.__remote__.ui.incite.NetRequest;
import com.telrono.overseas.advlib.__remote__.utils.ThreadUtils;
import com.telrono.overseas.advlib.__remote__.utils.network.AsyncNetReporter;

import java.util.HashMap;
import java.util.Map;

/**
 * Operation reports of the request flow (e.g. op1 = "ad_req"), keyed by the request's search id.
 * Sent from the business thread with a copy of the values.
 */
public final class OpReporter {

    private OpReporter() {
    }

    public static void report(final String searchId, Map<String, String> ops) {
        if (ops == null || ops.isEmpty()) {
            return;
        }
        final Map<String, String> values = new HashMap<>(ops);
        ThreadUtils.getBusinessHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    AsyncNetReporter.reportAdEvent(AndroidUtils.getAppContext(),
                            new NetRequest(searchId != null ? searchId : "", 0), "op", values);
                } catch (Throwable ignored) {
                }
            }
        });
    }
}
