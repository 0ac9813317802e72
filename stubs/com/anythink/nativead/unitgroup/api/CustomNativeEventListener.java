// Stand-in for the TopOn SDK (not served by any registry): only the members this project calls.
package com.anythink.nativead.unitgroup.api;

/** The host's listener for the events a {@link CustomNativeAd} reports. */
public interface CustomNativeEventListener {
    void onAdImpressed();

    void onAdClicked();

    void onAdVideoStart();

    void onAdVideoEnd();
}
