package com.telrono.overseas.advlib.tradplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;

import com.telrono.overseas.advlib.SdkTestHost;
import com.telrono.overseas.advlib.tradplus.interstitial.TradAdxInterstitialAdapter;
import com.telrono.overseas.advlib.tradplus.reward.TradAdxRewardAdapter;
import com.telrono.overseas.advlib.tradplus.splash.TradAdxSplashAdapter;
import com.tradplus.ads.base.adapter.TPBaseAdapter;
import com.tradplus.ads.base.adapter.TPLoadAdapterListener;
import com.tradplus.ads.base.adapter.TPShowAdapterListener;
import com.tradplus.ads.base.bean.TPBaseAd;
import com.tradplus.ads.base.common.TPError;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** TradPlus: bid, load and show as TradPlus calls them -> invokeADV -> the host's listeners. */
@RunWith(RobolectricTestRunner.class)
public class TradPlusAdaptersTest {

    private static final String SLOT = "test_tradplus";

    private static Map<String, String> serverExtras(String slot) {
        Map<String, String> extras = new HashMap<>();
        extras.put("appId", "test_app");
        if (slot != null) {
            extras.put("placementId", slot);
        }
        return extras;
    }

    /** Records every callback the adapter gives the host, in order. */
    private static final class Host implements TPBaseAdapter.OnC2STokenListener, TPLoadAdapterListener, TPShowAdapterListener {
        final List<String> events = new CopyOnWriteArrayList<>();

        @Override
        public void onC2SBiddingResult(Map<String, Object> result) {
            events.add("bid " + result.get("ECPM"));
        }

        @Override
        public void onC2SBiddingFailed(String code, String msg) {
            events.add("bid failed " + code + " " + msg);
        }

        @Override
        public void loadAdapterLoaded(TPBaseAd ad) {
            events.add("loaded");
        }

        @Override
        public void loadAdapterLoadFailed(TPError error) {
            events.add("load failed " + error);
        }

        @Override
        public void onAdShown() {
            events.add("shown");
        }

        @Override
        public void onAdClicked() {
            events.add("clicked");
        }

        @Override
        public void onAdClosed() {
            events.add("closed");
        }

        @Override
        public void onAdVideoStart() {
            events.add("video start");
        }

        @Override
        public void onAdVideoEnd() {
            events.add("video end");
        }

        @Override
        public void onReward() {
            events.add("reward");
        }

        @Override
        public void onAdSkiped() {
            events.add("skipped");
        }
    }

    /** Bid, then the winner's load hands over the bid's ad without a new request, then the splash shows. */
    @Test
    public void splashBidsLoadsAndShows() throws Exception {
        SdkTestHost.init();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        TradAdxSplashAdapter adapter = new TradAdxSplashAdapter();
        Host host = new Host();
        adapter.setLoadAdapterListener(host);
        adapter.setShowListener(host);
        adapter.setAdContainerView(container);

        int requestsBefore = SdkTestHost.serverLog("gateway.example", "/v4/json").size();
        adapter.getC2SBidding(activity, new HashMap<String, Object>(), serverExtras(SLOT), host);
        assertTrue(host.events.toString(), SdkTestHost.waitFor(() -> !host.events.isEmpty(), 20_000));
        assertTrue(host.events.toString(), host.events.get(0).startsWith("bid "));
        assertTrue(adapter.isReady());

        adapter.loadCustomAd(activity, new HashMap<String, Object>(), serverExtras(SLOT));
        assertEquals("loaded", host.events.get(1));
        assertEquals(requestsBefore + 1, SdkTestHost.serverLog("gateway.example", "/v4/json").size());

        adapter.showAd();
        assertTrue(host.events.toString(), SdkTestHost.waitFor(() -> host.events.contains("shown"), 10_000));
        assertTrue(container.getChildCount() > 0);
    }

    /** A plain load with no bid before it ends in the load listener: loaded and ready, or failed. */
    @Test
    public void loadWithoutABidEndsInTheLoadListener() throws Exception {
        SdkTestHost.init();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Host host = new Host();
        TradAdxInterstitialAdapter adapter = new TradAdxInterstitialAdapter();
        adapter.setLoadAdapterListener(host);
        adapter.loadCustomAd(activity, new HashMap<String, Object>(), serverExtras(SLOT));
        assertTrue(host.events.toString(), SdkTestHost.waitFor(() -> !host.events.isEmpty(), 20_000));
        assertEquals("[loaded]", host.events.toString());
        assertTrue(adapter.isReady());

        Host unknown = new Host();
        TradAdxRewardAdapter failing = new TradAdxRewardAdapter();
        failing.setLoadAdapterListener(unknown);
        failing.loadCustomAd(activity, new HashMap<String, Object>(), serverExtras("test_tradplus_unknown"));
        assertTrue(SdkTestHost.waitFor(() -> !unknown.events.isEmpty(), 20_000));
        assertTrue(unknown.events.toString(), unknown.events.get(0).startsWith("load failed"));
        assertFalse(failing.isReady());
    }

    /** The bid is the ad's eCPM (cents) in USD: a whole number of cents. */
    @Test
    public void bidIsTheEcpmInUsd() throws Exception {
        SdkTestHost.init();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Host host = new Host();
        TradAdxRewardAdapter adapter = new TradAdxRewardAdapter();
        adapter.getC2SBidding(activity, new HashMap<String, Object>(), serverExtras(SLOT), host);
        assertTrue(SdkTestHost.waitFor(() -> !host.events.isEmpty(), 20_000));
        double ecpm = Double.parseDouble(host.events.get(0).substring("bid ".length()));
        assertTrue(ecpm > 0);
        assertEquals(Math.round(ecpm * 100), ecpm * 100, 1e-6);
    }

    /** A misconfigured ad source or a failed request ends the bid with the reason; nothing is ready. */
    @Test
    public void failedBidsReportTheReason() throws Exception {
        SdkTestHost.init();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        int requestsBefore = SdkTestHost.serverLog("gateway.example", "/v4/json").size();
        Host noPlacement = new Host();
        TradAdxInterstitialAdapter misconfigured = new TradAdxInterstitialAdapter();
        misconfigured.getC2SBidding(activity, new HashMap<String, Object>(), serverExtras(null), noPlacement);
        assertEquals("[bid failed  Native Network or Custom Event adapter was configured incorrectly.]",
                noPlacement.events.toString());

        Host unknown = new Host();
        TradAdxInterstitialAdapter adapter = new TradAdxInterstitialAdapter();
        adapter.getC2SBidding(activity, new HashMap<String, Object>(), serverExtras("test_tradplus_unknown"), unknown);
        assertTrue(SdkTestHost.waitFor(() -> !unknown.events.isEmpty(), 20_000));
        assertTrue(unknown.events.toString(), unknown.events.get(0).startsWith("bid failed  1000002"));
        assertFalse(adapter.isReady());
        assertEquals(requestsBefore, SdkTestHost.serverLog("gateway.example", "/v4/json").size());
    }
}
