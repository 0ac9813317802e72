// Stand-in for the TradPlus SDK (not served by any registry): only the members this project calls.
package com.tradplus.ads.open.reward;

import android.app.Activity;
import android.content.Context;

import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.core.TPNetworkAd;

import standin.PlatformNetwork;

/**
 * A reward video slot: loadAd asks the network (TPNetworkAd) for an ad of the ad unit and ends in
 * onAdLoaded or onAdFailed; showAd shows the loaded ad once, full screen (onAdImpression), and
 * plays its video (onAdVideoStart), which earns the reward once it has played to its end
 * (onAdVideoEnd, onAdReward); a tap on it opens the ad (onAdClicked), closing its screen gives
 * onAdClosed.
 */
public class TPReward {
    private final Context context;
    private final String adUnitId;
    private RewardAdListener listener;
    private TPNetworkAd loaded;

    public TPReward(Context context, String adUnitId) {
        this.context = context;
        this.adUnitId = adUnitId;
    }

    public void setAdListener(RewardAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        TPNetworkAd.load(adUnitId, "rewarded", new TPNetworkAd.LoadListener() {
            @Override
            public void onLoaded(TPNetworkAd ad) {
                loaded = ad;
                if (listener != null) {
                    listener.onAdLoaded(ad.adInfo);
                }
            }

            @Override
            public void onFailed(TPAdError error) {
                if (listener != null) {
                    listener.onAdFailed(error);
                }
            }
        });
    }

    public boolean isReady() {
        return loaded != null;
    }

    /** Shows the loaded ad, once; with none loaded there is nothing to show. */
    public void showAd(final Activity activity, String sceneId) {
        final TPNetworkAd ad = loaded;
        if (ad == null) {
            return;
        }
        loaded = null;
        PlatformNetwork.playVideo(ad.showFullScreen(activity, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdClicked(ad.adInfo);
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdClosed(ad.adInfo);
                }
            }
        }), new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdVideoEnd(ad.adInfo);
                    listener.onAdReward(ad.adInfo);
                }
            }
        });
        if (listener != null) {
            listener.onAdImpression(ad.adInfo);
            listener.onAdVideoStart(ad.adInfo);
        }
    }

    public void onDestroy() {
        listener = null;
    }
}
