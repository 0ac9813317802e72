// Stand-in for the TopOn SDK (not served by any registry): only the members this project calls.
package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATAdRevenueListener;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.ATNetworkAd;
import com.anythink.core.api.AdError;

import standin.PlatformNetwork;

/**
 * A reward video slot, filled from the stand-in network ({@link ATNetworkAd}): load ends in
 * onRewardedVideoAdLoaded or, on a no-fill, onRewardedVideoAdFailed; show puts the ad full screen
 * (onRewardedVideoAdPlayStart; onRewardedVideoAdPlayEnd and onReward once its video has played to
 * its end; onRewardedVideoAdPlayClicked on a tap, onRewardedVideoAdClosed when it is closed).
 */
public class ATRewardVideoAd {
    private final Context context;
    private final String placementId;
    private ATAdRevenueListener revenueListener;
    private ATRewardVideoListener listener;
    private ATNetworkAd ad;

    public ATRewardVideoAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setAdRevenueListener(ATAdRevenueListener listener) {
        this.revenueListener = listener;
    }

    public void setAdListener(ATRewardVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        ATNetworkAd.load(placementId, "rewarded", new ATNetworkAd.LoadListener() {
            @Override
            public void onLoaded(ATNetworkAd loaded) {
                ad = loaded;
                if (listener != null) {
                    listener.onRewardedVideoAdLoaded();
                }
            }

            @Override
            public void onFailed(AdError error) {
                if (listener != null) {
                    listener.onRewardedVideoAdFailed(error);
                }
            }
        });
    }

    public boolean isAdReady() {
        return ad != null;
    }

    /** Shows the loaded ad full screen and plays its video; an ad is shown once. */
    public void show(Activity activity) {
        final ATNetworkAd shown = ad;
        if (shown == null) {
            return;
        }
        ad = null;
        PlatformNetwork.playVideo(shown.showFullScreen(activity, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRewardedVideoAdPlayClicked(shown.adInfo);
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRewardedVideoAdClosed(shown.adInfo);
                }
            }
        }), new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRewardedVideoAdPlayEnd(shown.adInfo);
                    listener.onReward(shown.adInfo);
                }
            }
        });
        if (listener != null) {
            listener.onRewardedVideoAdPlayStart(shown.adInfo);
        }
        if (revenueListener != null) {
            revenueListener.onAdRevenuePaid(shown.adInfo);
        }
    }

    public ATAdStatusInfo checkAdStatus() {
        return new ATAdStatusInfo(ad != null ? ad.adInfo : null);
    }
}
