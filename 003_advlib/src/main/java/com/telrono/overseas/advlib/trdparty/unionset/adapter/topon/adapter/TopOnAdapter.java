/*
 * Connects the TopOn SDK to the shared ad-request base class, covering feed, stream, interstitial,
 * reward video, splash and banner ads. Each load method creates and loads its SDK object inside a
 * runnable posted to the main-thread handler, and the banner, feed, interstitial and splash paths
 * check contextRef before posting. The created SDK objects are kept in instance fields so that
 * listeners can pass them to notifyLoadSuccess, and SDK callbacks become named events through
 * notifyEvent. Revenue callbacks from native, banner, interstitial and reward video ads all go
 * through reportAdRevenue. After an interstitial or reward video loads, isAdxFetchable decides
 * whether its top ad info is also sent to TopOnReporter.
 */
package com.telrono.overseas.advlib.trdparty.unionset.adapter.topon.adapter;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.telrono.overseas.advlib.__remote__.core.proto.utils.CollectionBuilders;
import com.telrono.overseas.advlib.__remote__.utils.LogUtils;
import com.telrono.overseas.advlib.__remote__.utils.ThreadUtils;
import com.telrono.overseas.advlib.core.AdRequestParam;
import com.telrono.overseas.advlib.core.NativeAdObject;
import com.telrono.overseas.advlib.trdparty.unionset.network.AdRequestObserver;
import com.telrono.overseas.advlib.trdparty.unionset.network.SlotIDItemConfigEntity;
import com.telrono.overseas.advlib.trdparty.unionset.utils.DspReporter.ReportBuilder;
import com.telrono.overseas.advlib.trdparty.unionset.utils.ValueUtils;
import com.anythink.banner.api.ATBannerListener;
import com.anythink.banner.api.ATBannerView;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdRevenueListener;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.ATShowConfig;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;
import com.anythink.nativead.api.ATNative;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativeEventListener;
import com.anythink.nativead.api.ATNativeNetworkListener;
import com.anythink.nativead.api.NativeAd;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.anythink.splashad.api.ATSplashAd;
import app.adutil.TopOnReporter;

import java.util.HashMap;
import java.util.Map;

/**
 * The overrides at the bottom supply the base class with the platform name, source type, SDK
 * version, report extras and the native wrapper. The load methods above feed the base through
 * notifyLoadSuccess, notifyLoadFailed and notifyEvent.
 */
public class TopOnAdapter extends com.telrono.overseas.advlib.trdparty.unionset.common.BaseAdRequest{

    private static final String TAG = "TopOnAdRequest";

    /**
     * Passes the observer and timeout to the base class unchanged.
     */
    public TopOnAdapter(AdRequestObserver object, long settingLoadTimeout) {
        super(object, settingLoadTimeout);
    }

    /**
     * These hold the latest SDK object of each format, and each load call overwrites its own
     * field. The interstitial and reward listeners read the field when they fire, so they see
     * whatever the most recent load stored. The banner listener uses its own captured local
     * instead.
     */
    ATNative nativeLoader;
    NativeAd nativeAd;
    ATBannerView bannerView;
    ATSplashAd splashAd;
    ATRewardVideoAd rewardVideoAd;
    ATInterstitial interstitialAd;


    /**
     * 获取广告设计的宽高
     *
     * @return 包含 key_width 和 key_height 的 Map
     */
    final @NonNull
    Map<String, Object> buildSizeMap(AdRequestParam param) {
        // Only a null param or a value of exactly 0 falls back to WRAP_CONTENT. Any other value
        // passes through as given. For example, an expected width of 0 becomes WRAP_CONTENT, while
        // 640 stays 640.
        int width = (param == null || param.getExpectedPicWidth() == 0) ? ViewGroup.LayoutParams.WRAP_CONTENT : param.getExpectedPicWidth();
        int height = (param == null || param.getExpectedPicHeight() == 0) ? ViewGroup.LayoutParams.WRAP_CONTENT : param.getExpectedPicHeight();
        // These are the same key names that createBannerView uses, so the native loader and the
        // banner receive their size hints in one format.
        Map<String, Object> sizeMap = new HashMap<>();
        sizeMap.put("key_width", width);
        sizeMap.put("key_height", height);
        return sizeMap;
    }

