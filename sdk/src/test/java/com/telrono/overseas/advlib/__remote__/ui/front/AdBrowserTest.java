package com.telrono.overseas.advlib.__remote__.ui.front;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.example.host.NativeDemo;
import com.telrono.overseas.advlib.SdkTestHost;
import com.telrono.overseas.advlib.__remote__.framework.Ch4omeFw.preload.HtmlPreloader;
import com.telrono.overseas.advlib.__remote__.ui.elements.Ch4omeStyle.NaviBar;
import com.telrono.overseas.advlib.__remote__.ui.elements.FailureView;
import com.telrono.overseas.advlib.core.IMultiAdObject;
import com.telrono.overseas.advlib.ui.front.ADBrowser;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.StandInServer;

/**
 * The H5 click of a native ad opens ADBrowser on the ad's landing page. Robolectric's WebView
 * loads nothing itself; NativeDemo.runWebEngine does the engine's part (fetch, or the SDK's preload
 * cache through its WebViewClient, then the page callbacks).
 */
@RunWith(RobolectricTestRunner.class)
public class AdBrowserTest {

    private static final IMultiAdObject.ADEventListener NO_EVENTS = new IMultiAdObject.ADEventListener() {
        public void onAdClick() {
        }

        public void onADExposed() {
        }

        public void onAdFailed(String s) {
        }
    };

