/*
 * Wraps one loaded Google Mobile Ads object, held in the inherited adObject (app open,
 * interstitial, rewarded, banner AdView or native), and drives its display through the loader
 * contract of its superclass. Each show or render method checks the object's runtime type and
 * installs either SDK callbacks or an adNetworkData callback. These turn SDK events into
 * reportEvent names ("dsp_show_trigger", "dspShow", "dspClick", "dsp_close") and calls on the
 * caller's listeners, and then the show starts. Every show path calls registerPaidEventListener,
 * so paid events pass through convertRevenue into the shared revenue field. appendReportParams
 * later adds that value to reports, and recycle destroys native and banner objects.
 */
package com.telrono.overseas.advlib.trdparty.unionset.adapter.admob.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.telrono.overseas.advlib.R;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.ViewUtils;
import com.telrono.overseas.advlib.__remote__.ui.elements.AdLabelUtils;
import com.telrono.overseas.advlib.__remote__.ui.incite.ActivityTracker;
import com.telrono.overseas.advlib.__remote__.utils.AdxLog;
import com.telrono.overseas.advlib.core.AdRequestParam;
import com.telrono.overseas.advlib.core.ICliBundle;
import com.telrono.overseas.advlib.core.IMultiAdObject;
import com.telrono.overseas.advlib.core.QMNativeAdViewBinder;
import com.telrono.overseas.advlib.trdparty.unionset.adapter.admob.platform.AdmobPlatform;
import com.telrono.overseas.advlib.trdparty.unionset.common.CallbackHelper;
import com.telrono.overseas.advlib.trdparty.unionset.manager.AdPlatformManager;
import com.telrono.overseas.advlib.trdparty.unionset.network.AdSlotRequest;
import com.telrono.overseas.advlib.trdparty.unionset.network.ExchangeRateEntity;
import com.telrono.overseas.advlib.trdparty.unionset.network.ExchangeRateManager;

import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * adx admob 集成对象
 */
public class AdmobAdConvertor extends com.telrono.overseas.advlib.trdparty.unionset.common.AdLoader2 {
    private final static String TAG = "AdmobAdConvertor";
    /**
     * Context used for showing and for building native views. showSplash and bindNativeEvent set
     * it to the root view's context when that is an Activity, and otherwise to the tracker's
     * current activity. showSplash later casts it to Activity.
     */
    private Context context;
    /**
     * Revenue from the most recent paid event, already converted by convertRevenue. It stays 0
     * until the SDK reports a paid event, and each later event overwrites it. appendReportParams
     * reads whatever value is current when a report is built.
     */
    private double revenue = 0;

    /**
     * adObject is read only after super returns. The wrapper is therefore built from whatever ad
     * object the superclass constructor has set from the request data.
     */
    public AdmobAdConvertor(AdSlotRequest adNetworkData, AdRequestParam adRequestParam) {
        super(adNetworkData, adRequestParam);
        this.adModelWrapper = new AdmobAdModelWrapper(adObject);
    }

