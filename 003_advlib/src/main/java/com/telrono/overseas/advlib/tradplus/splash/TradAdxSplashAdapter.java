/*
 * Adapts the ad SDK's splash ads to the mediation host's splash adapter contract, both for
 * client-to-server bidding and for plain loading. The host calls getC2SBidding or loadCustomAd.
 * Both check the server extras, start the SDK through the shared init manager and then request an
 * ad, whose loaded object is kept in adCupAdObj. In bidding mode the eCPM is reported first, and a
 * later loadCustomAd call reports loaded at once without a second request. showAd then draws the
 * stored ad into the host container and passes its events to the show listener.
 */
package com.telrono.overseas.advlib.tradplus.splash;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.anythink.core.api.ATAdConst;
import com.telrono.overseas.advlib.api.AiClkAdManager;
import com.telrono.overseas.advlib.core.AdRequestParam;
import com.telrono.overseas.advlib.core.IMultiAdObject;
import com.telrono.overseas.advlib.core.IMultiAdRequest;
import com.telrono.overseas.advlib.tradplus.TradAdxInitManager;
import com.tradplus.ads.base.adapter.TPInitMediation;
import com.tradplus.ads.base.adapter.splash.TPSplashAdapter;
import com.tradplus.ads.base.common.TPError;

import java.util.HashMap;
import java.util.Map;

public class TradAdxSplashAdapter extends TPSplashAdapter {
    private final static String TAG = "TradAdxSplashAdapter";
    /**
     * Holds the ad from the last successful request. showAd draws it and isReady() asks it, so
     * neither does anything useful until a load has succeeded.
     */
    private IMultiAdObject adCupAdObj;
    /**
     * isBiddingLoaded is set once a bidding load returns an ad, and it makes the next loadCustomAd
     * call report loaded instead of sending another request. isReady is written, but isReady()
     * reads the ad object instead.
     */
    private boolean isReady, isBiddingLoaded;
    /**
     * Kept from loadCustomAd; showAd only draws the ad when this is an Activity.
     */
    private Context mContext;
    private String mAppId;
    private String mPlacementId;
    /**
     * Non-null only after getC2SBidding has run. Its presence switches load results and failure
     * reports to bidding mode.
     */
    private OnC2STokenListener onC2STokenListener;

    public String getNetworkName() {
        return TradAdxInitManager.getInstance().getNetworkVersionName();
    }


    public String getNetworkVersion() {
        return TradAdxInitManager.getInstance().getNetworkVersionCode();
    }

    /**
     * Stores the listener before loading so that loadCustomAd and the load callbacks see bidding
     * mode. The bid result arrives through the listener, not as a return value.
     */
    public void getC2SBidding(Context context, Map<String, Object> localExtras, Map<String, String> serverExtras, OnC2STokenListener c2sBiddingListener) {
        onC2STokenListener = c2sBiddingListener;
        loadCustomAd(context, localExtras, serverExtras);
    }

    public void showAd() {
        // Without a loaded ad or an Activity context the call is ignored and no show event fires.
        if (adCupAdObj != null && mContext instanceof Activity) {
            adCupAdObj.showSplashView(mAdContainerView, new IMultiAdObject.SplashEventListener() {
                @Override
                public void onAdClicked() {
                    if (mShowListener != null) {
                        mShowListener.onAdClicked();
                    }
                }

                @Override
                public void onAdShow() {
                    if (mShowListener != null) {
                        mShowListener.onAdShown();
                    }
                }

                @Override
                public void onAdSkip() {
                    if (mShowListener != null) {
                        mShowListener.onAdSkiped();
                    }
                }

                // Running out the countdown is reported the same way as a user skip.
                @Override
                public void onAdTimeOver() {
                    if (mShowListener != null) {
                        mShowListener.onAdSkiped();
                    }
                }

                @Override
                public void onAdFailed(String msg) {
                    // A show failure goes to the load listener when one is set; only when it is
                    // absent is the bidding listener told.
                    if (mLoadAdapterListener != null) {
                        mLoadAdapterListener.loadAdapterLoadFailed(new TPError(msg));
                    } else {
                        if (onC2STokenListener != null) {
                            onC2STokenListener.onC2SBiddingFailed("", msg);
                        }
                    }
                }
            });
        }
    }

    public void clean() {

    }

    public boolean isReady() {
        return adCupAdObj != null && adCupAdObj.isReady();
    }

