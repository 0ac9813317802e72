// Stand-in for the TopOn SDK (not served by any registry): only the members this project calls.
package com.anythink.splashad.api;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.anythink.core.api.ATAdRevenueListener;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.AdError;

/**
 * A splash slot. No ad network stands behind this stand-in, so loadAd ends in onNoAdError with a
 * no-fill error and the slot is never ready.
 */
public class ATSplashAd {
    private final Context context;
    private final String placementId;
    private final ATSplashAdEZListener listener;
    private final long fetchAdTimeout;
    private ATAdRevenueListener revenueListener;

    public ATSplashAd(Context context, String placementId, ATSplashAdEZListener listener, long fetchAdTimeout) {
        this.context = context;
        this.placementId = placementId;
        this.listener = listener;
        this.fetchAdTimeout = fetchAdTimeout;
    }

    public void setAdRevenueListener(ATAdRevenueListener listener) {
        this.revenueListener = listener;
    }

    public void loadAd() {
        if (listener != null) {
            listener.onNoAdError(AdError.noFill());
        }
    }

    public boolean isAdReady() {
        return false;
    }

    /** Shows the loaded ad in the container; nothing is ever loaded here, so nothing is shown. */
    public void show(Activity activity, ViewGroup container) {
    }

    public ATAdStatusInfo checkAdStatus() {
        return new ATAdStatusInfo(null);
    }
}
