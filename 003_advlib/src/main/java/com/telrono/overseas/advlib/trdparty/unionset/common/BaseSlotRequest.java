package com.telrono.overseas.advlib.trdparty.unionset.common;

import com.telrono.overseas.advlib.core.AdRequestParam;
import com.telrono.overseas.advlib.trdparty.unionset.network.AdSlotRequest;

/**
 * The ad wrapper of the own ad server's answers (DspInfo.createSlotRequest); see AdConvertor.
 */
public abstract class BaseSlotRequest extends PlatformAd {

    protected BaseSlotRequest(AdSlotRequest adNetworkData, AdRequestParam adRequestParam) {
        super(adNetworkData, adRequestParam);
    }
}
