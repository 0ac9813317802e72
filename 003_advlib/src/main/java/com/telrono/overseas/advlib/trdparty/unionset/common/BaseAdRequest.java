package com.telrono.overseas.advlib.trdparty.unionset.common;

import com.telrono.overseas.advlib.trdparty.unionset.network.AdRequestObserver;

/**
 * The request base of the mediation platforms (TopOn, TradPlus); see AdAdapter.
 */
public abstract class BaseAdRequest extends AdAdapter {

    protected BaseAdRequest(AdRequestObserver observer, long timeout) {
        super(observer, timeout);
    }
}
