package com.telrono.overseas.advlib.trdparty.unionset.adapter.topon.platform.factory;

import com.telrono.overseas.advlib.trdparty.unionset.adapter.topon.platform.TopOnPlatform;
import com.telrono.overseas.advlib.trdparty.unionset.common.AdPlatformFactory;
import com.telrono.overseas.advlib.trdparty.unionset.common.DspInfo;

/**
 * Makes the TopOn platform.
 */
public class TopOnPlatformFactory extends AdPlatformFactory {
    @Override
    public DspInfo createPlatform() {
        return new TopOnPlatform();
    }
}
