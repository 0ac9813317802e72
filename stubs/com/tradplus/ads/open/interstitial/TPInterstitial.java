// Stand-in for the TradPlus SDK (not served by any registry): only the members this project calls.
package com.tradplus.ads.open.interstitial;

import android.app.Activity;
import android.content.Context;

import com.tradplus.ads.base.bean.TPAdError;

/**
 * An interstitial slot. No ad network stands behind this stand-in, so loadAd ends in onAdFailed
 * with a no-fill error, the slot is never ready, and showAd has nothing to show.
 */
public class TPInterstitial {
    private final Context context;
    private final String adUnitId;
    private InterstitialAdListener listener;

    public TPInterstitial(Context context, String adUnitId) {
        this.context = context;
        this.adUnitId = adUnitId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        if (listener != null) {
            listener.onAdFailed(TPAdError.noFill());
        }
    }

    public boolean isReady() {
        return false;
    }

    /** Shows the loaded ad; with none loaded there is nothing to show. */
    public void showAd(Activity activity, String sceneId) {
    }

    public void onDestroy() {
        listener = null;
    }
}
