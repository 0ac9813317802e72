/*
 * Loads AdMost ads for the shared AdAdapter flow. Banner, feed and native requests become an
 * AdMostView, built with a layout chosen from the request's banner type. Interstitial,
 * interaction, reward and splash requests become an AdMostInterstitial. Both paths turn AdMost
 * callbacks into the inherited onLoadSuccess, onLoadFailed and notifyEvent calls, and paid
 * impressions are also sent as an onAdRevenue bundle. The last created view and interstitial stay
 * in fields that the callbacks, createNativeAdInfo and fillExtraInfo read later, so those see
 * whichever ad was created most recently.
 */
package com.telrono.overseas.advlib.trdparty.unionset.adapter.admost.adapter;

import admost.sdk.AdMostInterstitial;
import admost.sdk.AdMostView;
import admost.sdk.AdMostViewBinder;
import admost.sdk.R;
import admost.sdk.base.AdMost;
import admost.sdk.listener.AdMostBannerCallBack;
import admost.sdk.listener.AdMostFullScreenCallBack;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.telrono.overseas.advlib.__remote__.core.proto.utils.CollectionBuilders;
import com.telrono.overseas.advlib.__remote__.utils.AdxLog;
import com.telrono.overseas.advlib.core.AdRequestParam;
import com.telrono.overseas.advlib.core.NativeAdInfo;
import com.telrono.overseas.advlib.trdparty.unionset.common.AdAdapter;
import com.telrono.overseas.advlib.trdparty.unionset.manager.AdPlatformManager;
import com.telrono.overseas.advlib.trdparty.unionset.network.AdRequestObserver;
import com.telrono.overseas.advlib.trdparty.unionset.utils.DspReporter;
import com.telrono.overseas.advlib.trdparty.unionset.utils.ValueUtils;

public class AdMostAdapter extends AdAdapter {

    private static final String TAG = "AdMostAdRequest";

    /**
     * Most recent AdMostView created by loadAdView; each banner, feed or native load replaces it.
     */
    private AdMostView bannerView;
    /**
     * Most recent AdMostInterstitial created by loadInterstitialAd for interstitial, interaction,
     * reward and splash loads; fillExtraInfo checks it before bannerView.
     */
    private AdMostInterstitial interstitial;

    public AdMostAdapter(AdRequestObserver network, long timeoutms) {
        super(network, timeoutms);
    }

