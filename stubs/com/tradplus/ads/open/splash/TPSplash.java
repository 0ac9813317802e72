// Stand-in for the TradPlus SDK (not served by any registry): only the members this project calls.
package com.tradplus.ads.open.splash;

import android.content.Context;
import android.view.ViewGroup;

import com.tradplus.ads.base.bean.TPAdError;

/**
 * A splash slot. No ad network stands behind this stand-in, so loadAd ends in onAdLoadFailed
 * with a no-fill error, the slot is never ready, and showAd has nothing to show.
 */
public class TPSplash {
    private final Context context;
    private final String adUnitId;
    private SplashAdListener listener;
    private ViewGroup adContainer;

    public TPSplash(Context context, String adUnitId) {
        this.context = context;
        this.adUnitId = adUnitId;
    }

    public void setAdListener(SplashAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(ViewGroup adContainer) {
        this.adContainer = adContainer;
        if (listener != null) {
            listener.onAdLoadFailed(TPAdError.noFill());
        }
    }

    public boolean isReady() {
        return false;
    }

    /** Shows the loaded ad in the container; with none loaded there is nothing to show. */
    public void showAd(ViewGroup container) {
    }

    public void onDestroy() {
        listener = null;
        adContainer = null;
    }
}
