// Stand-in for the TradPlus SDK (not served by any registry): only the members this project calls.
package com.tradplus.ads.base.bean;

import android.view.View;
import android.view.ViewGroup;

import com.tradplus.ads.base.adapter.nativead.TPNativeAdView;

import java.util.ArrayList;

/** A loaded ad as the network's adapter produced it; a native ad has its assets and its views. */
public class TPBaseAd {
    /** The assets of a native ad. */
    public TPNativeAdView getTPNativeView() {
        return null;
    }

    /** Tracks the host's view of a native ad: its impression, and a click on one of clickViews. */
    public void registerClickView(ViewGroup container, ArrayList<View> clickViews) {
    }
}
