package com.example.host;

import static com.example.host.ExampleHostActivity.log;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrono.overseas.advlib.__remote__.ui.elements.Ch4omeStyle.NaviBar;
import com.telrono.overseas.advlib.__remote__.ui.elements.FailureView;
import com.telrono.overseas.advlib.api.AiClkAdManager;
import com.telrono.overseas.advlib.core.AdRequestParam;
import com.telrono.overseas.advlib.core.IMultiAdObject;
import com.telrono.overseas.advlib.core.QMNativeAdViewBinder;
import com.telrono.overseas.advlib.ui.front.ADBrowser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowViewRootImpl;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.util.DataSource;

/**
 * Native / feed ads (adType 3): the host draws each ad in a small layout of its own and binds it,
 * the first with bindEvent and a list of click views, the second with a QMNativeAdViewBinder. Each
 * is exposed, then the user taps its button. The click starts the SDK's landing page browser
 * (ADBrowser): the host, acting as the system, starts that Intent and lets the page load, logs what
 * the browser shows, then taps its close. The second ad's landing page is one the stand-in doesn't
 * serve, so the browser shows its failure view. The third ad's material is a video: the host puts the
 * ad's media view (getMediaiView) in its card and logs the media states until the video completes.
 *
 * <p>Robolectric stands for the system here: it records the Intent the click started, creates the
 * activity, and its WebView loads nothing by itself, so {@link #runWebEngine} does the web engine's
 * part (fetch the page through the JVM's proxy, or take what the SDK's WebViewClient serves from its
 * preload cache, and call the page callbacks).
 */
public class NativeDemo implements ExampleDemo {

    static final String NO_LANDING_SLOT = "host_native_nolanding";
    static final String VIDEO_SLOT = "host_native_video";

    private static final long LOAD_MS = 15_000;
    private static final long STEP_MS = 5_000;
    private static final long VIDEO_STEP_MS = 20_000;
    private static final int VIDEO_MS = 4_000;

    private final IMultiAdObject[] ads = new IMultiAdObject[2];
    private final Button[] buttons = new Button[2];
    private final Intent[] clicks = new Intent[2];
    private IMultiAdObject videoAd;

    @Override
    public void start(ExampleHostActivity host, Runnable done) {
        new HostSteps("native")
                .add("load 1", LOAD_MS, finish -> load(0, ExampleHostActivity.NATIVE_SLOT, finish))
                .add("bind 1", STEP_MS, finish -> bind(host, 0, false, finish))
                .add("click 1", STEP_MS, finish -> click(host, 0, finish))
                .add("landing 1", STEP_MS, finish -> landing(0, finish))
                .add("load 2", LOAD_MS, finish -> load(1, NO_LANDING_SLOT, finish))
                .add("bind 2", STEP_MS, finish -> bind(host, 1, true, finish))
                .add("click 2", STEP_MS, finish -> click(host, 1, finish))
                .add("landing 2", STEP_MS, finish -> landing(1, finish))
                .add("load 3", LOAD_MS, finish -> loadVideo(finish))
                .add("video 3", VIDEO_STEP_MS, finish -> playVideo(host, finish))
                .start(() -> {
                    if (videoAd != null) {
                        videoAd.destroy();
                    }
                    for (IMultiAdObject ad : ads) {
                        if (ad != null) {
                            ad.destroy();
                        }
                    }
                    done.run();
                });
    }

    private void load(int i, String slot, Runnable finish) {
        AiClkAdManager.getInstance().createAdRequest().invokeADV(new AdRequestParam.Builder()
                .adslotID(slot)
                .adType(3)
                .adLoadListener(new AdRequestParam.ADLoadListener() {
                    @Override
                    public void onADLoaded(IMultiAdObject ad) {
                        log("native " + (i + 1) + ": onADLoaded title=" + ad.getTitle()
                                + " callToAction=" + ad.getCallToAction() + " ready=" + ad.isReady());
                        ads[i] = ad;
                        finish.run();
                    }

                    @Override
                    public void onAdFailed(String errorMsg) {
                        log("native " + (i + 1) + ": onAdFailed " + errorMsg);
                        finish.run();
                    }
                })
                .build());
    }

