// Stand-in for the TopOn SDK (not served by any registry): only the members this project calls.
package com.anythink.nativead.api;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdRevenueListener;

/** A loaded native ad, fetched from {@link ATNative#getNativeAd}. */
public class NativeAd {
    private final ATAdInfo adInfo;
    private ATAdRevenueListener revenueListener;
    private ATNativeEventListener eventListener;

    NativeAd(ATAdInfo adInfo) {
        this.adInfo = adInfo;
    }

    public void setAdRevenueListener(ATAdRevenueListener listener) {
        this.revenueListener = listener;
    }

    public void setNativeEventListener(ATNativeEventListener listener) {
        this.eventListener = listener;
    }

    public boolean isValid() {
        return adInfo != null;
    }

    public ATAdInfo getAdInfo() {
        return adInfo;
    }
}
