package com.example.host;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.anythink.core.api.ATBiddingListener;
import com.anythink.core.api.ATBiddingResult;
import com.anythink.core.api.ATCustomLoadListener;
import com.anythink.core.api.BaseAd;
import com.anythink.core.api.bridge.ATBaseAdAdapter;
import com.anythink.interstitial.unitgroup.api.CustomInterstitialEventListener;
import com.anythink.nativead.api.ATNativePrepareInfo;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;
import com.anythink.nativead.unitgroup.api.CustomNativeEventListener;
import com.anythink.rewardvideo.unitgroup.api.CustomRewardedVideoEventListener;
import com.telrono.overseas.advlib.topon.interstitial.AdxInterstitialAdapter;
import com.telrono.overseas.advlib.topon.natives.AdxNativeAdapter;
import com.telrono.overseas.advlib.topon.reward.AdxRewardAdapter;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.android.controller.ActivityController;

/**
 * TopOn's part: the TopOn SDK creates this SDK's custom adapters (native, interstitial, reward),
 * loads each with the server extras of its ad source ("ad_unit_id") and the local extras of the
 * placement, asks each for a client-side bid, then shows the ad and passes on the events; then a
 * native video ad, its media view the SDK's player. Last, a load for a slot the ad server refuses.
 */
public class TopOnDemo implements ExampleDemo {

    static final String NATIVE_SLOT = "topon_native_slot";
    static final String NATIVE_VIDEO_SLOT = "topon_native_video_slot";
    static final String INTERSTITIAL_SLOT = "topon_interstitial_slot";
    static final String REWARD_SLOT = "topon_reward_slot";
    static final String REFUSED_SLOT = "topon_refused_slot";

    private static final long LOAD_MS = 15_000;
    private static final long SHOW_MS = 3_000;
    private static final long REWARD_SHOW_MS = 10_000;
    private static final long VIDEO_SHOW_MS = 20_000;

    private CustomNativeAd nativeAd;
    private ActivityController<Activity> page;
    private final AdxInterstitialAdapter interstitial = new AdxInterstitialAdapter();
    private final AdxRewardAdapter reward = new AdxRewardAdapter();

    @Override
    public void start(ExampleHostActivity host, Runnable done) {
        new HostSteps("TopOn")
                .add("native load", LOAD_MS, finish -> load("native", new AdxNativeAdapter(), host, NATIVE_SLOT, finish))
                .add("native bid", LOAD_MS, finish -> bid("native", new AdxNativeAdapter(), host, NATIVE_SLOT, finish))
                .add("native show", SHOW_MS, finish -> showNative(host, "native", finish))
                .add("native video load", LOAD_MS, finish -> load("native video", new AdxNativeAdapter(), host, NATIVE_VIDEO_SLOT, finish))
                .add("native video show", VIDEO_SHOW_MS, finish -> showNative(host, "native video", finish))
                .add("interstitial load", LOAD_MS, finish -> load("interstitial", interstitial, host, INTERSTITIAL_SLOT, finish))
                .add("interstitial bid", LOAD_MS, finish -> bid("interstitial", interstitial, host, INTERSTITIAL_SLOT, finish))
                .add("interstitial show", SHOW_MS, finish -> showInterstitial(host, finish))
                .add("reward load", LOAD_MS, finish -> load("reward", reward, host, REWARD_SLOT, finish))
                .add("reward bid", LOAD_MS, finish -> bid("reward", reward, host, REWARD_SLOT, finish))
                .add("reward show", REWARD_SHOW_MS, finish -> showReward(host, finish))
                .add("refused load", LOAD_MS, finish -> load("refused", new AdxInterstitialAdapter(), host, REFUSED_SLOT, finish))
                .start(done);
    }

    /** The server extras TopOn hands an adapter: its ad source's settings. */
    private static Map<String, Object> serverExtra(String slot) {
        Map<String, Object> extra = new HashMap<>();
        extra.put("ad_unit_id", slot);
        return extra;
    }

    /** Waterfall load: loadCustomNetworkAd, answered through the load listener. */
    private void load(String name, ATBaseAdAdapter adapter, ExampleHostActivity host, String slot, Runnable finish) {
        adapter.setLoadListener(new ATCustomLoadListener() {
            @Override
            public void onAdCacheLoaded(BaseAd... ads) {
                String what = "";
                if (ads != null && ads.length > 0 && ads[0] instanceof CustomNativeAd) {
                    nativeAd = (CustomNativeAd) ads[0];
                    what = " title=" + nativeAd.getTitle() + " cta=" + nativeAd.getCallToActionText();
                }
                log(name + ": onAdCacheLoaded" + what + (adapter instanceof AdxNativeAdapter ? "" : " ready=" + isReady(adapter)));
                finish.run();
            }

            @Override
            public void onAdLoadError(String code, String msg) {
                log(name + ": onAdLoadError " + code + " " + msg);
                finish.run();
            }
        });
        log(name + ": loadCustomNetworkAd ad_unit_id=" + slot + " (" + adapter.getNetworkName() + " "
                + adapter.getNetworkSDKVersion() + ")");
        adapter.loadCustomNetworkAd(host, serverExtra(slot), Collections.<String, Object>emptyMap());
    }

