// Stand-in for Google Mobile Ads (AdMob; not served by any registry): only the members this project calls.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A banner view. No ad network stands behind this stand-in, so loadAd ends in onAdFailedToLoad
 * with a no-fill error and the view stays empty.
 */
public class AdView extends FrameLayout {
    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;
    private OnPaidEventListener paidEventListener;
    private ResponseInfo responseInfo;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        this.paidEventListener = listener;
    }

    public void loadAd(AdRequest request) {
        responseInfo = null;
        if (adListener != null) {
            adListener.onAdFailedToLoad(LoadAdError.noFill());
        }
    }

    /** Details of the loaded ad's response; null when none is loaded. */
    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public void destroy() {
        adListener = null;
        paidEventListener = null;
        removeAllViews();
    }
}
