// Stand-in for the TradPlus SDK (not served by any registry): only the members this project calls.
package com.tradplus.ads.open.nativead;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.tradplus.ads.base.adapter.nativead.TPNativeAdView;
import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPBaseAd;
import com.tradplus.ads.core.TPNetworkAd;

import java.util.ArrayList;
import java.util.Collections;

/**
 * A native slot: loadAd asks the network (TPNetworkAd) for an ad of the ad unit and ends in
 * onAdLoaded with its native ad, or onAdLoadFailed; the host's views registered with the native ad
 * give onAdImpression once shown and onAdClicked on a click, which opens the ad.
 */
public class TPNative {
    private final Context context;
    private final String adUnitId;
    private NativeAdListener listener;
    private TPNetworkAd loaded;
    private TPBaseAd nativeAd;

    public TPNative(Context context, String adUnitId) {
        this.context = context;
        this.adUnitId = adUnitId;
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        TPNetworkAd.load(adUnitId, "native", new TPNetworkAd.LoadListener() {
            @Override
            public void onLoaded(TPNetworkAd ad) {
                loaded = ad;
                nativeAd = new NativeAd(ad);
                if (listener != null) {
                    listener.onAdLoaded(ad.adInfo, nativeAd);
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
        return nativeAd != null;
    }

    /** The loaded native ad, or null. */
    public TPBaseAd getNativeAd() {
        return nativeAd;
    }

    public void onDestroy() {
        listener = null;
        if (loaded != null) {
            loaded.stop();
        }
    }

    /** The native ad of a load: its assets, and the host's views it tracks. */
    private final class NativeAd extends TPBaseAd {
        private final TPNetworkAd ad;
        private final TPNativeAdView view = new TPNativeAdView();

        NativeAd(TPNetworkAd ad) {
            this.ad = ad;
            view.setTitle(ad.fill.title);
            view.setSubTitle(ad.fill.description);
            view.setMainImageUrl(ad.fill.imageUrl);
            view.setPicUrls(Collections.singletonList(ad.fill.imageUrl));
            view.setIconImageUrl(ad.fill.iconUrl);
        }

        @Override
        public TPNativeAdView getTPNativeView() {
            return view;
        }

        @Override
        public void registerClickView(final ViewGroup container, ArrayList<View> clickViews) {
            ad.trackImpression(container, new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onAdImpression(ad.adInfo);
                    }
                }
            });
            for (View clickView : clickViews) {
                clickView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ad.click(container.getContext());
                        if (listener != null) {
                            listener.onAdClicked(ad.adInfo);
                        }
                    }
                });
            }
        }
    }
}
