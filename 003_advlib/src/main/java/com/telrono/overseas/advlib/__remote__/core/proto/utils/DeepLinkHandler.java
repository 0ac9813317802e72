package com.telrono.overseas.advlib.__remote__.core.proto.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.telrono.overseas.advlib.__remote__.core.coreutils.AdStateHolder;
import com.telrono.overseas.advlib.__remote__.core.proto.response.AdsObject;
import com.telrono.overseas.advlib.__remote__.core.proto.throwable.NoSuchMaterialException;
import com.telrono.overseas.advlib.__remote__.framework.report.DeepLinkReporter;
import com.telrono.overseas.advlib.__remote__.utils.LogUtils;
import com.telrono.overseas.advlib.__remote__.utils.bugman.BugReporter;
import com.telrono.overseas.advlib.__remote__.utils.network.AsyncNetReporter;

import java.util.HashMap;
import java.util.Map;

public class DeepLinkHandler {

    public final static String DEEPLINK_TRIGGERED = "DEEPLINK_TRIGGERED";
    public final static String DEEPLINK_ONE_SECONDS = "DEEPLINK_ONE_SECONDS";
    public final static String DEEPLINK_FIVE_SECONDS = "DEEPLINK_FIVE_SECONDS";
    public final static String DEEPLINK_TEN_SECONDS = "DEEPLINK_TEN_SECONDS";
    public final static String DEEPLINK_FIFTEEN_SECONDS = "DEEPLINK_FIFTEEN_SECONDS";
    public final static String DEEPLINK_SUCCESS = "DEEPLINK_SUCCESS";
    public final static String DEEPLINK_UNREACHABLE = "DEEPLINK_UNREACHABLE";
    public final static String DEEPLINK_NULL = "DEEPLINK_NULL";
    public final static String DEEPLINK_ENTER_FOREGROUND = "DEEPLINK_ENTER_FOREGROUND";

    /**
     * Shared instance returned for every unhandled case. Its fields are public and mutable, so
     * changing them would alter every later unhandled result.
     */
    private static DeepLinkResult NOT_HANDLED = new DeepLinkResult(false, null);

    public static class DeepLinkResult {
        public boolean success;
        public String url;

        public DeepLinkResult(boolean success, String url) {
            this.success = success;
            this.url = url;
        }
    }

    /**
     * Prefers the native material's dp_url and falls back to c_url when dp_url is empty. If the
     * material is missing, the error is reported and dp stays null. Success needs a non-empty link
     * that tryStartAiclkdp actually launched, so a c_url without the aiclkdp scheme yields success
     * false but still carries the URL.
     */
    public static DeepLinkResult handleAiClickDeepLink(Context context, AdsObject adsObject) {
        String dp = null;
        DeepLinkResult result;
        try {
            dp = adsObject.getNativeMaterial().dp_url;
            if (TextUtils.isEmpty(dp)) {
                dp = adsObject.getNativeMaterial().c_url;
            }
        } catch (NoSuchMaterialException e) {
            e.printStackTrace();
            String errorMes = String.valueOf(e.getMessage());
            BugReporter.report(DeepLinkHandler.class, "NoSuchMaterialException_ICliUtils_aiclkdpHandle", errorMes, e);
        }

        result = new DeepLinkResult(!TextUtils.isEmpty(dp) && tryStartAiclkdp(context, dp, adsObject), dp);
        return result;
    }


