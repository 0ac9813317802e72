// Stand-in for the TopOn SDK (not served by any registry): only the members this project calls.
package com.anythink.interstitial.unitgroup.api;

import android.app.Activity;

import com.anythink.core.api.bridge.ATBaseAdAdapter;

/** Base of a custom-network interstitial adapter. */
public abstract class CustomInterstitialAdapter extends ATBaseAdAdapter {
    protected CustomInterstitialEventListener mImpressListener;

    public void setImpressListener(CustomInterstitialEventListener listener) {
        mImpressListener = listener;
    }

    public abstract boolean isAdReady();

    public abstract void show(Activity activity);
}
