package com.telrono.overseas.advlib.trdparty.unionset.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.telrono.overseas.advlib.SdkTestHost;
import com.telrono.overseas.advlib.api.AiClkAdManager;
import com.telrono.overseas.advlib.core.AdRequestParam;
import com.telrono.overseas.advlib.core.QMConfig;
import com.telrono.overseas.advlib.trdparty.unionset.adapter.admost.platform.factory.AdMostPlatformFactory;
import com.telrono.overseas.advlib.trdparty.unionset.adapter.topon.platform.factory.TopOnPlatformFactory;
import com.telrono.overseas.advlib.trdparty.unionset.adapter.tradplus.platform.factory.TradPlusPlatformFactory;
import com.telrono.overseas.advlib.trdparty.unionset.common.DspInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/**
 * The other ad platforms of unionset (TopOn, TradPlus, AdMob, AdMost) registered and initialised at
 * init, and asked when a slot's config names them; their SDK stand-ins fill from the stand-in's networks, and
 * the slot's config (its layers) and the prices choose among them.
 */
@RunWith(RobolectricTestRunner.class)
public class PlatformsTest {

    private static final String[] PLATFORMS = {"adx", "topon", "tradplus", "admob", "admost"};

    @Test
    public void initRegistersAndInitialisesEveryPlatform() throws Exception {
        SdkTestHost.init();
        for (String name : PLATFORMS) {
            assertTrue(name, AdPlatformManager.getInstance().isPlatformEnabled(name));
            assertTrue("init of " + name, SdkTestHost.waitFor(() -> !initReports(name, "SUCCESS").isEmpty(), 5_000));
            assertTrue("init of " + name, initReports(name, "FAILED").isEmpty());
        }
    }

    @Test
    public void slotNamingEveryPlatformAsksEachAndTheHighestPriceWins() throws Exception {
        SdkTestHost.server().platformPrice("test_platform_tradplus", 50.0);
        SdkTestHost.Loaded loaded = request("test_platform");
        assertNull(loaded.error);
        assertEquals("TRADPLUS", loaded.ad.getAdSrc());
        assertEquals(50, loaded.ad.getECPM());
        String searchId = lastAdxSearchId("test_platform");
        // one adapter per DSP of the slot, each filled: every one bids, and the highest bid wins
        assertEquals(PLATFORMS.length, reports(searchId, "t=dsp_reqid").size());
        assertTrue(SdkTestHost.waitFor(() -> reports(searchId, "t=nsdkresponse&").size() == PLATFORMS.length, 5_000));
        assertTrue(reports(searchId, "t=nsdkresponse_error").isEmpty());
        for (String network : new String[]{"topon", "tradplus", "admob", "admost"}) {
            assertEquals(network, 1, SdkTestHost.serverLog(network + ".network.standin.example", "/fill").stream()
                    .filter(served -> served.query.contains("placement=test_platform_" + network + "&")).count());
        }
    }

    /** Layer 0 is asked first: its ad is taken though a later layer would bid more; when it fails, the next runs. */
    @Test
    public void layerZeroIsAskedFirstAndTheNextLayerOnlyWhenItFails() throws Exception {
        SdkTestHost.server().platformPrice("test_platform_layer_tradplus", 50.0);
        SdkTestHost.Loaded loaded = request("test_platform_layer");
        assertEquals("ADMOST", loaded.ad.getAdSrc());
        assertTrue(SdkTestHost.serverLog("tradplus.network.standin.example", "/fill").stream()
                .noneMatch(served -> served.query.contains("placement=test_platform_layer_tradplus&")));

        // the own ad server refuses this slot in layer 0, so TopOn's ad of layer 1 is taken
        loaded = request("test_platform_refused");
        assertEquals("TOPON", loaded.ad.getAdSrc());
    }

    /** A platform whose network answers after the slot's DSP timeout misses the round, however high its price. */
    @Test
    public void aPlatformAnsweringAfterTheTimeoutLoses() throws Exception {
        SdkTestHost.server().platformPrice("test_platform_slow_topon", 50.0);
        SdkTestHost.Loaded loaded = request("test_platform_slow");
        assertEquals("ADX", loaded.ad.getAdSrc());
    }

    /**
     * Cache pool (cacheEnable): the ad that loses a round is kept for the slot's next request, where it bids
     * again without its platform being asked, and out-bids a cheaper fresh ad.
     */
    @Test
    public void theLosingAdIsCachedAndOutBidsACheaperFreshAdInTheNextRound() throws Exception {
        SdkTestHost.server().platformPrice("test_platform_cache_topon", 40.0);
        SdkTestHost.server().platformPrice("test_platform_cache_tradplus", 30.0);
        assertEquals("TOPON", request("test_platform_cache").ad.getAdSrc());

        // fresh, both would bid less now: the cached TradPlus ad bids its price of round 1
        SdkTestHost.server().platformPrice("test_platform_cache_topon", 10.0);
        SdkTestHost.server().platformPrice("test_platform_cache_tradplus", 5.0);
        SdkTestHost.Loaded loaded = request("test_platform_cache");
        assertEquals("TRADPLUS", loaded.ad.getAdSrc());
        assertEquals(30, loaded.ad.getECPM());
        assertEquals(1, SdkTestHost.serverLog("tradplus.network.standin.example", "/fill").stream()
                .filter(served -> served.query.contains("placement=test_platform_cache_tradplus&")).count());

        // the shown ad left the pool, and the fresh TopOn ad that lost round 2 is there now
        assertEquals("TOPON", request("test_platform_cache").ad.getAdSrc());
        assertEquals(2, SdkTestHost.serverLog("tradplus.network.standin.example", "/fill").stream()
                .filter(served -> served.query.contains("placement=test_platform_cache_tradplus&")).count());
    }

