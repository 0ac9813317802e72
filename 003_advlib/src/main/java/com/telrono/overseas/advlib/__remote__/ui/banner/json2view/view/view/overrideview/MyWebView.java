/*
 * Renders an ad's HTML markup in a WebView and turns link navigations that follow a touch into ad
 * clicks. setAdsObject stores the ad and runs init. init strips three named JavaScript interfaces,
 * configures settings, hides scrollbars, installs the chrome and page clients, and then loads the
 * ad markup if there is any. onTouchEvent stores touch positions as a view tag and flags each
 * finger lift. MyWebViewClient.shouldOverrideUrlLoading reads that flag, or an ad feature flag, to
 * decide whether to open the URL itself and report a click, or to leave loading to the WebView.
 */
package com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.view.overrideview;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telrono.overseas.advlib.__remote__.business.utils.DeepLinkUtils;
import com.telrono.overseas.advlib.__remote__.core.proto.response.AdsObject;
import com.telrono.overseas.advlib.__remote__.core.proto.response.presenter.helper.TouchTracker;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.AndroidUtils;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.AppUtils;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.BrandUtils;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.DeepLinkHandler;
import com.telrono.overseas.advlib.__remote__.utils.LogUtils;

import app.ads.SurfingJumper;

public class MyWebView extends WebView {
    private AdsObject adsObject;
    private String userAgentString;
    /**
     * This is the key passed to setTag for the latest TouchRecord. It is public static, so every
     * instance shares the same key.
     */
    public static int TAG_CLICK_KEY = -1;
    /**
     * It is set on ACTION_UP and cleared when shouldOverrideUrlLoading takes a navigation, so one
     * lift lets one navigation be treated as a click.
     */
    private boolean isTouchUp = false;

    private static final String TAG = "MyWebView";

    public MyWebView(Context context) {
        super(context);
    }

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void init() {
        Context context = getContext();

        // Interface removal runs before any page is loaded.
        removeJavascriptInterface();
        initSettings();
        initUI();
        initLinstener();

        // Nothing is loaded when the ad is null or its markup is empty. With a null base URL, the
        // markup loads with about:blank as its origin.
        if (adsObject != null && !TextUtils.isEmpty(adsObject.getAdm())) {
            loadDataWithBaseURL(null, adsObject.getAdm(), "text/html", "UTF-8", null);
        }
    }

    private void removeJavascriptInterface() {
        // Any failure during removal is swallowed so that setup continues.
        try {
            removeJavascriptInterface("searchBoxJavaBridge_");
            removeJavascriptInterface("accessibility");
            removeJavascriptInterface("accessibilityTraversal");
        } catch (Throwable throwable) {

        }
    }

