// Stand-in for the TopOn SDK (not served by any registry): only the members this project calls.
package com.anythink.splashad.api;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

/** Listener of a splash ad, extended by the caller. */
public abstract class ATSplashAdEZListener {
    public abstract void onAdLoaded();

    public abstract void onNoAdError(AdError error);

    public abstract void onAdShow(ATAdInfo adInfo);

    public abstract void onAdClick(ATAdInfo adInfo);

    public abstract void onAdDismiss(ATAdInfo adInfo, ATSplashAdExtraInfo extraInfo);
}
