package com.telrono.overseas.advlib.topon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.anythink.core.api.ATBiddingListener;
import com.anythink.core.api.ATBiddingResult;
import com.anythink.core.api.ATCustomLoadListener;
import com.anythink.core.api.BaseAd;
import com.anythink.nativead.api.ATNativePrepareInfo;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;
import com.anythink.nativead.unitgroup.api.CustomNativeEventListener;
import com.telrono.overseas.advlib.SdkTestHost;
import com.telrono.overseas.advlib.__remote__.framework.videoplayer.NewPlayerDeck;
import com.telrono.overseas.advlib.topon.interstitial.AdxInterstitialAdapter;
import com.telrono.overseas.advlib.topon.natives.AdxNativeAdapter;
import com.telrono.overseas.advlib.topon.reward.AdxRewardAdapter;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** TopOn: the custom adapters as TopOn calls them -> invokeADV -> the host's listeners. */
@RunWith(RobolectricTestRunner.class)
public class TopOnAdaptersTest {

    private static final String SLOT = "test_topon";
    private static final String VIDEO_SLOT = "test_topon_video";

    private static Map<String, Object> serverExtra(String slot) {
        Map<String, Object> extra = new HashMap<>();
        if (slot != null) {
            extra.put("ad_unit_id", slot);
        }
        return extra;
    }

    private static final class LoadRecorder implements ATCustomLoadListener {
        final List<String> events = new CopyOnWriteArrayList<>();
        volatile BaseAd ad;

        @Override
        public void onAdCacheLoaded(BaseAd... ads) {
            ad = ads != null && ads.length > 0 ? ads[0] : null;
            events.add("loaded");
        }

        @Override
        public void onAdLoadError(String code, String msg) {
            events.add("error " + code + " " + msg);
        }
    }

    private static final class BidRecorder implements ATBiddingListener {
        final List<ATBiddingResult> results = new CopyOnWriteArrayList<>();
        volatile BaseAd cacheAd;

        @Override
        public void onC2SBiddingResultWithCache(ATBiddingResult result, BaseAd ad) {
            cacheAd = ad;
            results.add(result);
        }
    }

    /** What TopOn hears of a native ad through its event listener. */
    private static final class NativeEvents implements CustomNativeEventListener {
        final List<String> events = new CopyOnWriteArrayList<>();

        List<String> of(CustomNativeAd ad) {
            ad.setNativeEventListener(this);
            return events;
        }

        public void onAdImpressed() {
            events.add("impressed");
        }

        public void onAdClicked() {
            events.add("clicked");
        }

        public void onAdVideoStart() {
            events.add("video start");
        }

        public void onAdVideoEnd() {
            events.add("video end");
        }
    }

    private static CustomNativeAd loadNative(String slot) throws Exception {
        SdkTestHost.init();
        AdxNativeAdapter adapter = new AdxNativeAdapter();
        LoadRecorder load = new LoadRecorder();
        adapter.setLoadListener(load);
        adapter.loadCustomNetworkAd(RuntimeEnvironment.getApplication(), serverExtra(slot), Collections.<String, Object>emptyMap());
        assertTrue(SdkTestHost.waitFor(() -> !load.events.isEmpty(), 20_000));
        assertEquals("[loaded]", load.events.toString());
        assertEquals(slot, adapter.getNetworkPlacementId());
        return (CustomNativeAd) load.ad;
    }

    @Test
    public void nativeAdapterLoadsTheAdAndReportsItsImpressionAndClick() throws Exception {
        CustomNativeAd ad = loadNative(SLOT);
        assertTrue(ad.getTitle(), ad.getTitle().contains(SLOT));
        assertEquals("View Now", ad.getCallToActionText());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout adView = new LinearLayout(activity);
        TextView title = new TextView(activity);
        title.setText(ad.getTitle());
        Button cta = new Button(activity);
        cta.setText(ad.getCallToActionText());
        adView.addView(title);
        adView.addView(cta);
        activity.setContentView(adView);
        List<String> events = new NativeEvents().of(ad);
        ATNativePrepareInfo info = new ATNativePrepareInfo();
        info.setClickViewList(Collections.singletonList(cta));
        ad.prepare(adView, info);
        assertTrue(events.toString(), SdkTestHost.waitFor(() -> events.contains("impressed"), 10_000));
        cta.performClick();
        assertTrue(events.toString(), SdkTestHost.waitFor(() -> events.contains("clicked"), 10_000));
    }

