/*
 * Creates the TradPlus platform only when its SDK classes are found, so TradPlusPlatform is
 * instantiated only after the cached class check succeeds; otherwise createPlatform returns null.
 */
package com.telrono.overseas.advlib.trdparty.unionset.adapter.tradplus.platform.factory;

import com.telrono.overseas.advlib.trdparty.unionset.common.AdPlatformFactory;
import com.telrono.overseas.advlib.trdparty.unionset.common.DspInfo;
import com.telrono.overseas.advlib.trdparty.unionset.adapter.tradplus.platform.TradPlusPlatform;

public class TradPlusPlatformFactory extends AdPlatformFactory {
    @Override
    protected DspInfo createPlatform() {
        if (TradPlusPlatform.isSdkAvailable()) {
            return new TradPlusPlatform();
        }

        return null;
    }
}
