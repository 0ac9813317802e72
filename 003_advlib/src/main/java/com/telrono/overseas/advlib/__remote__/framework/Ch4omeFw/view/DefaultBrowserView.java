package com.telrono.overseas.advlib.__remote__.framework.Ch4omeFw.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telrono.overseas.advlib.__remote__.core.proto.response.AdsObject;
import com.telrono.overseas.advlib.__remote__.framework.Ch4omeFw.ICh4omeLike;
import com.telrono.overseas.advlib.__remote__.utils.LogUtils;

import java.io.InputStream;

/**
 * The system WebView as landing page browser. All page decisions (url checks, deep links,
 * downloads, reports, preloaded HTML) are LandPageClient's; this class wires the WebView's
 * callbacks to it.
 */
public class DefaultBrowserView extends BrowserView implements ICh4omeLike {

    private static final String TAG = "DefaultBrowserView";

    private WebView webView;
    private final LandPageClient client;
    private String currentUrl;
    private boolean released;

    public DefaultBrowserView(Context context) {
        super(context);
        webView = new WebView(context);
        addView(webView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        client = new LandPageClient(context, this, this);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void initWebView() {
        if (webView == null) {
            return;
        }
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        client.enableThirdPartyCookies(webView);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return client.shouldOverrideUrl(url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                client.onPageStart(url);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                client.onTraceJsWillLoad(url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                client.onPageFinished2(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                client.onReceivedError2(failingUrl);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && request != null && request.isForMainFrame()
                        && errorResponse != null) {
                    client.onHttpError(String.valueOf(request.getUrl()), errorResponse.getStatusCode());
                }
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // A landing page preloaded into the HTML cache is served from its file.
                if (client.isAllowedUrl(url)) {
                    InputStream stream = client.openPreloadStreamForUrl(url, url);
                    if (stream != null) {
                        return new WebResourceResponse("text/html", "utf-8", stream);
                    }
                }
                return super.shouldInterceptRequest(view, url);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                client.onProgressChanged(newProgress);
                client.handleWxQrcode(newProgress, view.getUrl());
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (title != null) {
                    client.onReceivedTitle2(title);
                }
            }
        });

        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                client.onDownloadRequest(url);
            }
        });
    }

    @Override
    public void setAdsObject(AdsObject adsObject) {
        client.setAdsObject(adsObject);
    }

    @Override
    public void setWebViewEventListener(Ch4omeViewListener listener) {
        client.setPageListener(listener);
    }

    @Override
    public void prepareUrl(String url, String event, String extra) {
        currentUrl = url;
        client.reportLandpage(url, event, extra);
    }

    @Override
    public void loadUrl(String url) {
        if (webView == null || released) {
            return;
        }
        // prepareUrl returns null when the url was handled outside the page (deep link) or is
        // invalid; it may return the url of a preloaded copy instead of the original.
        String target = client.prepareUrl(url);
        if (TextUtils.isEmpty(target)) {
            return;
        }
        currentUrl = target;
        LogUtils.debug(TAG, "loadUrl " + target);
        webView.loadUrl(target);
    }

    @Override
    public void loadClickUrl(String url) {
        if (TextUtils.isEmpty(url) || released) {
            return;
        }
        client.startDownload(url);
    }

    @Override
    public void reload() {
        if (webView != null && !released) {
            webView.reload();
        }
    }

    @Override
    public void reloadPage() {
        if (webView == null || released) {
            return;
        }
        String url = webView.getUrl();
        if (TextUtils.isEmpty(url) || "about:blank".equals(url)) {
            url = currentUrl;
        }
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        } else {
            webView.reload();
        }
    }

    @Override
    public void runScript(String script) {
        if (webView == null || released || TextUtils.isEmpty(script)) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript(script, null);
        } else {
            webView.loadUrl("javascript:" + script);
        }
    }

    @Override
    public boolean handleBack() {
        if (webView == null || released) {
            return false;
        }
        int internalBack = webView.canGoBack() ? webView.copyBackForwardList().getCurrentIndex() : 0;
        if (client.handleBackPress(internalBack)) {
            return true;
        }
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void notifyLifecycle(String event) {
        if (webView == null || released) {
            return;
        }
        if ("onResume".equals(event)) {
            webView.onResume();
        } else if ("onPause".equals(event)) {
            webView.onPause();
        }
    }

    @Override
    public void release() {
        if (released) {
            return;
        }
        released = true;
        client.onExit();
        client.cancelPageTimer();
        if (webView != null) {
            try {
                webView.stopLoading();
                webView.setWebChromeClient(null);
                webView.setDownloadListener(null);
                removeView(webView);
                webView.destroy();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            webView = null;
        }
    }
}
