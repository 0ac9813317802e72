package com.telrono.overseas.advlib.trdparty.unionset.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.telrono.overseas.advlib.SdkTestHost;
import com.telrono.overseas.advlib.core.IMultiAdObject;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** invokeADV -> MultiNetUtils -> CpcAdRequest -> the ad server -> onADLoaded / onAdFailed. */
@RunWith(RobolectricTestRunner.class)
public class AdRequestTest {

    @Test
    public void nativeRequestLoadsTheServersAd() throws Exception {
        SdkTestHost.Loaded loaded = SdkTestHost.request("test_native_req", 3, 2);
        assertNull(loaded.error);
        IMultiAdObject ad = loaded.ad;
        assertTrue(ad.getTitle(), ad.getTitle().contains("test_native_req"));
        assertTrue(ad.getECPM() > 0);
        assertTrue(!ad.getImageUrls().isEmpty());
        List<StandInServer.Served> posts = SdkTestHost.serverLog("gateway.example", "/v4/json");
        assertTrue(posts.get(posts.size() - 1).summary, posts.get(posts.size() - 1).summary.contains("2 ad(s) for slot test_native_req, type 3"));
    }

    @Test
    public void unreachableAdServerEndsInOnAdFailed() throws Exception {
        SdkTestHost.init();
        String port = System.getProperty("http.proxyPort");
        try (java.net.ServerSocket closed = new java.net.ServerSocket(0)) {
            // a port that takes no HTTP: the connection to the ad server fails
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
            closed.close();
            SdkTestHost.Loaded loaded = SdkTestHost.request("test_native_down", 3, 1);
            assertNull(loaded.ad);
            assertTrue(loaded.error, loaded.error.startsWith("UNKNOWN_ERROR"));
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }

    @Test
    public void emptySlotIdFails() throws Exception {
        SdkTestHost.Loaded loaded = SdkTestHost.request("", 3, 1);
        assertNull(loaded.ad);
        assertEquals("you should set adslotID at first!", loaded.error);
    }
}
