package com.telrono.overseas.advlib.__remote__.framework.report;

import android.content.Context;
import android.text.TextUtils;

import com.telrono.overseas.advlib.__remote__.core.proto.response.AdsObject;
import com.telrono.overseas.advlib.__remote__.core.proto.response.NativeMaterial;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.AppUtils;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.DeepLinkHandler;
import com.telrono.overseas.advlib.__remote__.utils.network.AsyncNetReporter;

import java.util.List;

/**
 * Deep link opening with the ad's deep link monitors: dp_installed when the link opens, then
 * dp_uninstalled (app missing) or dp_fail_monitor (app present, link failed) otherwise.
 */
public final class DeepLinkReporter {
    private DeepLinkReporter() {
    }

    /**
     * True when the ad carries deep link monitors to report.
     */
    public static boolean isEnabled(AdsObject adsObject) {
        NativeMaterial m = adsObject == null ? null : adsObject.native_material;
        return m != null && (notEmpty(m.dp_installed) || notEmpty(m.dp_uninstalled) || notEmpty(m.dp_fail_monitor));
    }

    /**
     * Opens dpUrl and reports the outcome; true when it was opened.
     */
    public static boolean launch(Context context, AdsObject adsObject, String dpUrl) {
        if (context == null || adsObject == null || TextUtils.isEmpty(dpUrl)) {
            return false;
        }
        NativeMaterial m = adsObject.native_material;
        boolean canOpen = AppUtils.canOpenDeepLink(context, dpUrl);
        if (canOpen) {
            DeepLinkHandler.startViewIntent(context, dpUrl, adsObject);
            adsObject.onDpClickedReport();
            send(adsObject, m.dp_installed);
            return true;
        }
        boolean installed = !TextUtils.isEmpty(adsObject.getPackageName())
                && AppUtils.isAppInstalled(context, adsObject.getPackageName());
        send(adsObject, installed ? m.dp_fail_monitor : m.dp_uninstalled);
        return false;
    }

    private static void send(AdsObject adsObject, List<String> urls) {
        if (!notEmpty(urls)) {
            return;
        }
        for (String url : urls) {
            AsyncNetReporter.enqueueRequest(adsObject.native_material.replaceMacros(url),
                    adsObject.native_material.getFilterHeader(), null);
        }
    }

    private static boolean notEmpty(List<String> list) {
        return list != null && !list.isEmpty();
    }
}
