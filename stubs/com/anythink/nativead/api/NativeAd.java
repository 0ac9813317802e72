// Stand-in for the TopOn SDK (not served by any registry): only the members this project calls.
package com.anythink.nativead.api;

import android.view.View;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdRevenueListener;

/** A loaded native ad, fetched from {@link ATNative#getNativeAd}. */
public class NativeAd {
    private final ATAdInfo adInfo;
    private ATAdRevenueListener revenueListener;
    private ATNativeEventListener eventListener;

    NativeAd(ATAdInfo adInfo) {
        this.adInfo = adInfo;
    }

    public void setAdRevenueListener(ATAdRevenueListener listener) {
        this.revenueListener = listener;
    }

    public void setNativeEventListener(ATNativeEventListener listener) {
        this.eventListener = listener;
    }

    public boolean isValid() {
        return adInfo != null;
    }

    public ATAdInfo getAdInfo() {
        return adInfo;
    }

    /** Puts the host's own ad view into the ad's container. */
    public void renderAdContainer(ATNativeAdView adView, View selfRenderView) {
        if (adView != null && selfRenderView != null && selfRenderView.getParent() == null) {
            adView.addView(selfRenderView);
        }
    }

    /** Makes the given views take the ad's clicks. */
    public void prepare(ATNativeAdView adView, ATNativePrepareInfo prepareInfo) {
    }

    public void destroy() {
        revenueListener = null;
        eventListener = null;
    }
}
