// Stand-in for the TradPlus SDK (not served by any registry): only the members this project calls.
package com.tradplus.ads.base.adapter.splash;

import android.view.ViewGroup;

import com.tradplus.ads.base.adapter.TPBaseAdapter;

/** Base of a custom-network splash adapter; it draws into the container the host gives it. */
public abstract class TPSplashAdapter extends TPBaseAdapter {
    protected ViewGroup mAdContainerView;

    public void setAdContainerView(ViewGroup container) {
        mAdContainerView = container;
    }
}
