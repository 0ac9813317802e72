// Stand-in for the TopOn SDK (not served by any registry): only the members this project calls.
package com.anythink.banner.api;

import android.content.Context;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAdRevenueListener;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.AdError;

import java.util.HashMap;
import java.util.Map;

/**
 * A banner slot. No ad network stands behind this stand-in, so loadAd ends in onBannerFailed
 * with a no-fill error and the view stays empty.
 */
public class ATBannerView extends FrameLayout {
    private String placementId;
    private ATAdRevenueListener revenueListener;
    private ATBannerListener bannerListener;
    private final Map<String, Object> localExtra = new HashMap<>();

    public ATBannerView(Context context) {
        super(context);
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setAdRevenueListener(ATAdRevenueListener listener) {
        this.revenueListener = listener;
    }

    public void setBannerAdListener(ATBannerListener listener) {
        this.bannerListener = listener;
    }

    public void setLocalExtra(Map<String, Object> extra) {
        localExtra.clear();
        if (extra != null) {
            localExtra.putAll(extra);
        }
    }

    public void loadAd() {
        if (bannerListener != null) {
            bannerListener.onBannerFailed(AdError.noFill());
        }
    }

    public ATAdStatusInfo checkAdStatus() {
        return new ATAdStatusInfo(null);
    }

    public void destroy() {
        bannerListener = null;
        removeAllViews();
    }
}
