// Stand-in for the AdMost SDK (not served by any registry): only the members this project calls.
package admost.sdk;

import android.app.Activity;

import admost.sdk.base.AdMost;
import admost.sdk.listener.AdMostFullScreenCallBack;

/**
 * A full-screen ad for one zone. No ad network stands behind this stand-in, so refreshAd ends in
 * onFail with the no-fill code and show has nothing to show.
 */
public class AdMostInterstitial {
    private final Activity activity;
    private final String zoneId;
    private AdMostFullScreenCallBack callBack;
    private int loadedAdEcpm;
    private AdMostLoadedDetail loadedDetail;

    public AdMostInterstitial(Activity activity, String zoneId, AdMostFullScreenCallBack callBack) {
        this.activity = activity;
        this.zoneId = zoneId;
        this.callBack = callBack;
    }

    public void refreshAd(boolean autoShow) {
        loadedAdEcpm = 0;
        loadedDetail = null;
        if (callBack != null) {
            callBack.onFail(AdMost.AD_ERROR_NO_FILL);
        }
    }

    /** Shows the loaded ad; with none loaded there is nothing to show. */
    public void show() {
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
