// Stand-in for the AdMost SDK (not served by any registry): only the members this project calls.
package admost.sdk;

import android.app.Activity;
import android.view.View;

import java.util.List;

import admost.sdk.base.AdMost;
import admost.sdk.listener.AdMostBannerCallBack;
import standin.PlatformNetwork;

/**
 * Loads a banner or native ad for one zone from the stand-in network; the view rendered through the
 * binder ({@link AdMostAdView}) arrives in onReady, its impression in onAdRevenuePaid and a tap in
 * onClick. A zone the network doesn't fill ends in onFail with the no-fill code.
 */
public class AdMostView {
    private final Activity activity;
    private final String zoneId;
    private AdMostBannerCallBack callBack;
    private final AdMostViewBinder binder;
    private int loadedAdEcpm;
    private AdMostLoadedDetail loadedDetail;

    public AdMostView(Activity activity, String zoneId, AdMostBannerCallBack callBack, AdMostViewBinder binder) {
        this.activity = activity;
        this.zoneId = zoneId;
        this.callBack = callBack;
        this.binder = binder;
    }

    public void load() {
        loadedAdEcpm = 0;
        loadedDetail = null;
        // the zone is of the format of its layouts
        final String format = activity.getResources().getResourceEntryName(binder.layoutId)
                .startsWith("admost_banner") ? "banner" : "native";
        PlatformNetwork.load("admost", zoneId, format, 1, new PlatformNetwork.Callback() {
            @Override
            public void onFill(List<PlatformNetwork.Fill> ads) {
                final PlatformNetwork.Fill fill = ads.get(0);
                loadedAdEcpm = (int) Math.round(fill.ecpm);
                loadedDetail = AdMostAdView.loadedDetail(fill);
                View adView = new AdMostAdView(activity, fill, binder, new AdMostAdView.Events() {
                    @Override
                    public void onImpression() {
                        if (callBack != null) {
                            callBack.onAdRevenuePaid(AdMostAdView.impressionData(fill, format));
                        }
                    }

                    @Override
                    public void onClick() {
                        if (callBack != null) {
                            callBack.onClick(AdMostAdView.NETWORK);
                        }
                    }
                });
                if (callBack != null) {
                    callBack.onReady(AdMostAdView.NETWORK, loadedAdEcpm, adView);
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
    }
}