    private @NonNull
    ATBannerView createBannerView(final int bannerWidth, final int bannerHeight) {
        // Reads the context again without a null check. Its only caller, loadBanner, checks
        // contextRef before posting this work to the main handler.
        final ATBannerView banner = new ATBannerView(contextRef.get());
        banner.setPlacementId(slotConfig.getSlotid());

        banner.setAdRevenueListener(new ATAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(ATAdInfo atAdInfo) {
                reportAdRevenue(atAdInfo);
            }
        });

        // Maps each banner SDK callback to a base-class event name. Every event except the failure
        // case passes along the SDK's ATAdInfo or AdError.
        banner.setBannerAdListener(new ATBannerListener() {
            @Override
            public void onBannerLoaded() {
                LogUtils.info(TAG, "onBannerLoaded");
                // Hands over the view itself as the loaded ad, with an empty extra-argument array.
                notifyLoadSuccess(banner, new Object[0]);
            }

            @Override
            public void onBannerFailed(AdError adError) {
                // A null error is reported as an empty message, not as a skipped failure.
                String message = "";
                if (adError != null) {
                    message = adError.toString();
                }
                LogUtils.error(TAG, "onBannerFailed" + message);
                notifyLoadFailed(message);
            }

            @Override
            public void onBannerClicked(ATAdInfo atAdInfo) {
                LogUtils.info(TAG, "onBannerClicked");
                notifyEvent("onAdClick", atAdInfo);
            }

            @Override
            public void onBannerShow(ATAdInfo atAdInfo) {
                LogUtils.info(TAG, "onBannerShow");
                notifyEvent("onADExposed", atAdInfo);
            }

            @Override
            public void onBannerClose(ATAdInfo atAdInfo) {
                LogUtils.info(TAG, "onBannerClose");
                notifyEvent("onAdClosed", atAdInfo);
            }

            @Override
            public void onBannerAutoRefreshed(ATAdInfo atAdInfo) {
                // Runs before the onAdRefresh event, so the base class is updated with the banner
                // before listeners hear of the refresh. The same view is passed as both arguments.
                updateAdObject(banner, banner);
                notifyEvent("onAdRefresh", atAdInfo);
            }

            @Override
            public void onBannerAutoRefreshFail(AdError adError) {
                LogUtils.error(TAG, "onBannerAutoRefreshFail" + adError.toString());
                notifyEvent("onAdRefreshFail", adError);
            }
        });
        // The values here are the ones resolved in loadBanner, so they can be MATCH_PARENT or
        // WRAP_CONTENT constants as well as pixel sizes.
        Map<String, Object> localMap = new HashMap<>();
        localMap.put("key_width", bannerWidth);
        localMap.put("key_height", bannerHeight);

