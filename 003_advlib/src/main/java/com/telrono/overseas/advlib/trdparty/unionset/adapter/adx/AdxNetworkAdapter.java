/*
 * Registers the adx network with the unified DSP layer. Its SDK init reports completion at once,
 * CPC requests use CpcAdRequest, and slot requests are built only for slots tagged as adx. It
 * declares bidding support, no preloading, a fixed SDK version string, and the country id from the
 * config manager.
 */
package com.telrono.overseas.advlib.trdparty.unionset.adapter.adx;

import com.telrono.overseas.advlib.__remote__.framework.config.MtlConfigManager;
import com.telrono.overseas.advlib.core.AdRequestParam;
import com.telrono.overseas.advlib.core.QMConfig;
import com.telrono.overseas.advlib.trdparty.unionset.common.BaseAdRequest;
import com.telrono.overseas.advlib.trdparty.unionset.common.BaseSlotRequest;
import com.telrono.overseas.advlib.trdparty.unionset.common.DspInfo;
import com.telrono.overseas.advlib.trdparty.unionset.network.AdRequestObserver;
import com.telrono.overseas.advlib.trdparty.unionset.network.AdSlotRequest;

public class AdxNetworkAdapter extends DspInfo {

    @Override
    protected void initSdk(QMConfig config, SdkInitListener listener) {
        // No SDK setup is done here, so completion is reported at once to a non-null listener.
        if (listener != null) listener.onSdkInitCompleted();
    }

    @Override
    protected BaseAdRequest createCpcRequest(AdRequestObserver requestObserver, long requestTimeoutDelay) {
        return new CpcAdRequest(requestObserver, requestTimeoutDelay);
    }

    @Override
    protected BaseSlotRequest createSlotRequest(AdSlotRequest adSlotRequest, AdRequestParam adRequestParam) {
        Object adSource = adSlotRequest.getTag();
        // Slots whose tag is not an adx tag get null rather than a request.
        if (AdxAdRequest.isAdxTag(adSource)) {
            return new AdxAdRequest(adSlotRequest, adRequestParam);
        }
        return null;
    }

    @Override
    public String getNetworkName() {
        return "adx";
    }

    @Override
    public boolean supportsBidding() {
        return true;
    }

    @Override
    public boolean isPreloadEnabled() {
        return false;
    }

    @Override
    public String getSdkVersion() {
        return "1.050";
    }

    @Override
    public String getCountryIdAsString() {
        MtlConfigManager.getInstance();
        return String.valueOf(MtlConfigManager.getCountryId());
    }
}
