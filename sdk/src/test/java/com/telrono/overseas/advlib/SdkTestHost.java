package com.telrono.overseas.advlib;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;


import com.telrono.overseas.advlib.__remote__.framework.videoplayer.cache.VideoCacheManager;
import com.telrono.overseas.advlib.api.AiClkAdManager;
import com.telrono.overseas.advlib.core.AdRequestParam;
import com.telrono.overseas.advlib.core.IMultiAdObject;
import com.telrono.overseas.advlib.core.QMConfig;
import com.telrono.overseas.advlib.core.QMCustomControl;
import com.telrono.overseas.advlib.core.SdkInitListener;
import com.telrono.overseas.advlib.trdparty.unionset.network.BiddingConfigManager;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

import standin.StandInServer;

/**
 * What the tests share: one stand-in server for the JVM and one SDK init, made the way the example
 * host app makes them (the SDK keeps its state in statics, which live as long as the Robolectric
 * sandbox). The init records its callbacks for the init tests.
 */
public final class SdkTestHost {

    public static final String MEDIA_USER_ID = "test-media-user";
    /** The advertising id the host passes at init. */
    public static final String ADVERTISING_ID = "test-advertising-id";

    /**
     * The slots the tests ask for. The SDK fetches its bidding config once, at init, and fails a
     * request for a slot the config doesn't name ("dsp config empty"), so the stand-in is told every
     * slot before init, as a media registers its slots with the ad platform. A test asks only for
     * these.
     */
    public static final String[] SLOTS = {
            "test_native_req", "test_native_down", "test_native", "test_native_nolanding", "test_native_deeplink",
            "test_native_video", "test_native_video_missing", "test_native_video_pagebar", "test_topon_video", "test_max_video",
            "test_banner", "test_splash", "test_splash_swipe", "test_splash_twist", "test_splash_twistgyro",
            "test_interstitial", "test_interstitial_auto", "test_reward", "test_download", "test_download_supervise", "test_download_supervise_fail",
            "test_topon", "test_tradplus", "test_max", "test_report", "test_platform",
            "test_topon_only", "test_topon_only_nofill",
            "test_admost_only", "test_admost_only_nofill",
            "test_admob_only", "test_admob_only_nofill",
            "test_tradplus_only", "test_tradplus_only_nofill",
    };

    private static StandInServer server;
    private static final List<String> initEvents = new CopyOnWriteArrayList<>();

    private SdkTestHost() {
    }

    /** The stand-in server, started and set as the JVM's http proxy, with the SDK's debug switch on. */
    public static synchronized StandInServer server() throws Exception {
        if (server == null) {
            ShadowLog.setLoggable("cpc_sdk_tag", Log.DEBUG);
            server = new StandInServer();
            server.start(0);
            server.useAsHttpProxy();
            for (String slot : SLOTS) {
                server.configureSlot(slot);
            }
            // the slots of the platforms test: every other ad platform of unionset, then adx; and those alone
            server.configureSlot("test_platform", "admob", "topon", "tradplus", "admost", "adx");
            server.configureSlot("test_platform_nofill", "admob", "topon", "tradplus", "admost");
            server.configureSlot("test_platform_layer", "admost:0", "tradplus");
            server.configureSlot("test_platform_refused", "adx:0", "topon");
            server.configureSlot("test_platform_slow", "adx", "topon");
            server.configureSlot("test_platform_cache", "topon", "tradplus");
            // AdMost alone (AdMostPlatformTest)
            server.configureSlot("test_admost_only", "admost");
            server.configureSlot("test_admost_only_nofill", "admost");
            // TopOn alone (TopOnPlatformTest)
            server.configureSlot("test_topon_only", "topon");
            server.configureSlot("test_topon_only_nofill", "topon");
            // AdMob alone (AdmobPlatformTest)
            server.configureSlot("test_admob_only", "admob");
            server.configureSlot("test_admob_only_nofill", "admob");
            // TradPlus alone (TradPlusPlatformTest)
            server.configureSlot("test_tradplus_only", "tradplus");
            server.configureSlot("test_tradplus_only_nofill", "tradplus");
        }
        return server;
    }

