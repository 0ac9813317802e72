// Stand-in for the TopOn SDK (not served by any registry): only the members this project calls.
package com.anythink.interstitial.api;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATAdRevenueListener;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.AdError;

/**
 * An interstitial slot. No ad network stands behind this stand-in, so load ends in
 * onInterstitialAdLoadFail with a no-fill error and the slot is never ready.
 */
public class ATInterstitial {
    private final Context context;
    private final String placementId;
    private ATAdRevenueListener revenueListener;
    private ATInterstitialListener listener;

    public ATInterstitial(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setAdRevenueListener(ATAdRevenueListener listener) {
        this.revenueListener = listener;
    }

    public void setAdListener(ATInterstitialListener listener) {
        this.listener = listener;
    }

    public void load() {
        if (listener != null) {
            listener.onInterstitialAdLoadFail(AdError.noFill());
        }
    }

    public boolean isAdReady() {
        return false;
    }

    /** Shows the loaded ad; nothing is ever loaded here, so nothing is shown. */
    public void show(Activity activity) {
    }

    public ATAdStatusInfo checkAdStatus() {
        return new ATAdStatusInfo(null);
    }
}
