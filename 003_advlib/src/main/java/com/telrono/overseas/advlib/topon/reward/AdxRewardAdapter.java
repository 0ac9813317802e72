/*
 * Rewarded-video adapter with two entry paths: startBiddingRequest for client-side bidding and
 * loadCustomNetworkAd for a plain load. Both take the ad unit id from the request info, falling
 * back to the mediation info. Both initialize the SDK through AdxInitManager and only then send a
 * type-4 request through AiClkAdManager. A loaded IMultiAdObject is stored in adCupAdObj and
 * isReady is set. The bidding path reports a USD price, while the load path reports
 * onAdCacheLoaded. show plays the stored ad and translates its callbacks into the impression
 * listener, so it depends on one of the load paths having succeeded first.
 */
package com.telrono.overseas.advlib.topon.reward;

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
import com.anythink.rewardvideo.unitgroup.api.CustomRewardVideoAdapter;
import com.telrono.overseas.advlib.api.AiClkAdManager;
import com.telrono.overseas.advlib.core.AdRequestParam;
import com.telrono.overseas.advlib.core.IMultiAdObject;
import com.telrono.overseas.advlib.core.IMultiAdRequest;
import com.telrono.overseas.advlib.topon.AdxBiddingNotice;
import com.telrono.overseas.advlib.topon.AdxInitManager;

import java.util.Map;
import java.util.UUID;

public class AdxRewardAdapter extends CustomRewardVideoAdapter {

    /**
     * Filled only by a successful load that had a listener to notify; show is a no-op while it is
     * null.
     */
    protected IMultiAdObject adCupAdObj;
    /**
     * Cleared just before each request is sent and set on load success; isAdReady returns it
     * directly.
     */
    private boolean isReady = false;
    /**
     * Resolved unit id, also returned as the network placement id; null before either entry path
     * runs.
     */
    private String mUnitId;
    private final String TAG = AdxRewardAdapter.class.getSimpleName();

