/*
 * Loads native, interstitial, rewarded-video and splash ads for one slot through the TradPlus SDK,
 * and forwards each SDK callback to the reporting methods inherited from BaseAdRequest. Each load
 * method first checks that contextRef still holds a context. It then builds the matching TradPlus
 * ad object with the slot id from slotConfig, attaches a listener and calls loadAd. A successful
 * load goes to reportLoaded together with the ad object, and a failed load goes to reportError.
 * Later show-time callbacks go to reportEvent, or, for native ads, to the custom report setting
 * held by adNetworkData. Banner, draw and app-open requests do nothing here.
 */
package com.telrono.overseas.advlib.trdparty.unionset.adapter.tradplus.adapter;

import android.os.Bundle;

import androidx.annotation.NonNull;

import app.tradplus.TradPlusReporter;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.CollectionBuilders;
import com.telrono.overseas.advlib.__remote__.utils.LogUtils;
import com.telrono.overseas.advlib.core.AdModel;
import com.telrono.overseas.advlib.core.AdRequestParam;
import com.telrono.overseas.advlib.trdparty.unionset.common.BaseAdRequest;
import com.telrono.overseas.advlib.trdparty.unionset.common.CustomReport;
import com.telrono.overseas.advlib.trdparty.unionset.network.AdRequestObserver;
import com.telrono.overseas.advlib.trdparty.unionset.network.SlotIDItemConfigEntity;
import com.telrono.overseas.advlib.trdparty.unionset.utils.DspReporter;
import com.telrono.overseas.advlib.trdparty.unionset.utils.TextUtil;
import com.tradplus.ads.base.TradPlus;
import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.base.bean.TPBaseAd;
import com.tradplus.ads.open.TradPlusSdk;
import com.tradplus.ads.open.interstitial.InterstitialAdListener;
import com.tradplus.ads.open.interstitial.TPInterstitial;
import com.tradplus.ads.open.nativead.NativeAdListener;
import com.tradplus.ads.open.nativead.TPNative;
import com.tradplus.ads.open.reward.RewardAdListener;
import com.tradplus.ads.open.reward.TPReward;
import com.tradplus.ads.open.splash.SplashAdListener;
import com.tradplus.ads.open.splash.TPSplash;

public class TradPlusAdRequest extends BaseAdRequest {

    private static final String TAG = "TradPlusAdRequest";

    /**
     * Hands the observer and timeout straight to BaseAdRequest; the only field this class adds is
     * the static log tag.
     */
    public TradPlusAdRequest(AdRequestObserver adNetworkInfo, long timeout) {
        super(adNetworkInfo, timeout);
    }

