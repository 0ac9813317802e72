// Stand-in for the AdMost SDK (not served by any registry): only the members this project calls.
package admost.sdk.listener;

import android.view.View;

/** Listener of a banner or native view ad. */
public interface AdMostBannerCallBack {
    void onReady(String network, int ecpm, View adView);

    void onFail(int errorCode);

    void onClick(String network);

    void onAdRefreshed(String network, int ecpm, View adView);

    void onAdRevenuePaid(AdMostFullScreenCallBack.AdMostImpressionData impressionData);
}
