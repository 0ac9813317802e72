/*
 * Adapts the TradPlus SDK to the DspInfo platform contract. A class-presence check runs once and
 * is cached in a static field. isSdkAvailable, isAvailable and the platform factory all rely on
 * that cached check. initSdk resolves an app id from the config and hands start-up to
 * TradPlusSdkInitializer. The two create methods build the request adapter and the ad loader for
 * each slot.
 */
package com.telrono.overseas.advlib.trdparty.unionset.adapter.tradplus.platform;

import com.telrono.overseas.advlib.core.AdRequestParam;
import com.telrono.overseas.advlib.core.QMConfig;
import com.telrono.overseas.advlib.trdparty.unionset.adapter.tradplus.adapter.TradPlusAdAdapter;
import com.telrono.overseas.advlib.trdparty.unionset.adapter.tradplus.adapter.TradPlusAdRequest;
import com.telrono.overseas.advlib.trdparty.unionset.adapter.tradplus.adapter.TradPlusSdkInitializer;
import com.telrono.overseas.advlib.trdparty.unionset.common.AdAdapter;
import com.telrono.overseas.advlib.trdparty.unionset.common.AdLoader;
import com.telrono.overseas.advlib.trdparty.unionset.common.DspInfo;
import com.telrono.overseas.advlib.trdparty.unionset.network.AdSlotRequest;
import com.telrono.overseas.advlib.trdparty.unionset.network.AdRequestObserver;
import com.tradplus.ads.open.TradPlusSdk;
import com.tradplus.ads.open.nativead.TPNative;

public class TradPlusPlatform extends DspInfo {

    // -1 = not checked yet, 0 = TradPlus SDK classes present
    private static int nativeCheckResult = -1;



    public static boolean isSdkAvailable() {

        // Only the first call pays for the class lookup; every later call reads the cached int.
        if (nativeCheckResult == -1) {
            nativeCheckResult = DspInfo.checkClass("com.tradplus.ads.open.nativead.TPNative");
        }

        // Any nonzero result from checkClass counts as absent, so the SDK is reported available
        // only on an exact 0.
        return nativeCheckResult == 0;
    }

    @Override
    protected void initSdk(QMConfig qmConfig, final SdkInitListener callback) {
        // When shouldSkipInit says so, the method returns before reading the app id or touching
        // the SDK.
        if (shouldSkipInit(qmConfig, callback)) {
            return;
        }

        // The app id comes from resolveAppId, given the key "appId_tradplus" and the TradPlus id
        // held in qmConfig.
        String appId = resolveAppId(qmConfig, "appId_tradplus", qmConfig.getTradPlusAppId());

        TradPlusSdkInitializer.initSdk(qmConfig.getContext(), appId, callback);


    }


    @Override
    protected AdAdapter createAdAdapter(AdRequestObserver networkInfo, long timeoutMillis) {
        return new TradPlusAdRequest(networkInfo, timeoutMillis);
    }

    @Override
    protected AdLoader createAdLoader(AdSlotRequest networkData, AdRequestParam adRequestParam) {
        // A null slot, or an ad type that TradPlusAdAdapter does not accept, yields no loader.
        if (networkData != null && TradPlusAdAdapter.isTradPlusAd(networkData.getAdType())) {
            return new TradPlusAdAdapter(networkData, adRequestParam);
        }

        return null;
    }

    @Override
    public String getPlatformName() {
        return "tradplus";
    }

    @Override
    public String getSdkVersion() {
        // Throwable is caught so that errors such as a missing SDK class fall through to the
        // superclass version.
        try {
            return TradPlusSdk.getSdkVersion();
        } catch (Throwable throwable) {
        }

        return super.getSdkVersion();
    }

    @Override
    public boolean isAvailable() {
        return isSdkAvailable();
    }

    @Override
    public boolean isEnabled() {
        // Always true; whether TradPlus can actually serve ads is decided by isAvailable.
        return true;
    }

}