    /**
     * Creates a TPNative for the current context and slot id and attaches its listener. The caller
     * must have checked that contextRef.get() is non-null and must call loadAd itself. Unlike the
     * other formats, native show-time callbacks go to the CustomReport.Setting from adNetworkData
     * rather than to reportEvent, and each one is skipped when that setting is null.
     */
    @NonNull
    private TPNative buildNativeAd() {
        TPNative nativeAd = new TPNative(contextRef.get(), slotConfig.getSlotid());
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onAdLoaded(TPAdInfo tpAdInfo, TPBaseAd tpBaseAd) {
                LogUtils.error(TAG, "loadFeedAd-onAdLoaded: SDKVersion:" + TradPlusSdk.getSdkVersion());
                // When TPAdInfo is null, nothing is reported from this callback, not even an
                // error.
                if (tpAdInfo != null) {
                    LogUtils.info(TAG, "信息流广告加载成功: NetworkName:" + tpAdInfo.adSourceName + " ,NetworkPlacement: " + tpAdInfo.tpAdUnitId + "  ,ecpm: " + tpAdInfo.ecpm + " ,ecpmcny: " + tpAdInfo.ecpmcny);
                    reportLoaded(tpAdInfo, nativeAd);
                }
            }

            @Override
            public void onAdLoadFailed(TPAdError errorCode) {
                // errorMsg stays null when the SDK passes no error object, but reportError is
                // still called, so the failure is reported either way.
                String errorMsg = null;
                if(errorCode!=null) {
                    errorMsg = "loadFeedAd-ErrorCode:" + errorCode.getErrorCode() + errorCode.getErrorMsg();
                    LogUtils.error(TAG, errorMsg);
                }
                reportError(errorMsg);
            }

            @Override
            public void onAdImpression(TPAdInfo tpAdInfo) {
                // Stores the shown ad's info on adNetworkData before the exposure callback fires,
                // so the stored info matches the ad that was actually displayed.
                updateAdInfo(tpAdInfo);
                CustomReport.Setting customReportSetting = adNetworkData.getCustomReportSetting();
                if(customReportSetting!=null){
                    customReportSetting.callbackMethod("onADExposed");
                }
            }

            @Override
            public void onAdShowFailed(TPAdError errorCode,TPAdInfo tpAdInfo) {
                CustomReport.Setting customReportSetting = adNetworkData.getCustomReportSetting();
                if(customReportSetting!=null){
                    customReportSetting.callbackMethod("onADExposureFailed");
                }
            }

            @Override
            public void onAdClicked(TPAdInfo tpAdInfo) {
                CustomReport.Setting customReportSetting = adNetworkData.getCustomReportSetting();
                if(customReportSetting!=null){
                    customReportSetting.callbackMethod("onAdClick");
                }
            }

            @Override
            public void onAdClosed(TPAdInfo tpAdInfo) {
                CustomReport.Setting customReportSetting = adNetworkData.getCustomReportSetting();
                if(customReportSetting!=null){
                    customReportSetting.callbackMethod("onAdClosed");
                }
            }

            @Override
            public void onAdVideoStart(TPAdInfo tpAdInfo) {
                CustomReport.Setting customReportSetting = adNetworkData.getCustomReportSetting();
                if(customReportSetting!=null){
                    customReportSetting.callbackMethod("onADVideoStart");
                }
            }

            @Override
            public void onAdVideoEnd(TPAdInfo tpAdInfo) {
                CustomReport.Setting customReportSetting = adNetworkData.getCustomReportSetting();
                if(customReportSetting!=null){
                    customReportSetting.callbackMethod("onADVideoEnd");
                }
            }
        });
        return nativeAd;
    }

    /**
     * Replaces the TPAdInfo held by adNetworkData with the one passed from an impression. A null
     * info or a missing adNetworkData leaves the stored value unchanged, and the identity check
     * skips the setter when the same object is already stored.
     */
    private void updateAdInfo(TPAdInfo adInfo) {
        if(adInfo==null || adNetworkData==null){
            return;
        }
        if(adInfo!=adNetworkData.getAdInfo()) {
            adNetworkData.setAdInfo(adInfo);
        }
    }

    /**
     * Turns the per-mille eCPM string into revenue for a single impression and sends it as an
     * onAdRevenue event. For example, an ecpm of "2.5" gives 2.5 / 1000 = 0.0025. If the string is
     * null or not a number, parseDouble throws, the error is logged and revenue stays 0, and the
     * event is still sent with that 0.
     */
    private void reportRevenue(TPAdInfo adInfo){
        if(adInfo == null){
            return;
        }
        Bundle bundle = new Bundle();
        double revenue = 0;
        try {
            revenue = Double.parseDouble(adInfo.ecpm)/1000.0;
        } catch (Throwable e) {
            LogUtils.error(TAG, "appendPlatformExtraData: revenue parse error");
        }
        bundle.putString("precision",adInfo.ecpmPrecision);
        bundle.putDouble("revenue", revenue);
        bundle.putString("network", adInfo.adSourceName);
        // The slot id here is the inherited adSlot's id, not the TradPlus unit id carried in
        // adInfo.
        bundle.putString("slotId", adSlot.getAdslotID());
        bundle.putString("platform", "TRADPLUS");
        reportEvent("onAdRevenue",bundle);
    }


    /**
     * Returns true only when the slot's getDspAdxFetch() equals 1 and the winning source name,
     * after trimming, equals "adx" in any letter case. For example, " ADX " matches and "adx2"
     * does not. slotConfig must be non-null, because it is read before any other check.
     */
    private boolean isAdxAd(TPAdInfo adInfo,SlotIDItemConfigEntity slotConfig) {
        if(adInfo==null || slotConfig.getDspAdxFetch()!=1){
            return false;
        }
        String nn = adInfo.adSourceName;
        LogUtils.info(TAG, "NetworkName: " + nn);
        return TextUtil.isNotEmpty(nn) && "adx".equalsIgnoreCase(nn.trim());
    }

    @Override
    protected void loadFeedAd(AdRequestParam request) {
        // If the SDK has not finished initialising, the native load is dropped without calling
        // reportError.
        if(!TradPlusSdk.getIsInit()){
            return;
        }
        if (contextRef.get() == null) {
            // A missing context is reported as an error, unlike the uninitialised-SDK case above.
            reportError("TradPlusAdRequest loadFeedAd context is empty!");
            return;
        }
        // buildNativeAd reads contextRef again, so the null check above has to come first.
        TPNative nativeAd = buildNativeAd();
        nativeAd.loadAd();
    }


    @Override
    protected void loadBannerAd(AdRequestParam request) {
        //不支持banner广告
    }

    @Override
    protected void loadInteractionAd(AdRequestParam request) {
        if (contextRef.get() == null) {
            reportError("TradPlusAdRequest loadInteractionAd context is empty!");
            return;
        }
        // The ad object is final so that the anonymous listener can pass it to reportLoaded.
        final TPInterstitial interstitialAd = new TPInterstitial(contextRef.get(), slotConfig.getSlotid());
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onAdLoaded(TPAdInfo tpAdInfo) {
                if (tpAdInfo != null) {
                    LogUtils.info(TAG, "插屏广告加载成功,price: " + tpAdInfo.ecpm);
                    reportLoaded(tpAdInfo, interstitialAd);
                    // For loads filled by ADX in slots that enable it, a separate fetch report
                    // carrying the slot id is sent after the normal load report.
                    if(isAdxAd(tpAdInfo,slotConfig)){
                        TradPlusReporter.reportFetch(slotConfig.getSlotid());
                    }
                }
            }

            @Override
            public void onAdFailed(TPAdError errorCode) {
                String errorMsg = "InteractionAd-ErrorCode:" + errorCode.getErrorCode() + errorCode.getErrorMsg();
                LogUtils.error(TAG, errorMsg);
                reportError(errorMsg);
            }

            @Override
            public void onAdImpression(TPAdInfo adInfo) {
                if (adInfo != null) {
                    LogUtils.info(TAG, "InteractionAd：--onAdImpression -- NetworkName:" + adInfo.adSourceName + " ,NetworkPlacement: " + adInfo.tpAdUnitId + "  ,ecpm: " + adInfo.ecpm + " ,ecpmcny: " + adInfo.ecpmcny);
                }
                // The order matters: ad info is stored first, then the exposure is reported, then
                // revenue, so both reports come after the update.
                updateAdInfo(adInfo);
                reportEvent("onADExposed");
                reportRevenue(adInfo);
            }

            @Override
            public void onAdClicked(TPAdInfo tpAdInfo) {
                if (tpAdInfo != null) {
                    LogUtils.info(TAG, "InteractionAd：--onAdClicked -- NetworkName:" + tpAdInfo.adSourceName + " ,NetworkPlacement: " + tpAdInfo.tpAdUnitId + "  ,ecpm: " + tpAdInfo.ecpm + " ,ecpmcny: " + tpAdInfo.ecpmcny);
                }
                reportEvent("onAdClick");
            }

            @Override
            public void onAdClosed(TPAdInfo tpAdInfo) {
                if (tpAdInfo != null) {
                    LogUtils.info(TAG, "InteractionAd：--onAdClosed -- NetworkName:" + tpAdInfo.adSourceName + " ,NetworkPlacement: " + tpAdInfo.tpAdUnitId + "  ,ecpm: " + tpAdInfo.ecpm + " ,ecpmcny: " + tpAdInfo.ecpmcny);
                }
                reportEvent("onAdClosed");
            }

            @Override
            public void onAdVideoError(TPAdInfo tpAdInfo, TPAdError errorCode) {
                // errorMsg keeps the value "unknown" unless tpAdInfo is non-null; only in that
                // case are the error code and message read.
                String errorMsg = "unknown";
                if (tpAdInfo != null) {
                    errorMsg = "InteractionAd onAdVideoError -ErrorCode:" + errorCode.getErrorCode() + errorCode.getErrorMsg();
                    LogUtils.info(TAG, "InteractionAd：--onAdVideoError -- NetworkName: " + tpAdInfo.adSourceName + " ,NetworkPlacement: " + tpAdInfo.tpAdUnitId + "  ,ecpm: " + tpAdInfo.ecpm + " ,ecpmcny: " + tpAdInfo.ecpmcny);
                }
                reportEvent("onADVideoError",errorMsg);
            }

            @Override
            public void onAdVideoStart(TPAdInfo tpAdInfo) {
                if (tpAdInfo != null) {
                    LogUtils.info(TAG, "InteractionAd：--onAdVideoStart -- NetworkName:" + tpAdInfo.adSourceName + " ,NetworkPlacement: " + tpAdInfo.tpAdUnitId + "  ,ecpm: " + tpAdInfo.ecpm + " ,ecpmcny: " + tpAdInfo.ecpmcny);
                }
                reportEvent("onADVideoStart");
            }

            @Override
            public void onAdVideoEnd(TPAdInfo tpAdInfo) {
                if (tpAdInfo != null) {
                    LogUtils.info(TAG, "InteractionAd：--onAdVideoEnd -- NetworkName:" + tpAdInfo.adSourceName + " ,NetworkPlacement: " + tpAdInfo.tpAdUnitId + "  ,ecpm: " + tpAdInfo.ecpm + " ,ecpmcny: " + tpAdInfo.ecpmcny);
                }
                reportEvent("onADVideoEnd");
            }
        });
        // loadAd only starts the request; every outcome arrives through the listener set above.
        interstitialAd.loadAd();
    }

    /**
     * Draw requests are ignored: nothing is loaded and no error is reported.
     */
    @Override
    protected void loadDrawAd(AdRequestParam request) {
    }

    @Override
    protected void loadRewardVideoAd(AdRequestParam request) {
        if (contextRef.get() == null) {
            reportError("TradPlusAdRequest loadRewardVideoAd context is empty!");
            return;
        }
        final TPReward rewardAd = new TPReward(contextRef.get(), slotConfig.getSlotid());
        rewardAd.setAdListener(new RewardAdListener() {
            @Override
            public void onAdLoaded(TPAdInfo tpAdInfo) {
                if (tpAdInfo != null) {
                    LogUtils.info(TAG, "激励视频广告加载成功,price: " + tpAdInfo.ecpm);
                    reportLoaded(tpAdInfo, rewardAd);
                    if(isAdxAd(tpAdInfo,slotConfig)){
                        TradPlusReporter.reportFetch(slotConfig.getSlotid());
                    }
                }
            }

            @Override
            public void onAdClicked(TPAdInfo tpAdInfo) {
                if (tpAdInfo != null) {
                    LogUtils.info(TAG, "RewardVideoAd：--onAdClicked -- NetworkName:" + tpAdInfo.adSourceName + " ,NetworkPlacement: " + tpAdInfo.tpAdUnitId + "  ,ecpm: " + tpAdInfo.ecpm + " ,ecpmcny: " + tpAdInfo.ecpmcny);
                }
                reportEvent("onAdClick");
            }

            @Override
            public void onAdImpression(TPAdInfo adInfo) {
                if (adInfo != null) {
                    LogUtils.info(TAG, "RewardVideoAd：--onAdImpression -- NetworkName:" + adInfo.adSourceName + " ,NetworkPlacement: " + adInfo.tpAdUnitId + "  ,ecpm: " + adInfo.ecpm + " ,ecpmcny: " + adInfo.ecpmcny);
                }
                updateAdInfo(adInfo);
                reportEvent("onADExposed");
                reportRevenue(adInfo);
            }

            @Override
            public void onAdFailed(TPAdError errorCode) {
                String errorMsg = "RewardVideoAd-ErrorCode:" + errorCode.getErrorCode() + errorCode.getErrorMsg();
                LogUtils.error(TAG, errorMsg);
                reportError(errorMsg);
            }

            @Override
            public void onAdClosed(TPAdInfo tpAdInfo) {
                if (tpAdInfo != null) {
                    LogUtils.info(TAG, "RewardVideoAd：--onAdClosed -- NetworkName:" + tpAdInfo.adSourceName + " ,NetworkPlacement: " + tpAdInfo.tpAdUnitId + "  ,ecpm: " + tpAdInfo.ecpm + " ,ecpmcny: " + tpAdInfo.ecpmcny);
                }
                reportEvent("onAdClosed");
            }

            @Override
            public void onAdReward(TPAdInfo tpAdInfo) {
                if (tpAdInfo != null) {
                    LogUtils.info(TAG, "RewardVideoAd：--onAdImpression -- NetworkName:" + tpAdInfo.adSourceName + " ,NetworkPlacement: " + tpAdInfo.tpAdUnitId + "  ,ecpm: " + tpAdInfo.ecpm + " ,ecpmcny: " + tpAdInfo.ecpmcny);
                }
                // The reward grant is reported as its own event, separate from the video-end
                // event.
                reportEvent("onADVideoReward");
            }

            @Override
            public void onAdVideoStart(TPAdInfo tpAdInfo) {
                if (tpAdInfo != null) {
                    LogUtils.info(TAG, "RewardVideoAd：--onAdVideoStart -- NetworkName:" + tpAdInfo.adSourceName + " ,NetworkPlacement: " + tpAdInfo.tpAdUnitId + "  ,ecpm: " + tpAdInfo.ecpm + " ,ecpmcny: " + tpAdInfo.ecpmcny);
                }
                reportEvent("onADVideoStart");
            }

            @Override
            public void onAdVideoEnd(TPAdInfo tpAdInfo) {
                if (tpAdInfo != null) {
                    LogUtils.info(TAG, "RewardVideoAd：--onAdVideoEnd -- NetworkName:" + tpAdInfo.adSourceName + " ,NetworkPlacement: " + tpAdInfo.tpAdUnitId + "  ,ecpm: " + tpAdInfo.ecpm + " ,ecpmcny: " + tpAdInfo.ecpmcny);
                }
                reportEvent("onADVideoEnd");
            }

            @Override
            public void onAdVideoError(TPAdInfo tpAdInfo, TPAdError errorCode) {
                String errorMsg = "unknown";
                if (tpAdInfo != null) {
                    errorMsg = "RewardVideoAd onAdVideoError -ErrorCode:" + errorCode.getErrorCode() + errorCode.getErrorMsg();
                    LogUtils.info(TAG, "RewardVideoAd：--onAdVideoError -- NetworkName:" + tpAdInfo.adSourceName + " ,NetworkPlacement: " + tpAdInfo.tpAdUnitId + "  ,ecpm: " + tpAdInfo.ecpm + " ,ecpmcny: " + tpAdInfo.ecpmcny);
                }
                reportEvent("onADVideoError",errorMsg);
            }

        });
        rewardAd.loadAd();

    }

    @Override
    protected void loadSplashAd(AdRequestParam request) {
        // A slot whose config ad type is 3 is served through the native path instead of TPSplash,
        // so it gets the native listener's callbacks and reporting.
        if (slotConfig.getAdType() == 3) {
            loadFeedAd(request);
        } else {
            if (contextRef.get() == null) {
                reportError("TradPlusAdRequest loadSplashAd context is empty!");
                return;
            }
            final TPSplash splashAd = new TPSplash(contextRef.get(), slotConfig.getSlotid());
            splashAd.setAdListener(new SplashAdListener() {
                @Override
                public void onAdLoaded(TPAdInfo tpAdInfo, TPBaseAd tpBaseAd) {
                    if (tpAdInfo != null) {
                        LogUtils.info(TAG, "开屏广告加载成功,price: " + tpAdInfo.ecpm);
                        reportLoaded(tpAdInfo, splashAd);
                    }
                }

                @Override
                public void onAdImpression(TPAdInfo tpAdInfo) {
                    if (tpAdInfo != null) {
                        // Splash logs use adSourceId as the placement, whereas the other formats
                        // log tpAdUnitId.
                        LogUtils.info(TAG, "Splash：--onAdImpression -- NetworkName:" + tpAdInfo.adSourceName + " ,NetworkPlacement: " + tpAdInfo.adSourceId + "  ,ecpm: " + tpAdInfo.ecpm + " ,ecpmcny: " + tpAdInfo.ecpmcny);
                    }
                    updateAdInfo(tpAdInfo);
                    reportEvent("onADExposed");
                    reportRevenue(tpAdInfo);
                }

                @Override
                public void onAdShowFailed(TPAdInfo tpAdInfo, TPAdError errorCode) {
                    // The listener's default handling runs first. The failure is then sent as an
                    // exposure-failed event, not through reportError.
                    super.onAdShowFailed(tpAdInfo, errorCode);
                    String errorMsg = "Splash onAdShowFailed -ErrorCode:" + errorCode.getErrorCode() + errorCode.getErrorMsg();
                    LogUtils.error(TAG, errorMsg);
                    reportEvent("onADExposureFailed",errorMsg);
                }

                @Override
                public void onAdLoadFailed(TPAdError errorCode) {
                    String errorMsg = "Splash -ErrorCode: " + errorCode.getErrorCode() + errorCode.getErrorMsg();
                    LogUtils.error(TAG, errorMsg);
                    reportError(errorMsg);
                }

                @Override
                public void onAdClicked(TPAdInfo tpAdInfo) {
                    if (tpAdInfo != null) {
                        LogUtils.info(TAG, "Splash：--onAdClicked -- NetworkName:" + tpAdInfo.adSourceName + " ,NetworkPlacement: " + tpAdInfo.adSourceId + "  ,ecpm: " + tpAdInfo.ecpm + " ,ecpmcny: " + tpAdInfo.ecpmcny);
                    }
                    reportEvent("onAdClick");
                }

                @Override
                public void onAdClosed(TPAdInfo tpAdInfo) {
                    if (tpAdInfo != null) {
                        LogUtils.info(TAG, "Splash：--onAdClosed -- NetworkName:" + tpAdInfo.adSourceName + " ,NetworkPlacement: " + tpAdInfo.adSourceId + "  ,ecpm: " + tpAdInfo.ecpm + " ,ecpmcny: " + tpAdInfo.ecpmcny);
                    }
                    reportEvent("onAdClosed");
                }
            });
            // Unlike the other formats, a splash ad loads into the container view that the request
            // supplies.
            splashAd.loadAd(request.getAdViewContainer());
        }
    }

    /**
     * Like banner and draw, this neither loads anything nor reports an error.
     */
    @Override
    protected void loadAppOpenAd(AdRequestParam request) {
        //不支持App Open广告
    }

    @Override
    protected String getPlatformName() {
        return "TRADPLUS";
    }

    /**
     * Ignores its argument and always returns the same fixed platform id.
     */
    @Override
    protected int getPlatformId(Object o) {
        return 79;
    }

    @Override
    protected String getSdkVersion() {
        return TradPlus.getTradPlusVersion();
    }

    /**
     * Adds mediation winner details only when the object is a TPAdInfo; any other object gets only
     * what the base class appends. The source name "Adx", in that exact case, is sent as
     * "tradplus_adx", while every other name, including "adx", passes through unchanged. The
     * country code comes from TradPlus.getISO(), not from the request.
     */
    @Override
    protected void appendWinnerInfo(Object object, DspReporter.ReportBuilder callback) {
        super.appendWinnerInfo(object, callback);
        if (object instanceof TPAdInfo) {
            TPAdInfo info = (TPAdInfo) object;
            CollectionBuilders.MapBuilder<String, Object> params = new CollectionBuilders.MapBuilder<>();
            params.append("opt_mediation_winner_adsrc", "Adx".equals(info.adSourceName) ? "tradplus_adx" : info.adSourceName);
            params.append("opt_mediation_winner_slotid", info.adSourceId);
            params.append("opt_mediation_country_code", TradPlus.getISO());

            callback.setExtraMap(params.getMap());
        }
    }

    /**
     * Returns a TradPlusAdModelWrapper only for objects that TradPlusAdAdapter accepts; anything
     * else yields null, which callers must handle.
     */
    @Override
    protected AdModel wrapAd(Object ad) {
        if (TradPlusAdAdapter.isTradPlusAd(ad)) {
            return new TradPlusAdModelWrapper(ad);
        }
        return null;
    }
}
