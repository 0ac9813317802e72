package com.telrono.overseas.advlib.trdparty.unionset.adapter.topon.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.anythink.banner.api.ATBannerView;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativePrepareInfo;
import com.anythink.nativead.api.NativeAd;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.splashad.api.ATSplashAd;
import com.telrono.overseas.advlib.__remote__.ui.incite.ActivityTracker;
import com.telrono.overseas.advlib.__remote__.utils.LogUtils;
import com.telrono.overseas.advlib.core.AdRequestParam;
import com.telrono.overseas.advlib.core.IMultiAdObject;
import com.telrono.overseas.advlib.core.NativeAdObject;
import com.telrono.overseas.advlib.core.QMNativeAdViewBinder;
import com.telrono.overseas.advlib.trdparty.unionset.adapter.topon.platform.TopOnPlatform;
import com.telrono.overseas.advlib.trdparty.unionset.common.AdChecker;
import com.telrono.overseas.advlib.trdparty.unionset.common.CallbackDispatcher;
import com.telrono.overseas.advlib.trdparty.unionset.network.AdSlotRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Shows a TopOn ad that TopOnAdapter loaded: native ads in an ATNativeAdView, the banner view in
 * the host's container, and interstitial, reward video and splash through TopOn's own show.
 * TopOnAdapter passes the ad's events by name (onADExposed, onAdClick, onAdClosed, ...) through
 * the answer's dispatcher; each show installs the callback that turns them into the host's
 * listener calls and reports.
 */
public class TopOnAdChecker extends AdChecker {
    private static final String TAG = "TopOnAdChecker";

    private final TopOnAdWrapper adWrapper;

    public TopOnAdChecker(AdSlotRequest slotRequest, AdRequestParam param) {
        super(slotRequest, param);
        this.adWrapper = new TopOnAdWrapper(adObject);
    }

    /**
     * True for an object of the TopOn SDK while the SDK is on the class path.
     */
    public static boolean isSupported(Object ad) {
        return TopOnPlatform.isSdkAvailable() && ad != null && ad.getClass().getName().startsWith("com.anythink");
    }

    @Override
    public boolean isPlatformAd(Object ad) {
        return isSupported(ad);
    }

    @Override
    public String getPlatformName() {
        return "TOPON";
    }

    @Override
    public NativeAdObject getNativeAdObject() {
        return adWrapper;
    }

    @Override
    protected boolean isAdReady() {
        return super.isAdReady() && TopOnAdHelper.isAdReady2(adObject);
    }

    /**
     * The winning network of TopOn goes with every report, its revenue with every report but the
     * impression.
     */
    @Override
    protected void appendPlatformExtraData(Map<String, Object> params, String event) {
        TopOnAdHelper.putWinnerInfo(adObject, params);
        if (!"dspShow".equals(event)) {
            TopOnAdHelper.putRevenueInfo(adObject, params);
        }
    }

    // ---- native ----

    /**
     * The container of a native ad is TopOn's own ad view; other kinds get none.
     */
    @Override
    public ViewGroup renderContainer(ViewGroup root, IMultiAdObject.ADEventListener listener) {
        if (!(adObject instanceof NativeAd) || root == null) {
            return null;
        }
        return new ATNativeAdView(root.getContext());
    }

    /**
     * Puts the rendered template into TopOn's ad view made by renderContainer; the whole template
     * takes clicks.
     */
    @Override
    public void bindMediaView(ViewGroup adContainer, ViewGroup root, IMultiAdObject.ADEventListener listener) {
        if (!(adObject instanceof NativeAd) || !(root instanceof ATNativeAdView) || adContainer == null) {
            return;
        }
        List<View> clickViews = new ArrayList<View>();
        clickViews.add(adContainer);
        prepareNativeAd((ATNativeAdView) root, adContainer, clickViews, listener);
    }

    @Override
    public void registerClickViews(ViewGroup container, List<View> clickViews, IMultiAdObject.ADEventListener listener) {
        bindNativeView(container, null, null, clickViews, listener);
    }

