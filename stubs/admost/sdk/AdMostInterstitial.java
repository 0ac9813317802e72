// Stand-in for the AdMost SDK (not served by any registry): only the members this project calls.
package admost.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import java.util.List;

import admost.sdk.base.AdMost;
import admost.sdk.listener.AdMostFullScreenCallBack;
import standin.PlatformNetwork;

/**
 * A full-screen ad (interstitial or rewarded, as its zone is) for one zone, loaded from the stand-in
 * network: refreshAd ends in onReady, or onFail with the no-fill code; show puts the ad full screen
 * over the activity (onShown with onAdRevenuePaid once on screen, onClicked on a tap, onComplete
 * once its video has played to its end, onDismiss when it is closed). An ad is shown once.
 */
public class AdMostInterstitial {
    private final Activity activity;
    private final String zoneId;
    private AdMostFullScreenCallBack callBack;
    private int loadedAdEcpm;
    private AdMostLoadedDetail loadedDetail;
    private PlatformNetwork.Fill fill;

    public AdMostInterstitial(Activity activity, String zoneId, AdMostFullScreenCallBack callBack) {
        this.activity = activity;
        this.zoneId = zoneId;
        this.callBack = callBack;
    }

    public void refreshAd(boolean autoShow) {
        loadedAdEcpm = 0;
        loadedDetail = null;
        fill = null;
        PlatformNetwork.load("admost", zoneId, "interstitial", 1, new PlatformNetwork.Callback() {
            @Override
            public void onFill(List<PlatformNetwork.Fill> ads) {
                fill = ads.get(0);
                loadedAdEcpm = (int) Math.round(fill.ecpm);
                loadedDetail = AdMostAdView.loadedDetail(fill);
                if (callBack != null) {
                    callBack.onReady(AdMostAdView.NETWORK, loadedAdEcpm);
                }
                if (autoShow) {
                    show();
                }
            }

            @Override
            public void onNoFill(String message) {
                if (callBack != null) {
                    callBack.onFail(AdMost.AD_ERROR_NO_FILL);
                }
            }
        });
    }

    /** Shows the loaded ad full screen; with none loaded there is nothing to show. */
    public void show() {
        final PlatformNetwork.Fill shown = fill;
        if (shown == null) {
            return;
        }
        fill = null;
        AdMostViewBinder binder = new AdMostViewBinder.Builder(R.layout.admost_native_full)
                .titleId(R.id.ad_headline).textId(R.id.ad_body).callToActionId(R.id.ad_call_to_action)
                .iconImageId(R.id.ad_app_icon).mainImageId(R.id.ad_image).build();
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(new AdMostAdView(activity, shown, binder, new AdMostAdView.Events() {
            @Override
            public void onImpression() {
                if (callBack != null) {
                    callBack.onShown(AdMostAdView.NETWORK);
                    callBack.onAdRevenuePaid(AdMostAdView.impressionData(shown, "fullscreen"));
                }
            }

            @Override
            public void onClick() {
                if (callBack != null) {
                    callBack.onClicked(AdMostAdView.NETWORK);
                }
            }
        }));
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (callBack != null) {
                    callBack.onDismiss("closed");
                }
            }
        });
        dialog.show();
        PlatformNetwork.playVideo(dialog, new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onComplete(AdMostAdView.NETWORK);
                }
            }
        });
    }

    /** eCPM of the loaded ad; 0 when none is loaded. */
    public int getLoadedAdECPM() {
        return loadedAdEcpm;
    }

    /** Network and ad space of the loaded ad; null when none is loaded. */
    public AdMostLoadedDetail getLoadedDetail() {
        return loadedDetail;
    }

    public void destroy() {
        callBack = null;
        loadedDetail = null;
        fill = null;
    }
}
