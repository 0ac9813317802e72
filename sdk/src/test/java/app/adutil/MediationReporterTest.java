package app.adutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.interstitial.unitgroup.api.CustomInterstitialAdapter;
import com.telrono.overseas.advlib.SdkTestHost;
import com.tradplus.ads.core.AdCacheManager;
import com.tradplus.ads.core.cache.AdCache;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.tradplus.TradPlusReporter;

/**
 * The mediation-side reporters read the winning bid out of what the TopOn and TradPlus SDKs
 * hold after a load, and report it as mediation_sdk_dsp_fetch.
 */
@RunWith(RobolectricTestRunner.class)
public class MediationReporterTest {

    /** The bid a TopOn ADX load keeps, as the SDK keeps it (its JSON text). */
    static final class Bid {
        final String json;

        Bid(String json) {
            this.json = json;
        }
    }

    /** TopOn's unit group info of a load: the bid it won with, and the one it cached. */
    static final class UnitGroup {
        final Bid won;
        final Bid cached;
        final String unitId;

        UnitGroup(Bid won, Bid cached, String unitId) {
            this.won = won;
            this.cached = cached;
            this.unitId = unitId;
        }
    }

    /** The TopOn ADX network's interstitial adapter, as TopOn hands it the unit group of a load. */
    static final class AdxAdapter extends CustomInterstitialAdapter {
        @Override
        public boolean isAdReady() {
            return true;
        }

        @Override
        public void show(Activity activity) {
        }

        @Override
        public void loadCustomNetworkAd(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra) {
        }

        @Override
        public void destory() {
        }

        @Override
        public String getNetworkPlacementId() {
            return "adx_unit";
        }

        @Override
        public String getNetworkSDKVersion() {
            return "1";
        }

        @Override
        public String getNetworkName() {
            return "TopOn ADX";
        }
    }

    @Test
    public void topOnWinningBidIsReportedFromTheAdInfo() throws Exception {
        SdkTestHost.init();
        String slot = "test_mediation_topon";
        String json = "{\"id\":\"r1\",\"seatbid\":[{\"oid\":\"o-7\",\"dsp_id\":\"dsp-42\",\"price\":\"1.25\","
                + "\"full_u\":\"http://cdn.standin.example/full.png\",\"tp_logo_u\":\"http://cdn.standin.example/logo.png\","
                + "\"click_u\":\"http://report.standin.example/clk?x=1\","
                + "\"tk\":{\"imp\":[\"http://report.standin.example/imp?a=1\",\"\",\"http://report.standin.example/imp?a=2\"]}}]}";
        AdxAdapter adapter = new AdxAdapter();
        adapter.setUnitGroupInfo(new UnitGroup(new Bid(json), null, "unit-1"));
        ATAdInfo info = new ATAdInfo("TopOn ADX", "adx_unit", "exact", 0.00125, "US", null, adapter);

        TopOnReporter.reportTopAdInfo(info, slot);
        assertTrue(SdkTestHost.waitFor(() -> !SdkTestHost.fetchReports(slot).isEmpty(), 10_000));
        Map<String, String> report = SdkTestHost.fetchReports(slot).get(0);
        assertEquals("success", report.get("op1"));
        assertEquals("topon", report.get("opt_src"));
        assertEquals("1.25", report.get("opt_price"));
        assertEquals("dsp-42", report.get("opt_dsp_id"));
        assertEquals("http://cdn.standin.example/full.png", report.get("opt_full_u"));
        assertEquals("http://report.standin.example/clk?x=1", report.get("opt_click_u"));
        // blank impression URLs are dropped before joining
        assertEquals("http://report.standin.example/imp?a=1,http://report.standin.example/imp?a=2", report.get("opt_imp"));

        // a unit group without the bid reports a failure with the SDK version
        String failSlot = "test_mediation_topon_fail";
        AdxAdapter empty = new AdxAdapter();
        empty.setUnitGroupInfo(new UnitGroup(new Bid("{\"price\":1}"), new Bid(null), "unit-2"));
        TopOnReporter.reportTopAdInfo(new ATAdInfo("TopOn ADX", "adx_unit", "exact", 0.001, "US", null, empty), failSlot);
        assertTrue(SdkTestHost.waitFor(() -> !SdkTestHost.fetchReports(failSlot).isEmpty(), 10_000));
        Map<String, String> fail = SdkTestHost.fetchReports(failSlot).get(0);
        assertEquals("fail", fail.get("op1"));
        assertNotNull(fail.get("opt_dsp_sdk_version"));
    }

    @Test
    public void tradPlusReadyAdsPayloadIsReportedAndItsAbsenceIsAFailure() throws Exception {
        SdkTestHost.init();
        String slot = "test_mediation_tradplus";
        String payload = "{\"seatbid\":[{\"bid\":[{\"price\":null},{\"price\":2,\"ext\":{\"impurl\":[\"http://report.standin.example/imp?tp=1\"]}}]}]}";
        AdCacheManager.getInstance().putReadyAd(slot, new AdCache(new AdCache.ConfigBean(new AdCache.PayLoadInfo(payload))));
        TradPlusReporter.reportFetch(slot);
        assertTrue(SdkTestHost.waitFor(() -> !SdkTestHost.fetchReports(slot).isEmpty(), 10_000));
        Map<String, String> report = SdkTestHost.fetchReports(slot).get(0);
        assertEquals("success", report.get("op1"));
        assertEquals("tradplus", report.get("opt_src"));
        // a null price is skipped for the next bid's, written as Java's double
        assertEquals("2.0", report.get("opt_price"));
        assertEquals("http://report.standin.example/imp?tp=1", report.get("opt_imp"));

        String none = "test_mediation_tradplus_none";
        TradPlusReporter.reportFetch(none);
        assertTrue(SdkTestHost.waitFor(() -> !SdkTestHost.fetchReports(none).isEmpty(), 10_000));
        assertEquals("fail", SdkTestHost.fetchReports(none).get(0).get("op1"));
        assertNotNull(SdkTestHost.fetchReports(none).get(0).get("opt_dsp_sdk_version"));
    }
}
