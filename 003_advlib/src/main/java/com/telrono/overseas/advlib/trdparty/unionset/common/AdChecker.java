package com.telrono.overseas.advlib.trdparty.unionset.common;

import com.telrono.overseas.advlib.core.AdRequestParam;
import com.telrono.overseas.advlib.trdparty.unionset.network.AdSlotRequest;

/**
 * The ad wrapper of a mediation platform (DspInfo.createChecker); see AdConvertor.
 */
public abstract class AdChecker extends PlatformAd {

    protected AdChecker(AdSlotRequest adNetworkData, AdRequestParam adRequestParam) {
        super(adNetworkData, adRequestParam);
    }
}