    /** The host's own layout: title, description and a button; the button is the click view. */
    private void bind(ExampleHostActivity host, int i, boolean withBinder, Runnable finish) {
        IMultiAdObject ad = ads[i];
        if (ad == null) {
            finish.run();
            return;
        }
        LinearLayout card = new LinearLayout(host);
        card.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(host);
        title.setId(View.generateViewId());
        title.setText(ad.getTitle());
        TextView desc = new TextView(host);
        desc.setId(View.generateViewId());
        desc.setText(ad.getDesc());
        Button button = new Button(host);
        button.setId(View.generateViewId());
        button.setText("Open");
        card.addView(title);
        card.addView(desc);
        card.addView(button);
        host.addContentView(card, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        buttons[i] = button;
        String name = "native " + (i + 1);
        IMultiAdObject.ADEventListener listener = new IMultiAdObject.ADEventListener() {
            @Override
            public void onAdClick() {
                log(name + ": onAdClick");
                finish.run();
            }

            @Override
            public void onADExposed() {
                log(name + ": onADExposed");
                finish.run();
            }

            @Override
            public void onAdFailed(String errorMsg) {
                log(name + ": onAdFailed " + errorMsg);
                finish.run();
            }
        };
        List<View> clickViews = Collections.<View>singletonList(button);
        if (withBinder) {
            QMNativeAdViewBinder binder = new QMNativeAdViewBinder.Builder(card)
                    .setTitleTextViewId(title.getId())
                    .setBodyTextViewId(desc.getId())
                    .setCallToActionButtonId(button.getId())
                    .build();
            log(name + ": bindEvent with QMNativeAdViewBinder");
            ad.bindEvent(card, binder, clickViews, Collections.<View>singletonList(card), listener);
        } else {
            log(name + ": bindEvent with click views");
            ad.bindEvent(card, clickViews, listener);
        }
    }

    /** The user taps the ad's button; the system (Robolectric) holds the Intent it started. */
    private void click(ExampleHostActivity host, int i, Runnable finish) {
        if (buttons[i] == null) {
            finish.run();
            return;
        }
        buttons[i].performClick();
        Intent intent = Shadows.shadowOf(host.getApplication()).getNextStartedActivity();
        clicks[i] = intent;
        if (intent == null) {
            log("native " + (i + 1) + ": the click started no activity");
        } else {
            log("native " + (i + 1) + ": click started " + intent.getComponent().getClassName()
                    + " url=" + intent.getAction());
        }
        finish.run();
    }

    private void loadVideo(Runnable finish) {
        AiClkAdManager.getInstance().createAdRequest().invokeADV(new AdRequestParam.Builder()
                .adslotID(VIDEO_SLOT)
                .adType(3)
                .adLoadListener(new AdRequestParam.ADLoadListener() {
                    @Override
                    public void onADLoaded(IMultiAdObject ad) {
                        log("native 3: onADLoaded title=" + ad.getTitle() + " materialType=" + ad.getMaterialType() + " videoDuration=" + ad.getVideoDuration()
                                + " ready=" + ad.isReady() + " extraInfo=" + ad.getExtraInfo());
                        videoAd = ad;
                        finish.run();
                    }

                    @Override
                    public void onAdFailed(String errorMsg) {
                        log("native 3: onAdFailed " + errorMsg);
                        finish.run();
                    }
                })
                .build());
    }

    /**
     * The third ad's material is a video: the host puts the ad's media view (getMediaiView) in its
     * card above the title and button, binds the card, and logs the media states to the video's end.
     * The SDK starts the video by itself once it is on screen on Wi-Fi.
     */
    private void playVideo(ExampleHostActivity host, Runnable finish) {
        IMultiAdObject ad = videoAd;
        if (ad == null) {
            finish.run();
            return;
        }
        String name = "native 3";
        ad.setOnMediaStateListener(new IMultiAdObject.MediaStateListener() {
            @Override
            public void onVideoReady() {
                log(name + ": onVideoReady");
            }

            @Override
            public void onVideoStart() {
                log(name + ": onVideoStart");
            }

            @Override
            public void onVideoPause() {
                log(name + ": onVideoPause");
            }

            @Override
            public void onVideoResume() {
                log(name + ": onVideoResume");
            }

            @Override
            public void onVideoCompleted() {
                log(name + ": onVideoCompleted");
                systemRestores(host);
                finish.run();
            }

            @Override
            public void onVideoStop() {
                log(name + ": onVideoStop");
            }

            @Override
            public void onVideoError(android.os.Bundle bundle) {
                log(name + ": onVideoError " + (bundle != null ? bundle.getString("error_msg") : null));
                systemRestores(host);
                finish.run();
            }
        });
        View video = ad.getMediaiView(host, null);
        if (video == null) {
            log(name + ": getMediaiView gave no view");
            finish.run();
            return;
        }
        log(name + ": getMediaiView gave " + video.getClass().getSimpleName() + ", the host puts it in its card");
        LinearLayout card = new LinearLayout(host);
        card.setOrientation(LinearLayout.VERTICAL);
        // 16:9 on the 320 px wide screen, so the whole card (with the SDK's exposure check at its end) is on screen
        card.addView(video, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 180));
        TextView title = new TextView(host);
        title.setText(ad.getTitle());
        Button button = new Button(host);
        button.setText("Open");
        card.addView(title);
        card.addView(button);
        host.addContentView(card, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        ad.bindEvent(card, Collections.<View>singletonList(button), new IMultiAdObject.ADEventListener() {
            @Override
            public void onAdClick() {
                log(name + ": onAdClick");
            }

            @Override
            public void onADExposed() {
                log(name + ": onADExposed");
            }

            @Override
            public void onAdFailed(String errorMsg) {
                log(name + ": onAdFailed " + errorMsg);
            }
        });
        systemPlaysVideo(host, name, video);
    }

    // ---- the system's part for the video (Robolectric) ----

    private static NetworkInfo networkBefore;

    /**
     * The device is on Wi-Fi and the host's window has focus; the video surface is created; the
     * media player "decodes" its data source as a VIDEO_MS video when it reads as a stream (Robolectric
     * decodes nothing), else it can't open it. The MAX and TopOn demos play their native video so too.
     */
    static void systemPlaysVideo(ExampleHostActivity host, String name, View video) {
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> {
            String source = sourceOf(dataSource);
            String read = readStream(source);
            log(name + ": system media player reads " + source + ": " + read);
            return read.startsWith("200") ? new ShadowMediaPlayer.MediaInfo(VIDEO_MS, 0) : null;
        });
        ConnectivityManager cm = (ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE);
        networkBefore = cm.getActiveNetworkInfo();
        Shadows.shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        windowOf(host).callWindowFocusChanged(true);
        for (SurfaceView surface : find(video, SurfaceView.class, new ArrayList<SurfaceView>())) {
            ShadowSurfaceView.FakeSurfaceHolder holder = Shadows.shadowOf(surface).getFakeSurfaceHolder();
            for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
                callback.surfaceCreated(holder);
            }
        }
    }

    /** Back to the state before: the network the device had, the host's window without focus. */
    static void systemRestores(ExampleHostActivity host) {
        ConnectivityManager cm = (ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(cm).setActiveNetworkInfo(networkBefore);
        windowOf(host).callWindowFocusChanged(false);
    }

    private static ShadowViewRootImpl windowOf(Activity host) {
        return Shadow.extract(host.getWindow().getDecorView().getViewRootImpl());
    }

    private static String sourceOf(DataSource dataSource) {
        try {
            java.lang.reflect.Field field = DataSource.class.getDeclaredField("dataSource");
            field.setAccessible(true);
            return String.valueOf(field.get(dataSource));
        } catch (ReflectiveOperationException e) {
            return String.valueOf(dataSource);
        }
    }

    /** "200, N bytes" or the failure, reading the stream as a decoder would. */
    private static String readStream(String source) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(source).openConnection();
            int status = connection.getResponseCode();
            if (status != 200) {
                return "HTTP " + status;
            }
            long bytes = 0;
            try (InputStream in = connection.getInputStream()) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    bytes += n;
                }
            }
            return "200, " + bytes + " bytes";
        } catch (IOException e) {
            return "failed: " + e;
        }
    }

    /** The system starts the click's Intent; the page loads; the user taps the bar's close. */
    private void landing(int i, Runnable finish) {
        Intent intent = clicks[i];
        if (intent == null || intent.getComponent() == null
                || !ADBrowser.class.getName().equals(intent.getComponent().getClassName())) {
            finish.run();
            return;
        }
        String name = "landing " + (i + 1);
        ActivityController<ADBrowser> controller = Robolectric.buildActivity(ADBrowser.class, intent).setup();
        ADBrowser browser = controller.get();
        View root = browser.getWindow().getDecorView();
        List<WebView> webViews = find(root, WebView.class, new ArrayList<WebView>());
        if (webViews.isEmpty()) {
            log(name + ": ADBrowser shows no web view");
        } else {
            log(name + ": " + runWebEngine(webViews.get(0)));
        }
        List<NaviBar> bars = find(root, NaviBar.class, new ArrayList<NaviBar>());
        List<FailureView> failures = find(root, FailureView.class, new ArrayList<FailureView>());
        boolean failed = !failures.isEmpty() && failures.get(0).getVisibility() == View.VISIBLE;
        List<TextView> barTexts = bars.isEmpty() ? new ArrayList<TextView>()
                : find(bars.get(0), TextView.class, new ArrayList<TextView>());
        StringBuilder texts = new StringBuilder();
        TextView close = null;
        for (TextView t : barTexts) {
            texts.append(" '").append(t.getText()).append("'");
            if (t.hasOnClickListeners() && t.getText().length() > 0) {
                close = t;
            }
        }
        log(name + ": ADBrowser shows navigation bar" + texts + ", failure view "
                + (failed ? "shown" : "hidden"));
        if (close != null) {
            close.performClick();
            log(name + ": tapped '" + close.getText() + "', ADBrowser finishing=" + browser.isFinishing());
        }
        controller.pause().stop().destroy();
        finish.run();
    }

    /**
     * The web engine's part for the page the WebView was asked to load: the SDK's WebViewClient may
     * serve it (preload cache); otherwise it is fetched. Then the page callbacks, or the error one.
     */
    public static String runWebEngine(WebView webView) {
        ShadowWebView shadow = Shadows.shadowOf(webView);
        String url = shadow.getLastLoadedUrl();
        WebViewClient client = shadow.getWebViewClient();
        WebChromeClient chrome = shadow.getWebChromeClient();
        if (url == null || client == null) {
            return "the web view was given no page";
        }
        client.onPageStarted(webView, url, (Bitmap) null);
        String html;
        int status;
        String from;
        try {
            WebResourceResponse served = client.shouldInterceptRequest(webView, url);
            if (served != null && served.getData() != null) {
                status = 200;
                html = read(served.getData());
                from = "the SDK's preload cache";
            } else {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                status = connection.getResponseCode();
                html = status < 400 ? read(connection.getInputStream()) : "";
                from = "the network";
            }
        } catch (IOException e) {
            client.onReceivedError(webView, WebViewClient.ERROR_CONNECT, String.valueOf(e), url);
            client.onPageFinished(webView, url);
            return "loading " + url + " failed: " + e;
        }
        if (status >= 400) {
            client.onReceivedHttpError(webView, new MainFrameRequest(url),
                    new WebResourceResponse("text/html", "utf-8", status, "Error", null, null));
            client.onPageFinished(webView, url);
            return "loading " + url + " got HTTP " + status;
        }
        Matcher m = Pattern.compile("<title>(.*?)</title>").matcher(html);
        String title = m.find() ? m.group(1) : "";
        if (chrome != null) {
            chrome.onProgressChanged(webView, 100);
            chrome.onReceivedTitle(webView, title);
        }
        client.onPageFinished(webView, url);
        return "loaded " + url + " from " + from + " (" + html.length() + " bytes, title '" + title + "')";
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream is = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = is.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    public static <T extends View> List<T> find(View view, Class<T> type, List<T> out) {
        if (type.isInstance(view)) {
            out.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int k = 0; k < group.getChildCount(); k++) {
                find(group.getChildAt(k), type, out);
            }
        }
        return out;
    }

    /** The main-frame request of the page, as the engine reports its HTTP error. */
    private static final class MainFrameRequest implements WebResourceRequest {
        private final String url;

        MainFrameRequest(String url) {
            this.url = url;
        }

        @Override
        public Uri getUrl() {
            return Uri.parse(url);
        }

        @Override
        public boolean isForMainFrame() {
            return true;
        }

        @Override
        public boolean isRedirect() {
            return false;
        }

        @Override
        public boolean hasGesture() {
            return true;
        }

        @Override
        public String getMethod() {
            return "GET";
        }

        @Override
        public Map<String, String> getRequestHeaders() {
            return new HashMap<String, String>();
        }
    }
}