    /**
     * Builds and loads an AdMostView for slotConfig's slot id. Only the exact type name "BannerAd"
     * selects banner layouts, while FeedAd and NativeAd both use native layouts.
     */
    private void loadAdView(AdRequestParam adSlot, String adType) {
        // A cleared context reference fails the load at once, for example with
        // "AdMostBannerAdcontext is empty!", since no space is added around adType.
        if (contextRef.get() == null) {
            onLoadFailed("AdMost" + adType + "context is empty!");
            return;
        }
        // The context is cast without a check, so the reference must hold an Activity.
        Activity act = (Activity) contextRef.get();

        AdMostViewBinder.Builder builder;
        if (TextUtils.equals("BannerAd", adType)) {
            int bannerType = adSlot.getAdMostRequestParam().getBannerType();
            // Banner types 1, 2 and 3 pick the 50, 90 and 250 layouts; any other value, including
            // the native-only 4 to 8, falls back to admost_banner_wrap.
            switch (bannerType) {
                case 1:
                    builder = new AdMostViewBinder.Builder(R.layout.admost_banner_50);
                    break;
                case 2:
                    builder = new AdMostViewBinder.Builder(R.layout.admost_banner_90);
                    break;
                case 3:
                    builder = new AdMostViewBinder.Builder(R.layout.admost_banner_250);
                    break;
                default:
                    builder = new AdMostViewBinder.Builder(R.layout.admost_banner_wrap);
                    break;
            }
        } else {
            // Native types 1 to 8 each map to their own layout; for example, type 7 gives
            // admost_native_tk_250, while 0 or any value above 8 uses admost_native_full.
            switch (adSlot.getAdMostRequestParam().getBannerType()) {
                case 1:
                    builder = new AdMostViewBinder.Builder(R.layout.admost_native_50);
                    break;
                case 2:
                    builder = new AdMostViewBinder.Builder(R.layout.admost_native_90);
                    break;
                case 3:
                    builder = new AdMostViewBinder.Builder(R.layout.admost_native_250);
                    break;
                case 7:
                    builder = new AdMostViewBinder.Builder(R.layout.admost_native_tk_250);
                    break;
                case 8:
                    builder = new AdMostViewBinder.Builder(R.layout.admost_native_fullscreen_swipeable);
                    break;
                case 4:
                    builder = new AdMostViewBinder.Builder(R.layout.admost_native_inmobi);
                    break;
                case 5:
                    builder = new AdMostViewBinder.Builder(R.layout.admost_native_admob);
                    break;
                case 6:
                    builder = new AdMostViewBinder.Builder(R.layout.admost_native_admob1970);
                    break;
                default:
                    builder = new AdMostViewBinder.Builder(R.layout.admost_native_full);
                    break;
            }
        }

        // The same view ids are bound whichever layout was chosen, and the request's AdMost
        // parameters set rounded mode, fixed layout and click prevention.
        AdMostViewBinder binder = builder.titleId(R.id.ad_headline)
                .textId(R.id.ad_body)
                .callToActionId(R.id.ad_call_to_action)
                .iconImageId(R.id.ad_app_icon)
                .mainImageId(R.id.ad_image)
                .backImageId(R.id.ad_back)
                .attributionId(R.id.ad_attribution)
                .isRoundedMode(adSlot.getAdMostRequestParam().isRoundedMode())
                .isFixed(adSlot.getAdMostRequestParam().isFixed())
                .preventClicks(adSlot.getAdMostRequestParam().isPreventClicks())
                .build();

        // The callbacks read the bannerView field when they fire rather than a captured local, so
        // they hand on whichever AdMostView the adapter last created.
        bannerView = new AdMostView(act, slotConfig.getSlotid(), new AdMostBannerCallBack() {
            @Override
            public void onReady(String s, int i, View view) {
                AdxLog.info(TAG, adType + "：--onReady -- NetworkName:" + s + " ,ecpm: " + i);
                // Both the rendered View and its AdMostView go to onLoadSuccess.
                onLoadSuccess(view, bannerView);
            }

            @Override
            public void onFail(int i) {
                String msg = adType + " -ErrorCode: " + i;
                AdxLog.error(TAG, msg);
                onLoadFailed(msg);
            }

            @Override
            public void onClick(String s) {
                AdxLog.info(TAG, adType + "：--onAdClicked -- NetworkName:" + s);
                notifyEvent("onAdClick");
            }

            @Override
            public void onAdRefreshed(String s, int i, View view) {
                AdxLog.info(TAG, adType + "：--onAdRefreshed -- NetworkName:" + s + " ,ecpm: " + i);
                // A refresh reports success again with the new View before it emits onAdRefresh,
                // so one AdMostView can produce more than one success.
                onLoadSuccess(view, bannerView);
                notifyEvent("onAdRefresh");
            }

            @Override
            public void onAdRevenuePaid(AdMostFullScreenCallBack.AdMostImpressionData impressionData) {
                // A null impression is ignored entirely; for view ads, the exposure event is tied
                // to the paid impression, since this callback set has no shown event.
                if (impressionData != null) {
                    reportAdRevenue(impressionData);
                    notifyEvent("onADExposed");
                    if (AdxLog.isDebugEnabled()) {
                        AdxLog.info(TAG, adType + "：--onAdRevenuePaid -- \n networkName:" + impressionData.Network
                                + "\n ecpm: " + impressionData.Revenue + "\n currency: " + impressionData.Currency + "\n" +
                                " format: " + impressionData.Format + "\n network: " + impressionData.Network + "\n" +
                                " placementId: " + impressionData.PlacementId + "\n adUnitId: " + impressionData.AdUnitId);
                    }
                }
            }
        }, binder);
        // Loading starts only after the view and its callbacks are fully set up.
        bannerView.load();
    }

