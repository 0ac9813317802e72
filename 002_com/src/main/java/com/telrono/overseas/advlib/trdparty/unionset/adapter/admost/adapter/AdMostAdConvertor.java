/*
 * Adapts a loaded AdMost SDK object to the library's common loader. The constructor wraps the
 * inherited adObject, plus adView when one exists, in an AdMostAdModelWrapper, and that wrapper's
 * type checks decide which show method acts. Each show method first installs one callback on the
 * shared eventDispatcher and only then attaches or shows the ad, so events raised during display
 * reach that callback. The callback turns string event names such as "onADExposed" into tracking
 * events and listener calls. View ads (native, banner) go into a container inside the caller's
 * view group, while interstitial, splash and reward ads call show() on the AdMostInterstitial.
 */
package com.telrono.overseas.advlib.trdparty.unionset.adapter.admost.adapter;

import admost.sdk.AdMostInterstitial;
import admost.sdk.AdMostView;
import admost.sdk.base.AdMost;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.telrono.overseas.advlib.__remote__.utils.AdxLog;
import com.telrono.overseas.advlib.core.AdRequestParam;
import com.telrono.overseas.advlib.core.IMultiAdObject;
import com.telrono.overseas.advlib.core.QMNativeAdViewBinder;
import com.telrono.overseas.advlib.trdparty.unionset.adapter.admost.platform.AdMostPlatform;
import com.telrono.overseas.advlib.trdparty.unionset.common.AdContainerView;
import com.telrono.overseas.advlib.trdparty.unionset.common.AdLoader2;
import com.telrono.overseas.advlib.trdparty.unionset.common.EventDispatcher;
import com.telrono.overseas.advlib.trdparty.unionset.manager.AdPlatformManager;
import com.telrono.overseas.advlib.trdparty.unionset.network.AdSlotRequest;
import com.telrono.overseas.advlib.trdparty.unionset.utils.AdUtils;

import java.util.List;
import java.util.Map;

/**
 * Relies on inherited state set up by AdLoader2: adObject, adView, adInfo, eventDispatcher and the
 * listener fields read by the callbacks below.
 */
public class AdMostAdConvertor extends AdLoader2 {
    private static final String TAG="AdMostAdConvertor";
    /**
     * adObject and adView are read only after super(...) has run. When adView is non-null the
     * wrapper keeps it too, so the wrapper's getEcpm reads the eCPM from that AdMostView before
     * looking at adObject.
     */
    public AdMostAdConvertor(AdSlotRequest adData, AdRequestParam adRequest) {
        super(adData, adRequest);
        if(adView!=null){
            adInfo=new AdMostAdModelWrapper(adObject,adView);
        }else{
            adInfo=new AdMostAdModelWrapper(adObject);
        }
    }

    /**
     * The checks run in order with short-circuiting: SDK availability, then null, then the class
     * name prefix. getClass() is therefore never called on null. An admost.sdk.AdMostInterstitial
     * passes, and any object from another package returns false.
     */
    public static boolean isAdMostObject(Object ad) {
        return AdMostPlatform.isSdkAvailable() &&
                ad != null &&
                ad.getClass().getName().startsWith("admost.sdk");
    }

    @Override
    public boolean isValidAd(Object ad) {
        return isAdMostObject(ad);
    }

    /**
     * Returns the container from createContainer only for AdMost objects that are Views.
     * Non-AdMost objects, and AdMostInterstitial ads (not Views), give null. This method adds
     * nothing to the container, and adListener is not used here.
     */
    @Override
    public ViewGroup getView(ViewGroup containerView, IMultiAdObject.ADEventListener adListener) {
        if (!isAdMostObject(adObject)) return null;
        AdContainerView finalView = null;

        if (adInfo != null && adInfo.isViewAd()) {
            finalView = createContainer(containerView);
        }
        return finalView;
    }

