// Stand-in for the AdMost SDK (not served by any registry): only the members this project calls.
package admost.sdk.listener;

/** Listener of a full-screen ad. */
public interface AdMostFullScreenCallBack {
    void onReady(String network, int ecpm);

    void onFail(int errorCode);

    void onDismiss(String message);

    void onShown(String network);

    void onClicked(String network);

    void onComplete(String network);

    void onStatusChanged(int statusCode);

    void onAdRevenuePaid(AdMostImpressionData impressionData);

    /** Revenue and origin of one impression. */
    class AdMostImpressionData {
        public String Network;
        public double Revenue;
        public String Currency;
        public String Format;
        public String PlacementId;
        public String AdUnitId;
    }
}