    /** A native video ad: TopOn's media view is the SDK's player, whose video start reaches TopOn. */
    @Test
    public void nativeVideoAdHandsOnTheSdkPlayerAndItsVideoStart() throws Exception {
        SdkTestHost.systemDecodes(SdkTestHost.videoUrl(VIDEO_SLOT), 3000, new CopyOnWriteArrayList<>());
        CustomNativeAd ad = loadNative(VIDEO_SLOT);
        List<String> events = new NativeEvents().of(ad);
        View media = ad.getAdMediaView();
        assertTrue(String.valueOf(media), media instanceof NewPlayerDeck);

        ActivityController<Activity> page = Robolectric.buildActivity(Activity.class).setup();
        LinearLayout adView = new LinearLayout(page.get());
        adView.addView(media, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 180));
        page.get().setContentView(adView);
        SdkTestHost.systemShowsVideo(page, media);
        assertTrue(events.toString(), SdkTestHost.waitFor(() -> events.contains("video start"), 10_000));
    }

    /** The bid is the ad's eCPM (cents) in USD, and the ad the bid priced is the one kept for show. */
    @Test
    public void bidsPriceTheLoadedAdInUsd() throws Exception {
        SdkTestHost.init();
        AdxNativeAdapter nativeAdapter = new AdxNativeAdapter();
        BidRecorder nativeBid = new BidRecorder();
        assertTrue(nativeAdapter.startBiddingRequest(RuntimeEnvironment.getApplication(), serverExtra(SLOT),
                Collections.<String, Object>emptyMap(), nativeBid));
        assertTrue(SdkTestHost.waitFor(() -> !nativeBid.results.isEmpty(), 20_000));
        CustomNativeAd cached = (CustomNativeAd) nativeBid.cacheAd;
        assertNotNull(nativeBid.results.toString(), cached);
        // the native ad carries the eCPM (cents) as its price
        assertTrue(cached.getAppPrice() > 0);
        assertEquals(cached.getAppPrice() / 100.0, priceOf(nativeBid.results.get(0)), 1e-9);

        AdxInterstitialAdapter interstitial = new AdxInterstitialAdapter();
        BidRecorder interstitialBid = new BidRecorder();
        interstitial.startBiddingRequest(RuntimeEnvironment.getApplication(), serverExtra(SLOT),
                Collections.<String, Object>emptyMap(), interstitialBid);
        assertTrue(SdkTestHost.waitFor(() -> !interstitialBid.results.isEmpty(), 20_000));
        assertTrue(interstitialBid.results.toString(), priceOf(interstitialBid.results.get(0)) > 0);
        assertTrue(interstitial.isAdReady());
    }

    /** Load failures reach the host once, as load errors or failed bids, with the reason. */
    @Test
    public void failuresReachTheHostOnce() throws Exception {
        SdkTestHost.init();
        LoadRecorder noUnit = new LoadRecorder();
        AdxInterstitialAdapter interstitial = new AdxInterstitialAdapter();
        interstitial.setLoadListener(noUnit);
        interstitial.loadCustomNetworkAd(RuntimeEnvironment.getApplication(), serverExtra(null), Collections.<String, Object>emptyMap());
        assertEquals("[error AiClk unitId is empty.]", noUnit.events.toString());

        // a bid without a unit fails once and asks the SDK for nothing
        BidRecorder noUnitBid = new BidRecorder();
        new AdxRewardAdapter().startBiddingRequest(RuntimeEnvironment.getApplication(), serverExtra(null),
                Collections.<String, Object>emptyMap(), noUnitBid);
        BidRecorder noUnitNativeBid = new BidRecorder();
        new AdxNativeAdapter().startBiddingRequest(RuntimeEnvironment.getApplication(), serverExtra(null),
                Collections.<String, Object>emptyMap(), noUnitNativeBid);
        SdkTestHost.waitFor(() -> false, 1_500);
        assertEquals("[bid failed: ad_unit_id is null]", noUnitBid.results.toString());
        assertEquals("[bid failed: ad_unit_id is null]", noUnitNativeBid.results.toString());

        // a slot the publisher never set up: the SDK's reason reaches the load listener
        LoadRecorder unknown = new LoadRecorder();
        AdxRewardAdapter reward = new AdxRewardAdapter();
        reward.setLoadListener(unknown);
        reward.loadCustomNetworkAd(RuntimeEnvironment.getApplication(), serverExtra("test_topon_unknown"), Collections.<String, Object>emptyMap());
        assertTrue(SdkTestHost.waitFor(() -> !unknown.events.isEmpty(), 20_000));
        assertEquals(1, unknown.events.size());
        assertTrue(unknown.events.toString(), unknown.events.get(0).startsWith("error AiClk 1000002"));
        assertTrue(!reward.isAdReady());
    }

    private static double priceOf(ATBiddingResult result) {
        Matcher m = Pattern.compile("^bid ([0-9.E-]+) USD").matcher(result.toString());
        assertTrue(result.toString(), m.find());
        return Double.parseDouble(m.group(1));
    }
}
