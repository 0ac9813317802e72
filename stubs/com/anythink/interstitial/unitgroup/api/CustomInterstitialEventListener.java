// Stand-in for the TopOn SDK (not served by any registry): only the members this project calls.
package com.anythink.interstitial.unitgroup.api;

/** The host's listener for the events of a shown interstitial. */
public interface CustomInterstitialEventListener {
    void onInterstitialAdShow();

    void onInterstitialAdClicked();

    void onInterstitialAdClose();
}
