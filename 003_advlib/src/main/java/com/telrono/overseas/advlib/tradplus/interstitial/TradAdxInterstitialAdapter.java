/*
 * Connects an external ad SDK's interstitial ads to a mediation framework's interstitial adapter,
 * for both client-side bidding and plain loading. getC2SBidding stores the bidding listener and
 * then runs the same path as loadCustomAd. That path checks the service map, initialises the SDK
 * through the shared init manager, and then calls startLoadAdWithBid. The load callback stores the
 * ad object and reports either an eCPM bid or a plain load, and showAd later displays that stored
 * object. After a successful bid, the next loadCustomAd reports the held ad as loaded without
 * sending a second request.
 */
package com.telrono.overseas.advlib.tradplus.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.anythink.core.api.ATAdConst;
import com.telrono.overseas.advlib.api.AiClkAdManager;
import com.telrono.overseas.advlib.core.AdRequestParam;
import com.telrono.overseas.advlib.core.IMultiAdObject;
import com.telrono.overseas.advlib.core.IMultiAdRequest;
import com.telrono.overseas.advlib.tradplus.TradAdxInitManager;
import com.tradplus.ads.base.adapter.TPInitMediation;
import com.tradplus.ads.base.adapter.interstitial.TPInterstitialAdapter;
import com.tradplus.ads.base.common.TPError;

import java.util.HashMap;
import java.util.Map;

public class TradAdxInterstitialAdapter extends TPInterstitialAdapter {


    private static final String TAG = TradAdxInterstitialAdapter.class.getSimpleName();
    private Context mContext;
    private String mAppId;
    private String mPlacementId;
    /**
     * Set only by getC2SBidding. When it is non-null the instance is in bidding mode, which
     * changes where load results and failures are sent.
     */
    private OnC2STokenListener onC2STokenListener;
    /**
     * Holds the ad from the last non-null onADLoaded; showAd and isReady() both read it.
     */
    private IMultiAdObject adCupAdObj;
    private boolean isReady;
    /**
     * Set in the bidding branch before the eCPM check, so it is true even when the bid is then
     * rejected.
     */
    private boolean isBiddingLoaded;

    @Override
    public void getC2SBidding(final Context context, Map<String, Object> mapExt, Map<String, String> mapService, OnC2STokenListener listener) {
        this.onC2STokenListener = listener;
        loadCustomAd(context, mapExt, mapService);
    }

    /**
     * Builds and sends one request for the slot. biddingListener picks the route for every result:
     * bidding callbacks when it is non-null, otherwise mLoadAdapterListener.
     */
    private void startLoadAdWithBid(final Context context, String adslotId, final OnC2STokenListener biddingListener) {
        AdRequestParam adRequestParam = new AdRequestParam.Builder().adslotID(adslotId)
                .adType(2)
                .adLoadListener(new AdRequestParam.ADLoadListener() {
                    @Override
                    public void onADLoaded(IMultiAdObject iMultiAdObject) {
                        Log.d(TAG, "onADLoaded: ");
                        if (iMultiAdObject == null) {
                            if (biddingListener != null) {
                                biddingListener.onC2SBiddingFailed("adFailed", "onADLoaded but iMultiAdObject is null");
                            } else if (mLoadAdapterListener != null) {
                                mLoadAdapterListener.loadAdapterLoadFailed(new TPError("onADLoaded but iMultiAdObject is null"));
                            }
                            return;
                        }
                        // Without a bidding listener the loaded ad is kept and reported to the
                        // load listener after a plain non-bidding load.
                        if (biddingListener != null) {
                            adCupAdObj = iMultiAdObject;
                            isReady = true;
                            isBiddingLoaded = true;
                            // eCPM is reported in cents
                            double ecpm = iMultiAdObject.getECPM() / 100d;
                            ATAdConst.CURRENCY currency = ATAdConst.CURRENCY.USD;
                            // A zero or negative price fails the bid, for example a getECPM of 0
                            // giving 0.0, even though the ad object is already stored.
                            if (ecpm <= 0) {
                                onC2STokenListener.onC2SBiddingFailed("", "ecpmLevel is Empty");
                                return;
                            }
                            // The bid result carries the converted price under "ECPM"; a getECPM
                            // of 150 is sent as 1.5.
                            Map<String, Object> map = new HashMap<>();
                            map.put("ECPM", ecpm);
                            biddingListener.onC2SBiddingResult(map);

                        } else {
                            adCupAdObj = iMultiAdObject;
                            isReady = true;
                            if (mLoadAdapterListener != null) {
                                mLoadAdapterListener.loadAdapterLoaded(null);
                            }
                        }
                    }

                    @Override
                    public void onAdFailed(String errorMsg) {
                        Log.d(TAG, "onAdFailed: " + errorMsg);
                        if (biddingListener != null) {
                            biddingListener.onC2SBiddingFailed("", errorMsg);
                        } else if (mLoadAdapterListener != null) {
                            mLoadAdapterListener.loadAdapterLoadFailed(new TPError(errorMsg));
                        }
                    }
                }).build();

        // If no request object is available, only a bidding listener is told; with no bidding
        // listener, nothing is reported.
        IMultiAdRequest adRequest = AiClkAdManager.getInstance().createAdRequest();
        if (adRequest != null) {
            // The flag is cleared before each request and set again only when onADLoaded receives
            // a non-null ad.
            isReady = false;
            adRequest.invokeADV(adRequestParam);
        } else {
            if (biddingListener != null) {
                biddingListener.onC2SBiddingFailed("", "MultiAdRequest is null");
            }
        }
    }


