/*
 * Runs an ad landing page inside a browser view and reports what happens to it. prepareUrl turns
 * the ad's URL into what the view should load, or hands non-HTTP targets to an external intent.
 * The host then forwards page events (URL overrides, finish, errors, title, progress, download
 * requests) to the matching methods here, and each event is reported through reportLandpageEvent
 * with fields taken from the current AdsObject. The fields adsObject, landPageUrl,
 * loadingInProgress, pageFinished and deeplinkType are shared by these callbacks. Reports are
 * skipped while no ad is set, and listener callbacks are skipped while no listener is set, so
 * setAdsObject and setPageListener belong before prepareUrl.
 */
package com.telrono.overseas.advlib.__remote__.framework.Ch4omeFw.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.telrono.overseas.advlib.__remote__.business.utils.DeepLinkUtils;
import com.telrono.overseas.advlib.__remote__.core.ClickReporter;
import com.telrono.overseas.advlib.__remote__.core.coreutils.AdStateHolder;
import com.telrono.overseas.advlib.__remote__.core.proto.response.AdsObject;
import com.telrono.overseas.advlib.__remote__.core.proto.throwable.NoSuchMaterialException;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.AppUtils;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.CollectionBuilders;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.DeepLinkHandler;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.UrlUtils;
import com.telrono.overseas.advlib.__remote__.framework.Ch4omeFw.Ch4omeTracker;
import com.telrono.overseas.advlib.__remote__.framework.Ch4omeFw.Ch4omeUtils;
import com.telrono.overseas.advlib.__remote__.framework.Ch4omeFw.ICh4omeLike;
import com.telrono.overseas.advlib.__remote__.framework.Ch4omeFw.callback.DownloadCallback;
import com.telrono.overseas.advlib.__remote__.framework.Ch4omeFw.preload.HtmlPreloader;
import com.telrono.overseas.advlib.__remote__.framework.DownloadManUtils.AdDownloadManager;
import com.telrono.overseas.advlib.__remote__.framework.DownloadManUtils.DownloadEntity;
import com.telrono.overseas.advlib.__remote__.framework.DownloadManUtils.DownloadFileUtils;
import com.telrono.overseas.advlib.__remote__.framework.DownloadManUtils.DownloadManListener;
import com.telrono.overseas.advlib.__remote__.framework.DownloadManUtils.DownloadReporter;
import com.telrono.overseas.advlib.__remote__.ui.dialog.OptionDialog;
import com.telrono.overseas.advlib.__remote__.ui.dialog.OptionItem;
import com.telrono.overseas.advlib.__remote__.ui.incite.EventMessage;
import com.telrono.overseas.advlib.__remote__.ui.incite.HttpLite;
import com.telrono.overseas.advlib.__remote__.ui.incite.InciteManager;
import com.telrono.overseas.advlib.__remote__.utils.LogUtils;
import com.telrono.overseas.advlib.__remote__.utils.bugman.BugReporter;
import com.telrono.overseas.advlib.__remote__.utils.network.AsyncNetReporter;