    /**
     * Returns true only if the platform reports the SDK available, the object is non-null, and its
     * runtime class name starts with the Google Mobile Ads package prefix. The test compares names
     * rather than using instanceof. An SDK implementation class in any subpackage passes, while an
     * object from another package fails even if it holds a Google ad.
     */
    public static boolean isGoogleAdObject(Object adObject) {
        if (!AdmobPlatform.isSdkAvailable() || null == adObject ||
                !(adObject.getClass().getName().startsWith("com.google.android.gms"))) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 注册paid监听
     */
    private void registerPaidEventListener() {
        // In direct mode no paid listener is attached. revenue then keeps its earlier value, 0
        // unless a previous registration already set it.
        if (isDirectMode()) {
            AdxLog.info(TAG, " generateRevenue -- 直连模式，无需再监听onPaidEvent");
            return;
        }

        // The branches cover the five formats this class shows. Any other object type gets no
        // listener and reports no paid events. Each lambda keeps the typed reference so that
        // response info is read when the event fires, not at registration.
        if (adObject instanceof AppOpenAd) {
            AppOpenAd appOpenAd = ((AppOpenAd) adObject);
            appOpenAd.setOnPaidEventListener(value -> {
                reportPaidEvent(value, appOpenAd.getResponseInfo());
            });
        } else if (adObject instanceof InterstitialAd) {
            InterstitialAd interstitialAd = ((InterstitialAd) adObject);
            interstitialAd.setOnPaidEventListener(value -> {
                reportPaidEvent(value, interstitialAd.getResponseInfo());
            });
        } else if (adObject instanceof RewardedAd) {
            RewardedAd rewardedAd = ((RewardedAd) adObject);
            rewardedAd.setOnPaidEventListener(value -> {
                reportPaidEvent(value, rewardedAd.getResponseInfo());
            });
        } else if (adObject instanceof AdView) {
            AdView adView = (AdView) adObject;
            adView.setOnPaidEventListener(value -> {
                reportPaidEvent(value, adView.getResponseInfo());
            });
        } else if (adObject instanceof NativeAd) {
            NativeAd nativeAd = (NativeAd) adObject;
            nativeAd.setOnPaidEventListener(value -> {
                reportPaidEvent(value, nativeAd.getResponseInfo());
            });
        }
    }

    /**
     * 上报admob微量支付自定义事件
     *
     * @param value adValue 实例
     */
    private void reportPaidEvent(@NonNull AdValue value, ResponseInfo responseInfo) {
        // The @NonNull annotation is not enforced at runtime, so a null value is still checked and
        // dropped without reporting.
        if (null == value) {
            return;
        }

        AdxLog.info(TAG, " onPaidEvent -- AdValue：" + value);

        Bundle bundle = new Bundle();
        long valueMicros = value.getValueMicros();
        int precision = value.getPrecisionType();
        // revenue is overwritten on every paid event. An ad that fires several paid events, such
        // as a refreshing banner, keeps only the latest converted value.
        revenue = convertRevenue(value);
        AdxLog.info(TAG, " onPaidEvent -- valueMicros: " + valueMicros
                + " , revenue: " + revenue
                + ", 精度：" + precision
                + ", 币种：" + value.getCurrencyCode());
        // revenue and precision go into the bundle before the try block. If reading response info
        // or the slot id throws, the bundle is still sent with those two keys and whatever else
        // was added before the exception.
        bundle.putDouble("revenue", revenue);

        bundle.putString("precision", String.valueOf(precision));
        try {
            if (null != responseInfo) {
                // The "network" key is added only when both the response info and its loaded
                // adapter info exist. Otherwise the bundle simply lacks it.
                if (null != responseInfo.getLoadedAdapterResponseInfo()) {
                    bundle.putString("network", responseInfo.getLoadedAdapterResponseInfo().getAdSourceName());
                }
            }
            bundle.putString("slotId", adRequestParam.getAdslotID());
            bundle.putString("platform", "ADMOB");
        } catch (Exception e) {
            AdxLog.error(TAG, "Failed to get ad response info.", e);
        }

        // The bundle is handed to the inherited paid-event handler once per SDK paid callback.
        onAdxLoadRTBPaidEvent(bundle);
    }

    /**
     * Converts micros to currency units, then divides by the exchange rate when the ad's currency
     * differs from the table's base code. For example, 2,500,000 micros gives 2.5. If the currency
     * is EUR, the base is USD and the EUR rate is 0.9, the result is 2.5 / 0.9 ≈ 2.78. If the
     * currency equals the base, no division happens and 2.5 is returned.
     */
    private double convertRevenue(AdValue value) {
        double valueMicros = value.getValueMicros();
        valueMicros /= 1000000.0;
        ExchangeRateManager instance = ExchangeRateManager.getInstance();
        ExchangeRateEntity exchangeRateEntity = instance.getExchangeRate();
        AdxLog.info(TAG, " exchangeRate -- mExchangeRateEntity: " + exchangeRateEntity);

        // Each condition must hold for conversion: a currency code is present, the exchange rate
        // entity and its rate map exist, the code is not the base code, and the map has the code.
        // If any one fails, the value is returned unconverted in the ad's own currency.
        if (!TextUtils.isEmpty(value.getCurrencyCode())
                && exchangeRateEntity != null
                && exchangeRateEntity.getConversionRates() != null
                && !value.getCurrencyCode().equals(exchangeRateEntity.getBaseCode())
                && exchangeRateEntity.getConversionRates().containsKey(value.getCurrencyCode())) {
            Double rate = exchangeRateEntity.getConversionRates().get(value.getCurrencyCode());
            // A null, zero or negative rate skips the division, so the value stays in the ad's
            // currency instead of becoming infinite or negative.
            if (rate != null && rate > 0.0) {
                valueMicros /= rate;
                AdxLog.info(TAG, " exchangeRate -- valueMicros: "
                        + valueMicros
                        + " , rate: " + rate);
            }
        }
        return valueMicros;
    }

    @Override
    public ICliBundle buildBundle() {
        // Starts from the superclass bundle and assumes its tbundle is present. Downloadable
        // wrappers copy getCategory into the appInfo sub-bundle under "applogo", when that
        // sub-bundle exists, and getPlatform into "interaction_type". Every bundle gets the
        // "admob·" source mark.
        ICliBundle bundle = super.buildBundle();
        if (null != adModelWrapper
                && adModelWrapper.isDownloadable()) {
            Bundle extBundle = bundle.tbundle.getBundle("appInfo");
            if (null != extBundle) {
                extBundle.putString("applogo", adModelWrapper.getCategory());
            }
            bundle.tbundle.putInt("interaction_type", adModelWrapper.getPlatform());
        }
        bundle.tbundle.putString("source_mark", "admob·");
        return bundle;
    }

    @Override
    public boolean isAdObject(Object adObject) {
        // Delegates to the static check, so the SDK-availability and package-name rules above
        // decide whether the loader accepts an object.
        return AdmobAdConvertor.isGoogleAdObject(adObject);
    }

    @Override
    public void showRewardVideo(final Activity activity) {
        // A null or finishing activity never reaches show(). The rewarded listener, if any,
        // receives an error bundle with code "10000" and the message built here.
        if (null == activity || activity.isFinishing()) {
            String errStr = "onShowRewardVideo: activity is null or finishing";
            if (null != rewardVideoListener) {
                Bundle errBundle = new Bundle();
                errBundle.putString("error_code", "10000");
                errBundle.putString("error_msg", errStr);
                rewardVideoListener.onVideoError(errBundle);
            }
            System.out.println(errStr);
        } else {
            // Only a RewardedAd with non-null adNetworkData is shown. Any other object type
            // returns without a callback or a report.
            if (null != adNetworkData && adObject instanceof RewardedAd) {
                // The trigger report and the paid listener come before show(), so paid events from
                // this display reach reportPaidEvent. The full-screen callback is also set before
                // show() so that every SDK event of this display is routed.
                reportEvent("dsp_show_trigger");
                registerPaidEventListener();
                ((RewardedAd) adObject).setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                        AdxLog.info(TAG, "reward click上报");
                        reportEvent("dspClick");
                        // Click, close and impression always report their event but reach the
                        // listener only when callbacks are not disabled. The failure callback here
                        // and the reward callback below ignore that flag.
                        if (null != rewardVideoListener && !isCallbackDisabled()) {
                            rewardVideoListener.onAdClick(null);
                        }
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent();
                        AdxLog.info(TAG, "reward close 上报");
                        reportEvent("dsp_close");
                        if (null != rewardVideoListener && !isCallbackDisabled()) {
                            rewardVideoListener.onAdClose(null);
                        }
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                        super.onAdFailedToShowFullScreenContent(adError);
                        AdxLog.info(TAG, "reward show fail上报");
                        if (null != rewardVideoListener) {
                            // The fallback message guards a null error even though the parameter
                            // is annotated @NonNull. The error code sent is the fixed "10000" and
                            // not the SDK's own code.
                            String errMsg = null != adError ? adError.getMessage() : "reward error";
                            Bundle errBundle = new Bundle();
                            errBundle.putString("error_code", "10000");
                            errBundle.putString("error_msg", errMsg);
                            rewardVideoListener.onVideoError(errBundle);
                        }
                    }

                    @Override
                    public void onAdImpression() {
                        super.onAdImpression();
                        AdxLog.info(TAG, "reward onAdImpression 上报");
                        reportEvent("dspShow");
                        if (null != rewardVideoListener && !isCallbackDisabled()) {
                            rewardVideoListener.onAdShow(null);
                        }
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        super.onAdShowedFullScreenContent();
                        AdxLog.info(TAG, "reward onAdShowedFullScreenContent 上报");
                    }
                });
                ((RewardedAd) adObject).show(activity, new OnUserEarnedRewardListener() {
                    @Override
                    public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                        // Reward is reported as "dspReward" and forwarded through onReward on
                        // every earned reward, whether callbacks are disabled or not.
                        AdxLog.info(TAG, "reward 奖励上报");
                        reportEvent("dspReward");
                        if (null != rewardVideoListener) {
                            rewardVideoListener.onReward(null);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void showBanner(ViewGroup rootView, AdRequestParam.ADBannerListener bannerListener, IMultiAdObject.ADStateListener adStateListener) {
        // Only a non-null root with an AdView object is handled. Otherwise nothing is attached, no
        // listener is installed and nothing is reported.
        if (rootView != null
                && adObject instanceof AdView) {
            // SDK banner events arrive through adNetworkData as method-name strings. Names not
            // listed in the switch are ignored without logging.
            adNetworkData.setAdCallback(new CallbackHelper.Callback() {
                @Override
                public void callbackMethod(String methodName, Object... obj) {
                    switch (methodName) {
                        case "onADExposed":
                            AdxLog.info(TAG, "banner show");
                            reportEvent("dspShow");
                            if (null != bannerListener
                                    && !isCallbackDisabled()) {
                                bannerListener.onADExposed();
                            }
                            break;
                        case "onADExposureFailed":
                            AdxLog.info(TAG, "banner show fail");
                            // Exposure failure handling, including how the arguments are read, is
                            // left to the inherited handler.
                            handleBannerExposureFailed(obj, bannerListener);
                            break;
                        case "onAdRefresh":
                            AdxLog.info(TAG, "banner refresh");
                            // A refresh first runs the inherited refresh handling with no
                            // arguments. The banner listener then gets a bundle with the current
                            // request id and ad source, read after that handling.
                            handleRefresh(new Object[0]);
                            if (null != bannerListener) {
                                Bundle bundle = new Bundle();
                                bundle.putString("requestId", getRequestId());
                                bundle.putString("adSrc", getAdSrc());
                                bannerListener.onAdRefresh(bundle);
                            }
                            break;
                        case "onAdRefreshFail":
                            AdxLog.info(TAG, "banner refresh fail");
                            reportEvent("dspRefreshFail");
                            if (null != bannerListener) {
                                String failMsg;
                                // The failure message is the first callback argument as a string.
                                // Without arguments it is "refresh error", and a null first
                                // argument becomes "null".
                                if (null != obj && obj.length > 0) {
                                    failMsg = String.valueOf(obj[0]);
                                } else {
                                    failMsg = "refresh error";
                                }
                                bannerListener.onAdRefreshFailed(failMsg);
                            }
                            break;
                        case "onAdClick":
                            AdxLog.info(TAG, "banner click");
                            reportEvent("dspClick");
                            if (null != bannerListener && !isCallbackDisabled()) {
                                bannerListener.onAdClick();
                            }
                            break;
                        case "onAdClosed":
                            AdxLog.info(TAG, "banner close");
                            reportEvent("dsp_close");
                            if (null != adStateListener && !isCallbackDisabled()) {
                                // Banner close reaches the state listener as event code 2 with an
                                // empty bundle, not through the banner listener.
                                adStateListener.onAdEvent(2, new Bundle());
                            }
                            break;
                    }
                }
            });
            // The root is cleared so the AdView becomes its only child. The paid listener is
            // registered and the trigger reported only after the view is attached.
            rootView.removeAllViews();
            rootView.addView((AdView) adObject);
            registerPaidEventListener();
            reportEvent("dsp_show_trigger");
        }
    }

    @Override
    public void showSplash(ViewGroup rootView, IMultiAdObject.SplashEventListener splashEventListener) {
        if (rootView != null
                && adObject instanceof AppOpenAd) {
            // The context comes from the root when that is an Activity, otherwise from the
            // tracker. It is stored in the field because show() below needs an Activity.
            if (rootView.getContext() instanceof Activity) {
                context = rootView.getContext();
            } else {
                context = ActivityTracker.getInstance().getCurrentActivity();
            }
            // With no context, the listener gets "mContext is null" and neither the paid listener
            // nor the full-screen callback is installed.
            if (null == context) {
                System.err.println("AdmobAdConvertor onShowSplashView mContext is null, cannot show splash ad");
                if (splashEventListener != null) {
                    splashEventListener.onAdFailed("mContext is null");
                }
                return;
            }

            registerPaidEventListener();

            ((AppOpenAd) adObject).setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                    AdxLog.info(TAG, "splash click上报");
                    reportEvent("dspClick");
                    if (null != splashEventListener && !isCallbackDisabled()) {
                        splashEventListener.onAdClicked();
                    }
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent();
                    AdxLog.info(TAG, "splash dismiss上报");
                    reportEvent("dsp_close");
                    if (null != splashEventListener && !isCallbackDisabled()) {
                        // Dismissal of the app-open ad reaches the splash listener as onAdSkip.
                        // Click and impression likewise report first and notify only while
                        // callbacks are enabled.
                        splashEventListener.onAdSkip();
                    }
                }

                // A show failure here is logged and passed to the splash listener.
                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    super.onAdFailedToShowFullScreenContent(adError);
                    AdxLog.debug(TAG, "onADError error code :"
                            + adError.getCode() + "  error msg: " + adError.getMessage());
                    // A show failure is forwarded even when callbacks are disabled, and unlike the
                    // other events it reports no event name.
                    if (null != splashEventListener) {
                        splashEventListener.onAdFailed(adError.getMessage());
                    }
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                    AdxLog.info(TAG, "splash show上报");
                    reportEvent("dspShow");
                    if (null != splashEventListener && !isCallbackDisabled()) {
                        splashEventListener.onAdShow();
                    }
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    super.onAdShowedFullScreenContent();
                    AdxLog.info(TAG, "splash onAdShowedFullScreenContent()");
                }
            });
            ((AppOpenAd) adObject).show((Activity) context);
            reportEvent("dsp_show_trigger");
        }
    }

