package com.telrono.overseas.advlib.__remote__.framework.Ch4omeFw;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.telrono.overseas.advlib.__remote__.business.utils.DeepLinkUtils;
import com.telrono.overseas.advlib.__remote__.core.ClickReporter;
import com.telrono.overseas.advlib.__remote__.core.proto.response.AdsObject;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.DeepLinkHandler;
import com.telrono.overseas.advlib.__remote__.framework.Ch4omeFw.preload.HtmlPreloader;
import com.telrono.overseas.advlib.__remote__.framework.Ch4omeFw.view.BrowserView;

/**
 * Helpers of the landing page browser.
 */
public final class Ch4omeUtils {

    private Ch4omeUtils() {
    }

    /**
     * Records a deep link the landing page has opened: a market link is reported as such and
     * remembered for the install attribution, any other link as an app open.
     */
    public static void onDeeplinkOpened(AdsObject adsObject, Context context, String url) {
        if (adsObject == null || context == null || TextUtils.isEmpty(url)) {
            return;
        }
        if (DeepLinkUtils.isMarketUrl(url)) {
            DeepLinkHandler.reportMarketTriggered(context, adsObject);
            DeepLinkUtils.recordMarketDownload(adsObject, url);
        } else {
            ClickReporter.reportOpenApp(context, adsObject);
        }
    }

    /**
     * The SDK's own landing hosts get the session token appended (once).
     */
    public static boolean shouldAppendToken(String url) {
        if (TextUtils.isEmpty(url) || url.contains("tk=")) {
            return false;
        }
        try {
            String host = Uri.parse(url).getHost();
            return host != null && HtmlPreloader.landingHosts.contains(host);
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Adds a script element with the given source to the page shown in the view.
     */
    public static void injectScript(BrowserView view, String scriptUrl) {
        if (view == null || TextUtils.isEmpty(scriptUrl)) {
            return;
        }
        String js = "(function(){var s=document.createElement('script');s.type='text/javascript';"
                + "s.src='" + scriptUrl.replace("'", "\\'") + "';"
                + "(document.body||document.documentElement).appendChild(s);})();";
        view.runScript(js);
    }
}
