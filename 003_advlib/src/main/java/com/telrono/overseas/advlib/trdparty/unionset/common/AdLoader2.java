package com.telrono.overseas.advlib.trdparty.unionset.common;

import com.telrono.overseas.advlib.core.AdRequestParam;
import com.telrono.overseas.advlib.trdparty.unionset.network.AdSlotRequest;

/**
 * The ad wrapper base under the name the AdMob, AdMost and TradPlus wrappers extend; see
 * AdLoader and AdConvertor.
 */
public abstract class AdLoader2 extends AdLoader {

    protected AdLoader2(AdSlotRequest adNetworkData, AdRequestParam adRequestParam) {
        super(adNetworkData, adRequestParam);
    }
}