    @Override
    public String getPlatformName() {
        return "ADMOST";
    }

    /**
     * Nothing is bound here. The ad view is attached by showNativeAd and showBanner instead.
     */
    @Override
    public void bindAdView(ViewGroup containerView, ViewGroup adView, IMultiAdObject.ADEventListener adListener) {

    }

    @Override
    public void registerClickViews(ViewGroup containerView, List<View> clickViews, IMultiAdObject.ADEventListener adListener) {

    }

    @Override
    public void showNativeAd(ViewGroup containerView, QMNativeAdViewBinder binder, List<View> clickViews, List<View> creativeViews, IMultiAdObject.ADEventListener adListener) {
        // A null container, a missing dispatcher, or an ad that is not a View ends the call before
        // any callback is set. The isViewAd() check is also what lets the (View) cast further down
        // hold.
        if (containerView == null) return;

        // 确保事件分发器已初始化
        if (eventDispatcher == null || adInfo == null || !adInfo.isViewAd()) {
            return;
        }

        // 设置回调监听器，处理广告事件
        eventDispatcher.setCallback(new EventDispatcher.Callback() {
            @Override
            public void callbackMethod(String eventType, Object... args) {
                // Event names are matched as exact strings, and unknown names do nothing. Close
                // goes to the inherited eventListener as event code 2, not to adListener. Video
                // events reach adListener only when it also implements MediaStateListener.
                switch (eventType) {
                    case "onADExposed":
                        AdxLog.info(TAG, "native show");
                        trackEvent("dspShow");
                        if (adListener != null) {
                            adListener.onADExposed();
                        }
                        break;
                    case "onAdClick":
                        AdxLog.info(TAG, "native click");
                        // 上报点击事件
                        trackEvent("dspClick");
                        if (adListener != null) {
                            adListener.onAdClick();
                        }
                        break;
                    case "onAdClosed":
                        AdxLog.info(TAG, "native close");
                        trackEvent("dsp_close");
                        if (eventListener != null) {
                            eventListener.onAdEvent(2, new Bundle());
                        }
                        break;
                    case "onADVideoStart":
                        AdxLog.info(TAG, "native start");
                        trackEvent("dspVideoStart");
                        if (adListener instanceof IMultiAdObject.MediaStateListener) {
                            ((IMultiAdObject.MediaStateListener) adListener).onVideoStart();
                        }
                        break;
                    case "onADVideoEnd":
                        AdxLog.info(TAG, "native end");
                        trackEvent("dspVideoEnd");
                        if (adListener instanceof IMultiAdObject.MediaStateListener) {
                            ((IMultiAdObject.MediaStateListener) adListener).onVideoCompleted();
                        }
                        break;
                    case "onADVideoError":
                        AdxLog.info(TAG, "native error");
                        // The error is forwarded to adListener whenever it is a media state
                        // listener, independent of rewardListener.
                        if (adListener instanceof IMultiAdObject.MediaStateListener) {
                            Bundle errBundle = new Bundle();
                            String errorMsg = "native video error";
                            // The first event argument, when present, becomes the message as text.
                            // For example, args {"timeout"} gives error_msg "timeout"; with no
                            // arguments it stays "native video error".
                            if (args != null && args.length > 0) {
                                errorMsg = String.valueOf(args[0]);
                            }
                            // The code is stored as an int under "error_code", so readers must use
                            // getInt for this bundle.
                            errBundle.putInt("error_code", 300001);
                            errBundle.putString("error_msg", errorMsg);
                            if (adListener instanceof IMultiAdObject.MediaStateListener) {
                                ((IMultiAdObject.MediaStateListener) adListener).onVideoError(errBundle);
                            }

                        }
                        break;
                    // This is the last case, so the missing break lets nothing else run.
                    case "onAdRevenue":
                        AdxLog.info(TAG, "native 收入上报");
                        handleRevenue(args);
                }
            }
        });

        // 清空容器并添加广告视图
        containerView.removeAllViews();
        // containerView is emptied first, so the new container is its only child. The ad view
        // fills the container's width and wraps its height, and the container is added to
        // containerView with the same sizing.
        ViewGroup linearLayout = createContainer(containerView);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
        linearLayout.addView((View) adObject, layoutParams);
        containerView.addView(linearLayout, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        ));
        // The show trigger is tracked as soon as the view is attached. Real exposure is tracked
        // separately as dspShow when the SDK sends onADExposed.
        trackEvent("dsp_show_trigger");
    }

    /**
     * Needs a non-null activity and an AdMostInterstitial ad. The activity is only checked, not
     * passed to show(), and onDismiss is not used.
     */
    @Override
    public void showInterstitial(Activity activity, IMultiAdObject.ADEventListener adListener, IMultiAdObject.ADStateListener stateListener, DialogInterface.OnDismissListener onDismiss) {
        if (eventDispatcher == null || activity == null || adInfo == null || !adInfo.isInterstitialAd()) {
            return;
        }
        eventDispatcher.setCallback(new EventDispatcher.Callback() {
            @Override
            public void callbackMethod(String eventType, Object... args) {
                // Exposure failures go to handleError with adListener. Video start, end and error
                // go to the inherited interstitialListener. Close goes to stateListener as event
                // code 2. Most cases skip listeners once isDestroyed() is true.
                switch (eventType) {
                    case "onADExposed":
                        AdxLog.info(TAG, "interstitial show");
                        trackEvent("dspShow");
                        if (adListener != null && !isDestroyed()) {
                            adListener.onADExposed();
                        }
                        break;
                    case "onAdClick":
                        AdxLog.info(TAG, "interstitial click");
                        trackEvent("dspClick");
                        if (adListener != null && !isDestroyed()) {
                            adListener.onAdClick();
                        }
                        break;
                    case "onAdClosed":
                        AdxLog.info(TAG, "interstitial close");
                        trackEvent("dsp_close");
                        if (stateListener != null && !isDestroyed()) {
                            stateListener.onAdEvent(2,new Bundle());
                        }
                        break;
                    case "onADExposureFailed":
                        AdxLog.info(TAG, "interstitial show error");
                        handleError(args,adListener);
                        break;
                    case "onADVideoStart":
                        if (interstitialListener != null && !isDestroyed()) {
                            interstitialListener.onVideoStart();
                        }
                        break;

                    case "onADVideoEnd":
                        if (interstitialListener != null && !isDestroyed()) {
                            interstitialListener.onVideoCompleted();
                        }
                        break;

                    case "onADVideoError":
                        if (interstitialListener != null) {
                            Bundle errBundle = new Bundle();
                            String errorMsg = "interstitial video error";
                            if (args != null && args.length > 0) {
                                errorMsg = String.valueOf(args[0]);
                            }
                            // This bundle holds only the message, with no error code.
                            errBundle.putString("error_msg", errorMsg);
                            interstitialListener.onVideoError(errBundle);
                        }
                        break;
                    case "onAdRevenue":
                        AdxLog.info(TAG, "interstitial revenue");
                        handleRevenue(args);
                }
            }
        });
        // 显示广告
        if (isAdReady()) {
            ((AdMostInterstitial) adObject).show();
            // Tracked only after isAdReady() allowed show() to run.
            trackEvent("dsp_show_trigger");
        } else {
            // When the ad is not ready, nothing is shown or tracked and no listener is told; only
            // a line goes to standard error.
            System.err.println("onShowRewardVideo: 广告未准备");
        }

    }

    /**
     * Banner ads are Views, since isBannerAd() checks instanceof View. This uses the same attach
     * steps as showNativeAd, with close and refresh reported through adListener. stateListener is
     * not used here.
     */
    @Override
    public void showBanner(ViewGroup containerView, AdRequestParam.ADBannerListener adListener, IMultiAdObject.ADStateListener stateListener) {
        if (containerView == null || eventDispatcher == null || adInfo == null || !adInfo.isBannerAd()) return;
        eventDispatcher.setCallback(new EventDispatcher.Callback() {
            @Override
            public void callbackMethod(String eventType, Object... args) {
                switch (eventType) {
                    case "onADExposed":
                        AdxLog.info(TAG, "banner show");
                        trackEvent("dspShow");
                        if (adListener != null && !isDestroyed()) {
                            adListener.onADExposed();
                        }
                        break;
                    case "onAdClick":
                        AdxLog.info(TAG, "banner click");
                        trackEvent("dspClick",(String) null);
                        if (adListener != null && !isDestroyed()) {
                            adListener.onAdClick();
                        }
                        break;
                    case "onAdClosed":
                        AdxLog.info(TAG, "banner close");
                        trackEvent("dsp_close");
                        if (adListener != null && !isDestroyed()) {
                            adListener.onAdClose();
                        }
                        break;
                    case "onAdRefresh":
                        AdxLog.info(TAG, "banner refresh");
                        // refreshAd() runs before the listener is told. The bundle therefore
                        // carries the getRequestId() and getAdSource() values read after that
                        // call.
                        refreshAd();
                        if (adListener != null && !isDestroyed()) {
                            Bundle bannerRefreshBundle = new Bundle();
                            bannerRefreshBundle.putString("requestId", getRequestId());
                            bannerRefreshBundle.putString("adSrc", getAdSource());
                            adListener.onAdRefresh(bannerRefreshBundle);
                        }
                        break;
                    case "onADExposureFailed":
                        AdxLog.info(TAG, "banner error");
                        // Failures are passed to handleError together with the banner listener.
                        handleError(args,adListener);
                        break;
                    case "onAdRevenue":
                        AdxLog.info(TAG, "banner 收入上报");
                        handleRevenue(args);
                }
            }
        });
        // Clearing containerView first leaves the new container as its only child, and the
        // isBannerAd() check makes the (View) cast hold.
        containerView.removeAllViews();
        ViewGroup linearLayout = createContainer(containerView);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
        linearLayout.addView((View) adObject, layoutParams);
        containerView.addView(linearLayout, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        ));
        trackEvent("dsp_show_trigger");
    }

    /**
     * Splash ads are AdMostInterstitial objects shown by show(). containerView is only checked for
     * null and is not used to hold the ad.
     */
    @Override
    public void showSplash(ViewGroup containerView, IMultiAdObject.SplashEventListener adListener) {
        if (containerView == null || adInfo == null || !adInfo.isSplashAd()) return;
        eventDispatcher.setCallback(new EventDispatcher.Callback() {
            @Override
            public void callbackMethod(String eventType, Object... args) {
                switch (eventType) {
                    case "onADExposed":
                        AdxLog.info(TAG, "splash show");
                        trackEvent("dspShow");
                        if (adListener != null && !isDestroyed()) {
                            adListener.onAdShow();
                        }
                        break;
                    case "onAdClick":
                        AdxLog.info(TAG, "splash click");
                        trackEvent("dspClick");
                        if (adListener != null && !isDestroyed()) {
                            adListener.onAdClicked();
                        }
                        break;
                    case "onAdClosed":
                        AdxLog.info(TAG, "splash close");
                        trackEvent("dsp_close");
                        if (adListener != null && !isDestroyed()) {
                            // The SDK's close event is reported to the splash listener as a skip.
                            adListener.onAdSkip();
                        }
                        break;
                    case "onADExposureFailed":
                        AdxLog.info(TAG, "splash error");
                        // The listener gets a fixed message with code 300001. reportFailure gets
                        // the first event argument as text, or "splash error" when none is given;
                        // for example, args {"no fill"} reports "no fill".
                        if (adListener != null) {
                            adListener.onAdFailed("300001: Ad render view error");
                        }
                        String errorMsg="splash error";
                        if (args != null && args.length > 0) {
                            errorMsg = String.valueOf(args[0]);
                        }
                        reportFailure(errorMsg);
                        break;
                    case "onAdRevenue":
                        AdxLog.info(TAG, "splash 收入上报");
                        handleRevenue(args);
                }
            }
        });
        // 显示广告
        if (isAdReady()) {
            ((AdMostInterstitial) adObject).show();
            trackEvent("dsp_show_trigger");
        } else {
            System.err.println("onShowRewardVideo: 广告未准备");
        }
    }

    /**
     * Adds AdMost details after the superclass entries. The first branch runs when adObject is an
     * AdMostInterstitial; otherwise the second runs when adView is an AdMostView. For any other
     * object only the superclass data is added.
     */
    @Override
    protected void appendPlatformExtraData(Map<String, Object> extraData, String eventType) {
        super.appendPlatformExtraData(extraData, eventType);
        if (adObject != null && adObject instanceof AdMostInterstitial) {
            AdMostInterstitial unityAds = (AdMostInterstitial) adObject;
            double revenue=0;
            try {
                // eCPM is per thousand impressions, so dividing by 1000 gives revenue for one
                // impression; for example, an eCPM of 3 gives 0.003. A result of zero or less is
                // replaced by fallbackEcpm. If the SDK call throws, revenue stays 0.
                revenue = ((double) unityAds.getLoadedAdECPM()) / 1000;
                if (revenue<=0){
                    revenue=fallbackEcpm;
                }
            }catch (Throwable throwable){
                AdxLog.error(TAG, "appendPlatformExtraData: revenue parse error");
            }
            // Winner network and ad space id are added only when the SDK returns a loaded detail.
            if(unityAds.getLoadedDetail()!=null){
                extraData.put("opt_mediation_winner_adsrc",unityAds.getLoadedDetail().Network);
                extraData.put("opt_mediation_winner_slotid",unityAds.getLoadedDetail().AdSpaceId);

            }
            // Revenue is attached to every event except dspShow.
            if(!"dspShow".equals(eventType)){
                extraData.put("opt_mediation_winner_show_revenue",revenue);
            }
            // The country comes from the AdMost SDK when AdUtils accepts it; otherwise the
            // platform manager's code stored for "admost" is used.
            if(AdUtils.isValidCountryCode(AdMost.getInstance().getCountry())){
                extraData.put("opt_mediation_country_code",
                        AdMost.getInstance().getCountry());
            }else{
                extraData.put("opt_mediation_country_code",
                        AdPlatformManager.getInstance().getCountryCode("admost"));
            }
        }else  if(adView != null && adView instanceof AdMostView){
            AdMostView unityBanner= (AdMostView)adView;
            double revenue=0;
            try {
                revenue = ((double) unityBanner.getLoadedAdECPM()) / 1000;
                if (revenue<=0){
                    revenue=fallbackEcpm;
                }
            }catch (Throwable throwable){
                AdxLog.error(TAG, "appendPlatformExtraData: revenue parse error");
            }
            if(unityBanner.getLoadedDetail()!=null){
                extraData.put("opt_mediation_winner_adsrc",unityBanner.getLoadedDetail().Network);
                extraData.put("opt_mediation_winner_slotid",unityBanner.getLoadedDetail().AdSpaceId);

            }
            if(!"dspShow".equals(eventType)){
                extraData.put("opt_mediation_winner_show_revenue",revenue);
            }
            if(AdUtils.isValidCountryCode(AdMost.getInstance().getCountry())){
                extraData.put("opt_mediation_country_code",
                        AdMost.getInstance().getCountry());
            }else{
                extraData.put("opt_mediation_country_code",
                        AdPlatformManager.getInstance().getCountryCode("admost"));
            }
        }
    }

    /**
     * This platform never supplies a view through this overload.
     */
    @Override
    public View getView(Context context, ViewGroup containerView) {
        return null;
    }

    @Override
    public void recycle() {
        // Destroys the banner view when one is held, otherwise the interstitial object. Any
        // throwable from the SDK is logged and not rethrown.
        try {
            if (adView != null && adView instanceof AdMostView) {
                ((AdMostView) adView).destroy();
            } else if (adObject != null && adObject instanceof AdMostInterstitial) {
                ((AdMostInterstitial) adObject).destroy();
            }
        } catch (Throwable e) {
            AdxLog.error(TAG, "recycle()");
        }
    }

    /**
     * Reward ads are AdMostInterstitial objects. Every callback goes to the inherited
     * rewardListener with null arguments, and the activity parameter is not used.
     */
    @Override
    public void showRewardVideo(Activity activity) {
        // 确保事件分发器已初始化
        if (eventDispatcher == null || adInfo == null || !adInfo.isRewardVideoAd()) {
            return;
        }

        // 设置回调监听器，处理广告事件
        eventDispatcher.setCallback(new EventDispatcher.Callback() {
            @Override
            public void callbackMethod(String eventType, Object... args) {
                // The reward and error cases call rewardListener without the isDestroyed() check
                // that the other cases use. A reward is tracked as dspReward before the listener
                // is told.
                switch (eventType) {
                    case "onADExposed":
                        AdxLog.info(TAG, "reward show上报");
                        if (rewardListener != null && !isDestroyed()) {
                            rewardListener.onAdShow(null);
                        }
                        trackEvent("dspShow");
                        break;
                    case "onAdClick":
                        AdxLog.info(TAG, "reward click上报");
                        // 上报点击事件
                        trackEvent("dspClick");
                        if (rewardListener != null && !isDestroyed()) {
                            rewardListener.onAdClick(null);
                        }
                        break;
                    case "onAdClosed":
                        AdxLog.info(TAG, "reward close上报");
                        if (rewardListener != null && !isDestroyed()) {
                            rewardListener.onAdClose(null);
                        }
                        trackEvent("dsp_close");
                        break;
                    case "onADVideoStart":
                        AdxLog.info(TAG, "reward start上报");
                        if (rewardListener != null && !isDestroyed()) {
                            rewardListener.onVideoStart(null);
                        }
                        break;
                    case "onADVideoEnd":
                        AdxLog.info(TAG, "reward end上报");
                        if (rewardListener != null && !isDestroyed()) {
                            rewardListener.onVideoComplete(null);
                        }
                        break;
                    case "onADVideoReward":
                        AdxLog.info(TAG, "reward 奖励上报");
                        trackEvent("dspReward");
                        if (rewardListener != null) {
                            rewardListener.onReward(null);
                        }
                        break;

                    case "onADVideoError":
                        AdxLog.info(TAG, "reward error");
                        if (rewardListener != null) {
                            Bundle errBundle = new Bundle();
                            String errorMsg = "reward error";
                            if (args != null && args.length > 0) {
                                errorMsg = String.valueOf(args[0]);
                            }
                            // The code is stored as the string "10000", so readers of this bundle
                            // must use getString, not getInt.
                            errBundle.putString("error_code", "10000");
                            errBundle.putString("error_msg", errorMsg);
                            rewardListener.onVideoError(errBundle);
                        }
                        break;
                    case "onAdRevenue":
                        AdxLog.info(TAG, "reward 收入上报");
                        handleRevenue(args);
                }
            }
        });
        // 显示视频广告
        if (isAdReady()) {
            ((AdMostInterstitial) adObject).show();
            // Tracked only when isAdReady() allowed show() to run. Otherwise a line goes to
            // standard error and nothing is shown.
            trackEvent("dsp_show_trigger");
        } else {
            System.err.println("onShowRewardVideo: 广告未准备");
        }
    }

}
