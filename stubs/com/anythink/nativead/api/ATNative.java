// Stand-in for the TopOn SDK (not served by any registry): only the members this project calls.
package com.anythink.nativead.api;

import android.content.Context;

import com.anythink.core.api.ATNetworkAd;
import com.anythink.core.api.ATShowConfig;
import com.anythink.core.api.AdError;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads native ads for one placement from the stand-in network ({@link ATNetworkAd}): a fill is
 * cached for getNativeAd and ends in onNativeAdLoaded, a no-fill in onNativeAdLoadFail.
 */
public class ATNative {
    private final Context context;
    private final String placementId;
    private final ATNativeNetworkListener listener;
    private final Map<String, Object> localExtra = new HashMap<>();
    private NativeAd cachedAd;

    public ATNative(Context context, String placementId, ATNativeNetworkListener listener) {
        this.context = context;
        this.placementId = placementId;
        this.listener = listener;
    }

    public void setLocalExtra(Map<String, Object> extra) {
        localExtra.clear();
        if (extra != null) {
            localExtra.putAll(extra);
        }
    }

    public void makeAdRequest() {
        cachedAd = null;
        ATNetworkAd.load(placementId, "native", new ATNetworkAd.LoadListener() {
            @Override
            public void onLoaded(ATNetworkAd ad) {
                cachedAd = new NativeAd(ad);
                if (listener != null) {
                    listener.onNativeAdLoaded();
                }
            }

            @Override
            public void onFailed(AdError error) {
                if (listener != null) {
                    listener.onNativeAdLoadFail(error);
                }
            }
        });
    }

    /** The loaded ad, handed out once; null when none is loaded. */
    public NativeAd getNativeAd(ATShowConfig showConfig) {
        NativeAd ad = cachedAd;
        cachedAd = null;
        return ad;
    }
}
