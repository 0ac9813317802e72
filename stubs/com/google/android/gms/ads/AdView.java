// Stand-in for Google Mobile Ads (AdMob; not served by any registry): only the members this project calls.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.List;

import standin.PlatformNetwork;

/**
 * A banner view, loaded from the stand-in network: a fill shows its title (a click opens the ad)
 * and counts its impression once on screen; no fill ends in onAdFailedToLoad and the view stays empty.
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
        PlatformNetwork.load(StandInAds.NETWORK, adUnitId, "banner", 1, new PlatformNetwork.Callback() {
            @Override
            public void onFill(List<PlatformNetwork.Fill> ads) {
                show(ads.get(0));
            }

            @Override
            public void onNoFill(String message) {
                if (adListener != null) {
                    adListener.onAdFailedToLoad(StandInAds.noFill(message));
                }
            }
        });
    }

    private void show(final PlatformNetwork.Fill fill) {
        responseInfo = StandInAds.responseInfo(fill);
        TextView creative = new TextView(getContext());
        creative.setText(fill.title);
        creative.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adListener != null) {
                    adListener.onAdClicked();
                }
                PlatformNetwork.click(getContext(), fill);
            }
        });
        removeAllViews();
        addView(creative);
        if (adListener != null) {
            adListener.onAdLoaded();
        }
        StandInAds.whenShown(creative, new Runnable() {
            @Override
            public void run() {
                PlatformNetwork.impression(fill);
                if (adListener != null) {
                    adListener.onAdImpression();
                }
                if (paidEventListener != null) {
                    paidEventListener.onPaidEvent(StandInAds.value(fill));
                }
            }
        });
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