        banner.setLocalExtra(localMap);
        return banner;
    }

    /**
     * Uses a fixed scenario id and does not depend on the request. Its only use in this class is
     * when the native ad is pulled out of the loader.
     */
    final ATShowConfig buildShowConfig() {
        ATShowConfig.Builder builder = new ATShowConfig.Builder();
        final String sceneId = "adseye_native";
        builder.scenarioId(sceneId);
        return builder.build();
    }

    /**
     * A null ATAdInfo produces no event at all. Otherwise the precision, publisher revenue and
     * network name are copied into a Bundle with the slot id from adSlotInfo and a fixed platform
     * tag.
     */
    void reportAdRevenue(ATAdInfo atAdInfo) {

        if (atAdInfo != null) {

            Bundle bundle = new Bundle();
            // ECPM 置信度
            bundle.putString("precision", atAdInfo.getEcpmPrecision());
            // 价格
            bundle.putDouble("revenue", atAdInfo.getPublisherRevenue());
            // 网络位
            bundle.putString("network", atAdInfo.getNetworkName());
            // 广告代码位
            bundle.putString("slotId", adSlotInfo.getAdslotID());
            // topon 平台
            bundle.putString("platform", "TOPON");

            // The event carries both the flattened Bundle and the raw ATAdInfo, so receivers can
            // use either one.
            notifyEvent("onAdRevenue", bundle, atAdInfo);
        }
    }

    /**
     * Returns true only if all of the following hold: the ad is non-null, the config's DspAdxFetch
     * flag equals 1, the ad is an interstitial or reward video, its status has a top ad info, and
     * that info's network name matches "topon adx" after trimming. For example, " TopOn ADX "
     * matches because of the trim and the case-insensitive compare.
     */
    private boolean isAdxFetchable(Object nativeAd, SlotIDItemConfigEntity configEntity) {
        if (nativeAd != null && configEntity.getDspAdxFetch() == 1) {
            final ATAdStatusInfo atAdStatusInfo;
            // Banners, native ads and any other object get a null status here and so return false.
            if (nativeAd instanceof ATInterstitial) {
                atAdStatusInfo = ((ATInterstitial) nativeAd).checkAdStatus();
            } else if (nativeAd instanceof ATRewardVideoAd) {
                atAdStatusInfo = ((ATRewardVideoAd) nativeAd).checkAdStatus();
            } else {
                // 不支持该类型的adx竞价策略
                atAdStatusInfo = null;
            }
            if (atAdStatusInfo == null) {
                return false;
            }
            final ATAdInfo atAdInfo = atAdStatusInfo.getATTopAdInfo();
            if (atAdInfo == null) {
                return false;
            }
            String network = atAdInfo.getNetworkName();
            LogUtils.info(TAG, "NetworkName: " + network);
            // The emptiness check runs before trim(), so a null network name returns false without
            // being trimmed.
            return ValueUtils.isStringNotEmpty(network) && "topon adx".equalsIgnoreCase(network.trim());
        }
        return false;
    }

    @Override
    protected void loadFeedAd(final AdRequestParam param) {
        // The context is checked on the calling thread, before anything is posted. The runnable
        // then reads contextRef again when it runs.
        if (contextRef.get() == null) {
            notifyLoadFailed("Topon loadFeedAd context is empty!");
            return;
        }
        LogUtils.info(TAG, "请求信息流" + slotConfig.getSlotid());
        // SDK objects are created and loaded on the main thread through this posted runnable, so
        // loadFeedAd returns before the request starts.
        ThreadUtils.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                // The listener is supplied in the constructor, but callbacks only arrive after
                // makeAdRequest below. By then the nativeLoader field has been assigned.
                nativeLoader = new ATNative(contextRef.get(), slotConfig.getSlotid(), new ATNativeNetworkListener() {
                    @Override
                    public void onNativeAdLoaded() {
                        LogUtils.info(TAG, "信息流 响应成功");
                        // Pulls the loaded ad using the fixed scenario from buildShowConfig.
                        // Either a cleared loader or a null ad turns the success callback into a
                        // load failure.
                        nativeAd = nativeLoader == null ? null : nativeLoader.getNativeAd(buildShowConfig());
                        if (nativeLoader == null || nativeAd == null) {
                            notifyLoadFailed("信息流 响应成功，但是AtNative 或者 NativeAd为空");
                            return;
                        }
                        // Both listeners are attached before notifyLoadSuccess hands the ad on.
                        // Unlike the banner events, the native events are sent without the
                        // ATAdInfo.
                        nativeAd.setAdRevenueListener(new ATAdRevenueListener() {
                            @Override
                            public void onAdRevenuePaid(ATAdInfo atAdInfo) {
                                reportAdRevenue(atAdInfo);
                            }
                        });
                        nativeAd.setNativeEventListener(new ATNativeEventListener() {
                            @Override
                            public void onAdImpressed(ATNativeAdView atNativeAdView, ATAdInfo atAdInfo) {
                                notifyEvent("onADExposed");
                            }

                            @Override
                            public void onAdClicked(ATNativeAdView atNativeAdView, ATAdInfo atAdInfo) {
                                notifyEvent("onAdClick");
                            }

                            @Override
                            public void onAdVideoStart(ATNativeAdView atNativeAdView) {
                                notifyEvent("onADVideoStart");
                            }

                            @Override
                            public void onAdVideoEnd(ATNativeAdView atNativeAdView) {
                                notifyEvent("onADVideoEnd");
                            }

                            @Override
                            public void onAdVideoProgress(ATNativeAdView atNativeAdView, int i) {
                                // The progress value from the SDK is forwarded unchanged as the
                                // event argument.
                                notifyEvent("onADVideoProgress", i);
                            }
                        });
                        notifyLoadSuccess(nativeAd);
                    }

                    @Override
                    public void onNativeAdLoadFail(AdError adError) {
                        String message = "";
                        if (adError != null) {
                            message = adError.toString();
                        }
                        // The failure is logged at info level, and a null error is reported as an
                        // empty message.
                        LogUtils.info(TAG, "信息流 响应失败" + message);
                        notifyLoadFailed(message);
                    }
                });

                // Size hints come from buildSizeMap, so a missing or zero expected size becomes
                // WRAP_CONTENT.
                Map<String, Object> localMap = buildSizeMap(param);

                // The extras are set before makeAdRequest so that the request carries the size
                // hints.
                nativeLoader.setLocalExtra(localMap);
                nativeLoader.makeAdRequest();
            }
        });

    }

    @Override
    protected void loadStreamAd(AdRequestParam param) {
        // Stream requests reuse the feed path unchanged.
        loadFeedAd(param);
    }

    @Override
    protected void loadInteractionAd(final AdRequestParam param) {
        if (contextRef.get() == null) {
            notifyLoadFailed("Topon loadInteractionAd context is empty!");
            return;
        }
        ThreadUtils.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                // When the slot is configured with ad type 3, an interstitial request is served
                // through loadFeedAd. That method checks the context again and posts a second
                // runnable, so the feed request starts on a later main-loop pass.
                if (slotConfig.getAdType() == 3) {
                    // 插屏作为信息流接口使用
                    loadFeedAd(param);
                } else {
                    interstitialAd = new ATInterstitial(contextRef.get(), slotConfig.getSlotid());

                    interstitialAd.setAdRevenueListener(new ATAdRevenueListener() {
                        @Override
                        public void onAdRevenuePaid(ATAdInfo atAdInfo) {
                            reportAdRevenue(atAdInfo);
                        }
                    });

                    interstitialAd.setAdListener(new ATInterstitialListener() {
                        @Override
                        public void onInterstitialAdLoaded() {
                            // 插屏广告加载成功回调，该回调表示广告已经加载成功，可以在请求成功的方法之后调用广告的展示方法了

                            LogUtils.debug(TAG, "onInterstitialAdLoaded");
                            // Success is notified before the optional report. The report path
                            // calls checkAdStatus again to read the top ad info.
                            notifyLoadSuccess(interstitialAd);

                            if (isAdxFetchable(interstitialAd, slotConfig)) {
                                TopOnReporter.reportTopAdInfo(interstitialAd.checkAdStatus().getATTopAdInfo(), slotConfig.getSlotid());
                            }
                        }

                        @Override
                        public void onInterstitialAdLoadFail(AdError adError) {
                            // 加载失败回调，会返回AdError对象
                            String message = "unknown";
                            // Interstitial errors default to "unknown", whereas banner, feed and
                            // reward failures default to an empty string.
                            if (adError != null) {
                                message = adError.toString();
                            }
                            LogUtils.debug(TAG, "onInterstitialAdLoadFail " + message);
                            notifyLoadFailed(message);
                        }

                        @Override
                        public void onInterstitialAdClicked(ATAdInfo atAdInfo) {
                            // 广告点击时回调
                            LogUtils.debug(TAG, "onInterstitialAdClicked");
                            notifyEvent("onAdClick");
                        }

                        @Override
                        public void onInterstitialAdShow(ATAdInfo atAdInfo) {
                            // 广告展示时回调
                            LogUtils.debug(TAG, "onInterstitialAdShow atAdInfo: " + (atAdInfo != null ? atAdInfo.toString() : "null"));
                            notifyEvent("onADExposed");
                        }

                        @Override
                        public void onInterstitialAdClose(ATAdInfo atAdInfo) {
                            // 广告关闭时回调
                            LogUtils.debug(TAG, "onInterstitialAdClose");
                            notifyEvent("onAdClosed");
                        }

                        @Override
                        public void onInterstitialAdVideoStart(ATAdInfo atAdInfo) {
                            // 视频广告播放后回调
                            LogUtils.debug(TAG, "onInterstitialAdVideoStart");
                            notifyEvent("onADVideoStart");
                        }

                        @Override
                        public void onInterstitialAdVideoEnd(ATAdInfo atAdInfo) {
                            // 视频广告播放完毕回调
                            LogUtils.debug(TAG, "onInterstitialAdVideoEnd");
                            notifyEvent("onADVideoEnd");
                        }

                        @Override
                        public void onInterstitialAdVideoError(AdError adError) {
                            // 视频播放播放失败回调，会返回AdError对象
                            String message = "unknown";
                            if (adError != null) {
                                // Prefixes the SDK error text so the event message names its
                                // source.
                                message = "error from topon " + adError;
                            }
                            LogUtils.error(TAG, "onInterstitialAdVideoError " + message);
                            // A video error sends two events in this order: first onADVideoError,
                            // then onADExposureFailed, both with the same message.
                            notifyEvent("onADVideoError", message);
                            notifyEvent("onADExposureFailed", message);
                        }
                    });

                    // Starts the request. The outcome arrives through the listener above.
                    interstitialAd.load();
                }
            }
        });

    }

    @Override
    protected void loadUnsupportedAd(AdRequestParam param) {
    }

    @Override
    protected void loadRewardVideoAd(AdRequestParam param) {
        // Unlike the other load methods, this one checks the context inside the posted runnable.
        // The check therefore uses the context as it is at run time, and the failure is reported
        // from the main thread.
        ThreadUtils.getMainHandler().post(new Runnable() {
                                              @Override
                                              public void run() {
                                                  if (contextRef.get() == null) {
                                                      notifyLoadFailed("Topon loadRewardVideoAd context is empty!");
                                                      return;
                                                  }
                                                  rewardVideoAd = new ATRewardVideoAd(contextRef.get(), slotConfig.getSlotid());

                                                  rewardVideoAd.setAdRevenueListener(new ATAdRevenueListener() {
                                                      @Override
                                                      public void onAdRevenuePaid(
                                                              ATAdInfo atAdInfo) {
                                                          reportAdRevenue(atAdInfo);
                                                      }
                                                  });
                                                  rewardVideoAd.setAdListener(new ATRewardVideoListener() {
                                                      @Override
                                                      public void onRewardedVideoAdLoaded() {
                                                          // Success is notified first, and the top ad info is
                                                          // reported only when isAdxFetchable passes for this
                                                          // slot.
                                                          notifyLoadSuccess(rewardVideoAd);

                                                          if (isAdxFetchable(rewardVideoAd, slotConfig)) {
                                                              TopOnReporter.reportTopAdInfo(rewardVideoAd.checkAdStatus().getATTopAdInfo(), slotConfig.getSlotid());
                                                          }
                                                      }

                                                      @Override
                                                      public void onRewardedVideoAdFailed(
                                                              AdError adError) {
                                                          String message = "";
                                                          if (adError != null) {
                                                              message = adError.toString();
                                                          }
                                                          LogUtils.error(TAG, "onRewardedVideoAdFailed" + message);
                                                          notifyLoadFailed(message);
                                                      }

                                                      @Override
                                                      public void onRewardedVideoAdPlayStart(
                                                              ATAdInfo atAdInfo) {
                                                          LogUtils.info(TAG, "onRewardedVideoAdPlayStart");
                                                          // Play start counts as the exposure, so one callback
                                                          // produces both a video-start event and an exposed
                                                          // event.
                                                          notifyEvent("onADVideoStart", atAdInfo);
                                                          notifyEvent("onADExposed", atAdInfo);
                                                      }

                                                      @Override
                                                      public void onRewardedVideoAdPlayEnd(
                                                              ATAdInfo atAdInfo) {
                                                          LogUtils.info(TAG, "onRewardedVideoAdPlayEnd");
                                                          notifyEvent("onADVideoEnd", atAdInfo);
                                                      }

                                                      @Override
                                                      public void onRewardedVideoAdPlayFailed(
                                                              AdError adError,
                                                              ATAdInfo atAdInfo) {
                                                          String message = "";
                                                          if (adError != null) {
                                                              message = adError.toString();
                                                          }
                                                          LogUtils.info(TAG, "onRewardedVideoAdPlayFailed " + message);
                                                          // Playback failure sends only the video error event,
                                                          // without the exposure-failed event that the
                                                          // interstitial path adds.
                                                          notifyEvent("onADVideoError", message);
                                                      }

                                                      @Override
                                                      public void onRewardedVideoAdClosed(
                                                              ATAdInfo atAdInfo) {
                                                          LogUtils.info(TAG, "onRewardedVideoAdClosed");
                                                          notifyEvent("onAdClosed", atAdInfo);
                                                      }

                                                      @Override
                                                      public void onReward(ATAdInfo atAdInfo) {
                                                          LogUtils.info(TAG, "onReward");
                                                          // The reward callback becomes its own event,
                                                          // separate from play end and close.
                                                          notifyEvent("onADVideoReward", atAdInfo);
                                                      }

                                                      @Override
                                                      public void onRewardedVideoAdPlayClicked(
                                                              ATAdInfo atAdInfo) {
                                                          LogUtils.info(TAG, "onRewardedVideoAdPlayClicked");
                                                          notifyEvent("onAdClick", atAdInfo);
                                                      }
                                                  });
                                                  rewardVideoAd.load();
                                              }
                                          }

        );
    }

    @Override
    protected void loadSplashAd(final AdRequestParam param) {
        if (contextRef.get() == null) {
            notifyLoadFailed("Topon loadSplashAd context is empty!");
            return;
        }
        // Splash loading is handed to SplashLoadTask with this adapter and the param, and runs on
        // the main handler.
        ThreadUtils.getMainHandler().post(new SplashLoadTask(this, param));
    }

    @Override
    protected void loadBanner(final AdRequestParam param) {
        if (contextRef.get() == null) {
            notifyLoadFailed("Topon loadBanner context is empty!");
            return;
        }
        ThreadUtils.getMainHandler().post(new Runnable() {
            @Override
            public void run() {

                // The banner defaults to full width and content height. Only strictly positive
                // values override these defaults, so a width of 0 stays MATCH_PARENT, 320 becomes
                // 320, and a height of -5 stays WRAP_CONTENT.
                int bannerWidth = ViewGroup.LayoutParams.MATCH_PARENT;
                if (param != null && param.getBannerWidth() > 0) {
                    bannerWidth = param.getBannerWidth();
                }

                int bannerHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
                if (param != null && param.getBannerHeight() > 0) {
                    bannerHeight = param.getBannerHeight();
                }

                LogUtils.info(TAG, "loadBannerAd bannerWidth: " + bannerWidth + " , bannerHeight: " + bannerHeight);
                // The new view is stored in bannerView, and loadAd then triggers the listener set
                // up in createBannerView.
                bannerView = createBannerView(bannerWidth, bannerHeight);
                bannerView.loadAd();
            }
        });
    }

    /**
     * 追加一些额外的参数，根据不同平台来确定
     */
    @Override
    protected void appendExtras(Object ad, ReportBuilder builder) {
        // The base extras are appended first. TopOnAdHelper then fills a fresh map from the ad
        // object, and that map is given to the builder.
        super.appendExtras(ad, builder);
        CollectionBuilders.MapBuilder builder1 = new CollectionBuilders.MapBuilder();
        TopOnAdHelper.putWinnerInfo(ad, builder1.getMap());
        builder.setExtraMap(builder1.getMap());
    }

    @Override
    protected String getPlatformName() {
        // This is the same tag that reportAdRevenue puts in its Bundle under "platform".
        return "TOPON";
    }

    @Override
    protected int getAdSourceType(Object ad) {
        // Returns the same constant for every ad object and ignores the argument.
        return 77;
    }

    @Override
    protected String getPlatformCode() {
        // The platform code is the SDK version string taken from TopOnSdkHelper, not a fixed code.
        return TopOnSdkHelper.getSdkVersion();
    }

    @Override
    protected NativeAdObject wrapAd(Object adObject) {
        // Only objects that TopOnAdChecker accepts are wrapped. For anything else this returns
        // null.
        if (TopOnAdChecker.isSupported(adObject)) {
            return new TopOnAdWrapper(adObject);
        }
        return null;
    }
}
