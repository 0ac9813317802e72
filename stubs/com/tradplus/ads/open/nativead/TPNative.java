// Stand-in for the TradPlus SDK (not served by any registry): only the members this project calls.
package com.tradplus.ads.open.nativead;

import android.content.Context;

import com.tradplus.ads.base.bean.TPAdError;

/**
 * A native slot. No ad network stands behind this stand-in, so loadAd ends in onAdLoadFailed
 * with a no-fill error and the slot is never ready.
 */
public class TPNative {
    private final Context context;
    private final String adUnitId;
    private NativeAdListener listener;

    public TPNative(Context context, String adUnitId) {
        this.context = context;
        this.adUnitId = adUnitId;
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        if (listener != null) {
            listener.onAdLoadFailed(TPAdError.noFill());
        }
    }

    public boolean isReady() {
        return false;
    }

    public void onDestroy() {
        listener = null;
    }
}
