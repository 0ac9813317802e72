/*
 * Loads AdMob ads of each format for one configured slot and passes results back through the
 * AdAdapter base class via reportLoaded, reportError and reportEvent. Each load entry point first
 * checks that context.get() is non-null. Interstitial, rewarded, app-open and banner loads are
 * then posted to the main handler, while the native request is built on the calling thread. Load
 * callbacks give the raw SDK object to reportLoaded, and wrapAd later turns it into an
 * AdmobAdModelWrapper. The bannerImpressed flag, shared with the base class, separates a banner's
 * first load from its later refreshes, and adNetworkInfo.isDirect switches naming and extras
 * between mediation and direct reporting.
 */
package com.telrono.overseas.advlib.trdparty.unionset.adapter.admob.adapter;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdapterResponseInfo;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.CollectionBuilders;
import com.telrono.overseas.advlib.__remote__.utils.AdxLog;
import com.telrono.overseas.advlib.__remote__.utils.ThreadUtils;
import com.telrono.overseas.advlib.core.AdRequestParam;
import com.telrono.overseas.advlib.core.NativeAdInfo;
import com.telrono.overseas.advlib.trdparty.unionset.common.AdAdapter;
import com.telrono.overseas.advlib.trdparty.unionset.manager.AdPlatformManager;
import com.telrono.overseas.advlib.trdparty.unionset.network.AdRequestObserver;
import com.telrono.overseas.advlib.trdparty.unionset.utils.DspReporter;
import com.telrono.overseas.advlib.trdparty.unionset.utils.TrackUtils;

public class AdmobAdRequest extends AdAdapter {
    private static final String TAG = "AdmobAdRequest";

    public AdmobAdRequest(AdRequestObserver adNetworkInfo, long timeoutTimestamp) {
        super(adNetworkInfo, timeoutTimestamp);
    }

    /**
     * 尝试获取并打印实际中标的适配器名称。
     * @param responseInfo Admob 返回的 ResponseInfo 对象
     * @param adTypeDesc 广告类型描述 (如 "Interstitial")
     */
    private void logWinnerAdapter(ResponseInfo responseInfo, String adTypeDesc) {
        // Every caller guards this with AdxLog.isDebugEnabled(). A null ResponseInfo logs nothing,
        // and a response without a loaded adapter logs a separate line saying so.
        if (responseInfo == null) return;
        AdapterResponseInfo loadedAdapter = responseInfo.getLoadedAdapterResponseInfo();
        if (loadedAdapter != null) {
            AdxLog.info(TAG, "【" + adTypeDesc + "】最终胜出平台: " + loadedAdapter.getAdSourceName());
        } else {
            AdxLog.info(TAG, "【" + adTypeDesc + "】未能获取到具体的胜出平台信息 (loadedAdapter is null)");
        }
    }

