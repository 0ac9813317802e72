// Stand-in for the TradPlus SDK (not served by any registry): only the members this project calls.
package com.tradplus.ads.open.splash;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.core.TPNetworkAd;

/**
 * A splash slot: loadAd asks the network (TPNetworkAd) for an ad of the ad unit and ends in
 * onAdLoaded or onAdLoadFailed; showAd puts the loaded ad into the container, once (onAdImpression
 * when on screen), a tap on it opens the ad (onAdClicked), and after SHOW_MS it closes (onAdClosed).
 */
public class TPSplash {
    private final Context context;
    private final String adUnitId;
    /** How long the splash stays on screen. */
    static final long SHOW_MS = 5000;
    private SplashAdListener listener;
    private TPNetworkAd loaded;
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
        TPNetworkAd.load(adUnitId, "splash", new TPNetworkAd.LoadListener() {
            @Override
            public void onLoaded(TPNetworkAd ad) {
                loaded = ad;
                if (listener != null) {
                    listener.onAdLoaded(ad.adInfo, null);
                }
            }

            @Override
            public void onFailed(TPAdError error) {
                if (listener != null) {
                    listener.onAdLoadFailed(error);
                }
            }
        });
    }

    public boolean isReady() {
        return loaded != null;
    }

    /** Shows the loaded ad in the container, once; with none loaded there is nothing to show. */
    public void showAd(final ViewGroup container) {
        final TPNetworkAd ad = loaded;
        if (ad == null) {
            return;
        }
        loaded = null;
        final View view = ad.render(container.getContext(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.click(container.getContext());
                if (listener != null) {
                    listener.onAdClicked(ad.adInfo);
                }
            }
        });
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        ad.trackImpression(view, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdImpression(ad.adInfo);
                }
            }
        });
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                container.removeView(view);
                if (listener != null) {
                    listener.onAdClosed(ad.adInfo);
                }
            }
        }, SHOW_MS);
    }

    public void onDestroy() {
        listener = null;
        adContainer = null;
    }
}
