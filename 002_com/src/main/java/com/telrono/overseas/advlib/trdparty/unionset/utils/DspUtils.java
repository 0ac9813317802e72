package com.telrono.overseas.advlib.trdparty.unionset.utils;

import android.text.TextUtils;

import com.telrono.overseas.advlib.trdparty.unionset.network.BiddingConfigManager;

/**
 * DSP channel helpers.
 */
public final class DspUtils {
    private DspUtils() {
    }

    /**
     * True for the channels this SDK can ask.
     */
    public static boolean isValid(String channel) {
        if (TextUtils.isEmpty(channel)) {
            return false;
        }
        switch (channel) {
            case BiddingConfigManager.ADX_CHANNEL:
            case BiddingConfigManager.TOPON_CHANNEL:
            case BiddingConfigManager.TRADPLUS_CHANNEL:
            case BiddingConfigManager.ADMOB_CHANNEL:
            case BiddingConfigManager.ADMOST_CHANNEL:
            case BiddingConfigManager.PANGLE_CHANNEL:
            case BiddingConfigManager.APPLOVIN_CHANNEL:
            case BiddingConfigManager.META_CHANNEL:
                return true;
            default:
                return false;
        }
    }
}
