package com.telrono.overseas.advlib.trdparty.unionset.utils;

import android.content.Context;

import com.telrono.overseas.advlib.__remote__.core.proto.utils.CollectionBuilders;
import com.telrono.overseas.advlib.__remote__.ui.incite.NetRequest;
import com.telrono.overseas.advlib.__remote__.utils.network.AsyncNetReporter;

/**
 * Monitor reports of platform ads that the ad event reports do not cover.
 */
public final class TrackUtils {
    private TrackUtils() {
    }

    /**
     * A banner's automatic refresh failed after it had been shown; the banner itself stays up.
     * Sent as a dsp_monitor event with the slot, the SDK's error and the request id.
     */
    public static void reportRefreshFail(String slotId, String error, String requestId) {
        AsyncNetReporter.reportAdEvent(
                (Context) null,
                new NetRequest(requestId, 0),
                DspReporter.EVENT_DSP_MONITOR,
                new CollectionBuilders.MapBuilder()
                        .append("op1", "banner_refresh_fail")
                        .append("err_msg", error)
                        .append("opt_slotid", slotId)
                        .append("opt_searchid", requestId)
                        .getMap());
    }
}