    /** Client-side bid: startBiddingRequest, answered through the bidding listener. */
    private void bid(String name, ATBaseAdAdapter adapter, ExampleHostActivity host, String slot, Runnable finish) {
        ATBiddingListener listener = new ATBiddingListener() {
            @Override
            public void onC2SBiddingResultWithCache(ATBiddingResult result, BaseAd cacheAd) {
                if (cacheAd instanceof CustomNativeAd) {
                    // the bid's own native ad is the one shown when the bid wins
                    nativeAd = (CustomNativeAd) cacheAd;
                }
                log(name + ": onC2SBiddingResultWithCache " + result
                        + (cacheAd instanceof CustomNativeAd ? " cacheAd=" + nativeAd.getTitle() : "")
                        + (adapter instanceof AdxNativeAdapter ? "" : " ready=" + isReady(adapter)));
                finish.run();
            }
        };
        adapter.setBiddingListener(listener);
        boolean started = adapter.startBiddingRequest(host, serverExtra(slot), Collections.<String, Object>emptyMap(), listener);
        log(name + ": startBiddingRequest -> " + started);
    }

    private static boolean isReady(ATBaseAdAdapter adapter) {
        if (adapter instanceof AdxInterstitialAdapter) {
            return ((AdxInterstitialAdapter) adapter).isAdReady();
        }
        return adapter instanceof AdxRewardAdapter && ((AdxRewardAdapter) adapter).isAdReady();
    }

    /**
     * TopOn renders the native ad's assets in the host's layout, with the ad's media view when it has
     * one (a video: played to its end), and lets the ad bind it.
     */
    private void showNative(ExampleHostActivity host, String name, Runnable finish) {
        if (nativeAd == null) {
            finish.run();
            return;
        }
        LinearLayout adView = new LinearLayout(host);
        adView.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(host);
        title.setText(nativeAd.getTitle());
        TextView desc = new TextView(host);
        desc.setText(nativeAd.getDescriptionText());
        final Button cta = new Button(host);
        cta.setText(nativeAd.getCallToActionText());
        adView.addView(title);
        adView.addView(desc);
        adView.addView(cta);
        View media = nativeAd.getAdMediaView();
        if (media != null) {
            adView.addView(media, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 180));
        }
        host.addContentView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        nativeAd.setNativeEventListener(new CustomNativeEventListener() {
            @Override
            public void onAdImpressed() {
                log(name + ": onAdImpressed");
                if (media == null) {
                    // the user taps the ad's button
                    cta.post(cta::performClick);
                }
            }

            @Override
            public void onAdClicked() {
                log(name + ": onAdClicked");
                finish.run();
            }

            @Override
            public void onAdVideoStart() {
                log(name + ": onAdVideoStart");
            }

            @Override
            public void onAdVideoEnd() {
                log(name + ": onAdVideoEnd");
                NativeDemo.systemRestores(host);
                finish.run();
            }
        });
        ATNativePrepareInfo prepareInfo = new ATNativePrepareInfo();
        prepareInfo.setClickViewList(Collections.singletonList(cta));
        nativeAd.prepare(adView, prepareInfo);
        log(name + ": prepare, media view=" + (media == null ? null : media.getClass().getSimpleName()));
        if (media != null) {
            NativeDemo.systemPlaysVideo(host, "TopOn " + name, media);
        }
    }

    private void showInterstitial(ExampleHostActivity host, Runnable finish) {
        log("interstitial: isAdReady=" + interstitial.isAdReady() + ", show");
        interstitial.setImpressListener(new CustomInterstitialEventListener() {
            @Override
            public void onInterstitialAdShow() {
                log("interstitial: onInterstitialAdShow");
                finish.run();
            }

            @Override
            public void onInterstitialAdClicked() {
                log("interstitial: onInterstitialAdClicked");
            }

            @Override
            public void onInterstitialAdClose() {
                log("interstitial: onInterstitialAdClose");
            }
        });
        interstitial.show(host);
    }

    private void showReward(ExampleHostActivity host, Runnable finish) {
        log("reward: isAdReady=" + reward.isAdReady() + ", show");
        reward.setImpressionListener(new CustomRewardedVideoEventListener() {
            @Override
            public void onRewardedVideoAdPlayStart() {
                log("reward: onRewardedVideoAdPlayStart");
            }

            @Override
            public void onRewardedVideoAdPlayClicked() {
                log("reward: onRewardedVideoAdPlayClicked");
            }

            @Override
            public void onRewardedVideoAdPlayEnd() {
                log("reward: onRewardedVideoAdPlayEnd");
            }

            @Override
            public void onRewardedVideoAdPlayFailed(String code, String msg) {
                log("reward: onRewardedVideoAdPlayFailed " + code + " " + msg);
                finish.run();
            }

            @Override
            public void onReward() {
                log("reward: onReward");
                // the user has the reward and leaves the page
                new Handler(Looper.getMainLooper()).post(() -> HostSteps.systemDestroysPage(page));
            }

            @Override
            public void onRewardedVideoAdClosed() {
                log("reward: onRewardedVideoAdClosed");
                RewardVideoDemo.systemPlaysVideos(false);
                finish.run();
            }
        });
        RewardVideoDemo.systemPlaysVideos(true);
        reward.show(host);
        page = HostSteps.systemStartsPage(host, "TopOn reward");
    }

    private static void log(String line) {
        ExampleHostActivity.log("TopOn " + line);
    }
}
