// Stand-in for the TradPlus SDK (not served by any registry): only the members this project calls.
package com.tradplus.ads.base.adapter;

import android.content.Context;

import java.util.Map;

/**
 * Base of every custom-network adapter. The host sets the listeners, asks for a client-side bid
 * with getC2SBidding, loads with loadCustomAd, then checks isReady and calls showAd.
 */
public abstract class TPBaseAdapter {
    protected TPLoadAdapterListener mLoadAdapterListener;
    protected TPShowAdapterListener mShowListener;

    /** Receives the result of a client-side bid; the result map holds the price under "ECPM". */
    public interface OnC2STokenListener {
        void onC2SBiddingResult(Map<String, Object> result);

        void onC2SBiddingFailed(String code, String msg);
    }

    public void setLoadAdapterListener(TPLoadAdapterListener listener) {
        mLoadAdapterListener = listener;
    }

    public void setShowListener(TPShowAdapterListener listener) {
        mShowListener = listener;
    }

    public abstract void getC2SBidding(Context context, Map<String, Object> localExtras,
            Map<String, String> serverExtras, OnC2STokenListener listener);

    public abstract void loadCustomAd(Context context, Map<String, Object> localExtras,
            Map<String, String> serverExtras);

    public abstract void showAd();

    public abstract boolean isReady();

    public abstract String getNetworkName();

    public abstract String getNetworkVersion();

    /** Releases what the adapter holds; nothing by default. */
    public void clean() {
    }
}
