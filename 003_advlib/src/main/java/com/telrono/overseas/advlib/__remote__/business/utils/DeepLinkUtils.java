/*
 * Helpers for ad clicks: classify a link as a store link or an app link, open a deep link and
 * report the open, and record which package a store download came from. recordMarketDownload
 * resolves a package name in up to three steps and writes the ad's search id and idea id into
 * AdStateHolder maps keyed by that name.
 */
package com.telrono.overseas.advlib.__remote__.business.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.telrono.overseas.advlib.__remote__.core.ClickReporter;
import com.telrono.overseas.advlib.__remote__.core.coreutils.AdStateHolder;
import com.telrono.overseas.advlib.__remote__.core.proto.response.AdsObject;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.AndroidUtils;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.AppUtils;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.CollectionBuilders;
import com.telrono.overseas.advlib.__remote__.ui.incite.NetRequest;
import com.telrono.overseas.advlib.__remote__.utils.LogUtils;
import com.telrono.overseas.advlib.__remote__.utils.network.AsyncNetReporter;

import java.net.URI;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeepLinkUtils {

    public static boolean isMarketUrl(String deepLink) {
        // A plain substring test, so the markers may appear anywhere in the link, including inside
        // a query.
        return !TextUtils.isEmpty(deepLink) &&
                (deepLink.contains("play.google.com/store/apps/details")
                        || deepLink.contains("market://"));
    }

    /**
     * True for a link another app opens: it has a scheme other than http(s), javascript, about,
     * data or file, and it is no store link (those go through isMarketUrl).
     */
    public static boolean isAppLink(String url) {
        if (TextUtils.isEmpty(url) || isMarketUrl(url)) {
            return false;
        }
        int colon = url.indexOf(':');
        if (colon <= 0) {
            return false;
        }
        String scheme = url.substring(0, colon).toLowerCase();
        return !scheme.equals("http") && !scheme.equals("https") && !scheme.equals("javascript")
                && !scheme.equals("about") && !scheme.equals("data") && !scheme.equals("file");
    }

    public static void recordMarketDownload(AdsObject ad, String deepLink) {
        // The package name comes from the ad first, then from an id query parameter, then from the
        // dotted identifier the link ends with.
        String pkgName = ad.getPackageName();
        if (TextUtils.isEmpty(pkgName)) {
            pkgName = getIdFromUri(deepLink);
        }
        if (TextUtils.isEmpty(pkgName)) {
            Pattern pattern = Pattern.compile("([a-zA-Z_][a-zA-Z0-9_]*[.])*([a-zA-Z_][a-zA-Z0-9_]*)$");
            Matcher matcher = pattern.matcher(deepLink);
            if (matcher.find()) pkgName = matcher.group();
        }
        if (!TextUtils.isEmpty(pkgName)) {
            AdStateHolder.sessionValues.put(pkgName, ad.getSearchID());
            AdStateHolder.sessionValues.put(pkgName + "ideaid", String.valueOf(ad.getIdeaId()));
            if (ad.hasExpFeature("592054")) {
                // 自动开关启动
                LogUtils.logInfo("marketDownLoad");
                AsyncNetReporter.reportAdEvent(AndroidUtils.getAppContext(),
                        new NetRequest(ad.getSearchID(), ad.getIdeaId()), "auto_open",
                        new CollectionBuilders.MapBuilder<String, String>()
                                .append("op1", "auto_open_start_download")
                                .append("opt_task", "2")
                                .getMap());
                // Cleared first so this map holds the keys of only the latest package.
                AdStateHolder.adSlotValues.clear();
                AdStateHolder.adSlotValues.put(pkgName, ad.getSearchID());
                AdStateHolder.adSlotValues.put(pkgName + "ideaId", String.valueOf(ad.getIdeaId()));
                AdStateHolder.adSlotValues.put(pkgName + "dpUrl", deepLink);
            }
        }
    }

    public static boolean tryOpenDeepLink(Context ctx, AdsObject ad, boolean firstJump, String deepLink) {
        // Only the first jump tries the deep link, and only when some activity can handle it; any
        // throw while starting or reporting returns false.
        if (firstJump && AppUtils.canHandleUrl(ctx, deepLink)) {
            try {
                Intent intent = AppUtils.buildViewIntent(ctx, deepLink);
                ctx.startActivity(intent);
                ClickReporter.reportOpenApp(ctx, ad);
                ClickReporter.reportDownloadClick(ad, "click_package_name");
                return true;
            } catch (Throwable ex) {
                // ignore
            }
        }
        return false;
    }

    public static String getIdFromUri(String urlString) {
        try {
            URI uri = new URI(urlString);
            String query = uri.getQuery();
            String[] params = query.split("&");
            for (String param : params) {
                String[] parts = param.split("=");
                // Each pair must split into exactly two parts, so "id=" and "id=a=b" are skipped.
                if (parts.length == 2 && parts[0].equals("id")) {
                    return parts[1];  // 返回 id 参数值
                }
            }
        } catch (Exception e) {
        }
        return null;  // 如果未找到 id，返回 null
    }

}
