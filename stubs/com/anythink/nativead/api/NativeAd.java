// Stand-in for the TopOn SDK (not served by any registry): only the members this project calls.
package com.anythink.nativead.api;

import android.view.View;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdRevenueListener;
import com.anythink.core.api.ATNetworkAd;

import java.util.List;

/** A loaded native ad, fetched from {@link ATNative#getNativeAd}. */
public class NativeAd {
    private final ATNetworkAd ad;
    private final ATAdInfo adInfo;
    private ATAdRevenueListener revenueListener;
    private ATNativeEventListener eventListener;

    NativeAd(ATNetworkAd ad) {
        this.ad = ad;
        this.adInfo = ad.adInfo;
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

    /**
     * Makes the given views (else the ad view) take the ad's clicks, and counts the impression once
     * the ad view is on screen.
     */
    public void prepare(final ATNativeAdView adView, ATNativePrepareInfo prepareInfo) {
        View.OnClickListener onClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.click(v.getContext());
                if (eventListener != null) {
                    eventListener.onAdClicked(adView, adInfo);
                }
            }
        };
        List<View> clickViews = prepareInfo != null ? prepareInfo.getClickViewList() : null;
        if (clickViews == null || clickViews.isEmpty()) {
            adView.setOnClickListener(onClick);
        } else {
            for (View view : clickViews) {
                view.setOnClickListener(onClick);
            }
        }
        ad.trackImpression(adView, new Runnable() {
            @Override
            public void run() {
                if (eventListener != null) {
                    eventListener.onAdImpressed(adView, adInfo);
                }
                if (revenueListener != null) {
                    revenueListener.onAdRevenuePaid(adInfo);
                }
            }
        });
    }

    public void destroy() {
        ad.stop();
        revenueListener = null;
        eventListener = null;
    }
}
