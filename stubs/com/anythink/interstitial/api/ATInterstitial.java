// Stand-in for the TopOn SDK (not served by any registry): only the members this project calls.
package com.anythink.interstitial.api;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATAdRevenueListener;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.ATNetworkAd;
import com.anythink.core.api.AdError;

/**
 * An interstitial slot, filled from the stand-in network ({@link ATNetworkAd}): load ends in
 * onInterstitialAdLoaded or, on a no-fill, onInterstitialAdLoadFail; show puts the ad full screen
 * (onInterstitialAdShow, onInterstitialAdClicked on a tap, onInterstitialAdClose when it is closed).
 */
public class ATInterstitial {
    private final Context context;
    private final String placementId;
    private ATAdRevenueListener revenueListener;
    private ATInterstitialListener listener;
    private ATNetworkAd ad;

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
        ATNetworkAd.load(placementId, "interstitial", new ATNetworkAd.LoadListener() {
            @Override
            public void onLoaded(ATNetworkAd loaded) {
                ad = loaded;
                if (listener != null) {
                    listener.onInterstitialAdLoaded();
                }
            }

            @Override
            public void onFailed(AdError error) {
                if (listener != null) {
                    listener.onInterstitialAdLoadFail(error);
                }
            }
        });
    }

    public boolean isAdReady() {
        return ad != null;
    }

    /** Shows the loaded ad full screen; an ad is shown once. */
    public void show(Activity activity) {
        final ATNetworkAd shown = ad;
        if (shown == null) {
            return;
        }
        ad = null;
        shown.showFullScreen(activity, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onInterstitialAdClicked(shown.adInfo);
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onInterstitialAdClose(shown.adInfo);
                }
            }
        });
        if (listener != null) {
            listener.onInterstitialAdShow(shown.adInfo);
        }
        if (revenueListener != null) {
            revenueListener.onAdRevenuePaid(shown.adInfo);
        }
    }

    public ATAdStatusInfo checkAdStatus() {
        return new ATAdStatusInfo(ad != null ? ad.adInfo : null);
    }
}
