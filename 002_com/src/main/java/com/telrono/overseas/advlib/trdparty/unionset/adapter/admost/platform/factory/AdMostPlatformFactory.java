package com.telrono.overseas.advlib.trdparty.unionset.adapter.admost.platform.factory;

import com.telrono.overseas.advlib.trdparty.unionset.adapter.admost.platform.AdMostPlatform;
import com.telrono.overseas.advlib.trdparty.unionset.common.AdPlatformFactory;
import com.telrono.overseas.advlib.trdparty.unionset.common.DspInfo;

public class AdMostPlatformFactory extends AdPlatformFactory {

    @Override
    protected DspInfo createPlatform() {
        // Returns null instead of a platform when the AdMost SDK is not on the classpath.
        if (AdMostPlatform.isSdkAvailable()) {
            return new AdMostPlatform();
        }
        return null;
    }
}
