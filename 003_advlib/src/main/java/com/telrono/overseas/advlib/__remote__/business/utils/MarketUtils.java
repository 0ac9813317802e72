/*
 * Decides whether a link targets an app store and opens it, preferring a known store app. A link
 * counts by rule when its scheme is in MARKET_SCHEMES or its host ends with an entry of
 * MARKET_HOSTS. It counts by system lookup when the PackageManager resolves it to an activity from
 * MARKET_PACKAGES. openInMarket applies both tests, then queries the resolvers again to pin the
 * intent to the first store package found, falling back to the unpinned intent.
 */
package com.telrono.overseas.advlib.__remote__.business.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 统一的应用商店链接识别与跳转工具。
 * <p>识别范围覆盖 Google Play、三星 Galaxy Store / Samsung Apps、Amazon Appstore、
 * 华为 AppGallery、OPPO、vivo、Aptoide 以及 {@code market://}、{@code samsungapps://}、
 * {@code appgallery://} 等自定义 scheme。
 */
public class MarketUtils {

    /**
     * Compared after lowercasing the scheme, so entries must stay lowercase.
     */
    private static final Set<String> MARKET_SCHEMES = new HashSet<>(Arrays.asList(
            "market",                 // market://details?id=xxx
            "samsungapps",            // samsungapps://ProductDetail/xxxx — 三星协议
            "appgallery"              // appgallery://com.xxx/xxx — 华为协议
    ));

    /**
     * Matched by suffix against the lowercased host, so subdomains of these hosts match too.
     */
    private static final Set<String> MARKET_HOSTS = new HashSet<>(Arrays.asList(
            "play.google.com",                // Google Play 标准地址
            "apps.samsung.com",               // 三星应用商店
            "galaxystore.samsung.com",        // 三星 Galaxy Store
            "www.amazon.com",                 // 亚马逊应用商店
            "appgallery.huawei.com",          // 华为 AppGallery
            "store.oppo.com",                 // OPPO 应用商店
            "appstore.vivo.com",              // vivo 应用商店
            "www.aptoide.com"                 // Aptoide 开放商店
    ));

    /**
     * Package names of store apps; a resolver from one of these makes a link openable as a store
     * link and becomes the launch target.
     */
    private static final Set<String> MARKET_PACKAGES = new HashSet<>(Arrays.asList(
            "com.android.vending",                 // Google Play
            "com.sec.android.app.samsungapps",     // 三星应用商店 / Galaxy Store
            "com.amazon.venezia",                  // 亚马逊应用商店
            "com.huawei.appmarket",                // 华为 AppGallery
            "com.oppo.market",                     // OPPO 应用商店
            "com.heytap.market",                   // OPPO / realme 新版商店
            "com.vivo.appstore"                    // vivo 应用商店
    ));

    private MarketUtils() {
    }

    /**
     * 判定给定链接是否属于应用商店目标：
     * <ul>
     *   <li>命中商店常见 scheme（market / samsungapps / appgallery）</li>
     *   <li>host 是主流商店官方域名</li>
     *   <li>Google Play 的 {@code /store/apps/details?id=xxx} 路径作兜底</li>
     * </ul>
     * 采用宽松策略，这里只判定，实际是否真的能打开交给系统
     */
    public static boolean isMarketLink(String url) {
        // Null, empty or blank input is never a store link.
        if (url == null || url.trim().isEmpty()) {
            return false;
        }
        Uri uri;
        try {
            uri = Uri.parse(url);
        } catch (Throwable ignored) {
            return false;
        }
        String scheme = uri.getScheme();
        if (scheme != null && MARKET_SCHEMES.contains(scheme.toLowerCase())) {
            return true;
        }
        String host = uri.getHost();
        if (host != null) {
            String hostLower = host.toLowerCase();
            for (String candidate : MARKET_HOSTS) {
                // E.g. host "play.google.com" from an https store URL returns true here, whatever
                // its path.
                if (hostLower.endsWith(candidate)) {
                    return true;
                }
            }
            if (hostLower.endsWith("play.google.com")) {
                String path = uri.getPath();
                return path != null && path.contains("/store/apps/details");
            }
        }
        return false;
    }

    private static boolean canResolveInMarket(Context context, String url) {
        if (context == null || url == null) {
            return false;
        }
        // Only activities that accept the default category are listed, which is what startActivity
        // with an implicit intent can launch.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        List<ResolveInfo> resolveInfos;
        resolveInfos = context.getPackageManager().queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        if (resolveInfos == null || resolveInfos.isEmpty()) {
            return false;
        }
        for (ResolveInfo resolveInfo : resolveInfos) {
            if (resolveInfo == null || resolveInfo.activityInfo == null) {
                continue;
            }
            String pkg = resolveInfo.activityInfo.packageName;
            if (MARKET_PACKAGES.contains(pkg)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断链接是否能作为市场链接处理（规则匹配或系统可解析到商店应用）。
     */
    public static boolean canOpenMarket(Context context, String url) {
        // The rule match runs first and short-circuits, so the PackageManager is queried only for
        // links the rules do not recognise.
        return isMarketLink(url) || canResolveInMarket(context, url);
    }

    /**
     * 尝试用系统能识别的应用商店跳转，失败静默返回 false，调用方可自行 fallback。
     */
    public static boolean openInMarket(Context context, String url) {
        if (context == null || url == null) {
            return false;
        }
        if (!canOpenMarket(context, url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // NEW_TASK lets the intent start from a non-activity context such as the application
        // context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        List<ResolveInfo> resolveInfos;
        resolveInfos = context.getPackageManager().queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        if (resolveInfos == null || resolveInfos.isEmpty()) {
            return false;
        }

        Intent targetIntent = null;
        for (ResolveInfo info : resolveInfos) {
            if (info == null || info.activityInfo == null) {
                continue;
            }
            String pkg = info.activityInfo.packageName;
            if (MARKET_PACKAGES.contains(pkg)) {
                // Pinned to the first store package in resolver order, so only that store app can
                // take the link.
                targetIntent = new Intent(Intent.ACTION_VIEW, uri);
                targetIntent.setPackage(pkg);
                targetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                break;
            }
        }

        // When no store package is among the resolvers, as for a rule-matched link that only a
        // browser handles, the plain intent is launched instead.
        Intent launchIntent = targetIntent != null ? targetIntent : intent;
        try {
            context.startActivity(launchIntent);
            return true;
        } catch (Throwable ignored) {
            return false;
        }
    }

    public static Intent buildMarketIntent(String packageName) {
        // The package name is appended as given, and the intent is built without checking that any
        // store is installed.
        Uri uri = Uri.parse("market://details?id=" + packageName);
        return new Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
