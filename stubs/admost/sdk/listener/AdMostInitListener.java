// Stand-in for the AdMost SDK (not served by any registry): only the members this project calls.
package admost.sdk.listener;

public interface AdMostInitListener {
    void onInitCompleted();

    void onInitFailed(int errorCode);
}
