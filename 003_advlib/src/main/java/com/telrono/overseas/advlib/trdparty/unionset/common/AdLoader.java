package com.telrono.overseas.advlib.trdparty.unionset.common;

import com.telrono.overseas.advlib.core.AdRequestParam;
import com.telrono.overseas.advlib.trdparty.unionset.network.AdSlotRequest;

/**
 * The ad wrapper of the platforms registered through AdPlatform (AdMob, AdMost, TradPlus); see
 * AdConvertor.
 */
public abstract class AdLoader extends PlatformAd {

    protected AdLoader(AdSlotRequest adNetworkData, AdRequestParam adRequestParam) {
        super(adNetworkData, adRequestParam);
    }
}
