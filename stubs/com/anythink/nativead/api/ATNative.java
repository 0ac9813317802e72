// Stand-in for the TopOn SDK (not served by any registry): only the members this project calls.
package com.anythink.nativead.api;

import android.content.Context;

import com.anythink.core.api.ATShowConfig;
import com.anythink.core.api.AdError;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads native ads for one placement. No ad network stands behind this stand-in, so every
 * request ends in onNativeAdLoadFail with a no-fill error and no ad is ever cached.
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
        if (listener != null) {
            listener.onNativeAdLoadFail(AdError.noFill());
        }
    }

    /** The loaded ad, handed out once; null when none is loaded. */
    public NativeAd getNativeAd(ATShowConfig showConfig) {
        NativeAd ad = cachedAd;
        cachedAd = null;
        return ad;
    }
}
