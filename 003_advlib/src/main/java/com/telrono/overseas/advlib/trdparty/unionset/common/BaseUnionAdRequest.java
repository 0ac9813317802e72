package com.telrono.overseas.advlib.trdparty.unionset.common;

import com.telrono.overseas.advlib.trdparty.unionset.network.AdRequestObserver;

/**
 * The request base of the own ad server (ADX): its requestXxxAd hooks and the server-side bid
 * context of the round (bidInfo); see AdAdapter.
 */
public abstract class BaseUnionAdRequest extends BaseAdRequest {
    /** The round, read for the bid context a server-side bid left for it. */
    protected final AdRequestObserver bidInfo;

    protected BaseUnionAdRequest(AdRequestObserver observer, long timeout) {
        super(observer, timeout);
        this.bidInfo = observer;
    }
}