    public void loadCustomAd(Context context, Map<String, Object> localExtras, Map<String, String> serverExtras) {
        Log.d(TAG, "invoke startBiddingRequest: ");
        // Both keys are required. If either is missing, only a bidding listener hears of it, and a
        // plain load gets no callback.
        if (serverExtras.isEmpty()
                || !serverExtras.containsKey("placementId")
                || !serverExtras.containsKey("appId")) {
            if (onC2STokenListener != null) {
                onC2STokenListener.onC2SBiddingFailed("", "Native Network or Custom Event adapter was configured incorrectly.");
            }
            return;
        }
        mAppId = serverExtras.get("appId");
        mPlacementId = serverExtras.get("placementId");

        // Once a bidding load has succeeded, the host's load call sends no new request and
        // reports the ad the bid loaded.
        if (onC2STokenListener != null && isBiddingLoaded) {
            if (mLoadAdapterListener != null) {
                mLoadAdapterListener.loadAdapterLoaded(null);
            }
            return;
        }

        // The context is stored only after the checks and the bidding shortcut, so a call that
        // returns early keeps the earlier context.
        mContext = context;
        TradAdxInitManager.getInstance().initSDK(mContext, localExtras, serverExtras, new TPInitMediation.InitCallback() {
            @Override
            public void onSuccess() {
                Log.d(TAG, "init onSuccess and startLoadAd: ");
                // Passes the listener field as it stands when init finishes, so the request runs
                // in whatever mode getC2SBidding set.
                startLoadAdWithBid(context, mPlacementId, onC2STokenListener);
            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                if (onC2STokenListener != null) {
                    onC2STokenListener.onC2SBiddingFailed(errorCode, errorMsg);
                }
            }
        });
    }

    private void startLoadAdWithBid(Context context, String placementId, OnC2STokenListener c2sBiddingListener) {
        // Builds the request with the placement id as the slot id. The listener below decides
        // where the loaded ad and any failure are reported.
        AdRequestParam build = new AdRequestParam.Builder()
                .adslotID(placementId)
                .adType(6)
                .adLoadListener(new AdRequestParam.ADLoadListener() {
                    @Override
                    public void onADLoaded(IMultiAdObject iMultiAdObject) {
                        Log.d(TAG, "onADLoaded: ");
                        if (iMultiAdObject == null) {
                            if (c2sBiddingListener != null) {
                                c2sBiddingListener.onC2SBiddingFailed("adFailed", "onADLoaded but iMultiAdObject is null");
                            } else if (mLoadAdapterListener != null) {
                                mLoadAdapterListener.loadAdapterLoadFailed(new TPError("onADLoaded but iMultiAdObject is null"));
                            }
                            return;
                        }
                        // In bidding mode the bid result is reported. Without a bidding listener the
                        // ad is kept and the load listener is told directly.
                        if (c2sBiddingListener != null) {
                            adCupAdObj = iMultiAdObject;
                            isReady = true;
                            isBiddingLoaded = true;
                            // getECPM is divided by 100 to get the reported value, so 250 becomes
                            // 2.5. Zero or less is reported as a bidding failure, after the ad and
                            // flags have already been stored.
                            double ecpmLevel = iMultiAdObject.getECPM() / 100.0;
                            ATAdConst.CURRENCY currency = ATAdConst.CURRENCY.USD;
                            if (ecpmLevel <= 0) {
                                onC2STokenListener.onC2SBiddingFailed("", "ecpmLevel is Empty");
                                return;
                            }
                            // The host reads the price under the key ECPM.
                            Map<String, Object> biddingResult = new HashMap<>();
                            biddingResult.put("ECPM", ecpmLevel);
                            c2sBiddingListener.onC2SBiddingResult(biddingResult);
                        } else {
                            adCupAdObj = iMultiAdObject;
                            isReady = true;
                            if (mLoadAdapterListener != null) {
                                mLoadAdapterListener.loadAdapterLoaded(null);
                            }
                        }
                    }

                    @Override
                    public void onAdFailed(String errMsg) {
                        Log.d(TAG, "onAdFailed: " + errMsg);
                        if (c2sBiddingListener != null) {
                            c2sBiddingListener.onC2SBiddingFailed("", errMsg);
                        } else if (mLoadAdapterListener != null) {
                            mLoadAdapterListener.loadAdapterLoadFailed(new TPError(errMsg));
                        }
                    }
                }).build();
        IMultiAdRequest m = AiClkAdManager.getInstance().createAdRequest();
        if (m != null) {
            // The field is marked not ready while the request runs; onADLoaded sets it again when
            // an ad arrives.
            isReady = false;
            m.invokeADV(build);
        } else {
            // When no request object can be created, only the bidding listener is told.
            if (c2sBiddingListener != null) {
                c2sBiddingListener.onC2SBiddingFailed("", "MultiAdRequest is null");
            }
        }
    }
}
