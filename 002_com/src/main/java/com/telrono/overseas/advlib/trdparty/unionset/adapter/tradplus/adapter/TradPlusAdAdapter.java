/*
 * Adapts TradPlus SDK ads (native, banner, splash, interstitial and rewarded) to the library's
 * AdLoader2 contract. The constructor wraps the load result in a TradPlusAdModelWrapper, and the
 * show, bind and render methods use that wrapper's ad-kind checks to decide what to do. Each show
 * or bind method first installs a CallbackDispatcher callback on adNetworkData. That callback
 * turns SDK event names into base-class reports (dspShow, dspClick, dsp_close, revenue) and into
 * calls on the caller's listener. When the ad is actually shown or registered, the method then
 * reports dsp_show_trigger. Most listener calls are held back while shouldSkipCallback returns
 * true, but the reports still go out; recycle destroys the SDK object, and appendPlatformExtraData
 * adds TradPlus price and source fields to each report.
 */
package com.telrono.overseas.advlib.trdparty.unionset.adapter.tradplus.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.telrono.overseas.advlib.__remote__.utils.AdxLog;
import com.telrono.overseas.advlib.core.AdRequestParam;
import com.telrono.overseas.advlib.core.ICliBundle;
import com.telrono.overseas.advlib.core.IMultiAdObject;
import com.telrono.overseas.advlib.core.QMNativeAdViewBinder;
import com.telrono.overseas.advlib.trdparty.unionset.adapter.tradplus.platform.TradPlusPlatform;
import com.telrono.overseas.advlib.trdparty.unionset.common.AdLoader2;
import com.telrono.overseas.advlib.trdparty.unionset.common.CallbackDispatcher;
import com.telrono.overseas.advlib.trdparty.unionset.network.AdSlotRequest;
import com.tradplus.ads.base.TradPlus;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.open.banner.TPBanner;
import com.tradplus.ads.open.interstitial.TPInterstitial;
import com.tradplus.ads.open.nativead.TPNative;
import com.tradplus.ads.open.reward.TPReward;
import com.tradplus.ads.open.splash.TPSplash;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class TradPlusAdAdapter extends AdLoader2 {

    private static final String TAG = "TradPlusAdConvertor";

    /**
     * Builds nativeAdInfo once, so the ad kind it reports stays fixed for this adapter's life.
     */
    public TradPlusAdAdapter(AdSlotRequest adNetworkDataModel, AdRequestParam adRequestParam) {
        super(adNetworkDataModel, adRequestParam);

        if (adNetworkDataModel != null) {
            // the wrapper reads the price from the load's TPAdInfo and the assets from the native ad
            TradPlusAdModelWrapper wrapper = new TradPlusAdModelWrapper(adNetworkDataModel.getAdInfo(), adNetworkDataModel.getAdModel());
            // Only a TPNative whose native ad already exists gets a view attached; without one the
            // wrapper's title, image and icon getters return empty strings or null.
            if (adNetworkDataModel.getAdModel() instanceof TPNative && ((TPNative) adNetworkDataModel.getAdModel()).getNativeAd() != null) {
                wrapper.setNativeAdView(((TPNative) adNetworkDataModel.getAdModel()).getNativeAd().getTPNativeView());
            }
            nativeAdInfo = wrapper;
        } else {
            // With no network data the wrapper gets no ad model, so every isXxxAd check is false
            // and isUnavailable is true, and the show and bind methods never reach the SDK.
            nativeAdInfo = new TradPlusAdModelWrapper(this.adObject);
        }
    }

    /**
     * True only when the TradPlus SDK is available and the object's class name starts with the
     * com.tradplus.ads prefix; a null object gives false. The SDK check runs first, so the class
     * name is read only after it passes.
     */
    public static boolean isTradPlusAd(Object object) {
        return TradPlusPlatform.isSdkAvailable() && object != null && object.getClass().getName().startsWith("com.tradplus.ads");
    }

    @Override
    public boolean isPlatformAd(Object object) {
        return isTradPlusAd(object);
    }

    /**
     * Adds TradPlus fields to the base bundle: native ads get the app logo (only inside an
     * existing appInfo bundle) and the interaction type. With TradPlusAdModelWrapper these values
     * are the empty string and 0.
     */
    @Override
    public ICliBundle getCliBundle() {
        ICliBundle iCliBundle = super.getCliBundle();

        if (nativeAdInfo != null && nativeAdInfo.isNativeAd()) {
            Bundle appInfo = iCliBundle.tbundle.getBundle("appInfo");
            if (appInfo != null) {
                appInfo.putString("applogo", nativeAdInfo.getAppLogo());
            }
            // Written even when the appInfo bundle is missing.
            iCliBundle.tbundle.putInt("interaction_type", nativeAdInfo.getInteractionType());
        }

        // Sits outside the native check, so every ad kind gets the source tag.
        iCliBundle.tbundle.putString("source_mark", "tradPlus·");

        return iCliBundle;
    }

    @Override
    public void bindMediaView(ViewGroup mContainer, ViewGroup mediaContainer, IMultiAdObject.ADEventListener nativeAdInteractionListener) {
        // the rendered template goes into the container made by renderContainer, and is the click view
        mediaContainer.addView(mContainer);
        // mediaContainer becomes the container registered with the SDK, and the template view is
        // the only click view.
        bindNativeView(mediaContainer, null, null, Collections.<View>singletonList(mContainer), nativeAdInteractionListener);
    }

    @Override
    public void bindClickViews(ViewGroup mContainer, List<View> clickViews, IMultiAdObject.ADEventListener nativeAdInteractionListener) {
        // bindNativeView copies clickViews into a new list, so it must not be null.
        bindNativeView(mContainer, null, null, clickViews, nativeAdInteractionListener);
    }

    @Override
    public View createAdView(Context context, ViewGroup container) {
        // No view is built here; native ads get their container from renderContainer.
        return null;
    }

    @Override
    public void bindNativeView(ViewGroup mContainer, QMNativeAdViewBinder adViewBinder, List<View> creativeViews, List<View> clickViews, IMultiAdObject.ADEventListener nativeAdInteractionListener) {
        // The checks run in this order so the cast to TPNative happens only after the wrapper
        // confirms a native ad; with no SDK native ad, no callback is set and nothing is
        // registered.
        if (nativeAdInfo == null || !nativeAdInfo.isNativeAd() || ((TPNative) adNetworkData.getAdModel()).getNativeAd() == null) {
            return;
        }
        // the native listener of TradPlusAdRequest sends the SDK's impression and click here
        adNetworkData.setCallback(new CallbackDispatcher.Callback() {
            @Override
            public void callbackMethod(String methodName, Object... args) {
                // Impression and click are always reported to the base class; the caller's
                // listener is told only when shouldSkipCallback is false.
                switch (methodName) {
                    case "onADExposed":
                        reportEvent("dspShow");
                        if (nativeAdInteractionListener != null && !shouldSkipCallback()) {
                            nativeAdInteractionListener.onADExposed();
                        }
                        break;
                    case "onAdClick":
                        reportEvent("dspClick");
                        if (nativeAdInteractionListener != null && !shouldSkipCallback()) {
                            nativeAdInteractionListener.onAdClick();
                        }
                        break;
                    case "onADExposureFailed":
                        // A failed exposure goes to the base class's handleExposureFailed with the
                        // SDK's arguments, and nothing is reported here.
                        handleExposureFailed(args, nativeAdInteractionListener);
                        break;
                    default:
                        break;
                }
            }
        });
        ((TPNative) adNetworkData.getAdModel()).getNativeAd().registerClickView(mContainer, new ArrayList<>(clickViews));
        // Reported right after registration, whether or not the SDK later reports an impression.
        reportEvent("dsp_show_trigger");
    }

    @Override
    public ViewGroup renderContainer(ViewGroup closeContainer, IMultiAdObject.ADEventListener nativeAdInteractionListener) {
        // Non-TradPlus objects and non-native TradPlus ads get no container, and callers receive
        // null.
        if (!isTradPlusAd(this.adObject)) {
            return null;
        }

        if (nativeAdInfo != null && nativeAdInfo.isNativeAd()) {
            return createAdContainer(closeContainer);
        }

        return null;
    }

    @Override
    public void recycle() {
        if (adNetworkData != null) {
            Object originAdObject = adNetworkData.getAdModel();
            if (originAdObject instanceof TPNative) {
                ((TPNative) originAdObject).onDestroy();
            } else if (originAdObject instanceof TPSplash) {
                ((TPSplash) originAdObject).onDestroy();
            } else if (originAdObject instanceof TPInterstitial) {
                ((TPInterstitial) originAdObject).onDestroy();
            } else if (originAdObject instanceof TPBanner) {
                ((TPBanner) originAdObject).onDestroy();
            } else if (originAdObject instanceof TPReward) {
                ((TPReward) originAdObject).onDestroy();
            }
        }
    }

    @Override
    public void showRewardVideo(Activity activity) {
        // Unless the wrapper holds a reward ad, the call ends here with no callback set and no
        // listener call.
        if (nativeAdInfo != null && nativeAdInfo.isRewardAd()) {
            adNetworkData.setCallback(new CallbackDispatcher.Callback() {
                @Override
                public void callbackMethod(String methodName, Object... args) {
                    // Maps SDK reward events to rewardListener and to reports; every listener call
                    // passes a null bundle except onVideoError.
                    switch (methodName) {
                        case "onADExposed":
                            AdxLog.info(TAG, "reward show上报");
                            if (rewardListener != null && !shouldSkipCallback()) {
                                // The listener is told before dspShow is reported, and the report
                                // still goes out when the listener call is skipped.
                                rewardListener.onAdShow(null);
                            }
                            reportEvent("dspShow");
                            break;
                        case "onADVideoStart":
                            AdxLog.info(TAG, "reward start上报");
                            if (rewardListener != null) {
                                if (shouldSkipCallback()) {
                                    break;
                                }
                                rewardListener.onVideoStart(null);
                            }
                            break;
                        case "onADVideoReward":
                            // The reward reaches rewardListener even when shouldSkipCallback holds
                            // back the other calls, and dspReward is reported first.
                            AdxLog.info(TAG, "reward 奖励上报");
                            reportEvent("dspReward");
                            if (rewardListener != null) {
                                rewardListener.onReward(null);
                            }
                            break;
                        case "onAdClick":
                            AdxLog.info(TAG, "reward click上报");
                            reportEvent("dspClick");
                            if (rewardListener != null) {
                                if (shouldSkipCallback()) {
                                    break;
                                }
                                rewardListener.onAdClick(null);
                            }
                            break;
                        case "onADVideoEnd":
                            AdxLog.info(TAG, "reward end上报");
                            if (rewardListener != null) {
                                if (shouldSkipCallback()) {
                                    break;
                                }
                                rewardListener.onVideoComplete(null);
                            }
                            break;
                        case "onAdClosed":
                            AdxLog.info(TAG, "reward close上报");
                            // The close listener is called first; dsp_close is reported even when
                            // that call is skipped.
                            if (rewardListener != null && !shouldSkipCallback()) {
                                rewardListener.onAdClose(null);
                            }
                            reportEvent("dsp_close");
                            break;
                        case "onADVideoError":
                            AdxLog.info(TAG, "reward error");
                            if (rewardListener != null) {
                                // The message is the first SDK argument as a string, or "reward
                                // error" when no arguments arrive; the code is always "10000".
                                String message = "reward error";
                                if (args != null && args.length > 0) {
                                    message = String.valueOf(args[0]);
                                }
                                Bundle bundle = new Bundle();
                                bundle.putString("error_code", "10000");
                                bundle.putString("error_msg", message);
                                rewardListener.onVideoError(bundle);
                            }
                            break;
                        case "onAdRevenue":
                            AdxLog.info(TAG, "reward 收入上报");
                            // Revenue arguments go to the base class just as the SDK sent them.
                            reportRevenue(args);
                            break;
                        default:
                            break;
                    }
                }
            });
            if (this.adNetworkData.getAdModel() instanceof TPReward) {
                TPReward tpReward = (TPReward) this.adNetworkData.getAdModel();
                // The ad is shown only when the base class reports it ready; otherwise the SDK is
                // not called, no trigger is reported and no listener is told.
                if (isAdReady()) {
                    // dsp_show_trigger is reported only after the show call returns.
                    tpReward.showAd(activity, null);
                    reportEvent("dsp_show_trigger");
                } else {
                    System.err.println("onShowRewardVideo: 广告未准备");
                }
            }
        }
    }

    @Override
    public void showBanner(ViewGroup container, AdRequestParam.ADBannerListener bannerADListener, IMultiAdObject.ADStateListener adStateListener) {
        // Needs both a banner wrapper and an adapter adObject that is a TPBanner; the cast below
        // relies on the second check.
        if (nativeAdInfo != null && nativeAdInfo.isBannerAd() && this.adObject instanceof TPBanner) {
            adNetworkData.setCallback(new CallbackDispatcher.Callback() {
                @Override
                public void callbackMethod(String methodName, Object... args) {
                    switch (methodName) {
                        case "onADExposed":
                            AdxLog.info(TAG, "Banner show");
                            reportEvent("dspShow");
                            if (bannerADListener != null) {
                                if (shouldSkipCallback()) {
                                    break;
                                }
                                bannerADListener.onADExposed();
                            }
                            break;
                        case "onAdClick":
                            AdxLog.info(TAG, "Banner click");
                            reportEvent("dspClick");
                            if (bannerADListener != null) {
                                if (shouldSkipCallback()) {
                                    break;
                                }
                                bannerADListener.onAdClick();
                            }
                            break;
                        case "onAdClosed":
                            AdxLog.info(TAG, "Banner close");
                            if (bannerADListener != null && !shouldSkipCallback()) {
                                bannerADListener.onAdClose();
                            }
                            reportEvent("dsp_close");
                            break;
                        case "onADExposureFailed":
                            AdxLog.info(TAG, "Banner show fail");
                            if (bannerADListener != null) {
                                // The first SDK argument becomes the failure text.
                                bannerADListener.onAdFailed(String.valueOf(args[0]));
                            }
                            break;
                        case "onAdRevenue":
                            AdxLog.info(TAG, "InteractionAd 收入上报");
                            reportRevenue(args);
                            break;
                        default:
                            break;
                    }
                }
            });
            TPBanner banner = (TPBanner) this.adObject;
            // Emptying the container first makes the banner its only child, sized to wrap its
            // content.
            container.removeAllViews();
            container.addView(banner, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            reportEvent("dsp_show_trigger");
        } else {
            if (bannerADListener != null) {
                // Unlike the other show methods, which return silently, this one tells the caller
                // of the failure at once.
                bannerADListener.onAdFailed("dspAdModelWrapper is null or not bannerAd or adModel is not TPBanner");
            }
        }
    }

    @Override
    public void showSplash(ViewGroup container, IMultiAdObject.SplashEventListener splashADListener) {
        // A null container ends the call with no listener callback.
        if (container == null) {
            return;
        }
        if (nativeAdInfo != null && nativeAdInfo.isSplashAd()) {
            adNetworkData.setCallback(new CallbackDispatcher.Callback() {
                @Override
                public void callbackMethod(String methodName, Object... args) {
                    switch (methodName) {
                        case "onADExposed":
                            AdxLog.info(TAG, "开屏 show");
                            reportEvent("dspShow");
                            if (splashADListener != null) {
                                if (shouldSkipCallback()) {
                                    break;
                                }
                                splashADListener.onAdShow();
                            }
                            break;
                        case "onAdClick":
                            AdxLog.info(TAG, "开屏 click");
                            reportEvent("dspClick");
                            if (splashADListener != null) {
                                if (shouldSkipCallback()) {
                                    break;
                                }
                                splashADListener.onAdClicked();
                            }
                            break;
                        case "onAdClosed":
                            AdxLog.info(TAG, "开屏 close");
                            if (splashADListener != null && !shouldSkipCallback()) {
                                // The SDK's close reaches the splash listener as onAdSkip, and
                                // dsp_close is reported afterwards.
                                splashADListener.onAdSkip();
                            }
                            reportEvent("dsp_close");
                            break;
                        case "onADExposureFailed":
                            AdxLog.info(TAG, "开屏 show fail");
                            if (splashADListener != null) {
                                // The listener gets a fixed render-error message whatever the
                                // SDK's arguments are.
                                splashADListener.onAdFailed("300001: Ad render view error");
                            }
                            break;
                        case "onAdRevenue":
                            AdxLog.info(TAG, "开屏 收入上报");
                            reportRevenue(args);
                            break;
                        default:
                            break;
                    }
                }
            });
            // This cast follows the isSplashAd check above; when the splash is not ready, nothing
            // is shown or reported.
            TPSplash tp = (TPSplash) adNetworkData.getAdModel();
            if (tp.isReady()) {
                tp.showAd(container);

                reportEvent("dsp_show_trigger");
            }
        }
    }

    @Override
    public String getPlatformName() {
        return "TRADPLUS";
    }


    @Override
    public void showInteractionAd(Activity activity, IMultiAdObject.ADEventListener interactionListener, IMultiAdObject.ADStateListener stateListener, DialogInterface.OnDismissListener listener) {
        if (nativeAdInfo != null && nativeAdInfo.isInterstitialAd()) {
            // This cast follows the isInterstitialAd check; interstitial events go to
            // interactionListener, and close goes to stateListener.
            TPInterstitial tpInterstitial = (TPInterstitial) adNetworkData.getAdModel();
            adNetworkData.setCallback(new CallbackDispatcher.Callback() {
                @Override
                public void callbackMethod(String methodName, Object... args) {
                    switch (methodName) {
                        case "onADExposed":
                            AdxLog.info(TAG, "InteractionAd show上报");
                            reportEvent("dspShow");
                            if (interactionListener != null) {
                                if (shouldSkipCallback()) {
                                    break;
                                }
                                interactionListener.onADExposed();
                            }
                            break;
                        case "onAdClick":
                            AdxLog.info(TAG, "InteractionAd click上报");
                            reportEvent("dspClick");
                            if (interactionListener != null) {
                                if (shouldSkipCallback()) {
                                    break;
                                }
                                interactionListener.onAdClick();
                            }
                            break;
                        case "onAdClosed":
                            AdxLog.info(TAG, "InteractionAd onADClosed");
                            if (stateListener != null && !shouldSkipCallback()) {
                                stateListener.onAdEvent(2, new Bundle());
                            }
                            reportEvent("dsp_close");
                            break;
                        case "onADVideoError":
                            AdxLog.info(TAG, "InteractionAd error");
                            if (rewardListener != null) {
                                String message = "reward error";
                                if (args != null && args.length > 0) {
                                    message = String.valueOf(args[0]);
                                }
                                Bundle bundle = new Bundle();
                                bundle.putString("error_code", "10000");
                                bundle.putString("error_msg", message);
                                rewardListener.onVideoError(bundle);
                            }
                            break;
                        case "onAdRevenue":
                            AdxLog.info(TAG, "InteractionAd 收入上报");
                            reportRevenue(args);
                            break;
                        case "onADExposureFailed":
                            AdxLog.info(TAG, "InteractionAd show fail");
                            // A show failure goes to the base class's handleShowFailure with the
                            // SDK arguments and the interaction listener.
                            handleShowFailure(args, interactionListener);
                            break;
                        default:
                            break;
                    }
                }
            });

            // The interstitial is shown only when the SDK says it is ready; otherwise the call
            // ends with no report and no listener call.
            if (tpInterstitial.isReady()) {
                tpInterstitial.showAd(activity, null);
                reportEvent("dsp_show_trigger");
            }
        }
    }

    /**
     * 添加其他需要的数据到上报数据中
     */
    @Override
    protected void appendPlatformExtraData(Map<String, Object> jsonObject, String eventType) {
        // Base fields are added first; the TradPlus fields below are written only when the network
        // data carries a TPAdInfo.
        super.appendPlatformExtraData(jsonObject, eventType);

        Object adInfo = this.adNetworkData.getAdInfo();
        if (adInfo instanceof TPAdInfo) {
            TPAdInfo tpAdInfo = (TPAdInfo) adInfo;
            double ecpm = 0;
            try {
                // TPAdInfo.ecpm is a string price per thousand impressions, divided by 1000 to get
                // the value of one impression: "2500" gives 2.5. A zero or negative result falls
                // back to defaultRevenue.
                ecpm = Double.parseDouble(tpAdInfo.ecpm) / 1000.0;
                if (ecpm <= 0) {
                    ecpm = this.defaultRevenue;
                }
            } catch (Throwable throwable) {
                AdxLog.error(TAG, "appendPlatformExtraData: revenue parse error");
            }

            // The source name "Adx" is sent as "tradplus_adx"; any other name is sent as is.
            jsonObject.put("opt_mediation_winner_adsrc", "Adx".equals(tpAdInfo.adSourceName) ? "tradplus_adx" : tpAdInfo.adSourceName);
            jsonObject.put("opt_mediation_winner_slotid", tpAdInfo.adSourceId);
            // Show revenue is attached to every event except dspShow.
            if (!"dspShow".equals(eventType)) {
                jsonObject.put("opt_mediation_winner_show_revenue", ecpm);
            }
            // The country code is read from the TradPlus SDK each time a report is built.
            jsonObject.put("opt_mediation_country_code", TradPlus.getISO());
        }
    }
}
