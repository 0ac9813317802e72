package com.telrono.overseas.advlib.__remote__.framework.report;

import com.telrono.overseas.advlib.__remote__.core.proto.response.AdsObject;
import com.telrono.overseas.advlib.__remote__.framework.videoplayer.BasePlayerDeck2;
import com.telrono.overseas.advlib.__remote__.utils.network.AsyncNetReporter;

import java.util.HashMap;
import java.util.Map;

/**
 * Video playback reports ("video" events of the ad a player shows).
 */
public final class VideoReport {

    public VideoReport() {
    }

    /**
     * Reports a playback event (op1) of the deck's ad with its play time.
     */
    public static void reportVideoPlayback(BasePlayerDeck2 deck, String event) {
        if (deck == null) {
            return;
        }
        AdsObject ad = deck.getAdsObject();
        if (ad == null) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("op1", String.valueOf(event));
        params.put("opt_playTime", String.valueOf(ad.getPlayTime()));
        params.put("opt_duration", String.valueOf(ad.getVideoDuration()));
        params.put("opt_lyr", "android_cpc_sdk_video");
        AsyncNetReporter.reportSdkEvent(deck.getContext(), ad, "video", params);
    }
}
