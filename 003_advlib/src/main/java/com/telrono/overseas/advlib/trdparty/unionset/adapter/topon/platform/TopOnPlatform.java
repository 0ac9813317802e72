/*
 * Describes TopOn as a selectable ad platform. It reports availability by whether the ATSDK class
 * can be found, and it initialises the SDK with credentials from config. It also supplies a new
 * TopOnAdapter for each request and a TopOnAdChecker for supported slot tags.
 */
package com.telrono.overseas.advlib.trdparty.unionset.adapter.topon.platform;

import com.telrono.overseas.advlib.core.AdRequestParam;
import com.telrono.overseas.advlib.core.QMConfig;
import com.telrono.overseas.advlib.trdparty.unionset.adapter.topon.adapter.TopOnAdChecker;
import com.telrono.overseas.advlib.trdparty.unionset.adapter.topon.adapter.TopOnAdapter;
import com.telrono.overseas.advlib.trdparty.unionset.adapter.topon.adapter.TopOnSdkHelper;
import com.telrono.overseas.advlib.trdparty.unionset.common.AdAdapter;
import com.telrono.overseas.advlib.trdparty.unionset.common.AdChecker;
import com.telrono.overseas.advlib.trdparty.unionset.common.DspInfo;
import com.telrono.overseas.advlib.trdparty.unionset.network.AdRequestObserver;
import com.telrono.overseas.advlib.trdparty.unionset.network.AdSlotRequest;
import com.anythink.core.api.ATSDK;

public class TopOnPlatform extends DspInfo {
    /**
     * Cached result of the class lookup: -1 means not yet checked, 0 means present, and any other
     * value makes isSdkAvailable return false.
     */
    private static int classPresent = -1;

    public TopOnPlatform() {
    }

    public static boolean isSdkAvailable() {
        // The lookup runs on the first call only, and later calls reuse the cached value.
        if (classPresent == -1) {
            classPresent = DspInfo.checkClassPresent("com.anythink.core.api.ATSDK");
        }

        return classPresent == 0;
    }

    @Override
    protected void initPlatform(QMConfig config, InitCallback callback) {
        // Init is skipped when checkInitCompleted reports it already done; missing config keys
        // fall back to empty strings, which initSdk then rejects.
        if (!this.checkInitCompleted(config, callback)) {
            String appId = this.getConfigValue(config, "appId_topOn", "");
            String appKey = this.getConfigValue(config, "appKey_topOn", "");
            TopOnSdkHelper.initSdk(config.getContext(), appId, appKey, config.isMute(), callback);
        }
    }

    @Override
    protected AdAdapter createAdapter(AdRequestObserver observer, long requestTime) {
        return new TopOnAdapter(observer, requestTime);
    }

    @Override
    protected AdChecker createChecker(AdSlotRequest slotRequest, AdRequestParam param) {
        // Returns null for tags that TopOnAdChecker does not support.
        return TopOnAdChecker.isSupported(slotRequest.getTag()) ? new TopOnAdChecker(slotRequest, param) : null;
    }

    @Override
    public String getPlatformName() {
        return "topon";
    }

    @Override
    public String getVersion() {
        try {
            // Throwable is caught, so a missing or incompatible SDK falls back to the base class's
            // version.
            return ATSDK.getSDKVersionName();
        } catch (Throwable e) {
            return super.getVersion();
        }
    }

    @Override
    public boolean isAvailable() {
        return isSdkAvailable();
    }

    @Override
    public boolean isEnabledByDefault() {
        return true;
    }
}