    private void initSettings() {
        // On one device brand running API 22 to 24, this view switches to software rendering.
        if (BrandUtils.isOppo()) {
            LogUtils.info("Ch4omeLite", "Manufacturer = OPPO detected");
            if (Build.VERSION.SDK_INT >= 22 && Build.VERSION.SDK_INT < 25) {
                LogUtils.info("Ch4omeLite", "brand=OPPO, SDK_INT=" + Build.VERSION.SDK_INT + ", disable hardware accelerate for webview sane.");
                setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
        }
        WebSettings webSettings = getSettings();
        webSettings.setTextSize(WebSettings.TextSize.NORMAL);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setSupportZoom(false);
        webSettings.setDisplayZoomControls(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setLoadWithOverviewMode(false);
        webSettings.setUseWideViewPort(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        String webViewDatabasePath = getContext().getCacheDir().getAbsolutePath();
        webSettings.setDatabaseEnabled(true);
        webSettings.setDatabasePath(webViewDatabasePath);

        // The default user agent is read and written back unchanged. The stored copy is used only
        // for logging in shouldInterceptRequest.
        userAgentString = webSettings.getUserAgentString();
        webSettings.setUserAgentString(userAgentString);
        webSettings.setSavePassword(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            LogUtils.info("Ch4omeLite", "Enable mixed content mode (above lolipop)");
            // On API 21 and up, pages may load HTTP resources inside HTTPS content.
            getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
    }

    private void initUI() {
        this.setScrollContainer(false);
        this.setHorizontalScrollBarEnabled(false);
        this.setVerticalScrollBarEnabled(false);
    }

    private void initLinstener() {
        this.setWebChromeClient(new MyWebChromeClient());
        this.setWebViewClient(new MyWebViewClient());
    }

    public void setAdsObject(AdsObject adsObject) {
        this.adsObject = adsObject;
        init();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A new record is made for each event, so the stored tag holds only one action's fields. A
        // down stores down coordinates and the start time, an up stores up coordinates and the end
        // time, and other actions store an empty record.
        TouchTracker.TouchRecord tr = new TouchTracker.TouchRecord();
        try {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    tr.setDownX((int) event.getX());
                    tr.setDownY((int) event.getY());
                    tr.setDownRawX((int) event.getRawX());
                    tr.setDownRawY((int) event.getRawY());
                    tr.setEventStartTime(System.currentTimeMillis());
                    break;
                case MotionEvent.ACTION_UP:
                    tr.setUpX((int) event.getX());
                    tr.setUpY((int) event.getY());
                    tr.setUpRawX((int) event.getRawX());
                    tr.setDownRawY((int) event.getRawY());
                    tr.setEventEndTime(System.currentTimeMillis());
                    break;
                default:
            }
            // The tag is overwritten on every event; errors while recording are ignored.
            setTag(TAG_CLICK_KEY, tr);
        } catch (Throwable e) {

        }
        // Move events are consumed here and never reach the WebView, so dragging does not scroll
        // the page.
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            isTouchUp = true;
        }
        return super.onTouchEvent(event);
    }

    class MyWebChromeClient extends WebChromeClient {

        @Override
        public void onReceivedTitle(WebView view, String title) {
            LogUtils.debug(TAG, "onReceivedTitle");

            super.onReceivedTitle(view, title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            LogUtils.debug(TAG, "onProgressChanged");
            super.onProgressChanged(view, newProgress);
        }

    }

    class MyWebViewClient extends WebViewClient {
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            LogUtils.debug(TAG, "shouldInterceptRequest--getUserAgentString: " + userAgentString);

            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            LogUtils.debug(TAG, "onPageStarted");
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            LogUtils.debug(TAG, "onPageFinished");

            // Network images are switched back on if something had blocked them during the load.
            if (view.getSettings().getBlockNetworkImage()) {
                view.getSettings().setBlockNetworkImage(false);
            }
            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtils.debug(TAG, "shouldOverrideUrlLoading url=" + url);

            // A navigation is handled as a click when a lift was seen, or when the ad carries
            // feature "241133" regardless of touch. Otherwise the WebView loads the URL normally.
            if (isTouchUp || (adsObject != null && adsObject.hasExpFeature("241133"))) {
                isTouchUp = false;
                boolean res = false;
                // Market URLs are recorded as downloads before any attempt to open them.
                if (DeepLinkUtils.isMarketUrl(url)) {
                    DeepLinkUtils.recordMarketDownload(adsObject, url);
                }
                Context context = MyWebView.this.getContext();
                // When some app can handle the URL, URLs starting with "http" (including https)
                // open in SurfingJumper. Market URLs try a deep link using the id taken from the
                // URI, and other schemes try the resolved package. If that deep-link attempt
                // fails, a plain view intent is sent. URLs no app can handle go to SurfingJumper.
                if (AppUtils.canHandleUrl(context, url)) {
                    String deeplinkPackageName = null;
                    boolean isMarketUrl = DeepLinkUtils.isMarketUrl(url);
                    // 判断协议类型，可能http可以唤起浏览器
                    if (isMarketUrl) {
                        deeplinkPackageName = DeepLinkUtils.getIdFromUri(url);
                    } else if (url.startsWith("http")) {
                        // An empty package name together with res set to true skips both fallbacks
                        // below.
                        deeplinkPackageName = "";
                        res = true;
                        SurfingJumper.open(context, adsObject, url);
                        LogUtils.debug(TAG, "内置浏览器打开 : " + res);
                    } else {
                        deeplinkPackageName = com.telrono.overseas.advlib.__remote__.core.proto.utils.AppUtils.resolvePackageName(AndroidUtils.getAppContext(), url);
                    }
                    LogUtils.debug(TAG, "deeplinkPackageName =" + deeplinkPackageName);
                    if (!res) {
                        res = DeepLinkUtils.tryOpenDeepLink(context, adsObject, isMarketUrl,  deeplinkPackageName);
                        LogUtils.debug(TAG, "包名打开 : " + res);
                    }
                    if (!res) {
                        DeepLinkHandler.startViewIntent(MyWebView.this.getContext(), url, null);
                        LogUtils.debug(TAG, "dp打开 : " + res);
                    }
                } else {
                    SurfingJumper.open(context, adsObject, url);
                }
                if (adsObject != null){
                    // The click is reported after the open attempt, using whatever TouchTracker
                    // collects from this view.
                    adsObject.onClickedReportWithPosition(TouchTracker.collectTouchData(view));
                }
                // Returning true stops the WebView from loading the URL itself.
                return true;
            } else {
                return super.shouldOverrideUrlLoading(view, url);
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Load errors are only logged; there is no retry or fallback page.
            LogUtils.debug(TAG, "onReceivedError");
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            LogUtils.debug(TAG, "onReceivedError");
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            LogUtils.debug(TAG, "onLoadResource");
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            LogUtils.debug(TAG, "onReceivedHttpError");
        }
    }

}