    /** Inits the SDK once (a media user id set first), and waits for onSdkInitCompleted. */
    public static synchronized List<String> init() throws Exception {
        server();
        if (initEvents.isEmpty()) {
            AiClkAdManager.getInstance().setMediaUserId(MEDIA_USER_ID);
            QMConfig config = new QMConfig.Builder()
                    .customControl(new QMCustomControl().setAdvertisingId(ADVERTISING_ID))
                    // the app ids and keys the other ad platforms init with
                    .platformConfig("appId_topOn", "test-topon-app")
                    .platformConfig("appKey_topOn", "test-topon-key")
                    .tradPlusAppId("test-tradplus-app")
                    .platformConfig("appId_admost", "test-admost-app")
                    .sdkInitListener(new SdkInitListener() {
                        @Override
                        public void onSdkInitCompleted() {
                            initEvents.add("onSdkInitCompleted");
                        }

                        @Override
                        public void onPreSdkInitCompleted() {
                            initEvents.add("onPreSdkInitCompleted");
                        }
                    })
                    .build(RuntimeEnvironment.getApplication());
            initEvents.add("init");
            AiClkAdManager.getInstance().init(config);
            assertTrue("onSdkInitCompleted", waitFor(() -> initEvents.contains("onSdkInitCompleted"), 20_000));
            // init also fetches the bidding config that every request reads
            assertTrue("bidding config", waitFor(() -> BiddingConfigManager.getInstance().getCurrentConfig() != null, 20_000));
        }
        return initEvents;
    }

    /** What the stand-in served on one host and path. */
    public static List<StandInServer.Served> serverLog(String host, String path) {
        List<StandInServer.Served> out = new java.util.ArrayList<>();
        for (StandInServer.Served served : server.logFor(host)) {
            if (served.path.startsWith(path)) {
                out.add(served);
            }
        }
        return out;
    }

    /** The mediation_sdk_dsp_fetch reports of a DSP slot (opt_slotid), oldest first, their queries decoded. */
    public static List<java.util.Map<String, String>> fetchReports(String slot) {
        List<java.util.Map<String, String>> out = new java.util.ArrayList<>();
        for (java.util.Map<String, String> query : reports("mediation_sdk_dsp_fetch")) {
            if (slot.equals(query.get("opt_slotid"))) {
                out.add(query);
            }
        }
        return out;
    }

    /** The SDK's reports of one type (t), oldest first, their queries decoded. */
    public static List<java.util.Map<String, String>> reports(String type) {
        List<java.util.Map<String, String>> out = new java.util.ArrayList<>();
        for (StandInServer.Served served : serverLog("report.example", "/v1/report")) {
            java.util.Map<String, String> query = StandInServer.reportQuery(served.query);
            if (type.equals(query.get("t"))) {
                out.add(query);
            }
        }
        return out;
    }

    /** Moves Robolectric's clock along with the real one until the condition holds or time is up. */
    public static boolean waitFor(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        return true;
    }

    /** The video the stand-in serves as the first ad's material of a video slot. */
    public static String videoUrl(String slot) {
        return "http://" + StandInServer.CDN_HOST + "/video/" + slot + "/1.mp4";
    }