    /** Loads an ad of the slot, binds and clicks it, and gives back the Intent the click started. */
    static Intent clickIntent(String slot) throws Exception {
        IMultiAdObject ad = SdkTestHost.load(slot, 3);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(host);
        Button button = new Button(host);
        container.addView(button);
        host.setContentView(container);
        ad.bindEvent(container, Collections.<View>singletonList(button), NO_EVENTS);
        button.performClick();
        Intent intent = shadowOf(host.getApplication()).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(ADBrowser.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static <T extends View> T first(View root, Class<T> type) {
        List<T> found = NativeDemo.find(root, type, new ArrayList<T>());
        assertTrue("no " + type.getSimpleName(), !found.isEmpty());
        return found.get(0);
    }

    @Test
    public void clickOpensTheLandingPageWithItsBarAndCloseEndsIt() throws Exception {
        Intent intent = clickIntent("test_native");
        ActivityController<ADBrowser> controller = Robolectric.buildActivity(ADBrowser.class, intent).setup();
        View root = controller.get().getWindow().getDecorView();
        WebView webView = first(root, WebView.class);
        assertEquals(intent.getAction(), shadowOf(webView).getLastLoadedUrl());
        String loaded = NativeDemo.runWebEngine(webView);
        assertTrue(loaded, loaded.contains("from the network"));
        assertTrue(SdkTestHost.serverLog("landing.standin.example", "/page/test_native/1").size() > 0);
        NaviBar bar = first(root, NaviBar.class);
        List<TextView> texts = NativeDemo.find(bar, TextView.class, new ArrayList<TextView>());
        TextView close = null;
        StringBuilder shown = new StringBuilder();
        for (TextView t : texts) {
            shown.append(t.getText()).append('|');
            if ("Close".contentEquals(t.getText())) {
                close = t;
            }
        }
        assertTrue(shown.toString(), shown.toString().contains("Stand-in landing page"));
        assertEquals(View.GONE, first(root, FailureView.class).getVisibility());
        assertNotNull(shown.toString(), close);
        close.performClick();
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
    }

    /**
     * A video ad's landing page (under its video) has no download bar, which only the plain page
     * builds: with that bar's experiment (100056) a download its page starts still downloads.
     */
    @Test
    public void videoLandingPageWithTheBarExperimentDownloadsWhatItsPageStarts() throws Exception {
        Intent intent = clickIntent("test_native_video_pagebar");
        assertNotNull(intent.getStringExtra("video_url"));
        ActivityController<ADBrowser> controller = Robolectric.buildActivity(ADBrowser.class, intent).setup();
        WebView webView = first(controller.get().getWindow().getDecorView(), WebView.class);
        NativeDemo.runWebEngine(webView);
        // the web engine's part: a link of the page answers with an app
        String apk = "/apk/com.standin.pagebar";
        shadowOf(webView).getDownloadListener().onDownloadStart("http://" + StandInServer.CDN_HOST + apk + ".apk",
                "", "", "application/vnd.android.package-archive", 0);
        assertTrue("the download starts", SdkTestHost.waitFor(() -> !SdkTestHost.serverLog(StandInServer.CDN_HOST, apk).isEmpty(), 10_000));
        controller.pause().stop().destroy();
    }

    @Test
    public void pageTheServerDoesNotServeShowsTheFailureViewAndReloadTriesAgain() throws Exception {
        Intent intent = clickIntent("test_native_nolanding");
        ActivityController<ADBrowser> controller = Robolectric.buildActivity(ADBrowser.class, intent).setup();
        View root = controller.get().getWindow().getDecorView();
        WebView webView = first(root, WebView.class);
        String loaded = NativeDemo.runWebEngine(webView);
        assertTrue(loaded, loaded.contains("HTTP 404"));
        FailureView failure = first(root, FailureView.class);
        assertEquals(View.VISIBLE, failure.getVisibility());
        webView.loadUrl("about:blank");
        TextView reload = null;
        for (TextView t : NativeDemo.find(failure, TextView.class, new ArrayList<TextView>())) {
            if (t.hasOnClickListeners()) {
                reload = t;
            }
        }
        assertNotNull(reload);
        reload.performClick();
        assertEquals(View.GONE, failure.getVisibility());
        assertEquals(intent.getAction(), shadowOf(webView).getLastLoadedUrl());
        controller.pause().stop().destroy();
    }

    @Test
    public void preloadedPageIsServedFromTheCacheByTheUrlRules() throws Exception {
        SdkTestHost.init();
        HtmlPreloader preloader = HtmlPreloader.getInstance();
        String page = "http://landing.standin.example/page/test_native/7.html";
        String notHtml = "http://landing.standin.example/page/test_native/8";
        // only .html/.htm pages are preloaded; the ad-driven preload also skips sites of a version
        // at or below 2000000, and the SDK's own hosts
        preloader.preload(notHtml);
        preloader.preload(page, "", 2000000);
        preloader.preload("http://cfg.adhost.example/page/1.html", "", 3000000);
        SdkTestHost.waitFor(() -> false, 1_000);
        assertNull(preloader.getCachedFile(notHtml));
        assertNull(preloader.getCachedFile(page));
        assertNull(preloader.getCachedFile("http://cfg.adhost.example/page/1.html"));
        // a page that isn't served is not cached
        preloader.preload("http://landing.standin.example/missing/x/1.html");
        preloader.preload(page, "", 2000001);
        assertTrue(SdkTestHost.waitFor(() -> preloader.getCachedFile(page) != null, 10_000));
        SdkTestHost.waitFor(() -> false, 500);
        assertNull(preloader.getCachedFile("http://landing.standin.example/missing/x/1.html"));
        // the same page named with a trailing slash is the cached one
        assertEquals(preloader.getCachedFile(page), preloader.getCachedFile(page + "/"));
        String html = new String(Files.readAllBytes(preloader.getCachedFile(page).toPath()), "UTF-8");
        assertTrue(html, html.contains("of slot test_native"));
        int fetched = SdkTestHost.serverLog("landing.standin.example", "/page/test_native/7").size();
        // a second preload of a cached page fetches nothing
        preloader.preload(page);
        SdkTestHost.waitFor(() -> false, 500);
        assertEquals(fetched, SdkTestHost.serverLog("landing.standin.example", "/page/test_native/7").size());

        // the landing page's WebViewClient serves the cached copy instead of the network
        Intent intent = clickIntent("test_native");
        intent.setAction(page);
        ActivityController<ADBrowser> controller = Robolectric.buildActivity(ADBrowser.class, intent).setup();
        WebView webView = first(controller.get().getWindow().getDecorView(), WebView.class);
        assertEquals(page, shadowOf(webView).getLastLoadedUrl());
        WebResourceResponse served = shadowOf(webView).getWebViewClient().shouldInterceptRequest(webView, page);
        assertNotNull(served);
        String loaded = NativeDemo.runWebEngine(webView);
        assertTrue(loaded, loaded.contains("from the SDK's preload cache"));
        assertEquals(fetched, SdkTestHost.serverLog("landing.standin.example", "/page/test_native/7").size());
        controller.pause().stop().destroy();
        File file = preloader.getCachedFile(page);
        assertNotNull(file);
    }
}
