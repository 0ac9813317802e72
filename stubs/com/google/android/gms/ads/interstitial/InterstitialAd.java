// Stand-in for Google Mobile Ads (AdMob; not served by any registry): only the members this project calls.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.StandInAds;

import java.util.List;

import standin.PlatformNetwork;

/**
 * A loaded interstitial. load asks the stand-in network: a fill becomes an ad for onAdLoaded
 * (StandInAds.InterstitialFill), no fill ends in onAdFailedToLoad.
 */
public abstract class InterstitialAd {

    public static void load(Context context, String adUnitId, AdRequest request, final InterstitialAdLoadCallback callback) {
        PlatformNetwork.load(StandInAds.NETWORK, adUnitId, "interstitial", 1, new PlatformNetwork.Callback() {
            @Override
            public void onFill(List<PlatformNetwork.Fill> ads) {
                if (callback != null) {
                    callback.onAdLoaded(new StandInAds.InterstitialFill(ads.get(0)));
                }
            }

            @Override
            public void onNoFill(String message) {
                if (callback != null) {
                    callback.onAdFailedToLoad(StandInAds.noFill(message));
                }
            }
        });
    }

    public abstract ResponseInfo getResponseInfo();

    public abstract void setOnPaidEventListener(OnPaidEventListener listener);

    public abstract void setFullScreenContentCallback(FullScreenContentCallback callback);

    public abstract void show(Activity activity);
}
