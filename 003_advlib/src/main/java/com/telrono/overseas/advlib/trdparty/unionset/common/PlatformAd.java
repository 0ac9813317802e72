package com.telrono.overseas.advlib.trdparty.unionset.common;

import com.telrono.overseas.advlib.core.AdExtra;
import com.telrono.overseas.advlib.core.AdRequestParam;
import com.telrono.overseas.advlib.trdparty.unionset.network.AdSlotRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * The wrapper a platform (DspInfo.createAd) makes for an ad it answered; AdPlatformManager hands
 * it to MultiAdObject with the extra results of the request round.
 */
public abstract class PlatformAd extends AdConvertor {
    protected final Map<String, AdExtra> extraMap = new HashMap<String, AdExtra>();

    protected PlatformAd(AdSlotRequest adNetworkData, AdRequestParam adRequestParam) {
        super(adNetworkData, adRequestParam);
    }

    public void setExtraMap(Map<String, AdExtra> extras) {
        if (extras != null) {
            extraMap.putAll(extras);
        }
    }

    public Map<String, AdExtra> getExtraMap() {
        return extraMap;
    }
}
