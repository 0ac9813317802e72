/*
 * Creates the AdMob platform only when the Google Mobile Ads class is present, and returns null
 * otherwise. Apps without that SDK therefore get no AdMob platform object.
 */
package com.telrono.overseas.advlib.trdparty.unionset.adapter.admob.platform.factory;

import com.telrono.overseas.advlib.trdparty.unionset.adapter.admob.platform.AdmobPlatform;
import com.telrono.overseas.advlib.trdparty.unionset.common.AdPlatformFactory;
import com.telrono.overseas.advlib.trdparty.unionset.common.DspInfo;

public class AdmobPlatformFactory extends AdPlatformFactory {

    @Override
    protected DspInfo createPlatform() {
        if (AdmobPlatform.isSdkAvailable()) {
            return new AdmobPlatform();
        }
        return null;
    }
}
