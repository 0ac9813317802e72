/*
 * Describes the AdMob network to the mediation layer. It reports availability by probing for the
 * Google Mobile Ads class and starts the SDK through AdmobSdkInitializer. It also creates a
 * request adapter per bid and a loader only for Google ad types. It always claims bidding support.
 */
package com.telrono.overseas.advlib.trdparty.unionset.adapter.admob.platform;

import com.google.android.gms.ads.MobileAds;
import com.telrono.overseas.advlib.core.AdRequestParam;
import com.telrono.overseas.advlib.core.QMConfig;
import com.telrono.overseas.advlib.trdparty.unionset.adapter.admob.adapter.AdmobAdConvertor;
import com.telrono.overseas.advlib.trdparty.unionset.adapter.admob.adapter.AdmobAdRequest;
import com.telrono.overseas.advlib.trdparty.unionset.adapter.admob.adapter.AdmobSdkInitializer;
import com.telrono.overseas.advlib.trdparty.unionset.common.AdAdapter;
import com.telrono.overseas.advlib.trdparty.unionset.common.AdLoader2;
import com.telrono.overseas.advlib.trdparty.unionset.common.DspInfo;
import com.telrono.overseas.advlib.trdparty.unionset.network.AdSlotRequest;
import com.telrono.overseas.advlib.trdparty.unionset.network.AdRequestObserver;

public class AdmobPlatform extends DspInfo {
    /**
     * Cached result of the class probe. A value of -1 means not yet checked; after the probe, only
     * 0 counts as available.
     */
    private static int sdkStatus = -1;

    public static boolean isSdkAvailable() {
        // The probe runs on the first call only; later calls reuse the cached status.
        if (sdkStatus == -1) {
            sdkStatus = DspInfo.checkSdkClass("com.google.android.gms.ads.MobileAds");
        }
        return sdkStatus == 0;
    }

    @Override
    protected void initSdk(QMConfig config, SdkInitListener callback) {
        // When checkAlreadyInitialized returns true, the Google SDK initialization is skipped
        // entirely.
        if (checkAlreadyInitialized(config, callback)) return;
        AdmobSdkInitializer.initialize(config.getContext(), config.isMute(), callback);
    }

    @Override
    protected AdAdapter createAdapter(AdRequestObserver platformId, long bidId) {
        return new AdmobAdRequest(platformId, bidId);
    }

    @Override
    protected AdLoader2 createLoader(AdSlotRequest networkData, AdRequestParam param) {
        // Ad types the convertor does not recognize as Google objects get a null loader.
        if (AdmobAdConvertor.isGoogleAdObject(networkData.getAdType())) {
            return new AdmobAdConvertor(networkData, param);
        }
        return null;
    }

    @Override
    public String getName() {
        return "admob";
    }

    @Override
    public boolean isAvailable() {
        return isSdkAvailable();
    }

    @Override
    public boolean supportsBidding() {
        return true;
    }

    @Override
    public String getSdkVersion() {
        try {
            // If reading the version throws, for example because the SDK is missing, the base
            // class value is returned instead.
            return MobileAds.getVersion().toString();
        } catch (Throwable e) {
            return super.getSdkVersion();
        }
    }
}
