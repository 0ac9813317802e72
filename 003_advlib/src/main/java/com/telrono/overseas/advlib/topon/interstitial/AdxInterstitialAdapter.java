/*
 * Plugs a custom ad network into the mediation SDK's interstitial slot. Either entry point reads
 * an ad unit id from the local or server extras, initialises the network through AdxInitManager,
 * then asks AiClkAdManager for a request and loads an ad of type 2. startBiddingRequest reports
 * the outcome as a client-side bid with a price, while loadCustomNetworkAd reports plain load
 * success or error. Both paths store the loaded object in adCupAdObj and set isReady, which show,
 * isAdReady and destory then read. mUnitId is overwritten on every entry call, so the latest call
 * decides the placement id reported.
 */
package com.telrono.overseas.advlib.topon.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.anythink.core.api.ATAdConst;
import com.anythink.core.api.ATBiddingListener;
import com.anythink.core.api.ATBiddingResult;
import com.anythink.core.api.ATInitMediation;
import com.anythink.core.api.MediationInitCallback;
import com.anythink.interstitial.unitgroup.api.CustomInterstitialAdapter;
import com.telrono.overseas.advlib.api.AiClkAdManager;
import com.telrono.overseas.advlib.core.AdRequestParam;
import com.telrono.overseas.advlib.core.IMultiAdObject;
import com.telrono.overseas.advlib.core.IMultiAdRequest;
import com.telrono.overseas.advlib.topon.AdxBiddingNotice;
import com.telrono.overseas.advlib.topon.AdxInitManager;

import java.util.Map;
import java.util.UUID;

/**
 * Holds one loaded ad at a time; each successful load overwrites adCupAdObj with the newer object.
 */
public class AdxInterstitialAdapter extends CustomInterstitialAdapter {

    private final String TAG = AdxInterstitialAdapter.class.getSimpleName();
    private String mUnitId;

    /**
     * Ad object from the latest successful load in either path; it is null until then, and show
     * does nothing while it is null.
     */
    protected IMultiAdObject adCupAdObj;
    /**
     * Cleared just before each request is sent and set once an ad arrives, so isAdReady reports
     * false while a load is in flight; neither show nor destory clears it.
     */
    private boolean isReady;