    /**
     * Creates an AdMostInterstitial for slotConfig's slot id and requests it. The sdkAdSlot
     * parameters are not read, so every full-screen type shares one setup and only adType differs
     * in log and error text.
     */
    private void loadInterstitialAd(AdRequestParam sdkAdSlot, String adType) {
        if (contextRef.get() == null) {
            onLoadFailed("AdMost" + adType + "context is empty!");
            return;
        }
        Activity act = (Activity) contextRef.get();

        // As with bannerView, the callbacks read the interstitial field at call time.
        interstitial = new AdMostInterstitial(act, slotConfig.getSlotid(), new AdMostFullScreenCallBack() {
            @Override
            public void onDismiss(String s) {
                AdxLog.info(TAG, adType + "：--onDismiss -- message:" + s);
                notifyEvent("onAdClosed");
            }

            @Override
            public void onFail(int i) {
                String msg = adType + " -ErrorCode: " + i;
                AdxLog.error(TAG, msg);
                onLoadFailed(msg);
            }

            @Override
            public void onReady(String s, int i) {
                AdxLog.info(TAG, adType + "：--onReady -- NetworkName:" + s + " ,ecpm: " + i);
                // Only the AdMostInterstitial itself is passed, since full-screen ads have no
                // separate View here.
                onLoadSuccess(interstitial);
            }

            @Override
            public void onShown(String s) {
                AdxLog.info(TAG, adType + "：--onShown -- NetworkName:" + s);
                // For full-screen ads, exposure comes from onShown, not from onAdRevenuePaid.
                notifyEvent("onADExposed");
            }

            @Override
            public void onClicked(String s) {
                AdxLog.info(TAG, adType + "：--onAdClicked -- NetworkName:" + s);
                notifyEvent("onAdClick");
            }

            @Override
            public void onComplete(String s) {
                AdxLog.info(TAG, adType + "：--onComplete -- NetworkName:" + s);
                notifyEvent("onADVideoEnd");
                // AdMost's onComplete is the reward of a rewarded zone: the reward show path reads it as onADVideoReward
                notifyEvent("onADVideoReward");
            }

            @Override
            public void onStatusChanged(int i) {
                // Status changes are only logged and raise no event.
                AdxLog.info(TAG, adType + "：--onStatusChanged -- statusCode:" + i);
            }

            @Override
            public void onAdRevenuePaid(AdMostFullScreenCallBack.AdMostImpressionData impressionData) {
                // Revenue is reported here without an exposure event, since onShown already raises
                // onADExposed for this path.
                if (impressionData != null) {
                    reportAdRevenue(impressionData);
                    if (AdxLog.isDebugEnabled()) {
                        AdxLog.info(TAG, adType + "：--onAdRevenuePaid -- \n networkName:" + impressionData.Network
                                + "\n ecpm: " + impressionData.Revenue + "\n currency: " + impressionData.Currency + "\n" +
                                " format: " + impressionData.Format + "\n network: " + impressionData.Network + "\n" +
                                " placementId: " + impressionData.PlacementId + "\n adUnitId: " + impressionData.AdUnitId);
                    }
                }
            }
        });
        interstitial.refreshAd(false);
    }

    /**
     * Packs one paid impression into an onAdRevenue event: AdMost's revenue marked as estimated,
     * its network, the slot id from adSlotInfo and the fixed platform name ADMOST. The currency is
     * logged but not sent.
     */
    private void reportAdRevenue(AdMostFullScreenCallBack.AdMostImpressionData impressionData) {
        Bundle bundle = new Bundle();
        bundle.putString("precision", "estimated");
        bundle.putDouble("revenue", impressionData.Revenue);
        bundle.putString("network", impressionData.Network);
        bundle.putString("slotId", adSlotInfo.getAdslotID());
        bundle.putString("platform", "ADMOST");
        notifyEvent("onAdRevenue", bundle);
    }