    @Test
    public void slotWhosePlatformsAllFailEndsInOnAdFailed() throws Exception {
        SdkTestHost.Loaded loaded = request("test_platform_nofill");
        assertNull(loaded.ad);
        // the message of a platform's no-fill
        assertTrue(loaded.error, loaded.error.matches("(?i).*(no.fill|400).*"));
        // the own ad server is not asked for a slot whose config doesn't name adx
        for (StandInServer.Served served : SdkTestHost.serverLog("gateway.example", "/v")) {
            assertTrue(served.summary, !served.summary.contains("slot test_platform_nofill,"));
        }
    }

    @Test
    public void platformInitReadsItsIdsFromQMConfigAndFailsWithoutThem() throws Exception {
        QMConfig none = new QMConfig.Builder().build(RuntimeEnvironment.getApplication());
        QMConfig keys = new QMConfig.Builder()
                .platformConfig("appId_topOn", "a").platformConfig("appKey_topOn", "k")
                .platformConfig("appId_tradplus", "t")
                .platformConfig("appId_admost", "m")
                .build(RuntimeEnvironment.getApplication());
        QMConfig topOnIdOnly = new QMConfig.Builder().platformConfig("appId_topOn", "a")
                .build(RuntimeEnvironment.getApplication());
        QMConfig tradPlusAppId = new QMConfig.Builder().tradPlusAppId("t").build(RuntimeEnvironment.getApplication());

        assertEquals("failed", init(new TopOnPlatformFactory().getPlatform(), none));
        assertEquals("failed", init(new TopOnPlatformFactory().getPlatform(), topOnIdOnly));
        assertEquals("completed", init(new TopOnPlatformFactory().getPlatform(), keys));
        assertEquals("failed", init(new TradPlusPlatformFactory().getPlatform(), none));
        assertEquals("completed", init(new TradPlusPlatformFactory().getPlatform(), keys));
        assertEquals("completed", init(new TradPlusPlatformFactory().getPlatform(), tradPlusAppId));
        assertEquals("failed", init(new AdMostPlatformFactory().getPlatform(), none));
        assertEquals("completed", init(new AdMostPlatformFactory().getPlatform(), keys));
    }

    private static String init(DspInfo platform, QMConfig config) {
        List<String> result = new ArrayList<>();
        platform.init(config, new DspInfo.InitCallback() {
            @Override
            public void onSdkInitCompleted() {
                result.add("completed");
            }

            @Override
            public void onSdkInitFailed() {
                result.add("failed");
            }
        });
        assertEquals(platform.getName() + ": " + result, 1, result.size());
        return result.get(0);
    }

    /** A native ad request of a slot from an activity (the AdMost adapter lays its views out in one). */
    private static SdkTestHost.Loaded request(String slot) throws Exception {
        SdkTestHost.init();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkTestHost.Loaded loaded = new SdkTestHost.Loaded();
        AiClkAdManager.getInstance().createAdRequest().invokeADV(new AdRequestParam.Builder()
                .adslotID(slot)
                .adType(3)
                .adCount(1)
                .setCtx(activity)
                .adLoadListener(loaded)
                .build());
        assertTrue("no answer for " + slot, SdkTestHost.waitFor(() -> loaded.ad != null || loaded.error != null, 20_000));
        return loaded;
    }

    private static List<StandInServer.Served> initReports(String platform, String result) {
        List<StandInServer.Served> out = new ArrayList<>();
        for (StandInServer.Served served : SdkTestHost.serverLog("report.example", "/")) {
            String q = "&" + served.query + "&";
            if (q.contains("&t=InitSdk&") && q.contains("&opt_dspName=" + platform + "&") && q.contains("&op1=" + result + "&")) {
                out.add(served);
            }
        }
        return out;
    }

    private static List<StandInServer.Served> reports(String searchId, String event) {
        List<StandInServer.Served> out = new ArrayList<>();
        for (StandInServer.Served served : SdkTestHost.serverLog("report.example", "/")) {
            if (served.query != null && served.query.contains("opt_searchid=" + searchId) && (served.query + "&").contains(event)) {
                out.add(served);
            }
        }
        return out;
    }

    private static String lastAdxSearchId(String slot) {
        String id = null;
        for (StandInServer.Served served : SdkTestHost.serverLog("gateway.example", "/v")) {
            int at = served.summary.indexOf("search id ");
            if (served.summary.contains("slot " + slot + ",") && at >= 0) {
                id = served.summary.substring(at + "search id ".length()).trim();
            }
        }
        assertNotNull("no ad request of " + slot, id);
        return id;
    }
}
