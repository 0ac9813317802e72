package com.telrono.overseas.advlib.tradplus;

import android.content.Context;

import com.telrono.overseas.advlib.api.AiClkAdManager;
import com.telrono.overseas.advlib.core.QMConfig;
import com.tradplus.ads.base.adapter.TPInitMediation;

import java.util.Map;

/**
 * Starts this SDK for the TradPlus adapters and names the network to TradPlus. The SDK is
 * initialised once per process; AiClkAdManager ignores any later init, so an SDK the host app
 * already set up keeps its own config.
 */
public class TradAdxInitManager extends TPInitMediation {
    private static final String NETWORK_NAME = "AiClk";

    private static volatile TradAdxInitManager sInstance;

    private TradAdxInitManager() {
    }

    public static TradAdxInitManager getInstance() {
        if (sInstance == null) {
            synchronized (TradAdxInitManager.class) {
                if (sInstance == null) {
                    sInstance = new TradAdxInitManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Inits the SDK with a config built from the context and reports the outcome. The extras
     * (the adapters have already checked "appId" and "placementId") carry nothing the SDK's init
     * needs.
     */
    public void initSDK(Context context, Map<String, Object> localExtras, Map<String, String> serverExtras,
                        InitCallback callback) {
        try {
            AiClkAdManager.getInstance().init(new QMConfig.Builder().build(context));
        } catch (Throwable e) {
            if (callback != null) {
                callback.onFailed("", "init failed: " + e);
            }
            return;
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /**
     * The name the adapters report as their network name.
     */
    public String getNetworkVersionName() {
        return NETWORK_NAME;
    }

    /**
     * The version the adapters report as their network version: this SDK's version.
     */
    public String getNetworkVersionCode() {
        return AiClkAdManager.getSdkVersion();
    }
}
