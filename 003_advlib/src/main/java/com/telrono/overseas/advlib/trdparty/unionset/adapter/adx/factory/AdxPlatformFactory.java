package com.telrono.overseas.advlib.trdparty.unionset.adapter.adx.factory;

import com.telrono.overseas.advlib.trdparty.unionset.adapter.adx.AdxNetworkAdapter;
import com.telrono.overseas.advlib.trdparty.unionset.common.DspInfo;

/**
 * Makes the platform of the own ad server ("adx").
 */
public class AdxPlatformFactory {
    public DspInfo create() {
        return new AdxNetworkAdapter();
    }
}