    @Override
    protected void loadFeedAd(AdRequestParam adSlot) {
        // AdMost FeedAd is loaded the same way as BannerAd
        loadAdView(adSlot, "FeedAd");
    }

    @Override
    protected void loadNativeAd(AdRequestParam adSlot) {
        loadAdView(adSlot, "NativeAd");
    }

    @Override
    protected void loadInteractionAd(AdRequestParam adSlot) {
        // AdMost InteractionAd is loaded the same way as InterstitialAd
        loadInterstitialAd(adSlot, "InteractionAd");
    }

    /**
     * Draw requests neither start a load nor report a failure through this adapter.
     */
    @Override
    protected void loadDrawAd(AdRequestParam ksAdSlot) {
        // no implement
    }

    @Override
    protected void loadRewardAd(AdRequestParam adSlot) {
        // AdMost RewardAd is loaded the same way as InterstitialAd
        loadInterstitialAd(adSlot, "RewardAd");
    }

    @Override
    protected void loadSplashAd(AdRequestParam adSlot) {
        // AdMost SplashAd is loaded the same way as InterstitialAd
        loadInterstitialAd(adSlot, "SplashAd");
    }

    @Override
    protected void loadBannerAd(AdRequestParam adSlot) {
        loadAdView(adSlot, "BannerAd");
    }

    @Override
    protected String getPlatformName() {
        return "ADMOST";
    }

    /**
     * The argument is ignored; every ad from this adapter reports platform id 79.
     */
    @Override
    protected int getPlatformId(Object object) {
        return 79;
    }

    @Override
    protected String getSdkVersion() {
        // Read from the AdMost singleton on each call.
        return AdMost.getInstance().getVersion();
    }

    @Override
    protected NativeAdInfo createNativeAdInfo(Object object) {
        // Objects the convertor does not recognise get null, so no NativeAdInfo is built for them.
        if (AdMostAdConvertor.isAdMostObject(object)) {
            // a view ad's price is its AdMostView's, as the convertor's wrapper reads it
            return new AdMostAdModelWrapper(object, bannerView);
        }
        return null;
    }

    @Override
    protected void fillExtraInfo(Object ad, DspReporter.ReportBuilder extraBuilder) {
        // The base fields are filled first, and the extra map built below is then set on the same
        // builder.
        super.fillExtraInfo(ad, extraBuilder);
        CollectionBuilders.MapBuilder<String, String> ext = new CollectionBuilders.MapBuilder<>();
        // The interstitial's loaded detail wins whenever it exists, even if bannerView also holds
        // one; when neither has a detail, the map is set with no entries appended.
        if (interstitial != null && interstitial.getLoadedDetail() != null) {
            ext.append("opt_mediation_winner_adsrc", interstitial.getLoadedDetail().Network);
            ext.append("opt_mediation_winner_slotid", interstitial.getLoadedDetail().AdSpaceId);
            // The country comes from the AdMost SDK when it is non-empty; otherwise the
            // AdPlatformManager's stored "admost" country code is used.
            if (ValueUtils.isStringNotEmpty(AdMost.getInstance().getCountry())) {
                ext.append("opt_mediation_country_code", AdMost.getInstance().getCountry());
            } else {
                ext.append("opt_mediation_country_code", AdPlatformManager.getInstance().getCountryCode("admost"));
            }
        } else if (bannerView != null && bannerView.getLoadedDetail() != null) {
            // Reached only when no interstitial detail exists; the AdMostView's detail supplies
            // the same three keys, with the same country fallback.
            ext.append("opt_mediation_winner_adsrc", bannerView.getLoadedDetail().Network);
            ext.append("opt_mediation_winner_slotid", bannerView.getLoadedDetail().AdSpaceId);
            if (ValueUtils.isStringNotEmpty(AdMost.getInstance().getCountry())) {
                ext.append("opt_mediation_country_code", AdMost.getInstance().getCountry());
            } else {
                ext.append("opt_mediation_country_code", AdPlatformManager.getInstance().getCountryCode("admost"));
            }
        }
        extraBuilder.setExtraMap(ext.getMap());
    }
}