    /**
     * The system's decoder (Robolectric's MediaPlayer decodes nothing): the player's data source (the
     * url or the SDK's proxy address for it) plays for ms when it reads as a stream (a 200 and some
     * bytes), each one opened going to sources; otherwise it can't be opened. The device is on Wi-Fi,
     * where the SDK starts a video on screen by itself.
     */
    public static void systemDecodes(String url, int ms, List<String> sources) {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            String proxied = VideoCacheManager.getInstance().getProxyUrl(url);
            for (String source : new String[]{proxied, url}) {
                if (ds.equals(DataSource.toDataSource(source))) {
                    sources.add(source);
                    return readable(source) ? new ShadowMediaPlayer.MediaInfo(ms, 0) : null;
                }
            }
            return null;
        });
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    private static boolean readable(String source) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(source).openConnection();
            if (c.getResponseCode() != 200) {
                return false;
            }
            try (InputStream in = c.getInputStream()) {
                return in.read(new byte[4096]) > 0;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /** The system's part once a video view is on the page: the window has focus, the video surfaces are created. */
    public static void systemShowsVideo(ActivityController<?> page, View video) {
        page.windowFocusChanged(true);
        for (SurfaceView surface : find(video, SurfaceView.class)) {
            ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
            for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
                callback.surfaceCreated(holder);
            }
        }
    }

    public static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> out = new ArrayList<>();
        if (type.isInstance(root)) {
            out.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(find(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return out;
    }

    /** Every callback of every host listener, as "name" strings. */
    public static final class Events implements IMultiAdObject.ADEventListener, AdRequestParam.ADBannerListener,
            AdRequestParam.ADInteractionListener, AdRequestParam.ADRewardVideoListener, IMultiAdObject.SplashEventListener {
        public final List<String> list = new CopyOnWriteArrayList<>();

        public void onADExposed() { list.add("exposed"); }
        public void onAdClick() { list.add("click"); }
        public void onAdFailed(String msg) { list.add("failed " + msg); }
        public void onAdClose() { list.add("close"); }
        public void onAdRefresh(Bundle b) { list.add("refresh"); }
        public void onAdRefreshFailed(String msg) { list.add("refresh failed"); }
        public void onAdClose(Bundle b) { list.add("close"); }
        public void onAdShow(Bundle b) { list.add("exposed"); }
        public void onAdClick(Bundle b) { list.add("click"); }
        public void onVideoStart(Bundle b) { list.add("video start"); }
        public void onVideoComplete(Bundle b) { list.add("video complete"); }
        public void onVideoError(Bundle b) { list.add("video error"); }
        public void onReward(Bundle b) { list.add("reward"); }
        public void onSkippedVideo(Bundle b) { list.add("skipped"); }
        public void onAdClicked() { list.add("click"); }
        public void onAdShow() { list.add("exposed"); }
        public void onAdSkip() { list.add("skip"); }
        public void onAdTimeOver() { list.add("time over"); }

        public boolean has(String event) throws Exception {
            return SdkTestHost.waitFor(() -> list.contains(event), 8_000);
        }
    }

    /** The answer to one request: the ad, or the failure message. */
    public static final class Loaded implements AdRequestParam.ADLoadListener {
        public volatile IMultiAdObject ad;
        public volatile String error;

        @Override
        public void onADLoaded(IMultiAdObject adObject) {
            ad = adObject;
        }

        @Override
        public void onAdFailed(String errorMsg) {
            error = errorMsg == null ? "" : errorMsg;
        }

        boolean answered() {
            return ad != null || error != null;
        }
    }

    /** Asks for ads of one slot and type through AiClkAdManager, and waits for the answer. */
    public static Loaded request(String slotId, int adType, int count) throws Exception {
        assertTrue("ask only for a slot of SdkTestHost.SLOTS: " + slotId,
                slotId.isEmpty() || java.util.Arrays.asList(SLOTS).contains(slotId));
        init();
        Loaded loaded = new Loaded();
        AiClkAdManager.getInstance().createAdRequest().invokeADV(new AdRequestParam.Builder()
                .adslotID(slotId)
                .adType(adType)
                .adCount(count)
                .adLoadListener(loaded)
                .build());
        assertTrue("no answer for " + slotId, waitFor(loaded::answered, 20_000));
        return loaded;
    }

    /** Like {@link #request} for a request that must load. */
    public static IMultiAdObject load(String slotId, int adType) throws Exception {
        Loaded loaded = request(slotId, adType, 1);
        assertNotNull("failed: " + loaded.error, loaded.ad);
        return loaded.ad;
    }
}
