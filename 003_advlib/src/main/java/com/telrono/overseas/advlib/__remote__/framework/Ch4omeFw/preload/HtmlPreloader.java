/*
 * Downloads ad landing pages ahead of time into a shared file cache and hands back the cached
 * copies by URL. One process-wide instance owns an HtmlCache from LruFileCache.create(), which is
 * wiped when the instance is built. The preload methods filter the URL, add it to pendingUrls, and
 * pass the download to HttpLite in a runnable that saves the page and then removes the URL from
 * pendingUrls. getCachedFile also accepts trailing-slash and percent-encoded forms of a URL, and
 * openAd starts a preload before loading the click URL into a new ad view.
 */
package com.telrono.overseas.advlib.__remote__.framework.Ch4omeFw.preload;

import android.net.Uri;
import android.text.TextUtils;

import com.telrono.overseas.advlib.__remote__.core.proto.response.AdsObject;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.AndroidUtils;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.UrlUtils;
import com.telrono.overseas.advlib.__remote__.framework.Ch4omeFw.view.Ch4omeAdView;
import com.telrono.overseas.advlib.__remote__.ui.incite.HttpLite;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HtmlPreloader {

    /**
     * preloadInternal does not preload URLs whose host is in this list.
     */
    public static List<String> TRUSTED_HOSTS = Arrays.asList("cfg.adhost.example");

    /**
     * Hosts of the SDK's own landing pages (LandPageClient watches their redirects); the same
     * list as the trusted hosts.
     */
    public static List<String> landingHosts = TRUSTED_HOSTS;

    /**
     * Declared volatile so that the double-checked locking in getInstance gives other threads a
     * fully built instance.
     */
    private static volatile HtmlPreloader instance;

    private static final String URL_TEMPLATE = "https://cfg.adhost.example/html_cache_query?url=%s&os_type=android";

    /**
     * Null when no cache directory can be resolved; the preload and lookup methods then do nothing
     * or return null.
     */
    private HtmlCache store;
    /**
     * URLs whose download has been queued but has not finished. Guarded by its own monitor, it
     * stops the same URL from being fetched twice at once.
     */
    private List<String> pendingUrls = new ArrayList<>();

    private HtmlPreloader() {
        store = LruFileCache.create();
        // Each process starts with an empty cache, because any files already in the directory are
        // deleted.
        if (store != null) {
            store.clear();
        }
    }

    public static HtmlPreloader getInstance() {
        if (instance == null) {
            synchronized (HtmlPreloader.class) {
                if (instance == null) {
                    instance = new HtmlPreloader();
                }
            }
        }
        return instance;
    }

    /**
     * Queues a background download of url unless one of these holds: there is no cache, it is not
     * a web URL, its host is trusted or the partner game host, queryVersion is 2000000 or less, it
     * is already pending or cached, or some entry is tagged with the URL itself.
     */
    private void preloadInternal(final String url, final String tag, final String queryId, final long queryVersion) {
        if (store == null) {
            return;
        }
        if (!UrlUtils.isWebUrl(url)) {
            return;
        }
        String host = Uri.parse(url).getHost();
        if (TRUSTED_HOSTS.contains(host) || "game.partner.example".equalsIgnoreCase(host)) {
            return;
        }
        if (queryVersion <= 2000000) {
            return;
        }
        if (isPending(url) || getCachedFile(url) != null) {
            return;
        }
        if (store.findByTag(url) != null) {
            return;
        }
        // The URL is marked pending before the task is queued, so a second call that arrives
        // before the download ends returns early at the isPending check.
        synchronized (pendingUrls) {
            pendingUrls.add(url);
        }
        HttpLite.getInstance().execute2(new Runnable() {
            @Override
            public void run() {
                // save catches its own errors, so the URL leaves pendingUrls even when the
                // download fails, and a later call can try again.
                store.save(url, tag);
                synchronized (pendingUrls) {
                    if (pendingUrls.contains(url)) {
                        pendingUrls.remove(url);
                    }
                }
            }
        });
    }

    private boolean isPending(String url) {
        synchronized (pendingUrls) {
            return pendingUrls.contains(url);
        }
    }

    public void preload(String url, final String queryId, final long queryVersion) {
        preloadInternal(url, null, queryId, queryVersion);
    }

    /**
     * Follows the same flow as preloadInternal with a null tag, but skips the host and
     * queryVersion filters.
     */
    public void preload(final String url) {
        if (store == null || !UrlUtils.isWebUrl(url)) {
            return;
        }
        if (isPending(url) || getCachedFile(url) != null) {
            return;
        }
        if (store.findByTag(url) != null) {
            return;
        }
        synchronized (pendingUrls) {
            pendingUrls.add(url);
        }
        HttpLite.getInstance().execute2(new Runnable() {
            @Override
            public void run() {
                store.save(url, null);
                synchronized (pendingUrls) {
                    if (pendingUrls.contains(url)) {
                        pendingUrls.remove(url);
                    }
                }
            }
        });
    }

    public File getCachedFile(final String url) {
        if (store == null) {
            return null;
        }
        String realUrl = null;
        if (!store.contains(url)) {
            if (url.endsWith("/") && store.contains(url.substring(0, url.length() - 1))) {
                realUrl = url.substring(0, url.length() - 1);
            } else if (store.contains(URLDecoder.decode(url))) {
                realUrl = URLDecoder.decode(url);
            }
        } else {
            realUrl = url;
        }
        if (realUrl != null) {
            return store.getFile(realUrl);
        } else {
            return null;
        }
    }

    /**
     * Returns the source URL of the first live entry whose tag equals tag, not the page body. A
     * null or empty tag returns null without a search.
     */
    public String getCachedContent(String tag) {
        if (store == null || TextUtils.isEmpty(tag)) {
            return null;
        }
        CacheEntry entry = store.findByTag(tag);
        if (entry != null) {
            return entry.url;
        }
        return null;
    }

    /**
     * Returns null only when the click URL is empty. Otherwise the view is returned even if
     * loading throws, because the error is only printed. The preload runs in the background
     * alongside the web view's own load.
     */
    public Ch4omeAdView openAd(final AdsObject adObject) {
        String clickUrl = adObject.getClickUrl();
        if (TextUtils.isEmpty(clickUrl)) {
            return null;
        }
        preload(clickUrl);
        final Ch4omeAdView view = new Ch4omeAdView(AndroidUtils.getAppContext(), adObject);
        view.attachWebView(-1, null);
        view.initViews();
        view.getWebView().setAdsObject(adObject);
        try {
            view.getWebView().loadAdUrl(clickUrl);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return view;
    }
}
