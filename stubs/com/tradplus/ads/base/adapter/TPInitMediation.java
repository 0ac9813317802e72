// Stand-in for the TradPlus SDK (not served by any registry): only the members this project calls.
package com.tradplus.ads.base.adapter;

/** Base of a network's init helper. */
public abstract class TPInitMediation {

    /** Told when the network's SDK is ready, or why it could not start. */
    public interface InitCallback {
        void onSuccess();

        void onFailed(String code, String msg);
    }
}
