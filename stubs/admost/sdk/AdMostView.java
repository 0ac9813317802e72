// Stand-in for the AdMost SDK (not served by any registry): only the members this project calls.
package admost.sdk;

import android.app.Activity;

import admost.sdk.base.AdMost;
import admost.sdk.listener.AdMostBannerCallBack;

/**
 * Loads a banner or native ad for one zone; the rendered view arrives through the callback. No
 * ad network stands behind this stand-in, so load ends in onFail with the no-fill code.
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
        if (callBack != null) {
            callBack.onFail(AdMost.AD_ERROR_NO_FILL);
        }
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