import app.jump.JumpPromptHelper;
import app.jump.BrowserIntents.BrowserJumper;
import download.store.DownloadDao;
import app.map.MapBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class LandPageClient  {

    /**
     * The ad being shown. While null, no landing reports are sent and startDownload only fires a
     * plain VIEW intent.
     */
    protected AdsObject adsObject = null;
    /**
     * Set only by prepareUrl when it accepts an http or javascript target. Most reports use it as
     * op2, and onPageFinished2 compares finished URLs against it to detect redirects.
     */
    protected String landPageUrl = "";
    /**
     * Latched by the first qualifying onPageFinished2 so REPORT_LANDPAGE_OK and the redirect check
     * run once; later finishes still inject the trace script and notify the listener.
     */
    private boolean pageFinished = false;
    /**
     * Raised by prepareUrl on an accepted URL and cleared by onHttpError; onPageFinished2 ignores
     * every finish while it is false.
     */
    private boolean loadingInProgress = false;
    /**
     * When false, onReceivedTitle2 drops every title before any check.
     */
    private boolean titleEnabled = true;
    private long startTime;
    private long lastEventTime;
    protected Timer pageTimer;
    /**
     * Latched the first time an http override leaves a preloaded landing host for the game host;
     * once true, shouldOverrideUrl skips that host comparison.
     */
    private boolean gameRedirectHandled;
    /**
     * Cancelled and cleared in onExit.
     */
    private Timer rewardTimer;
    private Context context;
    private BrowserView webViewHost;
    private Ch4omeViewListener pageListener;
    private Ch4omeTracker jsBridge;
    /**
     * Manager that startDownload last attached a fresh callback to in its build path; comparing
     * against it avoids registering a second callback on the same manager.
     */
    private AdDownloadManager currentDownloadMan;
    /**
     * Relays download progress to pageListener. It is either found among a manager's existing
     * listeners or created in startDownload, and onExit detaches its listener.
     */
    private DownloadCallback downloadCallback;

    /**
     * Any value other than -1 is added to reports as opt_deeplink_type and lets handleBackPress
     * consume one back press.
     */
    private int deeplinkType = -1;//-1未试
    /**
     * Simple class name of the ICh4omeLike passed in, sent with every report as opt_webview_type.
     */
    private String webViewType;


    /**
     * The tracker shares this client's context and ICh4omeLike; setAdsObject later forwards the ad
     * to it.
     */
    public LandPageClient(Context context, ICh4omeLike ch4omeLike, BrowserView webViewHost) {
        this.context = context;
        this.webViewHost = webViewHost;

        this.jsBridge = new Ch4omeTracker(context, ch4omeLike);
        this.webViewType = ch4omeLike.getClass().getSimpleName();
    }

    public void setHostCallback(BrowserView host){
    }

    /**
     * Consumes a back press only when the host has no internal history left (count 0) and a
     * deeplink type is recorded. It then resets the type, so with deeplinkType 2 the first press
     * returns true and the next returns false.
     */
    public boolean handleBackPress(int countAvailableInternalBack) {
        if (countAvailableInternalBack == 0 && deeplinkType != -1) {
            LogUtils.debug("Ch4omeLite", "backClient", new Object[0]);
            deeplinkType = -1;
            return true;
        }
        return false;
    }

    public void cancelPageTimer() {
        if (pageTimer != null) {
            pageTimer.cancel();
        }
    }

    /**
     * Returns false whenever tracing is disabled for the ad. Otherwise && binds tighter than ||,
     * so an empty URL passes and any URL containing either listed host is rejected.
     */
    public boolean isAllowedUrl(String url){
        if (AppUtils.isTraceDisabled(adsObject)) {
            return false;
        }
        return TextUtils.isEmpty(url) ||
                !url.contains("cfg.adplatform.example") && !url.contains("game.minigames.example");
    }

    /**
     * Only actualUrl is looked up in the preload cache; url plays no part in the result.
     */
    public InputStream openPreloadStreamForUrl(String url, String actualUrl) {
        return openPreloadStream(actualUrl);
    }

    /**
     * Returns false to let the view load http, data, javascript and file URLs itself, and true
     * when the URL was handled some other way. The scheme test reads only the first four
     * characters, so "https" matches "http" and "javascript" matches "java". A URL shorter than
     * four characters throws from substring, which lands in the outer catch, sends a cpc error
     * report and returns false.
     */
    public boolean shouldOverrideUrl(String overrideUrl) {
        try {
            // For ad type 16, any URL ending in .apk or containing ".apk?" is swallowed by
            // returning true, before the scheme test runs.
            if (adsObject != null && adsObject.getAdType() == 16) {
                if (overrideUrl.endsWith(".apk")) return true;
                if (overrideUrl.contains(".apk?")) return true;
            }
            String scheme = overrideUrl.substring(0, 4);
            if ("http".equals(scheme)
                    || "data".equals(scheme)
                    || "java".equals(scheme)
                    || "file".equals(scheme)) {
                // The redirect latch is considered only for http URLs, only while an ad and a
                // landing URL are set, and only until it has been set once.
                if (adsObject != null
                        && !gameRedirectHandled
                        && "http".equals(scheme)
                        && landPageUrl != null) {
                    String host = Uri.parse(landPageUrl).getHost();
                    if (HtmlPreloader.landingHosts.contains(host)
                            && "game.minigames.example".equalsIgnoreCase(Uri.parse(overrideUrl).getHost())) {
                        gameRedirectHandled = true;
                    }
                }
                return false;
            } else if (overrideUrl.startsWith("aiclkdp://")) {
                boolean extractResult = DeepLinkHandler.openDeeplink(context, overrideUrl, adsObject);
                if (adsObject != null && !extractResult) {
                    LogUtils.error("ADBrowser", "Cannot parse aiclkdp schema, fallback to ACTION_VIEW");
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(overrideUrl));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
                // With feature "100169" the deeplink also counts as a click: a click report, a
                // click-request event, and an opened-deeplink callback only when the handler
                // succeeded.
                if (adsObject != null && adsObject.hasExpFeature("100169")) {
                    adsObject.onClickedReport();
                    reportClickRequest();
                    if (extractResult) {
                        Ch4omeUtils.onDeeplinkOpened(adsObject, context, overrideUrl);
                    }
                    return true;
                }
                return true;
            } else {
                // For other schemes, feature "100169" adds the same click reporting, and the
                // opened callback fires only when AppUtils says the URL can be opened. Control
                // then falls through to the generic VIEW intent.
                LogUtils.info("Ch4omeLite", "\"" + overrideUrl + "\" is not a http-based protocol, use VIEW instead");
                if (adsObject != null && adsObject.hasExpFeature("100169")) {
                    adsObject.onClickedReport();
                    reportClickRequest();
                    if (AppUtils.canOpenUrl(context, overrideUrl)) {
                        Ch4omeUtils.onDeeplinkOpened(adsObject, context, overrideUrl);
                    }
                }
            }
            // Only the non-http, non-aiclkdp branch reaches this point. A failure to start the
            // activity is reported but still returns true, so the view does not try to load the
            // scheme itself.
            try {
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse(overrideUrl));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception e) {
                LogUtils.error("Ch4omeLite", "failed to load Activity!");
                e.printStackTrace();
                BugReporter.report(this, "exp_Ch4omeLite_shouldOverrideUrlLoading", e.getMessage(), e);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.error("Ch4omeLite", "catch error in shouldOverrideUrlLoading, report an error!");
            reportLandpageWithCpc(landPageUrl, "REPORT_LANDPAGE_ERR_OVERRIDE_URL", "In shouldOverrideUrlLoading() ==> " + e.getMessage(), true);
        }
        return false;
    }

    /**
     * Yields null when the preloader has no file for the URL, when the file is gone from disk, or
     * when opening it throws. Any stream returned belongs to the caller.
     */
    private InputStream openPreloadStream(String url) {
        try {
            File cachedFile = HtmlPreloader.getInstance().getCachedFile(url);
            if (cachedFile == null) return null;
            if (!cachedFile.exists()) return null;
            return new FileInputStream(cachedFile);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reports REPORT_LANDPAGE_BADURL with the failing URL as both page and detail, then tells the
     * listener the load failed. An exception inside is turned into a cpc error report.
     */
    public void onReceivedError2(String failingUrl) {
        try {
            if (adsObject != null)
                reportLandpage(failingUrl, "REPORT_LANDPAGE_BADURL", failingUrl);

            if (pageListener != null)
                pageListener.onLoadFail();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.error("Ch4omeLite", "catch error in onReceivedError, report an error!");
            reportLandpageWithCpc(landPageUrl, "REPORT_LANDPAGE_ERR_RECEIVED_ERROR", "In onReceivedError() ==> " + e.getMessage(), true);
        }
    }

    /**
     * Clears loadingInProgress so a later onPageFinished2 for this load is ignored. Both event
     * names embed the status: 404 gives REPORT_LANDPAGE_404 as a plain report and
     * REPORT_LANDPAGE_ERR_404 as a cpc report.
     */
    public void onHttpError(String requestUrl, int errorCode) {
        try {
            LogUtils.error("Ch4omeLiteLite", "webpage dead with response code " + errorCode);
            loadingInProgress = false;
            String op1 = "REPORT_LANDPAGE_" + errorCode;
            if (adsObject != null) {
                reportLandpage(requestUrl, op1, requestUrl);
                reportLandpageWithCpc(requestUrl, "REPORT_LANDPAGE_ERR_" + errorCode, requestUrl, true);
            }
            if (pageListener != null) {
                pageListener.onLoadFail();
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.error("Ch4omeLite", "catch error in onReceivedError, report an error!");
            reportLandpageWithCpc(landPageUrl, "REPORT_LANDPAGE_ERR_RECEIVED_HTTP_ERROR", "In onReceivedError() ==> " + e.getMessage(), true);
        }
    }

    public void onReceivedTitle2(String title) {
        if (!titleEnabled) return;
        try {
            // Drops titles of inline pages, meaning titles longer than 14 characters that start
            // with "data:text/html". A title of exactly "data:text/html" still reaches the
            // listener. A null title throws and is reported by the catch.
            if (title.length() > 14 && title.substring(0, 14).equals("data:text/html")) return;
            if (pageListener != null)
                pageListener.onTitleAvailable(title);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.error("Ch4omeLite", "catch error in onReceivedTitle, report an error!");
            reportLandpageWithCpc(landPageUrl, "REPORT_LANDPAGE_ERR_RECEIVED_TITLE", "In onReceivedTitle() ==> " + e.getMessage(), true);
        }
    }

    public void onProgressChanged(int progress) {
        if (pageListener != null)
            pageListener.onProgressChanged(progress);
    }

    public void onDownloadRequest(String url) {
        startDownload(url);
    }

    /**
     * With no ad, the URL is just opened with ACTION_VIEW. With an ad, an already installed
     * package is launched instead of downloaded. Under feature "822775", a finished download goes
     * straight to the installer, and otherwise a download manager is reused or built and started.
     * Without that feature, the listener is asked to show its supervise dialog. Any exception is
     * reported through DownloadReporter with its message, or with its class name when the message
     * is null.
     */
    public void startDownload(String url) {
        if (adsObject != null) {
            if (adsObject.hasExpFeature("100169")) {
                adsObject.onClickedReport();
                reportClickRequest();
            }
            reportLandpage(landPageUrl, "WEBVIEW_DOWNLOAD_START", "");
            boolean hasInstallObserver = false;
            try {
                String pkg = adsObject.getPackageName();
                // An installed app makes the download pointless, so the app is launched, the
                // launch is reported, and the method returns.
                if (AppUtils.isAppInstalled(context, pkg)) {
                    JumpPromptHelper.markJumping(context, true);
                    BrowserJumper jumper = new BrowserJumper();
                    jumper.jumpLauncher(context, adsObject, adsObject.search_id, pkg).jump();
                    ClickReporter.reportLaunch(context, adsObject);
                    return;
                }
                String dkey = adsObject.getDownloadKey(url);
                adsObject.putStash("landpage_download_url", url);
                if (adsObject.hasExpFeature("822775")) {

                    DownloadDao downloadDb = DownloadDao.getInstance(context);
                    DownloadEntity entityDb = downloadDb.findByKey(dkey);

                    // A completed record in DownloadDao is checked before the ad's own manager.
                    // Either one leads to the package installer with the stored file and reports
                    // REPORT_DOWNLOAD_NOT_INSTALLED.
                    if (DownloadFileUtils.isDownloaded(entityDb)) {
                        DownloadReporter.reportStatus(adsObject, "REPORT_DOWNLOAD_NOT_INSTALLED");
                        File downloadedFileDb = new File(entityDb.storagePath, entityDb.fileName);
                        BrowserJumper pmInstallJumper = new BrowserJumper();
                        pmInstallJumper.jumpPmInstall(context, adsObject, adsObject.getSearchID(), downloadedFileDb.getAbsolutePath()).jump();
                        return;
                    }

                    AdDownloadManager downloadMan = adsObject.getDman();
                    if (downloadMan.isDownloadFinish()) {
                        DownloadReporter.reportStatus(adsObject, "REPORT_DOWNLOAD_NOT_INSTALLED");
                        File downloadedFile = new File(downloadMan.getCurrentDownloadPath());
                        BrowserJumper pmInstallJumper = new BrowserJumper();
                        pmInstallJumper.jumpPmInstall(context, adsObject, adsObject.getSearchID(), downloadedFile.getAbsolutePath()).jump();
                        return;
                    }
                    if (pageListener != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("downloadKey", dkey);
                        bundle.putString("landpage_download_url",url);
                        pageListener.onDownloadFileStart(bundle);
                    }
                    // An existing manager for this key is reused. A DownloadCallback already
                    // registered on it becomes this client's callback, and a DownloadManListener
                    // among its listeners marks an install observer, which is passed to any
                    // callback created here.
                    AdDownloadManager dman = AdDownloadManager.getDownloadMan(adsObject.getDownloadKey(url));
                    if (dman != null) {
                        for (AdDownloadManager.DownloadListener dmanListener : dman.getDownloadProgressListener()) {
                            if (dmanListener instanceof DownloadCallback) {
                                downloadCallback = (DownloadCallback) dmanListener;
                            } else if (dmanListener instanceof DownloadManListener) {
                                hasInstallObserver = true;
                            }
                        }
                        if (downloadCallback == null) {
                            downloadCallback = new DownloadCallback(adsObject, dman, hashCode(), hasInstallObserver);
                            dman.setDownloadProgressListener(downloadCallback);
                        }

                        downloadCallback.setListener(pageListener);
                        // Idle or failed managers get a start report carrying the path and are
                        // then started. Paused ones are resumed without a report, and any other
                        // state is left running as it is.
                        if (dman.getDownloadManStatus() == AdDownloadManager.STATUS_IDLE || dman.getDownloadManStatus() == AdDownloadManager.STATUS_FAILED) {
                            //下载开始
                            HashMap<String, String> dmap = new HashMap<>();
                            dmap.put("opt_downloadPath", dman.getCurrentDownloadPath() + "");
                            DownloadReporter.reportWithParams(adsObject, "REPORT_DOWNLOAD_START", dmap);
                            dman.startDownload();
                        } else if (dman.getDownloadManStatus() == AdDownloadManager.STATUS_PAUSED) {
                            dman.startDownload();
                        }
                        return;
                    }
                    String fileName = UrlUtils.guessFileName(url, "", "application/octet-stream", UUID.randomUUID().toString(), "apk");

                    // customMap carries the ad's identifiers into the new manager. Feature
                    // "592054" adds the package, deeplink and market URLs on top.
                    Map<String, Object> map = new HashMap<>();
                    map.put("MAP_KEY_SEARCH_ID", adsObject.getSearchID());
                    map.put("MAP_KEY_IDEA_ID", adsObject.getIdeaId());
                    map.put("MAP_KEY_FEATURE_ID", adsObject.getExpFeature());
                    map.put("MAP_KEY_INSTALL_ATTR", adsObject.getStash("installAttr"));
                    map.put("MAP_KEY_PLAY_TYPE", adsObject.getPlayType());
                    if (adsObject.hasExpFeature("592054")) {//下完自动打开app
                        map.put("key_auto_open_app_packagename", adsObject.getPackageName());
                        map.put("key_auto_open_app_dpurl", adsObject.getDpUrl());
                        map.put("key_auto_open_app_market_url", adsObject.getMarketDpUrl());
                    }
                    dman = AdDownloadManager.builder(context.getApplicationContext())
                            .fileName(fileName)
                            .downloadUrl(url)
                            .appName(adsObject.getAppName())
                            .packageName(adsObject.getPackageName())
                            .logoUrl(adsObject.getNativeMaterial().app_logo)
                            .customMap(map)
                            .downloadKey(adsObject.getDownloadKey(url))
                            .build();
                    // Same start rule as for a reused manager, except a paused state is not
                    // resumed here.
                    if (dman.getDownloadManStatus() == AdDownloadManager.STATUS_IDLE || dman.getDownloadManStatus() == AdDownloadManager.STATUS_FAILED) {
                        //下载开始
                        HashMap<String, String> dmap = new HashMap<>();
                        dmap.put("opt_downloadPath", dman.getCurrentDownloadPath() + "");
                        DownloadReporter.reportWithParams(adsObject, "REPORT_DOWNLOAD_START", dmap);
                        dman.startDownload();
                    }


                    // A fresh callback is attached only when the manager differs from the last one
                    // handled. This client's hashCode and the install-observer flag go to the
                    // callback.
                    if (dman != currentDownloadMan) {
                        currentDownloadMan = dman;
                        downloadCallback = new DownloadCallback(adsObject, dman, hashCode(), hasInstallObserver);
                        downloadCallback.setListener(pageListener);
                        dman.setDownloadProgressListener(downloadCallback);
                    }
                } else {
                    // Without feature "822775" nothing is downloaded here; the key and URL go to
                    // the listener's supervise dialog.
                    if (pageListener != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("downloadKey", dkey);
                        bundle.putString("landpage_download_url",url);
                        pageListener.showSuperviseDialog(bundle);
                    }
                }
            } catch (Exception exception) {
                String exceptionMessage = exception.getMessage();
                if (exceptionMessage == null) {
                    exceptionMessage = exception.getClass().getName();
                }
                DownloadReporter.reportException(adsObject, exceptionMessage);
                exception.printStackTrace();

            }
        } else {
            // Without an ad there is no download handling at all; the system picks the handler for
            // the URL.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            context.startActivity(intent);
        }
    }

    public void onTraceJsWillLoad(String url){
        // Sends REPORT_TRACEJS_WILL_LOAD when the URL matches the trace script path on any of the
        // three listed hosts. The dots in the pattern are regex wildcards and match any character.
        if (url != null && url.matches(".*//cdn.(adnetwork|adplatform|adnetworkplus).example/trace/trace.js.*")) {
            if (adsObject != null) {
                reportLandpage(landPageUrl, "REPORT_TRACEJS_WILL_LOAD", "NONE");
            }
        }
    }
    /**
     * On Lollipop and later, third-party cookies are enabled for this WebView only; on older
     * versions the global accept-cookie flag is set instead. Views that are not a WebView are
     * ignored, and any Throwable is swallowed.
     */
    public void enableThirdPartyCookies(View view){
        try {
            if (view instanceof WebView) {
                CookieManager cookieManager = CookieManager.getInstance();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    cookieManager.setAcceptThirdPartyCookies((WebView) view,true);
                }else {
                    cookieManager.setAcceptCookie(true);
                }
                LogUtils.info("webView","设置种入cookie");
            }
        }catch (Throwable e){

        }
    }

    /**
     * Matches landPageUrl either exactly or after dropping the last character, so a URL with one
     * extra trailing slash still counts as the current page. A null URL gives false.
     */
    public boolean isCurrentUrl(String currentUrl) {
        boolean ret = false;
        if (currentUrl != null) {
            ret = currentUrl.equals(landPageUrl) || currentUrl.substring(0, currentUrl.length() - 1).equals(landPageUrl);
        }
        return ret;
    }

    private boolean isNotCurrentUrl(String currentUrl) {
        return !isCurrentUrl(currentUrl);
    }

    public void onPageStart(String url) {
    }

    /**
     * Skips null URLs, inline data pages, the bundled error page, and any finish while no load is
     * in progress. Only the first qualifying finish with an ad reports REPORT_LANDPAGE_OK,
     * followed by REPORT_LANDPAGE_REDIRECT when the finished URL is not the landing URL. Every
     * qualifying finish injects the trace script and notifies the listener.
     */
    public void onPageFinished2(View view, String url) {
        if (url == null || landPageUrl == null) return;
        //如果是内联js拼接的web页面不处理
        if (url.startsWith("data")) return;
        try {
            // 过滤error.html不是我们要的资源
            if (!"file:///android_asset/www/error.html".equals(url) && loadingInProgress) {
                if (!pageFinished && adsObject != null) {
                    Map<String, Object> channel = new MapBuilder<String, Object>()
                            .put("opt_click_to_now", String.valueOf(System.currentTimeMillis() - adsObject.mClickTime))
                            .build();
                    if (deeplinkType != -1) {
                        channel.put("opt_deeplink_type", deeplinkType);
                    }
                    reportLandpage(landPageUrl, "REPORT_LANDPAGE_OK", "NONE");

                    if (isNotCurrentUrl(url)) {
                        reportLandpage(landPageUrl, "REPORT_LANDPAGE_REDIRECT", "NONE");
                    }
                }

                reportTraceJs(url);
                if (pageListener != null) {
                    pageListener.onLoadFinish(url, landPageUrl);
                }
                // Set after the listener call, so an exception thrown before this line leaves the
                // OK report open for the next finish.
                pageFinished = true;
            } else {
                LogUtils.info("Ch4omeLite", "loading error page, ignore further operation.");
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.error("Ch4omeLite", "catch error in onPageFinished, report an error!");
            reportLandpageWithCpc(landPageUrl, "REPORT_LANDPAGE_ERR_PAGE_FINISHED", "In onPageFinished() ==> " + e.getMessage(), true);
        }
    }

    /**
     * Posts the site, idea and search ids with the current deeplinkType. A response whose code
     * field is not 200 goes to BugReporter, and a missing native material is reported under its
     * own key.
     */
    public void reportOrderFans() {
        try {
            Map<String, Object> dmap = new CollectionBuilders.MapBuilder<String, Object>()
                    .append("site_id", adsObject.getNativeMaterial().site_id)
                    .append("idea_id", adsObject.getNativeMaterial().idea_id)
                    .append("search_id", adsObject.search_id)
                    .append("type", deeplinkType)
                    .getMap();

            HttpLite.getInstance().post("https://adv-site-api.adplatform.example/external/site/order-fans", dmap, new HttpLite.HttpCallback<String>() {
                @Override
                public void onSuccess(String data) {
                    try {
                        JSONObject awesomeJson = new JSONObject(data);
                        int errorCode = awesomeJson.optInt("code");
                        if (errorCode != 200) {
                            BugReporter.report(this, "JY_REQUEST_ERROR", errorCode + "", null);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (NoSuchMaterialException e) {
            e.printStackTrace();
            BugReporter.report(this, "NoSuchMaterialException_X5WebView_reportWX2JingYu", e.getMessage(), e);
        } catch (Exception e) {
            e.printStackTrace();
            BugReporter.report(this, "exp_X5WebView_reportWX2JingYu", e.getMessage(), e);
        }
    }

    /**
     * Detaching the download callback's listener stops further progress from reaching the page
     * listener after exit, while the download itself is left as it is. The exit report is sent
     * only when an ad is set.
     */
    public void onExit() {
        if (rewardTimer != null) {
            rewardTimer.cancel();
            rewardTimer = null;
            LogUtils.error("取消落地页宝箱计时器");
        }
        if (downloadCallback != null) {
            downloadCallback.setListener(null);
        }
        if (adsObject != null) {
            reportLandpage(landPageUrl, "REPORT_LANDPAGE_EXIT", "NONE");
        }
    }

    public Ch4omeTracker getJsBridge() {
        return jsBridge;
    }

    /**
     * The tracker receives the same ad, so tracker calls and this client's reports stay aligned.
     */
    public void setAdsObject(AdsObject adsObject) {
        this.adsObject = adsObject;
        if (jsBridge != null) {
            jsBridge.setAdsObject(adsObject);
        }
    }

    public void setPageListener(Ch4omeViewListener pageListener) {
        this.pageListener = pageListener;
    }

    /**
     * Returns the string to load: "" for empty input, and null when the URL is invalid or was
     * handed to another app. When the preloader holds content for the token-appended URL, a POST
     * with no body goes to that URL and the cached content replaces it. The length and scheme
     * checks below then apply to that content, and on success it becomes landPageUrl.
     */
    public String prepareUrl(String originUrl) {
        if (TextUtils.isEmpty(originUrl)) {
            return "";
        }
        String url;
        if (Ch4omeUtils.shouldAppendToken(originUrl)) {
            // The token is appended with "&" when a query already exists and with "?" otherwise,
            // so "p?x=1" becomes "p?x=1&tk=" followed by the user agent.
            if (originUrl.contains("?")) {
                originUrl += "&tk=" + AdStateHolder.userAgent;
            } else {
                originUrl += "?tk=" + AdStateHolder.userAgent;
            }
        }
        String cacheContent = HtmlPreloader.getInstance().getCachedContent(originUrl);
        if (!TextUtils.isEmpty(cacheContent)) {
            HttpLite.getInstance().post(originUrl, null, null);
            // 用预加载内容代替url
            url = cacheContent;
        } else {
            url = originUrl;
        }

        // Anything shorter than four characters cannot carry a scheme, so it is reported as
        // REPORT_LANDPAGE_INVALID_URL and null is returned.
        if (url.length() < 4) {
            LogUtils.error("Ch4omeLite", "bad protocol");
            reportLandpage(landPageUrl, "REPORT_LANDPAGE_INVALID_URL", "NONE");
            return null;
        } else if (!url.startsWith("http") && !url.startsWith("javascript")) {  // 这个地方拦截无效的url
            LogUtils.info("loadUrl", "\"" + url + "\" is not a HTTP-based protocol request, use default system configuration.");
            reportLandpage(landPageUrl, "REPORT_LANDPAGE_DPLINK", "NONE");
            Intent intent = null;
            // An intent is built only when the deeplink handler fails; a successful handler leaves
            // nothing for the activity launch.
            if (url.startsWith("aiclkdp://")) {
                LogUtils.info("Ch4omeLite", "aiclkdp protocol matches, perform native jump");
                if (adsObject != null && !DeepLinkHandler.openDeeplink(context, url, adsObject)) {
                    LogUtils.info("Ch4omeLite", "failed to parse deeplink, fallback to action_view");
                    Uri uri = Uri.parse(url);
                    intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(uri);
                }
            } else {
                Uri uri = Uri.parse(url);
                intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(uri);
                // Only app links trigger onExternalDeeplink, and feature "104968" turns that off.
                if (DeepLinkUtils.isAppLink(url)) {
                    // feature 104968 不上报
                    if (adsObject != null && !adsObject.hasExpFeature("104968")) {
                        DeepLinkHandler.onExternalDeeplink(context, adsObject);
                    }
                }
            }
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                BugReporter.report(this, "exp_X5WebView_loadUrl", e.getMessage(), e);
            }
            // Nothing will load in the view for this URL, so the listener is told the request has
            // finished.
            if (pageListener != null) {
                pageListener.onCh4omeRequestFinish();
            }
            return null;
        } else {
            // 如果获取到有效的loadUrl，记录对应url
            landPageUrl = url;
            // Arms onPageFinished2 for this load; onHttpError is the only shown place that disarms
            // it.
            loadingInProgress = true;
            if (adsObject != null) {
                reportLandpage(url, "REPORT_LANDPAGE_BEGIN", "NONE");
            }
            if (pageListener != null) {
                pageListener.onLoadBegin(this.landPageUrl);
            }
            return this.landPageUrl;
        }
    }

    /**
     * Injects the trace script whenever a landing URL exists and tracing is not disabled, even
     * without an ad. The prepare report is added only when an ad is set.
     */
    private void reportTraceJs(String currentUrl) {
        if (landPageUrl != null && !AppUtils.isTraceDisabled(adsObject)) {
            Ch4omeUtils.injectScript(webViewHost, "https://cdn.advision.example/trace/trace.js?auto=1");
            if (adsObject != null) {
                reportLandpage(currentUrl, "REPORT_TRACEJS_PREPARE", "NONE");
            }
        }
    }

    /**
     * A requestId of 0, the default stash value, means there is no request, and nothing is posted.
     * Callers reach this only with a non-null adsObject.
     */
    private void reportClickRequest() {
        int requestId = adsObject.getStash("requestId", 0);
        if (requestId != 0) {
            InciteManager.getInstance().post(new EventMessage(31, requestId));
        }
    }

    /**
     * Acts only at progress values 5 and 8 and returns true for both, even when the URL lacks the
     * QR marker and no dialog is shown. The dialog offers a single cancel item whose click does
     * nothing.
     */
    public boolean handleWxQrcode(int currentProgress, String url) {
        if (currentProgress != 5 && currentProgress != 8) {
            return false;
        }
        if (url != null && url.contains("imgType=wxQrcode")) {
            OptionItem tmpItem0 = new OptionItem("取消", new OptionItem.ItemClickListener() {
                @Override
                public void onClick() {
                }
            });
            OptionDialog optionDialog = new OptionDialog(context);
            optionDialog.addItem(tmpItem0);
            optionDialog.show();
        }
        return true;
    }

    /**
     * Plain lpload report without the cpc fields.
     */
    public void reportLandpage(String pageUrl, String event, String detail) {
        reportLandpageEvent(pageUrl, event, detail, false, null);
    }

    public void reportLandpageWithCpc(String pageUrl, String event, String detail, boolean cpc) {
        reportLandpageEvent(pageUrl, event, detail, cpc, null);
    }

    /**
     * Builds the report map and sends it through AsyncNetReporter; nothing happens without an ad.
     * The cpc flag adds a layer tag, the page domain and a source field. op3 is left out when the
     * detail is empty or "NONE", and reportType defaults to "lpload". For example,
     * reportLandpage(u, "REPORT_LANDPAGE_EXIT", "NONE") sends op1 REPORT_LANDPAGE_EXIT and op2 u
     * with no op3, and a null page URL becomes the text "null".
     */
    public void reportLandpageEvent(String pageUrl, String event, String detail, boolean cpc, String reportType) {
        if (adsObject != null) {
            long currentTimeStamp = System.currentTimeMillis();
            Map<String, String> map = new HashMap<>();
            if (cpc) {
                map.put("opt_lyr", "android_cpc_sdk_lpload");
                map.put("opt_domain", AsyncNetReporter.extractDomain(pageUrl));
                map.put("opt_source", "cpc");
            }
            map.put("op1", event);
            map.put("op2", String.valueOf(pageUrl));
            if (!TextUtils.isEmpty(detail) && !"NONE".equals(detail)) {
                map.put("op3", detail);
            }
            if (!TextUtils.isEmpty(adsObject.getAppName())) {
                map.put("opt_appname", adsObject.getAppName());
            }
            if (!TextUtils.isEmpty(adsObject.getPackageName())) {
                map.put("opt_package", adsObject.getPackageName());
            }
            // Elapsed time since the click is added only when a click time was recorded.
            if (adsObject.mClickTime > 0) {
                map.put("opt_click_to_now", String.valueOf(currentTimeStamp - adsObject.mClickTime));
            }
            if (adsObject.native_material != null) {
                map.put("opt_siteid", String.valueOf(adsObject.native_material.site_id));
                map.put("opt_site_target_type", String.valueOf(adsObject.native_material.site_target_type));
            }
            map.put("opt_webview_type", webViewType);
            if (deeplinkType != -1) {
                map.put("opt_deeplink_type", String.valueOf(deeplinkType));
            }
            if (TextUtils.isEmpty(reportType)) {
                reportType = "lpload";
            }

            AsyncNetReporter.report(context, adsObject, reportType, map);
        }
    }
}
