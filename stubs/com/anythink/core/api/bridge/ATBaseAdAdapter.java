// Stand-in for the TopOn SDK (not served by any registry): only the members this project calls.
package com.anythink.core.api.bridge;

import android.content.Context;

import com.anythink.core.api.ATBiddingListener;
import com.anythink.core.api.ATCustomLoadListener;

import java.util.Map;

/**
 * Base of every custom-network adapter. The host sets the listeners, then calls
 * loadCustomNetworkAd (waterfall) or startBiddingRequest (client-side bid).
 */
public abstract class ATBaseAdAdapter {
    protected ATCustomLoadListener mLoadListener;
    protected ATBiddingListener mBiddingListener;
    protected Object mUnitGroupInfo;

    public void setLoadListener(ATCustomLoadListener listener) {
        mLoadListener = listener;
    }

    public void setBiddingListener(ATBiddingListener listener) {
        mBiddingListener = listener;
    }

    public void setUnitGroupInfo(Object unitGroupInfo) {
        mUnitGroupInfo = unitGroupInfo;
    }

    public Object getUnitGroupInfo() {
        return mUnitGroupInfo;
    }

    public abstract void loadCustomNetworkAd(Context context, Map<String, Object> serverExtra,
            Map<String, Object> localExtra);

    /** Returns true when the adapter takes part in client-side bidding; by default it does not. */
    public boolean startBiddingRequest(Context context, Map<String, Object> serverExtra,
            Map<String, Object> localExtra, ATBiddingListener biddingListener) {
        return false;
    }

    public abstract void destory();

    public abstract String getNetworkPlacementId();

    public abstract String getNetworkSDKVersion();

    public abstract String getNetworkName();
}
