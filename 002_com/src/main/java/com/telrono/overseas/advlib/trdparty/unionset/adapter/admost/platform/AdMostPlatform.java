package com.telrono.overseas.advlib.trdparty.unionset.adapter.admost.platform;

import admost.sdk.base.AdMost;

import com.telrono.overseas.advlib.core.AdRequestParam;
import com.telrono.overseas.advlib.core.QMConfig;
import com.telrono.overseas.advlib.trdparty.unionset.adapter.admost.adapter.AdMostAdConvertor;
import com.telrono.overseas.advlib.trdparty.unionset.adapter.admost.adapter.AdMostAdapter;
import com.telrono.overseas.advlib.trdparty.unionset.adapter.admost.adapter.AdMostInitializer;
import com.telrono.overseas.advlib.trdparty.unionset.common.AdAdapter;
import com.telrono.overseas.advlib.trdparty.unionset.common.AdLoader2;
import com.telrono.overseas.advlib.trdparty.unionset.common.DspInfo;
import com.telrono.overseas.advlib.trdparty.unionset.network.AdRequestObserver;
import com.telrono.overseas.advlib.trdparty.unionset.network.AdSlotRequest;

/**
 * Ad platform backed by the AdMost SDK; it is created only after isSdkAvailable confirms the SDK
 * classes are on the classpath.
 */
public class AdMostPlatform extends DspInfo {
    /**
     * Caches the class check: -1 means not yet checked, 0 means the SDK class was found.
     */
    private static int sdkStatus = -1;

    public static boolean isSdkAvailable() {
        if (sdkStatus == -1) {
            sdkStatus = DspInfo.checkSdkClass("admost.sdk.base.AdMost");
        }
        return sdkStatus == 0;
    }

    @Override
    protected void initSdk(QMConfig config, SdkInitListener callback) {
        if (checkAlreadyInitialized(config, callback)) return;
        // The app id is read from the "appId_admost" key; an empty id makes the init fail.
        String appId = resolveAppId(config, "appId_admost", "");
        AdMostInitializer.getInstance().init(config.getContext(), appId, callback);
    }

    @Override
    protected AdAdapter createAdapter(AdRequestObserver observer, long timeout) {
        return new AdMostAdapter(observer, timeout);
    }

    @Override
    protected AdLoader2 createLoader(AdSlotRequest networkData, AdRequestParam param) {
        // Objects that are not AdMost ads get a null loader, so another platform can take them.
        if (networkData != null && AdMostAdConvertor.isAdMostObject(networkData.getAdType())) {
            return new AdMostAdConvertor(networkData, param);
        }
        return null;
    }

    @Override
    public String getPlatformName() {
        return "admost";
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
            return AdMost.getInstance().getVersion();
        } catch (Throwable e) {
            return super.getSdkVersion();
        }
    }
}