    /**
     * Bidding load: builds a request whose listener turns the network's answer into a bid result,
     * then sends it. Every branch here, including a missing request object, ends in an
     * onC2SBiddingResultWithCache call when biddingListener is non-null.
     */
    private void startLoadAdWithBid(final Context context, String adSlotId, final ATBiddingListener biddingListener) {
        AdRequestParam request = new AdRequestParam.Builder()
                .adslotID(adSlotId)
                .adType(2)
                .adLoadListener(new AdRequestParam.ADLoadListener() {
                    @Override
                    public void onADLoaded(IMultiAdObject iMultiAdObject) {
                        Log.d(TAG, "onADLoaded: ");
                        if (iMultiAdObject == null){
                            if (biddingListener != null) {
                                biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.fail("onADLoaded but iMultiAdObject is null"), null);
                            }
                            return;
                        }
                        // The ad is kept and marked ready only when there is a listener to hear
                        // the bid; with a null listener the loaded object is not stored.
                        if (biddingListener != null) {
                            adCupAdObj = iMultiAdObject;
                            isReady = true;
                            // The price is the network's ECPM divided by 100, so a getECPM of 250
                            // becomes a bid of 2.5 in USD.
                            double ecpm = iMultiAdObject.getECPM() / 100.0;
                            ATAdConst.CURRENCY currency = ATAdConst.CURRENCY.USD;
                            // A fresh random id tags each bid, and the notice passed with the
                            // result wraps the loaded ad object.
                            String bidId = UUID.randomUUID().toString();
                            AdxBiddingNotice notice = new AdxBiddingNotice(iMultiAdObject);
                            ATBiddingResult result = ATBiddingResult.success(ecpm, bidId, notice, currency);
                            // No ad is passed as the cache argument; the ad stays in adCupAdObj
                            // for show to use.
                            biddingListener.onC2SBiddingResultWithCache(result, null);
                        }
                    }

                    @Override
                    public void onAdFailed(String s) {
                        Log.d(TAG, "onAdFailed: " + s);
                        if (biddingListener != null) {
                            biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.fail(s), null);
                        }
                    }
                })
                .build();
        IMultiAdRequest multiAdRequest = AiClkAdManager.getInstance().createAdRequest();
        if (multiAdRequest != null) {
            // isReady is reset only when a request is actually sent, so a null createAdRequest
            // leaves the previous ready state as it was.
            isReady = false;
            multiAdRequest.invokeADV(request);
        } else {
            if (biddingListener != null) {
                biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.fail("MultiAdRequest is null"), null);
            }
        }
    }

    @Override
    public boolean startBiddingRequest(final Context context, Map<String, Object> serverExtra, final Map<String, Object> localExtra, final ATBiddingListener biddingListener) {
        Log.d(TAG, "invoke startBiddingRequest: ");

        // Local extras win over server extras; the server value is read only when the local one is
        // null or empty.
        mUnitId = ATInitMediation.getStringFromMap(localExtra, "ad_unit_id");
        if (TextUtils.isEmpty(mUnitId)) {
            mUnitId = ATInitMediation.getStringFromMap(serverExtra, "ad_unit_id");
        }
        if (TextUtils.isEmpty(mUnitId)) {
            if (biddingListener != null) {
                biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.fail("ad_unit_id is null"), null);
            }
            // The method still returns true; the failure has already been sent through the bidding
            // listener.
            return true;
        }
        // Initialisation receives the application context, while the load itself still gets the
        // original context.
        final Context applicationContext = context.getApplicationContext();
        AdxInitManager.getInstance().initSDK(applicationContext, serverExtra, new MediationInitCallback() {
            @Override
            public void onSuccess() {
                Log.d(TAG, "init onSuccess and startLoadAd: ");
                startLoadAdWithBid(context, mUnitId, biddingListener);
            }

            @Override
            public void onFail(String errorMsg) {
                // In this bidding path an initialisation failure goes to mLoadListener, not to
                // biddingListener.
                if (mLoadListener != null) {
                    mLoadListener.onAdLoadError(getNetworkName(), errorMsg);
                }
            }
        });
        return true;
    }

    /**
     * custom  load
     *
     * @param context
     * @param serverExtra
     * @param localExtra
     */
    @Override
    public void loadCustomNetworkAd(final Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra) {
        // Non-bidding load: the same unit-id lookup and initialisation as startBiddingRequest, but
        // success and failure go to mLoadListener and the ad is fetched by startLoadAd.
        Log.d(TAG, "invoke loadCustomNetworkAd: ");
        mUnitId = ATInitMediation.getStringFromMap(localExtra, "ad_unit_id");
        if (TextUtils.isEmpty(mUnitId)) {
            mUnitId = ATInitMediation.getStringFromMap(serverExtra, "ad_unit_id");
        }
        if (TextUtils.isEmpty(mUnitId)) {
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError(getNetworkName(), "unitId is empty.");
            }
            return;
        }
        final Context applicationContext = context.getApplicationContext();
        AdxInitManager.getInstance().initSDK(applicationContext, serverExtra, new MediationInitCallback() {
            @Override
            public void onSuccess() {
                Log.d(TAG, "init onSuccess and startLoadAd: ");
                startLoadAd(context, mUnitId);
            }

            @Override
            public void onFail(String errorMsg) {
                if (mLoadListener != null) {
                    mLoadListener.onAdLoadError(getNetworkName(), errorMsg);
                }
            }
        });
        Log.d(TAG, "loadCustomNetworkAd: mUnitId is " + mUnitId);
        if (TextUtils.isEmpty(mUnitId)) {
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError(getNetworkName(), "unitId is empty.");
            }
        }
    }

    /**
     * Plain load of an ad of type 2 for the given slot, with every result reported to
     * mLoadListener; within this class it is called only after initSDK reports success.
     */
    public void startLoadAd(Context context, String adsCubeSlot) {

        AdRequestParam request = new AdRequestParam.Builder()
                .adslotID(adsCubeSlot)
                .adType(2)
                .adLoadListener(new AdRequestParam.ADLoadListener() {
                    @Override
                    public void onADLoaded(IMultiAdObject iMultiAdObject) {
                        Log.d(TAG, "onADLoaded: ");
                        if (iMultiAdObject == null) {
                            if (mLoadListener != null) {
                                mLoadListener.onAdLoadError(getNetworkName(), "onADLoaded but iMultiAdObject is null");
                            }
                            return;
                        }
                        // As in the bidding path, the ad is stored and marked ready only when a
                        // listener is present.
                        if (mLoadListener != null) {
                            adCupAdObj = iMultiAdObject;
                            isReady = true;
                            // onAdCacheLoaded carries no ad object; show later works from
                            // adCupAdObj.
                            mLoadListener.onAdCacheLoaded();
                        }
                    }

                    @Override
                    public void onAdFailed(String s) {
                        Log.d(TAG, "onAdFailed: " + s);
                        if (mLoadListener != null) {
                            mLoadListener.onAdLoadError(getNetworkName(), s);
                        }
                    }
                })
                .build();

        IMultiAdRequest multiAdRequest = AiClkAdManager.getInstance().createAdRequest();

        if (multiAdRequest != null) {
            isReady = false;
            multiAdRequest.invokeADV(request);
        } else {
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError(getNetworkName(), "MultiAdRequest is null");
            }
        }
    }

    @Override
    public void show(Activity activity) {
        // Without a loaded ad, show returns silently and no listener is told.
        if (adCupAdObj != null) {
            adCupAdObj.showInteractionAd(
                    activity,
                    new AdRequestParam.ADInteractionListener() {
                        @Override
                        public void onAdClose(Bundle bundle) {
                            if (mImpressListener != null) {
                                mImpressListener.onInterstitialAdClose();
                            }
                        }

                        @Override
                        public void onAdClick() {
                            if (mImpressListener != null) {
                                mImpressListener.onInterstitialAdClicked();
                            }
                        }

                        @Override
                        public void onADExposed() {
                            if (mImpressListener != null) {
                                mImpressListener.onInterstitialAdShow();
                            }
                        }

                        // A show failure goes to mLoadListener if set, otherwise to the inherited
                        // mBiddingListener as a failed bid result.
                        @Override
                        public void onAdFailed(String s) {
                            if (mLoadListener != null) {
                                mLoadListener.onAdLoadError(getNetworkName(), s);
                            } else if (mBiddingListener != null) {
                                mBiddingListener.onC2SBiddingResultWithCache(ATBiddingResult.fail(s), null);
                            }
                        }
                    });
        }
    }

    @Override
    public void destory() {
        // Releases the held ad object but leaves the field and isReady as they are.
        if (adCupAdObj != null) {
            adCupAdObj.destroy();
        }
    }

    @Override
    public boolean isAdReady() {
        return isReady;
    }
    //SDK version
    @Override
    public String getNetworkSDKVersion() {
        return AdxInitManager.getInstance().getNetworkVersion();
    }

    @Override
    public String getNetworkPlacementId() {
        // Returns the id from the most recent entry call, or null before any call.
        return mUnitId;
    }

    @Override
    public String getNetworkName() {
        return AdxInitManager.getInstance().getNetworkName();
    }
}
