// Stand-in for Google Mobile Ads (AdMob; not served by any registry): only the members this project calls.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.nativead.NativeAd;

import java.util.List;

import standin.PlatformNetwork;

/**
 * Loads native ads for one ad unit from the stand-in network: each fill becomes a NativeAd for
 * onNativeAdLoaded, no fill ends in onAdFailedToLoad.
 */
public class AdLoader {
    private final Context context;
    private final String adUnitId;
    private final NativeAd.OnNativeAdLoadedListener nativeAdLoadedListener;
    private final AdListener adListener;

    private AdLoader(Builder builder) {
        this.context = builder.context;
        this.adUnitId = builder.adUnitId;
        this.nativeAdLoadedListener = builder.nativeAdLoadedListener;
        this.adListener = builder.adListener;
    }

    public void loadAd(AdRequest request) {
        PlatformNetwork.load(StandInAds.NETWORK, adUnitId, "native", 1, new PlatformNetwork.Callback() {
            @Override
            public void onFill(List<PlatformNetwork.Fill> ads) {
                StandInAds.nativeAds(context, ads, adListener, nativeAdLoadedListener);
            }

            @Override
            public void onNoFill(String message) {
                if (adListener != null) {
                    adListener.onAdFailedToLoad(StandInAds.noFill(message));
                }
            }
        });
    }

    public static class Builder {
        private final Context context;
        private final String adUnitId;
        private NativeAd.OnNativeAdLoadedListener nativeAdLoadedListener;
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
            this.context = context;
            this.adUnitId = adUnitId;
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            this.nativeAdLoadedListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
