package com.telrono.overseas.advlib.trdparty.unionset.network;

import com.telrono.overseas.advlib.__remote__.ui.incite.HttpLite;

/**
 * Hands the config server's answer, or its failure, to the bidding config manager.
 */
final class ConfigRequestCallback extends HttpLite.HttpCallback<String> {
    private final BiddingConfigManager manager;
    private final String configName;

    ConfigRequestCallback(BiddingConfigManager manager, String configName) {
        this.manager = manager;
        this.configName = configName;
    }

    @Override
    public void onSuccess(String response) {
        manager.parseBiddingResponse(response, configName);
    }

    @Override
    public void onFail(Exception e) {
        // An empty answer marks the network source as failed, so waiting requests are released.
        manager.parseBiddingResponse(null, configName);
    }
}