    /**
     * Reports exactly one bid result per call when a listener exists: fail for a null object, a
     * load error or a missing request, and success otherwise. With a null listener, a loaded ad is
     * dropped and isReady stays false.
     */
    private void startLoadAdWithBid(Context context, String unitId, ATBiddingListener biddingListener) {
        AdRequestParam adRequestParam1 = new AdRequestParam.Builder()
                .adslotID(unitId)
                .adType(4).adLoadListener(new AdRequestParam.ADLoadListener() {
                    @Override
                    public void onADLoaded(IMultiAdObject iMultiAdObject) {
                        Log.d(TAG, "onADLoaded: ");
                        if (iMultiAdObject == null) {
                            if (biddingListener != null)
                                biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.fail("onADLoaded but iMultiAdObject is null"), null);
                            return;
                        }
                        if (biddingListener != null) {
                            adCupAdObj = iMultiAdObject;
                            isReady = true;
                            // Example: a getECPM of 250 becomes 2.5.
                            double ecpm = iMultiAdObject.getECPM() / 100d;//单位为分，需要转化为美元
                            ATAdConst.CURRENCY currency = ATAdConst.CURRENCY.USD;
                            // A fresh random token per bid, unrelated to the ad's content.
                            String token = UUID.randomUUID().toString();
                            // Handed to the framework along with the bid price and the token.
                            AdxBiddingNotice biddingNotice = new AdxBiddingNotice(iMultiAdObject);
                            biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.success(ecpm, token, biddingNotice, currency), null);
                        }

                    }

                    @Override
                    public void onAdFailed(String s) {
                        Log.d(TAG, "onAdFailed: " + s);
                        if (biddingListener != null)
                            biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.fail(s), null);

                    }
                }).build();
        // May return null, in which case the bid fails without sending any request.
        IMultiAdRequest iMultiAdRequest=AiClkAdManager.getInstance().createAdRequest();
        if (iMultiAdRequest!=null) {
            // Reset before sending so a ready state from an earlier load is not reported while
            // this request is pending.
            isReady=false;
            iMultiAdRequest.invokeADV(adRequestParam1);
        }else {
            if (biddingListener != null)
                biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.fail("MultiAdRequest is null"), null);

        }
    }

    @Override
    public boolean startBiddingRequest(Context context, Map<String, Object> mediationInfo, Map<String, Object> mRequestInfo, ATBiddingListener biddingListener) {
        Log.d(TAG, "invoke startBiddingRequest: ");
        // The request info wins; the mediation info is consulted only when the request info yields
        // an empty id.
        mUnitId = ATInitMediation.getStringFromMap(mRequestInfo, "ad_unit_id");
        if (TextUtils.isEmpty(mUnitId)) {
            mUnitId = ATInitMediation.getStringFromMap(mediationInfo, "ad_unit_id");
        }

        if (TextUtils.isEmpty(mUnitId)) {
            if (biddingListener != null)
                biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.fail("ad_unit_id is null"), null);
            // Returns true on every path; the actual outcome reaches the framework only through
            // biddingListener.
            return true;
        }
        // Initialization gets the application context, while the later request keeps the caller's
        // context.
        AdxInitManager.getInstance().initSDK(context.getApplicationContext(), mediationInfo, new MediationInitCallback() {
            @Override
            public void onSuccess() {
                Log.d(TAG, "init onSuccess and startLoadAd: ");
                // The request starts only after init succeeds; an init failure becomes a bid
                // failure carrying init's message.
                startLoadAdWithBid(context, mUnitId, biddingListener);
            }

            @Override
            public void onFail(String s) {
                if (biddingListener != null)
                    biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.fail(s), null);

            }
        });
        return true;
    }

    @Override
    public void loadCustomNetworkAd(Context context, Map<String, Object> mediationInfo, Map<String, Object> mRequestInfo) {
        Log.d(TAG, "invoke loadCustomNetworkAd: ");
        // Same lookup order as the bidding path.
        mUnitId = ATInitMediation.getStringFromMap(mRequestInfo, "ad_unit_id");

        if (TextUtils.isEmpty(mUnitId)) {
            mUnitId = ATInitMediation.getStringFromMap(mediationInfo, "ad_unit_id");
        }

        if (TextUtils.isEmpty(mUnitId)) {

            if (mLoadListener != null) {
                mLoadListener.onAdLoadError(getNetworkName(), "unitId is empty.");
            }

            return;
        }

        // The load is chained on init success; a failed init is reported as a load error with its
        // message.
        AdxInitManager.getInstance().initSDK(context.getApplicationContext(), mediationInfo, new MediationInitCallback() {
            @Override
            public void onSuccess() {
                Log.d(TAG, "init onSuccess and startLoadAd: ");
                startLoadAd(context, mUnitId);
            }

            @Override
            public void onFail(String s) {


                if (mLoadListener != null) {
                    mLoadListener.onAdLoadError(getNetworkName(), s);
                }
            }
        });
        // Logs the id already checked non-empty above.
        Log.d(TAG, "loadCustomNetworkAd: mUnitId is " + mUnitId);
        if (TextUtils.isEmpty(mUnitId)) {

            if (mLoadListener != null) {
                mLoadListener.onAdLoadError(getNetworkName(), "unitId is empty.");
            }
        }


    }

    /**
     * Same request as the bidding path, but the result goes to mLoadListener; without that
     * listener, a loaded ad is not stored.
     */
    public void startLoadAd(Context context, String unitId) {
        AdRequestParam adRequestParam1 = new AdRequestParam.Builder()
                .adslotID(unitId)
                .adType(4).adLoadListener(new AdRequestParam.ADLoadListener() {
                    @Override
                    public void onADLoaded(IMultiAdObject iMultiAdObject) {
                        Log.d(TAG, "onADLoaded: ");
                        if (iMultiAdObject == null) {
                            if (mLoadListener != null)
                                mLoadListener.onAdLoadError(getNetworkName(), "onADLoaded but iMultiAdObject is null");
                            return;
                        }
                        if (mLoadListener != null) {
                            adCupAdObj = iMultiAdObject;
                            isReady = true;
                            // Tells the framework the ad is cached and can be shown.
                            mLoadListener.onAdCacheLoaded();
                        }

                    }

                    @Override
                    public void onAdFailed(String s) {
                        Log.d(TAG, "onAdFailed: " + s);
                        if (mLoadListener != null)
                            mLoadListener.onAdLoadError(getNetworkName(), s);

                    }
                }).build();
        IMultiAdRequest iMultiAdRequest = AiClkAdManager.getInstance().createAdRequest();
        if (iMultiAdRequest != null) {
            isReady = false;
            iMultiAdRequest.invokeADV(adRequestParam1);
        } else {
            if (mLoadListener != null)
                mLoadListener.onAdLoadError(getNetworkName(), "MultiAdRequest is null");

        }
    }

    /**
     * With no stored ad, nothing happens and no impression callback fires.
     */
    @Override
    public void show(Activity activity) {
        if (adCupAdObj != null) {
            adCupAdObj.showRewardVideo(activity, new AdRequestParam.ADRewardVideoListener() {
                @Override
                public void onAdShow(Bundle bundle) {
                    // Playback start is reported when the ad is shown, since onVideoStart below
                    // forwards nothing.
                    if (mImpressionListener != null)
                        mImpressionListener.onRewardedVideoAdPlayStart();
                }

                @Override
                public void onAdClick(Bundle bundle) {
                    if (mImpressionListener != null)
                        mImpressionListener.onRewardedVideoAdPlayClicked();
                }

                @Override
                public void onAdClose(Bundle bundle) {
                    if (mImpressionListener != null)
                        mImpressionListener.onRewardedVideoAdClosed();
                }

                @Override
                public void onVideoStart(Bundle bundle) {

                }

                @Override
                public void onVideoComplete(Bundle bundle) {
                    if (mImpressionListener != null)
                        mImpressionListener.onRewardedVideoAdPlayEnd();
                }

                @Override
                public void onVideoError(Bundle bundle) {
                    // Reported with an empty error message because the bundle is not read.
                    if (mImpressionListener != null)
                        mImpressionListener.onRewardedVideoAdPlayFailed(getNetworkName(), "");
                }

                @Override
                public void onReward(Bundle bundle) {
                    if (mImpressionListener != null)
                        mImpressionListener.onReward();
                }

                @Override
                public void onSkippedVideo(Bundle bundle) {
                    // A skip is reported as a close, so a skip and a close look the same to the
                    // framework.
                    if (mImpressionListener != null)
                        mImpressionListener.onRewardedVideoAdClosed();
                }
            });
        }
    }

    /**
     * Releases the stored ad; adCupAdObj and isReady are left as they are.
     */
    @Override
    public void destory() {
        if (adCupAdObj != null) {
            adCupAdObj.destroy();
        }
    }

    @Override
    public boolean isAdReady() {


        // True from a successful load until the next request begins; neither show nor destory
        // changes it.
        return isReady;
    }

    @Override
    public String getNetworkPlacementId() {
        return mUnitId;
    }

    @Override
    public String getNetworkSDKVersion() {
        // Delegated to the shared init manager.
        return AdxInitManager.getInstance().getNetworkVersion();
    }

    @Override
    public String getNetworkName() {
        // This name labels every load error this adapter reports.
        return AdxInitManager.getInstance().getNetworkName();
    }
}