    @Override
    public ViewGroup createAdContainer(ViewGroup rootView, IMultiAdObject.ADEventListener adEventListener) {
        // Returns null both for non-Google objects and for wrappers that are not downloadable.
        // Only the remaining case builds a container through the inherited createNativeContainer.
        if (!isGoogleAdObject(adObject)) {
            return null;
        }
        if (null != adModelWrapper
                && adModelWrapper.isDownloadable()) {
            return createNativeContainer(rootView);
        } else {
            return null;
        }
    }

    @Override
    public String getPlatformName() {
        // Same platform string that reportPaidEvent puts into the paid bundle.
        return "ADMOB";
    }

    @Override
    public void renderNativeAd(ViewGroup adContainer, final ViewGroup rootViewGroup, IMultiAdObject.ADEventListener adEventListener) {
        // Renders a template-built native ad. Views are looked up by key in adContainer, a
        // MediaView is placed into "imageLayout", and adContainer is wrapped in a NativeAdView
        // that is appended to rootViewGroup. Runs only for downloadable wrappers and treats
        // adObject as a NativeAd.
        if (null != adModelWrapper
                && adModelWrapper.isDownloadable()) {
            final ViewGroup imageLayout = (ViewGroup) com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.utils.ViewUtils.findViewByKey(adContainer, "imageLayout");
            View btViewNow = com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.utils.ViewUtils.findViewByKey(adContainer, "view_now");

            MediaView mediaView = new MediaView(rootViewGroup.getContext());
            mediaView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // The MediaView is new and has no parent, so it is added only when the template
            // provides an "imageLayout" group. It is still registered with the NativeAdView either
            // way.
            if (null != imageLayout
                    && null == mediaView.getParent()) {
                imageLayout.addView(mediaView);
            }

            final NativeAdView adView = new NativeAdView(rootViewGroup.getContext());
            adView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            adView.setMediaView(mediaView);
            adView.addView(adContainer);
            final NativeAd nativeAd = (NativeAd) adObject;
            adView.getMediaView().setMediaContent(nativeAd.getMediaContent());

            View tvTitle = com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.utils.ViewUtils.findViewByKey(adContainer, "title");
            View tvDesc = com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.utils.ViewUtils.findViewByKey(adContainer, "desc");
            // Title and description are registered only when the template has them, and both are
            // cast to TextView when they are.
            if (null != tvTitle) {
                adView.setHeadlineView(tvTitle);
                ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
            }
            if (null != tvDesc) {
                adView.setBodyView(tvDesc);
                ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
            }
            if (btViewNow != null) {
                // The cast sits outside the try, so only the call-to-action registration and the
                // string lookup fall under the "View now" fallback.
                Button btView = (Button) btViewNow;
                String textBefore = btView.getText().toString();
                AdxLog.debug(TAG, "信息流 render-修改前viewNow文案: " + textBefore);

                try {
                    adView.setCallToActionView(btViewNow);
                    // The locale is only logged. The localized text comes from the resource lookup
                    // on the container's context.
                    Locale currentLocale = adContainer.getResources().getConfiguration().locale;
                    AdxLog.debug("LocaleInfo", "Current Locale: " + currentLocale.getLanguage());
                    String multiViewNowText = adContainer.getContext().
                            getString(R.string.qm_oversea_view_details);
                    AdxLog.debug(TAG, "信息流 render-多语言viewNow文案: " + multiViewNowText);
                    ((Button) btViewNow).
                            setText(adContainer.getContext().
                                    getString(R.string.qm_oversea_view_details));
                } catch (
                        Throwable t
                ) {
                    AdxLog.debug(TAG, "信息流 render-多语言viewNow文案-Throwable: " + t.getMessage());
                    btView.setText("View now");
                }

                textBefore = btView.getText().toString();
                AdxLog.debug(TAG, "信息流 render-修改后viewNow文案: " + textBefore);
            }
            // The native ad is attached after all asset views are registered, and then the wrapper
            // is added to the root. Reporting and the paid listener follow.
            adView.setNativeAd(nativeAd);
            rootViewGroup.addView(adView);
            reportEvent("dsp_show_trigger");

            registerPaidEventListener();

            // Clicks and exposures are forwarded whether callbacks are disabled or not, unlike the
            // full-screen formats. "onAdClosed" is accepted but does nothing. Exposure failure
            // passes the first argument as a string.
            adNetworkData.setAdCallback(new CallbackHelper.Callback() {
                @Override
                public void callbackMethod(String methodName, Object... obj) {
                    if ("onAdClick".equals(methodName)) {
                        AdxLog.info(TAG, "信息流 click上报");
                        reportEvent("dspClick");
                        if (null != adEventListener) {
                            adEventListener.onAdClick();
                        }
                    } else if ("onAdClosed".equals(methodName)) {

                    } else if ("onADExposed".equals(methodName)) {
                        AdxLog.info(TAG, "信息流 show上报");
                        reportEvent("dspShow");
                        if (null != adEventListener) {
                            adEventListener.onADExposed();
                        }
                    } else if ("onADExposureFailed".equals(methodName)) {
                        if (null != adEventListener) {
                            adEventListener.onAdFailed(String.valueOf(obj[0]));
                        }
                    }
                }
            });

            //4 为视频类型
            if (adModelWrapper.getMediaType(false) == 4) {
                AdxLog.info("admob", "视频类型");
                nativeAd.getMediaContent().getVideoController().setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                    @Override
                    public void onVideoEnd() {
                        super.onVideoEnd();
                        AdxLog.info("admob", "onVideoEnd");
                    }

                    @Override
                    public void onVideoMute(boolean isMuted) {
                        super.onVideoMute(isMuted);
                        AdxLog.info("admob", "onVideoMute");
                    }

                    @Override
                    public void onVideoPause() {
                        super.onVideoPause();
                        AdxLog.info("admob", "onVideoPause");
                    }

                    @Override
                    public void onVideoPlay() {
                        super.onVideoPlay();
                        AdxLog.info("admob", "onVideoPlay");
                    }

                    @Override
                    public void onVideoStart() {
                        super.onVideoStart();
                        AdxLog.info("admob", "onVideoStart");
                    }
                });
            }
        }
    }

    /**
     * Has no body, so click views passed here are not registered by this class.
     */
    @Override
    public void bindClickViews(ViewGroup rootView, List<View> clickViews, IMultiAdObject.ADEventListener adEventListener) {

    }

    @Override
    public void bindNativeEvent(final ViewGroup rootViewGroup, QMNativeAdViewBinder nativeAdViewBinder, List<View> clickViews, List<View> creativeViews, final IMultiAdObject.ADEventListener adEventListener) {
        // Binds a self-rendered native ad to the caller's layout, using view ids from the binder.
        // Every precondition listed here must hold; otherwise only the console message in the else
        // branch is printed and no listener is told.
        if (adObject instanceof NativeAd
                && nativeAdViewBinder != null
                && nativeAdViewBinder.getAdViewContainer() != null
                && rootViewGroup != null
                && null != adModelWrapper) {
            final NativeAd nativeAd = (NativeAd) adObject;
            if (rootViewGroup.getContext() instanceof Activity) {
                context = rootViewGroup.getContext();
            } else {
                context = ActivityTracker.getInstance().getCurrentActivity();
            }
            AdxLog.debug(TAG, getClass().getName() + " " + "admob bindEvent-binder: next");
            // The container from createAdContainer becomes the outer holder under rootViewGroup,
            // and the NativeAdView goes inside it.
            ViewGroup adContainer = createAdContainer(rootViewGroup, adEventListener);
            View adViewContainer = nativeAdViewBinder.getAdViewContainer();   //声明adContent
            ViewParent viewParent = adViewContainer.getParent();
            // A view can have only one parent. The caller's layout is detached from its current
            // parent so that it can later be added under the NativeAdView without addView
            // throwing.
            if (viewParent instanceof ViewGroup) {
                AdxLog.debug(TAG, getClass().getName() + " " + "admob remove adViewContainer from adContainer");
                ((ViewGroup) viewParent).removeView(adViewContainer);
            }

            //动态注册和展示点击视图
            final NativeAdView adView = new NativeAdView(context);   //最外层包装
            adView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // Only a container that is not yet attached is cleared, given the NativeAdView and
            // added to the root. Any other children it had are removed.
            if (null == adContainer.getParent()) {

                //adContainer 最好只有一个子视图，会被清空
                adContainer.removeAllViews();
                adContainer.addView(adView);
                rootViewGroup.addView(adContainer);
            }

            //注册主视频视图
            View tmp = adViewContainer.findViewById(nativeAdViewBinder.getMediaContentViewGroupId());
            if (tmp == null) {
                tmp = adViewContainer.findViewById(nativeAdViewBinder.getMediaContentFrameLayoutId());
            }
            if (tmp instanceof ViewGroup) {
                final ViewGroup mediaViewGroup = (ViewGroup) tmp;

                View mediaViewTmp = null;
                //已有子视图时，从中查找 MediaView
                if (mediaViewGroup.getChildCount() > 0) {
                    mediaViewTmp = ViewUtils.findChildByType(mediaViewGroup,
                            MediaView.class);
                }
                //如果没有找到 则动态创建
                if (mediaViewTmp == null) {
                    mediaViewTmp = createMediaView(context, rootViewGroup);
                }
                if (mediaViewTmp instanceof MediaView) {
                    adView.setMediaView((MediaView) mediaViewTmp);
                }
                if (null != adView.getMediaView()) {
                    adView.getMediaView().setMediaContent(nativeAd.getMediaContent());
                }
            }

            View tvTitle = adViewContainer.findViewById(nativeAdViewBinder.getTitleTextViewId());
            View tvDesc = adViewContainer.findViewById(nativeAdViewBinder.getBodyTextViewId());
            View btnAction = adViewContainer.findViewById(nativeAdViewBinder.getCallToActionButtonId());
            View tvAdvertiser = adViewContainer.findViewById(nativeAdViewBinder.getAdvertiserTextViewId());

            // Each asset is registered and filled only if its id resolves to the expected widget
            // type. Missing or mismatched ids leave that asset out of the NativeAdView.
            if (tvTitle instanceof TextView) {
                adView.setHeadlineView(tvTitle);
                ((TextView) tvTitle).setText(nativeAd.getHeadline());
            }
            if (tvDesc instanceof TextView) {
                adView.setBodyView(tvDesc);
                ((TextView) tvDesc).setText(nativeAd.getBody());
            }
            if (btnAction instanceof Button) {
                // The call-to-action text is replaced by the localized resource string. Any
                // Throwable during registration or lookup falls back to "View now".
                try {
                    adView.setCallToActionView(btnAction);
                    ((Button) btnAction).
                            setText(context.getString(R.string.qm_oversea_view_details));
                } catch (Throwable t) {
                    AdxLog.debug(TAG, "admob 自渲染信息流 render-多语言viewNow文案-Throwable: " + t.getMessage());
                    ((Button) btnAction).setText("View now");
                }
                String textBefore = ((Button) btnAction).getText().toString();
                AdxLog.debug(TAG, "adomb 自渲染信息流 render-修改后viewNow文案: " + textBefore);
            }
            if (tvAdvertiser instanceof TextView) {
                adView.setAdvertiserView(tvAdvertiser);
                ((TextView) tvAdvertiser).setText(nativeAd.getAdvertiser());
            }

            View tvAdLogo = adViewContainer.findViewById(nativeAdViewBinder.getAdLogoTextViewId());
            if (tvAdLogo instanceof TextView) {
                String adLabelStrFinal = ((TextView) tvAdLogo).getText().toString();
                // The label is restyled only when both the category and the layout's current label
                // text are non-empty. Any text that starts with "AD", in any case, is normalized,
                // so "ADVERTISEMENT" or "ads" becomes "Ad", while "Sponsored" is kept as is.
                if ((!TextUtils.isEmpty(adModelWrapper.getCategory())) && !TextUtils.isEmpty(adLabelStrFinal)) {
                    if (adLabelStrFinal.toUpperCase().startsWith("AD")) {
                        adLabelStrFinal = "Ad";
                    }
                    AdLabelUtils.setAdLabel((TextView) tvAdLogo,
                            tvAdLogo.getContext(), adLabelStrFinal, adModelWrapper.getCategory());
                }
            }

            View ivIcon = adViewContainer.findViewById(nativeAdViewBinder.getIconImageViewId());
            // The icon view is registered before the drawable check. It is shown and passed to
            // registerIconView only when the SDK icon has a drawable; otherwise it is hidden with
            // GONE.
            if (ivIcon instanceof ImageView) {
                adView.setIconView(ivIcon);
                NativeAd.Image iconImageAm = nativeAd.getIcon();
                boolean isAmLogoAvaliable = false;
                if (iconImageAm != null && iconImageAm.getDrawable() != null) {
                    isAmLogoAvaliable = true;
                }
                AdxLog.info(TAG, "admob 自渲染信息流_appAdvertiser: " + nativeAd.getAdvertiser()
                        + ", appLogoUrl: " + adModelWrapper.getCategory());
                if (isAmLogoAvaliable) {
                    ivIcon.setVisibility(View.VISIBLE);
                    ((ImageView) ivIcon).setImageDrawable(iconImageAm.getDrawable());
                    registerIconView(ivIcon);
                } else {
                    ivIcon.setVisibility(View.GONE);
                }
            }

            // The caller's layout is attached only after all asset views inside it have been
            // registered with the NativeAdView.
            adView.addView(adViewContainer);
            // setNativeAd and the trigger report are posted to the root's message queue. They run
            // on a later main-thread turn after this method returns, so the paid listener and the
            // event callback below are already in place.
            rootViewGroup.post(new Runnable() {
                @Override
                public void run() {
                    //数据设置给adView
                    adView.setNativeAd(nativeAd);
                    reportEvent("dsp_show_trigger");
                }
            });

            registerPaidEventListener();

            // Every branch runs inside a catch-all. An exception from a listener or a report is
            // logged instead of propagating into the callback dispatcher.
            adNetworkData.setAdCallback(new CallbackHelper.Callback() {
                @Override
                public void callbackMethod(String methodName, Object... obj) {
                    try {
                        if ("onAdClick".equals(methodName)) {
                            AdxLog.info(TAG, "admob 自渲染信息流 click上报");
                            reportEvent("dspClick");
                            if (null != adEventListener) {
                                adEventListener.onAdClick();
                            }
                        } else if ("onAdClosed".equals(methodName)) {

                        } else if ("onADExposed".equals(methodName)) {
                            AdxLog.info(TAG, "admob 自渲染信息流 show上报");
                            reportEvent("dspShow");
                            if (null != adEventListener) {
                                adEventListener.onADExposed();
                            }
                        } else if ("onADExposureFailed".equals(methodName)) {
                            // Exposure failure goes through the inherited handler here, not
                            // through String.valueOf(obj[0]) as in renderNativeAd.
                            handleExposureFailed(obj, adEventListener);
                        }
                    } catch (Throwable t) {
                        AdxLog.info(TAG, "callbackMethod_error: " + t.getMessage());
                    }
                }
            });

            //4 为视频类型
            if (adModelWrapper.getMediaType(false) == 4) {
                AdxLog.info("admob", "视频类型");
                nativeAd.getMediaContent().getVideoController().setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                    @Override
                    public void onVideoEnd() {
                        super.onVideoEnd();
                        AdxLog.debug("admob", "on");
                        AdxLog.info("admob", "onVideoEnd");
                    }

                    @Override
                    public void onVideoMute(boolean isMuted) {
                        super.onVideoMute(isMuted);
                        AdxLog.info("admob", "onVideoMute");
                    }

                    @Override
                    public void onVideoPause() {
                        super.onVideoPause();
                        AdxLog.info("admob", "onVideoPause");
                    }

                    @Override
                    public void onVideoPlay() {
                        super.onVideoPlay();
                        AdxLog.info("admob", "onVideoPlay");
                    }

                    @Override
                    public void onVideoStart() {
                        super.onVideoStart();
                        AdxLog.info("admob", "onVideoStart");
                    }
                });
            }
        } else {
            // Reached when any of the type, binder, container, root or wrapper checks fail.
            System.out.println("CpcAdConvertor bindEvent one of the params(nativeAd,binder,adContainer,dspAdModelWrapper) is null");
        }
    }

    @Override
    public View createMediaView(Context context, ViewGroup rootView) {
        // The root view is not used. A new MediaView is built from the given context only.
        return new MediaView(context);

    }

    @Override
    public void recycle() {
        // Only native and banner objects are destroyed. Full-screen formats are left as they are.
        if (adObject instanceof NativeAd) {
            ((NativeAd) adObject).destroy();
        } else if (adObject instanceof AdView) {
            ((AdView) adObject).destroy();
        }
    }

    @Override
    public void showInterstitial(Activity activity, final IMultiAdObject.ADEventListener listener, final IMultiAdObject.ADStateListener adStateListener, final DialogInterface.OnDismissListener onDismissListener) {
        // Only an InterstitialAd is shown. The paid listener and the full-screen callback are
        // installed first, then the trigger is reported, and only then is show() called.
        if (adObject instanceof InterstitialAd) {
            //注册paid监听
            registerPaidEventListener();
            ((InterstitialAd) adObject).setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdClicked() {
                    AdxLog.info(TAG, "InteractionAd onClicked");
                    reportEvent("dspClick");
                    if (null != listener && !isCallbackDisabled()) {
                        listener.onAdClick();
                    }
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    AdxLog.info(TAG, "InteractionAd onADClosed");
                    reportEvent("dsp_close");
                    // Dismissal goes to the dismiss listener, with a null dialog, rather than to
                    // the ad event listener. Like click and impression, it is reported even when
                    // callbacks are disabled but not forwarded.
                    if (null != onDismissListener && !isCallbackDisabled()) {
                        onDismissListener.onDismiss(null);
                    }
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    AdxLog.error(TAG, "InteractionAd onAdErrorErrorCode:" + adError.getCode() + adError.getMessage());
                    if (null != listener) {
                        listener.onAdFailed("");
                    }
                }

                @Override
                public void onAdImpression() {
                    AdxLog.info(TAG, "InteractionAd onADExposure");
                    reportEvent("dspShow");
                    if (null != listener && !isCallbackDisabled()) {
                        listener.onADExposed();
                    }
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Only logs. Exposure is counted from onAdImpression.
                    AdxLog.info(TAG, "InteractionAd onAdShowedFullScreenContent");
                }
            });
            reportEvent("dsp_show_trigger");
            ((InterstitialAd) adObject).show(activity);
        }
    }

    @Override
    protected void appendReportParams(Map<String, Object> event_params, String event_name) {
        super.appendReportParams(event_params, event_name);
        // Extra mediation fields are added only when adNetworkData exists and the slot config's
        // isDirect equals 0. Direct slots get only the superclass parameters.
        if (null != adNetworkData
                && adNetworkData.getSlotConfig().isDirect == 0) {
            String slotId = adNetworkData.getSlotConfig().getSlotid();
            AdmobResponseHelper.putWinnerInfo(adObject, event_params, slotId);
            // revenue is read at report time. A "dspClick" sent after a paid event of 0.0025
            // carries 0.0025, and one sent before any paid event carries 0.0. "dspShow" never
            // carries this key.
            if (!"dspShow".equals(event_name))
                event_params.put("opt_mediation_winner_show_revenue", revenue);
            event_params.put("opt_mediation_country_code", AdPlatformManager.getInstance().getCountryCode("admob"));

            // Only banner reports get the search id and period count, and only when the request's
            // extra bundle has both keys. If just one is present, neither is added.
            if (adObject instanceof AdView) {
                Bundle extras = adRequestParam.getExtraBundle();
                if (null != extras) {
                    if (extras.containsKey("originalSearchId")
                            && extras.containsKey("bannerPeriodCount")) {
                        event_params.put("opt_mediation_original_searchid", extras.getString("originalSearchId"));
                        event_params.put("opt_mediation_banner_period_count", extras.getInt("bannerPeriodCount"));
                    }
                }
            }
        }
    }
}
