// Stand-in for the TopOn SDK (not served by any registry): only the members this project calls.
package com.anythink.splashad.api;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.anythink.core.api.ATAdRevenueListener;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.ATNetworkAd;
import com.anythink.core.api.AdError;

/**
 * A splash slot, filled from the stand-in network ({@link ATNetworkAd}): loadAd ends in onAdLoaded
 * or, on a no-fill, onNoAdError; show puts the ad into the container (onAdShow once on screen,
 * onAdClick on a tap) and takes it away after SHOW_MS (onAdDismiss).
 */
public class ATSplashAd {
    /** How long the splash stays. */
    static final long SHOW_MS = 3000;

    private final Context context;
    private final String placementId;
    private final ATSplashAdEZListener listener;
    private final long fetchAdTimeout;
    private ATAdRevenueListener revenueListener;
    private ATNetworkAd ad;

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
        ATNetworkAd.load(placementId, "splash", new ATNetworkAd.LoadListener() {
            @Override
            public void onLoaded(ATNetworkAd loaded) {
                ad = loaded;
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }

            @Override
            public void onFailed(AdError error) {
                if (listener != null) {
                    listener.onNoAdError(error);
                }
            }
        });
    }

    public boolean isAdReady() {
        return ad != null;
    }

    /** Shows the loaded ad in the container; an ad is shown once. */
    public void show(Activity activity, final ViewGroup container) {
        final ATNetworkAd shown = ad;
        if (shown == null) {
            return;
        }
        ad = null;
        final View view = shown.render(activity, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shown.click(v.getContext());
                if (listener != null) {
                    listener.onAdClick(shown.adInfo);
                }
            }
        });
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        shown.trackImpression(view, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdShow(shown.adInfo);
                }
                if (revenueListener != null) {
                    revenueListener.onAdRevenuePaid(shown.adInfo);
                }
            }
        });
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                shown.stop();
                container.removeView(view);
                if (listener != null) {
                    listener.onAdDismiss(shown.adInfo, new ATSplashAdExtraInfo());
                }
            }
        }, SHOW_MS);
    }

    public ATAdStatusInfo checkAdStatus() {
        return new ATAdStatusInfo(ad != null ? ad.adInfo : null);
    }
}
