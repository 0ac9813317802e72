/*
 * Plugs the same ad network into the mediation SDK's native slot. loadCustomNetworkAd and
 * startBiddingRequest each read the unit id from local then server extras, initialise the network
 * through AdxInitManager and then send a request built by startLoadAd or startLoadAdWithBid.
 * Unlike the interstitial flow, a loaded IMultiAdObject is handed to an AdxNativeWrapper together
 * with a LoadCallbackListener, and that listener, not the request listener, reports success with a
 * CustomNativeAd. The plain path requests ad type 3 and the bidding path ad type 6; both keep the
 * latest raw object in multiAdObject, from which the bid price is read.
 */
package com.telrono.overseas.advlib.topon.natives;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.anythink.core.api.ATAdConst;
import com.anythink.core.api.ATBiddingListener;
import com.anythink.core.api.ATBiddingResult;
import com.anythink.core.api.ATInitMediation;
import com.anythink.core.api.MediationInitCallback;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;
import com.anythink.nativead.unitgroup.api.CustomNativeAdapter;
import com.telrono.overseas.advlib.api.AiClkAdManager;
import com.telrono.overseas.advlib.core.AdRequestParam;
import com.telrono.overseas.advlib.core.IMultiAdObject;
import com.telrono.overseas.advlib.core.IMultiAdRequest;
import com.telrono.overseas.advlib.topon.AdxBiddingNotice;
import com.telrono.overseas.advlib.topon.AdxInitManager;

import java.util.Map;
import java.util.UUID;

public class AdxNativeAdapter extends CustomNativeAdapter {

    private static final String TAG = "AdxNativeAdapter";
    private String mUnitId;

    /**
     * Wrapper built for the latest load; destory releases the ad through it.
     */
    private AdxNativeWrapper adsCupNativeWrapper;
    /**
     * Raw object of the latest load; the bidding success callback reads its ECPM, so it is
     * assigned before the wrapper is constructed.
     */
    private IMultiAdObject multiAdObject;