    @Override
    protected void requestNativeAd(AdRequestParam param) {
        // A missing context is reported as a load error and the method stops. Every other load
        // method opens with the same guard, so the observer always hears an outcome.
        if (context.get() == null) {
            reportError("Admob context is empty!");
            return;
        }
        AdxLog.info(TAG, "请求信息流" + adNetworkInfo.getSlotid());
        // Two listeners are registered. The native listener handles success, and the AdListener
        // handles failure, clicks and impressions. The NativeAd itself is what reportLoaded
        // receives. This request sets no HTTP timeout, unlike the app-open and rewarded paths.
        new AdLoader.Builder(context.get(), adNetworkInfo.getSlotid()).forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                AdxLog.info(TAG, "信息流 响应成功:" + nativeAd.getBody() + " ,getPrice: " + nativeAd.getPrice());
                if (AdxLog.isDebugEnabled()) {
                    logWinnerAdapter(nativeAd.getResponseInfo(), "native");
                }
                reportLoaded(nativeAd);
            }
        }).withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                AdxLog.info(TAG, "信息流 响应失败" + adError.getMessage());
                reportError(adError.getMessage());
            }

            @Override
            public void onAdClicked() {
                // Clicks and impressions are forwarded under the library's own event names, and
                // the banner listener reuses the same names.
                reportEvent("onAdClick");
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                reportEvent("onADExposed");
            }
        }).build().loadAd(new AdRequest.Builder().build());
    }

    @Override
    protected void loadNativeAd(AdRequestParam param) {
        // Plain native loads and the adType 3 splash path both go through requestNativeAd, so both
        // behave the same.
        requestNativeAd(param);
    }

    @Override
    protected void loadUnsupported(AdRequestParam param) {
    }


    /**
     * The loader is a static nested Runnable, so it holds the outer request explicitly. Its
     * callback reaches back through loader.adRequest to report the result.
     */
    static class InterstitialLoader implements Runnable {

        final AdmobAdRequest adRequest;

        InterstitialLoader(AdmobAdRequest adRequest) {
            this.adRequest = adRequest;
        }

        @Override
        public void run() {
            AdxLog.info(TAG, "插屏请求");
            AdRequest adRequest2 = new AdRequest.Builder().build();
            // context.get() is read again when the runnable runs on the main thread, after the
            // check made before posting. No HTTP timeout is set on this request.
            InterstitialAd.load(adRequest.context.get(), adRequest.adNetworkInfo.getSlotid(), adRequest2, new InterstitialLoadCallback(this));
        }

        static class InterstitialLoadCallback extends InterstitialAdLoadCallback {

            final InterstitialLoader loader;

            InterstitialLoadCallback(InterstitialLoader loader) {
                this.loader = loader;
            }

            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                AdxLog.info(TAG, "插屏广告 响应成功");
                if (AdxLog.isDebugEnabled()) {
                    loader.adRequest.logWinnerAdapter(interstitialAd.getResponseInfo(), "Interstitial");
                }
                loader.adRequest.reportLoaded(interstitialAd);
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // The null check keeps reportError supplied with a non-null message even though
                // the parameter is annotated @NonNull.
                String msg = loadAdError != null ? loadAdError.toString() : "loadAdError is null and unknown error";
                AdxLog.error(TAG, msg);
                loader.adRequest.reportError(msg);
            }

        }

    }

    @Override
    protected void loadInterstitialAd(AdRequestParam param) {
        if (context.get() == null) {
            reportError("Admob context is empty!");
            return;
        }
        // The load is posted rather than run inline, so InterstitialAd.load is invoked on the main
        // thread.
        ThreadUtils.getMainHandler().post(new AdmobAdRequest.InterstitialLoader(this));
    }

    static class AppOpenLoader implements Runnable {

        final AdmobAdRequest adRequest;

        AppOpenLoader(AdmobAdRequest adRequest) {
            this.adRequest = adRequest;
        }

        @Override
        public void run() {
            AdxLog.info(TAG, "请求开屏：" + adRequest.adNetworkInfo.getSlotid());
            // The slot's configured timeout becomes the HTTP timeout in milliseconds. The local
            // variable adRequest shadows the field of the same name, which is why the outer
            // request is reached through this.adRequest.
            AdRequest adRequest = new AdRequest.Builder().setHttpTimeoutMillis(this.adRequest.adNetworkInfo.getTimeout()).build();
            AppOpenAd.load(this.adRequest.context.get(), this.adRequest.adNetworkInfo.getSlotid(), adRequest, new AdmobAdRequest.AppOpenLoader.AppOpenAdLoadCallback(this));
        }

        static class AppOpenAdLoadCallback extends AppOpenAd.AppOpenAdLoadCallback {

            final AdmobAdRequest.AppOpenLoader loader;

            AppOpenAdLoadCallback(AdmobAdRequest.AppOpenLoader loader) {
                this.loader = loader;
            }

            @Override
            public void onAdLoaded(@NonNull AppOpenAd appOpenAd) {
                if (AdxLog.isDebugEnabled()) {
                    loader.adRequest.logWinnerAdapter(appOpenAd.getResponseInfo(), "splash");
                }
                loader.adRequest.reportLoaded(appOpenAd);
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                String msg = loadAdError != null ? loadAdError.toString() : "loadAdError is null and unknown error";
                AdxLog.error(TAG, msg);
                loader.adRequest.reportError(msg);
            }

        }

    }


    static class RewardedLoader implements Runnable {

        final AdmobAdRequest adRequest;

        RewardedLoader(AdmobAdRequest adRequest) {
            this.adRequest = adRequest;
        }

        @Override
        public void run() {
            AdxLog.info(TAG, "请求激励视频: " + adRequest.adNetworkInfo.getSlotid());
            // Rewarded requests carry the same slot timeout as app-open requests. The same
            // shadowing applies, so the outer request is reached through this.adRequest.
            AdRequest adRequest = new AdRequest.Builder().setHttpTimeoutMillis(this.adRequest.adNetworkInfo.getTimeout()).build();
            RewardedAd.load(this.adRequest.context.get(), this.adRequest.adNetworkInfo.getSlotid(), adRequest, new RewardedLoadCallback(this));
        }

        static class RewardedLoadCallback extends RewardedAdLoadCallback {

            final RewardedLoader loader;

            RewardedLoadCallback(RewardedLoader loader) {
                this.loader = loader;
            }

            @Override
            public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                AdxLog.info(TAG, "激励广告 响应成功");
                if (AdxLog.isDebugEnabled()) {
                    loader.adRequest.logWinnerAdapter(rewardedAd.getResponseInfo(), "Reward");
                }
                loader.adRequest.reportLoaded(rewardedAd);
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // Same null guard as the other callbacks, but with a shorter fallback message.
                String msg = loadAdError != null ? loadAdError.toString() : "unknown error";
                AdxLog.error(TAG, msg);
                loader.adRequest.reportError(msg);
            }

        }

    }

    @Override
    protected void loadRewardedAd(AdRequestParam param) {
        if (context.get() == null) {
            reportError("Admob context is empty!");
            return;
        }
        ThreadUtils.getMainHandler().post(new AdmobAdRequest.RewardedLoader(this));
    }

    @Override
    protected void loadSplashAd(AdRequestParam param) {
        if (context.get() == null) {
            reportError("Admob context is empty!");
            return;
        }
        // When adType is 3, the splash slot goes through the native request, so the observer
        // receives a NativeAd instead of an AppOpenAd. Any other value loads an app-open ad on the
        // main thread.
        if (adNetworkInfo.getAdType() == 3) {
            AdxLog.info(TAG, "SplashAd：--admobad--信息流转开屏发起请求：" + adNetworkInfo.getSlotid());
            requestNativeAd(param);

        } else {
            ThreadUtils.getMainHandler().post(new AdmobAdRequest.AppOpenLoader(this));
        }
    }

    /**
     * Written only in the fallback branch of loadBannerAd and read right after, so they hold the
     * last fallback size used.
     */
    int defaultBannerWidth;
    int defaultBannerHeight;

    @Override
    protected void loadBannerAd(AdRequestParam param) {
        if (context.get() == null) {
            reportError("Admob context is empty!");
            return;
        }
        int bannerWidth = param.getBannerWidth();
        int bannerHeight = param.getBannerHeight();
        // If either dimension is 0, both dimensions fall back to 320x50. For example, a request
        // for 300x0 becomes 320x50, and the given width of 300 is discarded.
        if (param.getBannerWidth() == 0 || param.getBannerHeight() == 0) {
            defaultBannerWidth = 320;
            defaultBannerHeight = 50;
            bannerWidth = defaultBannerWidth;
            bannerHeight = defaultBannerHeight;
        }
        AdxLog.info(TAG, "loadBannerAd");
        // A new AdView is created for each call, and the listener below captures it to report
        // loads and to pass it to refreshAd.
        final AdView adView = new AdView(context.get());
        adView.setAdUnitId(adNetworkInfo.getSlotid());
        adView.setAdSize(new AdSize(bannerWidth, bannerHeight));
        final AdRequest adRequest = new AdRequest.Builder().build();
        adView.setAdListener(new AdListener() {
                                 @Override
                                 public void onAdClicked() {
                                     super.onAdClicked();
                                     reportEvent("onAdClick");
                                 }

                                 @Override
                                 public void onAdClosed() {
                                     super.onAdClosed();
                                 }

                                 @Override
                                 public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                     super.onAdFailedToLoad(loadAdError);
                                     String errorCode = "ErrorCode: " + loadAdError.getMessage();
                                     AdxLog.error(TAG, "loadBannerAd error " + errorCode);
                                     // Before the first impression, a failure is the load result
                                     // and goes to reportError. After it, the failure is treated
                                     // as a failed automatic refresh: the shown view is passed to
                                     // refreshAd again, an onAdRefreshFail event is raised, and
                                     // the failure is tracked with the slot and request ids.
                                     if (!bannerImpressed) {
                                         reportError(errorCode);
                                     } else {
                                         refreshAd(adView, null);
                                         reportEvent("onAdRefreshFail", errorCode);
                                         TrackUtils.reportRefreshFail(adSlot.getAdslotID(), errorCode, adConfig.getRequestId());
                                     }
                                 }

                                 @Override
                                 public void onAdImpression() {
                                     super.onAdImpression();
                                     AdxLog.debug(TAG, "loadBannerAd：banner--admob--onADImpression");
                                     reportEvent("onADExposed");

                                     // The first impression only sets the flag. Every later
                                     // impression of the same view also reports onAdRefresh, in
                                     // addition to onADExposed.
                                     if (!bannerImpressed) {
                                         bannerImpressed = true;
                                     } else {
                                         reportEvent("onAdRefresh");
                                     }
                                 }

                                 @Override
                                 public void onAdLoaded() {
                                     super.onAdLoaded();
                                     AdxLog.info(TAG, "loadBannerAd：banner--admob--onADLoaded ");
                                     if (AdxLog.isDebugEnabled()) {
                                         logWinnerAdapter(adView.getResponseInfo(), "banner");
                                     }
                                     // Only the first load before any impression goes through
                                     // reportLoaded. Loads that arrive after an impression are
                                     // treated as refreshes of the same view.
                                     if (!bannerImpressed) {
                                         reportLoaded(adView);
                                     } else {
                                         AdxLog.info(TAG, "loadBannerAd：banner--admob--banner refresh onADLoaded");
                                         refreshAd(adView, null);
                                     }
                                 }

                                 @Override
                                 public void onAdOpened() {
                                     super.onAdOpened();
                                 }

                                 @Override
                                 public void onAdSwipeGestureClicked() {
                                     super.onAdSwipeGestureClicked();
                                 }
                             }

        );

        // The listener is attached before loadAd is posted, so callbacks from the first load are
        // not missed. The load itself runs on the main thread.
        ThreadUtils.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                adView.loadAd(adRequest);
            }
        });


    }


    @Override
    protected void fillExtras(Object adObject, DspReporter.ReportBuilder errorHppenTrackHolder) {
        super.fillExtras(adObject, errorHppenTrackHolder);

        // The admob country code is always added. The winner adapter and slot fields are added
        // only for mediation slots (isDirect == 0), and this happens before setExtraMap is called.
        CollectionBuilders.MapBuilder<String, Object> mapBuilder = new CollectionBuilders.MapBuilder<>();
        mapBuilder.append("opt_mediation_country_code",
                AdPlatformManager.getInstance().getCountryCode("admob"));
        if (adNetworkInfo.isDirect == 0) {
            AdmobResponseHelper.putWinnerInfo(adObject, mapBuilder.getMap(), adNetworkInfo.getSlotid());
        }

        errorHppenTrackHolder.setExtraMap(mapBuilder.getMap());

    }


    @Override
    protected String getPlatformName() {
        // isDirect == 0 marks a mediation slot. This is the same test fillExtras uses to decide
        // whether to add winner info.
        return adNetworkInfo.isDirect == 0 ? "ADMOB_MEDIATION" : "ADMOB";
    }

    @Override
    protected int getPlatformId(Object adObject) {
        // The same id is returned for every ad object, including ads served by a mediated source.
        return 74;
    }

    @Override
    protected String getSdkVersion() {
        return MobileAds.getVersion().toString();
    }

    @Override
    protected NativeAdInfo wrapAd(Object adObject) {
        // Returns null for objects that AdmobAdConvertor does not recognize as Google ads, so
        // callers must handle a missing wrapper.
        if (AdmobAdConvertor.isGoogleAdObject(adObject)) {
            return new AdmobAdModelWrapper(adObject);
        }

        return null;
    }

}
