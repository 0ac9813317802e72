// Stand-in for the TopOn SDK (not served by any registry): only the members this project calls.
package com.anythink.banner.api;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAdRevenueListener;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.ATNetworkAd;
import com.anythink.core.api.AdError;

import java.util.HashMap;
import java.util.Map;

/**
 * A banner slot, filled from the stand-in network ({@link ATNetworkAd}): the view shows the ad and
 * calls onBannerLoaded, then onBannerShow once on screen and onBannerClicked on a tap; a no-fill ends in
 * onBannerFailed and the view stays empty.
 */
public class ATBannerView extends FrameLayout {
    private String placementId;
    private ATAdRevenueListener revenueListener;
    private ATBannerListener bannerListener;
    private final Map<String, Object> localExtra = new HashMap<>();
    private ATNetworkAd ad;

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
        ATNetworkAd.load(placementId, "banner", new ATNetworkAd.LoadListener() {
            @Override
            public void onLoaded(final ATNetworkAd loaded) {
                ad = loaded;
                removeAllViews();
                addView(loaded.render(getContext(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loaded.click(v.getContext());
                        if (bannerListener != null) {
                            bannerListener.onBannerClicked(loaded.adInfo);
                        }
                    }
                }));
                loaded.trackImpression(ATBannerView.this, new Runnable() {
                    @Override
                    public void run() {
                        if (bannerListener != null) {
                            bannerListener.onBannerShow(loaded.adInfo);
                        }
                        if (revenueListener != null) {
                            revenueListener.onAdRevenuePaid(loaded.adInfo);
                        }
                    }
                });
                if (bannerListener != null) {
                    bannerListener.onBannerLoaded();
                }
            }

            @Override
            public void onFailed(AdError error) {
                if (bannerListener != null) {
                    bannerListener.onBannerFailed(error);
                }
            }
        });
    }

    public ATAdStatusInfo checkAdStatus() {
        return new ATAdStatusInfo(ad != null ? ad.adInfo : null);
    }

    public void destroy() {
        if (ad != null) {
            ad.stop();
        }
        bannerListener = null;
        removeAllViews();
    }
}