    /**
     * Plain load: success is not reported in onADLoaded but when the wrapper calls
     * selfListener.onSuccess, which passes the CustomNativeAd on to onAdCacheLoaded.
     */
    private void startLoadAd(final Context context, String unitId) {
        final AdxNativeWrapper.LoadCallbackListener selfListener = new AdxNativeWrapper.LoadCallbackListener() {

            @Override
            public void onSuccess(CustomNativeAd customNativeAd) {
                if (mLoadListener != null) {
                    mLoadListener.onAdCacheLoaded(customNativeAd);
                }
            }

            @Override
            public void onFail(String errorCode, String errorMsg) {
                if (mLoadListener != null) {
                    // Wrapper errors keep the wrapper's own error code, whereas request errors
                    // below use the network name in that position.
                    mLoadListener.onAdLoadError(errorCode, errorMsg);
                }
            }
        };
        AdRequestParam request = new AdRequestParam.Builder()
                .adslotID(unitId)
                .adType(3)
                .adLoadListener(new AdRequestParam.ADLoadListener() {
                    @Override
                    public void onADLoaded(IMultiAdObject iMultiAdObject) {
                        if (iMultiAdObject == null) {
                            if (mLoadListener != null) {
                                mLoadListener.onAdLoadError(getNetworkName(), "onADLoaded but iMultiAdObject is null");
                            }
                            return;
                        }
                        // The object and wrapper are kept only when mLoadListener is set;
                        // otherwise nothing further happens for this load.
                        if (mLoadListener != null) {
                            multiAdObject = iMultiAdObject;
                            // The only route to onAdCacheLoaded in this path is selfListener,
                            // passed to the wrapper here.
                            adsCupNativeWrapper = new AdxNativeWrapper(context, iMultiAdObject, selfListener);
                        }
                    }

                    @Override
                    public void onAdFailed(String s) {
                        if (mLoadListener != null) {
                            mLoadListener.onAdLoadError(getNetworkName(), s);
                        }
                    }
                })
                .build();
        IMultiAdRequest multiAdRequest = AiClkAdManager.getInstance().createAdRequest();
        // Unlike the interstitial adapter, no ready flag is tracked; readiness is expressed only
        // through the wrapper's callback.
        if (multiAdRequest != null) {
            multiAdRequest.invokeADV(request);
        }else{
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError(getNetworkName(), "MultiAdRequest is null");
            }
        }
    }

    /**
     * Bidding load: the request listener only stores the object and builds the wrapper; the bid
     * itself is produced in selfListener once the wrapper reports a CustomNativeAd.
     */
    private void startLoadAdWithBid(final Context context, String unitId, final ATBiddingListener biddingListener) {
        final AdxNativeWrapper.LoadCallbackListener selfListener = new AdxNativeWrapper.LoadCallbackListener() {

            @Override
            public void onSuccess(CustomNativeAd customNativeAd) {
                if (customNativeAd !=null) {
                    // multiAdObject is the field set in onADLoaded just before this wrapper was
                    // created; a getECPM of 250 gives a bid of 2.5 in USD.
                    double ecpm =  multiAdObject.getECPM() / 100.0;
                    ATAdConst.CURRENCY currency = ATAdConst.CURRENCY.USD;
                    String bidId =  UUID.randomUUID().toString();
                    AdxBiddingNotice notice = new AdxBiddingNotice(multiAdObject);
                    ATBiddingResult result = ATBiddingResult.success(ecpm, bidId, notice, currency);
                    if (biddingListener != null) {
                        // Unlike the interstitial adapter, the native ad is passed as the cache
                        // argument together with the bid result.
                        biddingListener.onC2SBiddingResultWithCache(result, customNativeAd);
                    }
                }else{
                    if (biddingListener != null) {
                        biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.fail("onADLoaded but CustomNativeAd is null"), null);
                    }
                }

            }

            @Override
            public void onFail(String errorCode, String errorMsg) {
                // Wrapper failures in bidding mode go to mLoadListener, not to biddingListener.
                if (mLoadListener != null) {
                    mLoadListener.onAdLoadError(errorCode, errorMsg);
                }
            }
        };

        AdRequestParam request = new AdRequestParam.Builder()
                .adslotID(unitId)
                .adType(6)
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
                        // With no bidding listener the object is not stored and no wrapper is
                        // built.
                        if (biddingListener != null) {
                            multiAdObject = iMultiAdObject;
                            adsCupNativeWrapper = new AdxNativeWrapper(context, iMultiAdObject, selfListener);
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
            multiAdRequest.invokeADV(request);
        } else {
            if (biddingListener != null) {
                biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.fail("MultiAdRequest is null"), null);
            }
        }
    }


    @Override
    public void loadCustomNetworkAd(final Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra) {
        Log.d(TAG, "invoke loadCustomNetworkAd: ");
        mUnitId = ATInitMediation.getStringFromMap(localExtra, "ad_unit_id");
        if (TextUtils.isEmpty(mUnitId)) {
            mUnitId = ATInitMediation.getStringFromMap(serverExtra, "ad_unit_id");
        }
        // A missing unit id is reported at once and no initialisation is attempted.
        if (TextUtils.isEmpty(mUnitId)) {
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError(getNetworkName(), "unitId is empty.");
            }
        }else{
            Log.d(TAG, "loadCustomNetworkAd mUnitId: " + mUnitId);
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
        }

    }

    @Override
    public boolean startBiddingRequest(final Context context, Map<String, Object> serverExtra, final Map<String, Object> localExtra, final ATBiddingListener biddingListener) {
        // Same lookup as loadCustomNetworkAd, but here an initialisation failure is reported as a
        // failed bid, and true is returned whether the id was found or not.
        Log.d(TAG, "invoke startBiddingRequest: ");
        mUnitId = ATInitMediation.getStringFromMap(localExtra, "ad_unit_id");
        if (TextUtils.isEmpty(mUnitId)) {
            mUnitId = ATInitMediation.getStringFromMap(serverExtra, "ad_unit_id");
        }
        if (TextUtils.isEmpty(mUnitId)) {
            if (biddingListener != null) {
                biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.fail("ad_unit_id is null"), null);
            }
            return true;
        }
        final Context applicationContext = context.getApplicationContext();
        AdxInitManager.getInstance().initSDK(applicationContext, serverExtra, new MediationInitCallback() {
            @Override
            public void onSuccess() {
                Log.d(TAG, "init onSuccess and startLoadAd: ");
                startLoadAdWithBid(context, mUnitId, biddingListener);
            }

            @Override
            public void onFail(String errorMsg) {
                if (biddingListener != null) {
                    biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.fail(errorMsg), null);
                }
            }
        });

        return true;
    }

    @Override
    public void destory() {
        // Releases through the wrapper; nothing happens if no ad was loaded.
        if (adsCupNativeWrapper != null) {
            adsCupNativeWrapper.destroy();
        }
    }


    @Override
    public String getNetworkPlacementId() {
        // Returns the id from the most recent entry call, or null before any call.
        return mUnitId;
    }

    @Override
    public String getNetworkSDKVersion() {
        return AdxInitManager.getInstance().getNetworkVersion();
    }

    @Override
    public String getNetworkName() {
        return AdxInitManager.getInstance().getNetworkName();
    }


}