    @Override
    public void showAd() {
        // Does nothing unless an ad is held and the context stored by loadCustomAd is an Activity.
        if (adCupAdObj != null && mContext instanceof Activity) {
            adCupAdObj.showInteractionAd((Activity) mContext, new AdRequestParam.ADInteractionListener() {
                @Override
                public void onADExposed() {
                    if (mShowListener != null) {
                        mShowListener.onAdShown();
                    }
                }

                @Override
                public void onAdClick() {
                    if (mShowListener != null) {
                        mShowListener.onAdClicked();
                    }
                }

                @Override
                public void onAdClose(Bundle bundle) {
                    if (mShowListener != null) {
                        mShowListener.onAdClosed();
                    }
                }

                // Show failures go to the load listener first and reach the bidding listener only
                // when no load listener is set.
                @Override
                public void onAdFailed(String s) {
                    if (mLoadAdapterListener != null) {
                        mLoadAdapterListener.loadAdapterLoadFailed(new TPError(s));
                    } else if (onC2STokenListener != null) {
                        onC2STokenListener.onC2SBiddingFailed("", s);
                    }
                }
            });
        }
    }

    @Override
    public void loadCustomAd(final Context context, Map<String, Object> mapExt, Map<String, String> mapService) {
        Log.d(TAG, "invoke startBiddingRequest: ");

        // Both keys must be present. On a bad map only the bidding listener hears about it, and a
        // plain load returns silently.
        if (mapService.isEmpty() || !mapService.containsKey("placementId") || !mapService.containsKey("appId")) {
            if (onC2STokenListener != null) {
                onC2STokenListener.onC2SBiddingFailed("", "Native Network or Custom Event adapter was configured incorrectly.");
            }
            return;
        }
        mAppId = mapService.get("appId");
        mPlacementId = mapService.get("placementId");

        // ad was already loaded during the bidding request
        if (onC2STokenListener != null && isBiddingLoaded) {
            // Reports the ad obtained during bidding, with no new initialisation or request.
            if (mLoadAdapterListener != null) {
                mLoadAdapterListener.loadAdapterLoaded(null);
            }
            return;
        }

        // The context is stored only on the path that really loads, and showAd later needs it to
        // be an Activity.
        mContext = context;

        TradAdxInitManager.getInstance().initSDK(mContext, mapExt, mapService, new TPInitMediation.InitCallback() {
            @Override
            public void onSuccess() {
                Log.d(TAG, "init onSuccess and startLoadAd: ");

                // The bidding listener is read when initialisation completes, so the field's value
                // at that moment decides the route.
                startLoadAdWithBid(context, mPlacementId, onC2STokenListener);
            }

            @Override
            public void onFailed(String code, String msg) {
                if (onC2STokenListener != null) {
                    onC2STokenListener.onC2SBiddingFailed(code, msg);
                }
            }
        });

    }

    @Override
    public boolean isReady() {
        // Readiness comes from the ad object itself, not from the isReady field.
        return adCupAdObj != null && adCupAdObj.isReady();
    }

    @Override
    public String getNetworkName() {
        return TradAdxInitManager.getInstance().getNetworkVersionName();
    }

    @Override
    public String getNetworkVersion() {
        return TradAdxInitManager.getInstance().getNetworkVersionCode();
    }
}
