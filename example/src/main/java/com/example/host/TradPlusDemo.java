package com.example.host;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.telrono.overseas.advlib.tradplus.interstitial.TradAdxInterstitialAdapter;
import com.telrono.overseas.advlib.tradplus.reward.TradAdxRewardAdapter;
import com.telrono.overseas.advlib.tradplus.splash.TradAdxSplashAdapter;
import com.tradplus.ads.base.adapter.TPBaseAdapter;
import com.tradplus.ads.base.adapter.TPLoadAdapterListener;
import com.tradplus.ads.base.adapter.TPShowAdapterListener;
import com.tradplus.ads.base.adapter.splash.TPSplashAdapter;
import com.tradplus.ads.base.bean.TPBaseAd;
import com.tradplus.ads.base.common.TPError;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.android.controller.ActivityController;

/**
 * TradPlus's part: the TradPlus SDK creates this SDK's custom adapters (interstitial, reward,
 * splash), asks each for a client-side bid with the server extras of its ad source ("appId",
 * "placementId"), loads the winner, checks isReady and shows it, passing on the events. Last, a bid
 * for a slot the ad server refuses.
 */
public class TradPlusDemo implements ExampleDemo {

    static final String APP_ID = "tradplus_app";
    static final String INTERSTITIAL_SLOT = "tradplus_interstitial_slot";
    static final String REWARD_SLOT = "tradplus_reward_slot";
    static final String SPLASH_SLOT = "tradplus_splash_slot";
    static final String REFUSED_SLOT = "tradplus_refused_slot";

    private static final long LOAD_MS = 15_000;
    private static final long SHOW_MS = 3_000;
    private static final long REWARD_SHOW_MS = 10_000;

    private final TradAdxInterstitialAdapter interstitial = new TradAdxInterstitialAdapter();
    private final TradAdxRewardAdapter reward = new TradAdxRewardAdapter();
    private final TradAdxSplashAdapter splash = new TradAdxSplashAdapter();
    private ActivityController<Activity> page;

    @Override
    public void start(ExampleHostActivity host, Runnable done) {
        new HostSteps("TradPlus")
                .add("interstitial bid", LOAD_MS, finish -> bid("interstitial", interstitial, host, INTERSTITIAL_SLOT, finish))
                .add("interstitial load", LOAD_MS, finish -> load("interstitial", interstitial, host, INTERSTITIAL_SLOT, finish))
                .add("interstitial show", SHOW_MS, finish -> show("interstitial", interstitial, host, finish))
                .add("reward bid", LOAD_MS, finish -> bid("reward", reward, host, REWARD_SLOT, finish))
                .add("reward load", LOAD_MS, finish -> load("reward", reward, host, REWARD_SLOT, finish))
                .add("reward show", REWARD_SHOW_MS, finish -> show("reward", reward, host, finish))
                .add("splash bid", LOAD_MS, finish -> bid("splash", splash, host, SPLASH_SLOT, finish))
                .add("splash load", LOAD_MS, finish -> load("splash", splash, host, SPLASH_SLOT, finish))
                .add("splash show", SHOW_MS, finish -> show("splash", splash, host, finish))
                .add("refused bid", LOAD_MS, finish -> bid("refused", new TradAdxInterstitialAdapter(), host, REFUSED_SLOT, finish))
                .start(done);
    }

    /** The server extras TradPlus hands an adapter: its ad source's settings. */
    private static Map<String, String> serverExtras(String slot) {
        Map<String, String> extras = new HashMap<>();
        extras.put("appId", APP_ID);
        extras.put("placementId", slot);
        return extras;
    }

    private void bid(String name, TPBaseAdapter adapter, ExampleHostActivity host, String slot, Runnable finish) {
        log(name + ": getC2SBidding placementId=" + slot + " (" + adapter.getNetworkName() + " "
                + adapter.getNetworkVersion() + ")");
        adapter.getC2SBidding(host, new HashMap<String, Object>(), serverExtras(slot), new TPBaseAdapter.OnC2STokenListener() {
            @Override
            public void onC2SBiddingResult(Map<String, Object> result) {
                log(name + ": onC2SBiddingResult ECPM=" + result.get("ECPM"));
                finish.run();
            }

            @Override
            public void onC2SBiddingFailed(String code, String msg) {
                log(name + ": onC2SBiddingFailed " + code + " " + msg);
                finish.run();
            }
        });
    }

    /** The bid won: TradPlus loads the ad source, which hands over the ad its bid loaded. */
    private void load(String name, TPBaseAdapter adapter, ExampleHostActivity host, String slot, Runnable finish) {
        adapter.setLoadAdapterListener(new TPLoadAdapterListener() {
            @Override
            public void loadAdapterLoaded(TPBaseAd ad) {
                log(name + ": loadAdapterLoaded isReady=" + adapter.isReady());
                finish.run();
            }

            @Override
            public void loadAdapterLoadFailed(TPError error) {
                log(name + ": loadAdapterLoadFailed " + error);
                finish.run();
            }
        });
        adapter.loadCustomAd(host, new HashMap<String, Object>(), serverExtras(slot));
    }

    private void show(String name, TPBaseAdapter adapter, ExampleHostActivity host, Runnable finish) {
        if (adapter instanceof TPSplashAdapter) {
            // the host app's splash container, given to the adapter before the show
            FrameLayout container = new FrameLayout(host);
            host.addContentView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            ((TPSplashAdapter) adapter).setAdContainerView(container);
        }
        adapter.setShowListener(new TPShowAdapterListener() {
            @Override
            public void onAdShown() {
                log(name + ": onAdShown");
                if (!(adapter instanceof TradAdxRewardAdapter)) {
                    finish.run();
                }
            }

            @Override
            public void onAdClicked() {
                log(name + ": onAdClicked");
            }

            @Override
            public void onAdClosed() {
                log(name + ": onAdClosed");
                RewardVideoDemo.systemPlaysVideos(false);
                finish.run();
            }

            @Override
            public void onAdVideoStart() {
                log(name + ": onAdVideoStart");
            }

            @Override
            public void onAdVideoEnd() {
                log(name + ": onAdVideoEnd");
            }

            @Override
            public void onReward() {
                log(name + ": onReward");
                // the user has the reward and leaves the page
                new Handler(Looper.getMainLooper()).post(() -> HostSteps.systemDestroysPage(page));
            }

            @Override
            public void onAdSkiped() {
                log(name + ": onAdSkiped");
                finish.run();
            }
        });
        log(name + ": isReady=" + adapter.isReady() + ", showAd");
        adapter.showAd();
        if (adapter instanceof TradAdxRewardAdapter) {
            RewardVideoDemo.systemPlaysVideos(true);
            page = HostSteps.systemStartsPage(host, "TradPlus reward");
        }
    }

    private static void log(String line) {
        ExampleHostActivity.log("TradPlus " + line);
    }
}