    /**
     * A native ad laid out by the host: the host's views move into TopOn's ad view, which takes
     * their place in the container, so TopOn can count the impression and take the clicks.
     */
    @Override
    public void bindNativeView(ViewGroup container, QMNativeAdViewBinder binder, List<View> creativeViews,
                               List<View> clickViews, IMultiAdObject.ADEventListener listener) {
        if (!(adObject instanceof NativeAd) || container == null) {
            if (listener != null) {
                listener.onAdFailed("300001: Ad render view error");
            }
            return;
        }
        ATNativeAdView adView;
        if (container instanceof ATNativeAdView) {
            adView = (ATNativeAdView) container;
        } else if (container.getChildCount() == 1 && container.getChildAt(0) instanceof ATNativeAdView) {
            // bound before: the host's views are already inside
            adView = (ATNativeAdView) container.getChildAt(0);
        } else {
            FrameLayout selfRenderView = new FrameLayout(container.getContext());
            while (container.getChildCount() > 0) {
                View child = container.getChildAt(0);
                ViewGroup.LayoutParams params = child.getLayoutParams();
                container.removeViewAt(0);
                if (params != null) {
                    selfRenderView.addView(child, params);
                } else {
                    selfRenderView.addView(child);
                }
            }
            adView = new ATNativeAdView(container.getContext());
            container.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            prepareNativeAd(adView, selfRenderView, clickViews, listener);
            return;
        }
        prepareNativeAd(adView, null, clickViews, listener);
    }

    private void prepareNativeAd(ATNativeAdView adView, View selfRenderView, List<View> clickViews,
                                 final IMultiAdObject.ADEventListener listener) {
        adNetworkData.setCallback(new CallbackDispatcher.Callback() {
            @Override
            public void callbackMethod(String methodName, Object... args) {
                switch (methodName) {
                    case "onADExposed":
                        LogUtils.info(TAG, "native show");
                        reportEvent("dspShow");
                        if (listener != null && !shouldSkipCallback()) {
                            listener.onADExposed();
                        }
                        break;
                    case "onAdClick":
                        LogUtils.info(TAG, "native click");
                        reportEvent("dspClick");
                        if (listener != null && !shouldSkipCallback()) {
                            listener.onAdClick();
                        }
                        break;
                    case "onADExposureFailed":
                        handleExposureFailed(args, listener);
                        break;
                    case "onAdRevenue":
                        reportRevenue(args);
                        break;
                    default:
                        break;
                }
            }
        });
        NativeAd nativeAd = (NativeAd) adObject;
        ATNativePrepareInfo prepareInfo = new ATNativePrepareInfo();
        if (clickViews != null) {
            prepareInfo.setClickViewList(new ArrayList<View>(clickViews));
        }
        try {
            nativeAd.renderAdContainer(adView, selfRenderView);
            nativeAd.prepare(adView, prepareInfo);
            reportEvent("dsp_show_trigger");
        } catch (Throwable e) {
            LogUtils.error(TAG, "native render error: " + e.getMessage());
            handleExposureFailed(new Object[]{"300001: Ad render view error"}, listener);
        }
    }

    // ---- banner ----

