package com.telrono.overseas.advlib.trdparty.unionset.adapter.admob.platform.factory;

import com.telrono.overseas.advlib.trdparty.unionset.adapter.admob.platform.AdmobPlatform;
import com.telrono.overseas.advlib.trdparty.unionset.common.AdPlatform;
import com.telrono.overseas.advlib.trdparty.unionset.common.AdPlatformFactory;

public class AdmobPlatformFactory extends AdPlatformFactory {

    @Override
    protected AdPlatform createPlatform() {
        // Returns null instead of a platform when the AdMob SDK is not on the classpath.
        if (AdmobPlatform.isSdkAvailable()) {
            return new AdmobPlatform();
        }
        return null;
    }
}