    //try to launch 'aiclkdp' protocol
    public static boolean tryStartAiclkdp(Context mContext, String url, AdsObject adsObject) {
        boolean result = false;
        try {
            if (url.startsWith("aiclkdp://")) {
                Map paramMap = new CollectionBuilders.MapBuilder()
                        .append("source", adsObject.getAdslotId())
                        .append("feature_id", adsObject.getExpFeature())
                        .getMap();
                Intent aiclkdpIntent = AppUtils.buildAiclkdpIntent(mContext, url, paramMap);
                // A null intent means AppUtils could not build one, so result stays false and
                // nothing is started.
                if (aiclkdpIntent != null) {
                    aiclkdpIntent.putExtra("datamodel", adsObject.toBinderHappy());
                    mContext.startActivity(aiclkdpIntent);
                    result = true;
                }

            }
        } catch (Exception e) {
            String errorMsg = String.valueOf(e.getMessage());
            BugReporter.report(DeepLinkHandler.class, "exp_ICliUtils_aiclkdpHandle", errorMsg, e);
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Same as tryStartAiclkdp: launches an "aiclkdp://" link natively, true when started.
     */
    public static boolean openDeeplink(Context context, String url, AdsObject adsObject) {
        return tryStartAiclkdp(context, url, adsObject);
    }

    /**
     * Reports an app link that a landing page hands to another app: the trigger event and the
     * ad's deep link click monitors.
     */
    public static void onExternalDeeplink(Context context, AdsObject adsObject) {
        if (context == null || adsObject == null) {
            return;
        }
        // Throwable is caught so that a failure while reporting never reaches the caller.
        try {
            adsObject.AsyncRcvReport(context, "clkmagic2", DEEPLINK_TRIGGERED);
            adsObject.onDpClickedReport();
        } catch (Throwable e) {
            BugReporter.report(DeepLinkHandler.class, "exp_DeepLinkHandler_onExternalDeeplink", String.valueOf(e.getMessage()), e);
        }
    }

    // 上报市场链接接收到的事件
    public static void reportMarketTriggered(Context mContext, AdsObject adsObject) {
        if (mContext == null || adsObject == null) {
            return;
        }
        Map<String, String> paramsJl = new HashMap<>();
        paramsJl.put("op1", "lp_market_triggered");
        AsyncNetReporter.reportSdkEvent(mContext, adsObject.getTraceRcvBean(), "apkdown", paramsJl);

        // When the ad carries no package name, one is derived from its deep link. A missing
        // material leaves deepLink null, which skips that step.
        String packageName = adsObject.getPackageName();
        String deepLink = null;
        try {
            deepLink = adsObject.getNativeMaterial().dp_url;
        } catch (Exception e) {
        }
        if (TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(deepLink)) {
            packageName = AppUtils.getPackageNameFromDeepLink(deepLink);
        }
        // Stores the search id under the package name and the idea id under the package name plus
        // the suffix ideaId, both in the shared AdStateHolder.extraValues map.
        if (!TextUtils.isEmpty(packageName)) {
            Map extraValues = AdStateHolder.extraValues;
            extraValues.put(packageName, adsObject.getSearchID());
            extraValues.put(packageName + "ideaId", String.valueOf(adsObject.getIdeaId()));
        }
    }

    /**
     * adsObject is not used. Any failure to start the activity, such as no app matching the URL,
     * is swallowed without a report.
     */
    public static void startViewIntent(final Context mContext, final String url, final AdsObject adsObject) {
        if (mContext == null || TextUtils.isEmpty(url)) {
            return;
        }
        try {
            mContext.startActivity(buildViewIntent(url));
        } catch (Throwable e) {
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets the intent start from a non-Activity context such as the
     * application context.
     */
    public static Intent buildViewIntent(String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(uri);
        return intent;
    }

    /**
     * Opens the ad's deep link, falling back to the market deep link when allowed.
     */
    public static DeepLinkResult handleDeepLink(Context context, AdsObject adsObject) {
        try {
            if (adsObject == null || context == null) {
                return NOT_HANDLED;
            }

            // getNativeMaterial may throw when the ad has no material; the outer catch turns that
            // into NOT_HANDLED.
            String dpUrl1 = adsObject.getNativeMaterial().dp_url;
            // DEEPLINK_NULL is reported only when both the normal and the market deep link are
            // empty. An empty dp_url with a market link present still continues.
            if (TextUtils.isEmpty(dpUrl1) && TextUtils.isEmpty(adsObject.getMarketDpUrl())) {
                adsObject.AsyncRcvReport(context, "clkmagic2", DEEPLINK_NULL);
                return NOT_HANDLED;
            }
            // Market deep links are left unhandled when experiment feature 104968 is on.
            if (adsObject.isMarketDeepLink() && adsObject.hasExpFeature("104968")) {
                return NOT_HANDLED;
            }
            // aiclkdp links are tried first, and when one launches no click report is sent here.
            if (tryStartAiclkdp(context, dpUrl1, adsObject)) {
                return new DeepLinkResult(true, dpUrl1);
            }

            // When DeepLinkReporter is enabled for the ad it takes over launching, and its return
            // value becomes the success flag.
            if (DeepLinkReporter.isEnabled(adsObject)) {
                boolean isVideoLanding = DeepLinkReporter.launch(context, adsObject, dpUrl1);
                return new DeepLinkResult(isVideoLanding, dpUrl1);
            } else {
                boolean success = AppUtils.canOpenDeepLink(context, dpUrl1);

                // Only ads marked as new market deep links, and without feature 104968, retry with
                // the market deep link; otherwise DEEPLINK_UNREACHABLE is reported. Example:
                // dp_url cannot be resolved, isNewMarketDp is true and the feature is absent, so
                // the market URL is checked; if it resolves, it is opened and returned as the
                // result URL.
                if (!success) {
                    if (!adsObject.isNewMarketDp() || adsObject.hasExpFeature("104968")) {
                        LogUtils.debug("ImageAndText", "No dealer could handle deeplink \"" + dpUrl1 + "\"!");
                        adsObject.AsyncRcvReport(context, "clkmagic2", DEEPLINK_UNREACHABLE);
                        return NOT_HANDLED;
                    } else {
                        dpUrl1 = adsObject.getMarketDpUrl();
                        success = AppUtils.canOpenDeepLink(context, dpUrl1);
                        if (!success) {
                            adsObject.AsyncRcvReport(context, "clkmagic2", DEEPLINK_UNREACHABLE);
                            return NOT_HANDLED;
                        }
                    }
                }
                // startViewIntent swallows launch errors, so success here rests on the earlier
                // canOpenDeepLink check. The click report is sent after the launch attempt.
                startViewIntent(context, dpUrl1, adsObject);
                adsObject.onDpClickedReport();
                return new DeepLinkResult(true, dpUrl1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return NOT_HANDLED;
    }
}