    @Override
    public void showBanner(ViewGroup container, final AdRequestParam.ADBannerListener bannerListener,
                           IMultiAdObject.ADStateListener stateListener) {
        if (container == null || !(adObject instanceof ATBannerView)) {
            if (bannerListener != null) {
                bannerListener.onAdFailed("container is null or adObject is not ATBannerView");
            }
            return;
        }
        adNetworkData.setCallback(new CallbackDispatcher.Callback() {
            @Override
            public void callbackMethod(String methodName, Object... args) {
                switch (methodName) {
                    case "onADExposed":
                        LogUtils.info(TAG, "banner show");
                        reportEvent("dspShow");
                        if (bannerListener != null && !shouldSkipCallback()) {
                            bannerListener.onADExposed();
                        }
                        break;
                    case "onAdClick":
                        LogUtils.info(TAG, "banner click");
                        reportEvent("dspClick");
                        if (bannerListener != null && !shouldSkipCallback()) {
                            bannerListener.onAdClick();
                        }
                        break;
                    case "onAdClosed":
                        LogUtils.info(TAG, "banner close");
                        reportEvent("dsp_close");
                        if (bannerListener != null && !shouldSkipCallback()) {
                            bannerListener.onAdClose();
                        }
                        break;
                    case "onAdRefresh":
                        handleRefresh(args);
                        if (bannerListener != null && !shouldSkipCallback()) {
                            bannerListener.onAdRefresh(new Bundle());
                        }
                        break;
                    case "onAdRefreshFail":
                        reportEvent("dspRefreshFail");
                        if (bannerListener != null && !shouldSkipCallback()) {
                            bannerListener.onAdRefreshFailed(args != null && args.length > 0 ? String.valueOf(args[0]) : "refresh fail");
                        }
                        break;
                    case "onADExposureFailed":
                        handleBannerExposureFailed(args, bannerListener);
                        break;
                    case "onAdRevenue":
                        reportRevenue(args);
                        break;
                    default:
                        break;
                }
            }
        });
        ATBannerView bannerView = (ATBannerView) adObject;
        if (bannerView.getParent() instanceof ViewGroup) {
            ((ViewGroup) bannerView.getParent()).removeView(bannerView);
        }
        container.removeAllViews();
        container.addView(bannerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        reportEvent("dsp_show_trigger");
    }

    // ---- full screen ----

    @Override
    public void showInteractionAd(Activity activity, final IMultiAdObject.ADEventListener listener,
                                  final IMultiAdObject.ADStateListener stateListener,
                                  final DialogInterface.OnDismissListener onDismissListener) {
        if (activity == null || !(adObject instanceof ATInterstitial)) {
            if (listener != null) {
                listener.onAdFailed("1000004: Ad Show Error, activity is null or adObject is not ATInterstitial");
            }
            return;
        }
        adNetworkData.setCallback(new CallbackDispatcher.Callback() {
            @Override
            public void callbackMethod(String methodName, Object... args) {
                switch (methodName) {
                    case "onADExposed":
                        LogUtils.info(TAG, "interstitial show");
                        reportEvent("dspShow");
                        if (listener != null && !shouldSkipCallback()) {
                            listener.onADExposed();
                        }
                        break;
                    case "onAdClick":
                        LogUtils.info(TAG, "interstitial click");
                        reportEvent("dspClick");
                        if (listener != null && !shouldSkipCallback()) {
                            listener.onAdClick();
                        }
                        break;
                    case "onAdClosed":
                        LogUtils.info(TAG, "interstitial close");
                        reportEvent("dsp_close");
                        if (onDismissListener != null && !shouldSkipCallback()) {
                            onDismissListener.onDismiss(null);
                        }
                        break;
                    case "onADVideoStart":
                        if (mediaStateListener != null && !shouldSkipCallback()) {
                            mediaStateListener.onVideoStart();
                        }
                        break;
                    case "onADVideoEnd":
                        if (mediaStateListener != null && !shouldSkipCallback()) {
                            mediaStateListener.onVideoCompleted();
                        }
                        break;
                    case "onADExposureFailed":
                        handleShowFailure(args, listener);
                        break;
                    case "onAdRevenue":
                        reportRevenue(args);
                        break;
                    default:
                        break;
                }
            }
        });
        ATInterstitial interstitial = (ATInterstitial) adObject;
        if (!interstitial.isAdReady()) {
            handleShowFailure(new Object[]{"1000004: Ad Show Error, ad is not ready"}, listener);
            return;
        }
        interstitial.show(activity);
        reportEvent("dsp_show_trigger");
    }

    @Override
    public void showRewardVideo(Activity activity) {
        final AdRequestParam.ADRewardVideoListener listener = rewardVideoListener;
        if (activity == null || activity.isFinishing() || !(adObject instanceof ATRewardVideoAd)) {
            videoError(listener, "onShowRewardVideo: activity is null or finishing, or adObject is not ATRewardVideoAd");
            return;
        }
        adNetworkData.setCallback(new CallbackDispatcher.Callback() {
            @Override
            public void callbackMethod(String methodName, Object... args) {
                switch (methodName) {
                    case "onADExposed":
                        LogUtils.info(TAG, "reward show");
                        reportEvent("dspShow");
                        if (listener != null && !shouldSkipCallback()) {
                            listener.onAdShow(null);
                        }
                        break;
                    case "onADVideoStart":
                        if (listener != null && !shouldSkipCallback()) {
                            listener.onVideoStart(null);
                        }
                        break;
                    case "onADVideoEnd":
                        if (listener != null && !shouldSkipCallback()) {
                            listener.onVideoComplete(null);
                        }
                        break;
                    case "onADVideoReward":
                        // the reward reaches the host even after recycle
                        LogUtils.info(TAG, "reward reward");
                        reportEvent("dspReward");
                        if (listener != null) {
                            listener.onReward(null);
                        }
                        break;
                    case "onAdClick":
                        LogUtils.info(TAG, "reward click");
                        reportEvent("dspClick");
                        if (listener != null && !shouldSkipCallback()) {
                            listener.onAdClick(null);
                        }
                        break;
                    case "onAdClosed":
                        LogUtils.info(TAG, "reward close");
                        reportEvent("dsp_close");
                        if (listener != null && !shouldSkipCallback()) {
                            listener.onAdClose(null);
                        }
                        break;
                    case "onADVideoError":
                        videoError(listener, args != null && args.length > 0 ? String.valueOf(args[0]) : "reward error");
                        break;
                    case "onAdRevenue":
                        reportRevenue(args);
                        break;
                    default:
                        break;
                }
            }
        });
        ATRewardVideoAd rewardVideoAd = (ATRewardVideoAd) adObject;
        if (!rewardVideoAd.isAdReady()) {
            videoError(listener, "onShowRewardVideo: ad is not ready");
            return;
        }
        rewardVideoAd.show(activity);
        reportEvent("dsp_show_trigger");
    }

    private static void videoError(AdRequestParam.ADRewardVideoListener listener, String message) {
        LogUtils.error(TAG, message);
        if (listener != null) {
            Bundle bundle = new Bundle();
            bundle.putString("error_code", "10000");
            bundle.putString("error_msg", message);
            listener.onVideoError(bundle);
        }
    }

    @Override
    public void showSplash(ViewGroup container, final IMultiAdObject.SplashEventListener listener) {
        if (container == null) {
            return;
        }
        Activity activity = ActivityTracker.resolveActivity(container.getContext());
        if (activity == null || !(adObject instanceof ATSplashAd)) {
            if (listener != null) {
                listener.onAdFailed("1000004: Ad Show Error, activity is null or adObject is not ATSplashAd");
            }
            return;
        }
        adNetworkData.setCallback(new CallbackDispatcher.Callback() {
            @Override
            public void callbackMethod(String methodName, Object... args) {
                switch (methodName) {
                    case "onADExposed":
                        LogUtils.info(TAG, "splash show");
                        reportEvent("dspShow");
                        if (listener != null && !shouldSkipCallback()) {
                            listener.onAdShow();
                        }
                        break;
                    case "onAdClick":
                        LogUtils.info(TAG, "splash click");
                        reportEvent("dspClick");
                        if (listener != null && !shouldSkipCallback()) {
                            listener.onAdClicked();
                        }
                        break;
                    case "onAdClosed":
                        // a closed splash is passed on as a skip
                        LogUtils.info(TAG, "splash close");
                        reportEvent("dsp_close");
                        if (listener != null && !shouldSkipCallback()) {
                            listener.onAdSkip();
                        }
                        break;
                    case "onADExposureFailed":
                        if (listener != null) {
                            listener.onAdFailed("300001: Ad render view error");
                        }
                        break;
                    case "onAdRevenue":
                        reportRevenue(args);
                        break;
                    default:
                        break;
                }
            }
        });
        ATSplashAd splashAd = (ATSplashAd) adObject;
        if (!splashAd.isAdReady()) {
            if (listener != null) {
                listener.onAdFailed("1000004: Ad Show Error, ad is not ready");
            }
            return;
        }
        splashAd.show(activity, container);
        reportEvent("dsp_show_trigger");
    }

    @Override
    public void recycle() {
        super.recycle();
        if (adObject instanceof NativeAd) {
            ((NativeAd) adObject).destroy();
        } else if (adObject instanceof ATBannerView) {
            ((ATBannerView) adObject).destroy();
        }
    }
}
